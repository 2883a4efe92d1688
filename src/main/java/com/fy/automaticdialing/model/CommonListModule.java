/*
 * Wraps a list of WorkStatisticsDetalModule entries; the list starts empty rather than null, but
 * setDatas can replace it with any list.
 */
package com.fy.automaticdialing.model;

import java.util.ArrayList;
import java.util.List;

public class CommonListModule extends CommonModule {

    private List<WorkStatisticsDetalModule> mDatas = new ArrayList<>();

    public List<WorkStatisticsDetalModule> getDatas() {
        return mDatas;
    }

    public void setDatas(List<WorkStatisticsDetalModule> mDatas) {
        this.mDatas = mDatas;
    }
}
