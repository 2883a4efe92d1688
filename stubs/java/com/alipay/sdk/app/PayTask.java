package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask): this build has no Alipay SDK,
 * so every payment answers unpaid (resultStatus 6001).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "此版本不支持支付宝支付，未付款");
        result.put("result", "");
        return result;
    }
}
