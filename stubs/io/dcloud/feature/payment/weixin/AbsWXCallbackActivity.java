/*
 * Stand-in for the uni-app runtime's WeChat sign-in and share callback. WeChat is a sign-in
 * service and is not rebuilt: this takes the intent that WeChat would send and ends.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
