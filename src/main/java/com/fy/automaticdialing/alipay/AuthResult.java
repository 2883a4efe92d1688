/*
 * Builds on PayResult's parsing of the three callback fields by scanning the result string's
 * &-separated pairs for result_code. It keeps that value, optionally removing one leading and one
 * trailing double quote.
 */
package com.fy.automaticdialing.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：在支付结果之外，解析 result 中的 result_code
 */
public class AuthResult extends PayResult {

    private String resultCode;

    /**
     * @param removeBrackets 是否去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        super(rawResult);
        // A null or empty result leaves resultCode null, which both getResultCode and toString
        // then report.
        if (TextUtils.isEmpty(getResult())) {
            return;
        }
        // Example: for result `success=true&result_code="200"` with removeBrackets true, the
        // second pair yields `"200"` and then 200. The loop never stops early, so if result_code
        // appears twice the later pair wins.
        for (String value : getResult().split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = value.substring("result_code=".length());
                if (removeBrackets) {
                    resultCode = resultCode.replaceAll("^\"|\"$", "");
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + ";resultCode={" + resultCode + "}";
    }

    /**
     * 业务结果码，200 为授权成功
     */
    public String getResultCode() {
        return resultCode;
    }
}
