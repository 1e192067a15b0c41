/*
 * Billing stand-in for the Alipay SDK's PayTask: no payment service here, so pay() always answers
 * unpaid, in the resultStatus={..};memo={..};result={..} form the payment screens split.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={0};memo={No payment service is available};result={}";
    }
}
