/*
 * Stand-in for the uni-app runtime's WeChat payment callback. WeChat Pay is a billing service
 * and is not rebuilt: this takes the intent that WeChat would send, reports no payment
 * (RESULT_CANCELED) and ends.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
