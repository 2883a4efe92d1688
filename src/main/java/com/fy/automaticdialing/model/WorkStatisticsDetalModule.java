/*
 * Holds a string rq and an int sl, each with a plain getter and setter, on top of CommonModule.
 */
package com.fy.automaticdialing.model;

public class WorkStatisticsDetalModule extends CommonModule {
    /**
     * 日期
     */
    private String rq;
    /**
     * 数量
     */
    private int sl;

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public int getSl() {
        return sl;
    }

    public void setSl(int sl) {
        this.sl = sl;
    }
}
