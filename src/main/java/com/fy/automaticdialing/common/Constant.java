/*
 * Collects app-wide constant values in static fields: a WeChat app id string, a minimum date-time
 * string, labels and ids for selection lists, drawable ids for the custom service images, gender
 * labels, and file-system paths built from the external storage directory when the class is first
 * loaded.
 */
package com.fy.automaticdialing.common;

import android.os.Environment;

import com.fy.automaticdialing.R;

public class Constant {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String DATE_TIME_MIN_VALUE = "0001-01-01T00:00:00";
    public static final int glState = 1;
    /**
     * Parallel to JsTypeId: the label at index i goes with the id at the same index, so both
     * arrays must keep the same length and order.
     */
    public static final String[] JsType = {"业务员"};
    public static final String[] JsTypeId = {"2"};
    public static final int[] CustomSeviceImage = {R.drawable.icon_custom_service_01, R.drawable.icon_custom_service_01, R.drawable.icon_custom_service_02,
            R.drawable.icon_custom_service_03, R.drawable.icon_custom_service_04};
    public static final String[] Gendar ={"男","女"};

    public static final String QQ_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    public static final String WECHAT_PATH_01 = Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/Micromsg/Download";
    public static final String WECHAT_PATH_02 = Environment.getExternalStorageDirectory() + "/Tencent/Micromsg/Download";
    /**
     * The empty-string prefix turns the File into its path string.
     */
    public static final String ROOT_PATH = "" + Environment.getExternalStorageDirectory();//根路径
}
