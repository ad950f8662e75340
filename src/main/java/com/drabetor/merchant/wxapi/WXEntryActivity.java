/*
 * Empty subclass that inherits all its behavior from AbsWXCallbackActivity, exposed under this app
 * package's wxapi path.
 */
package com.drabetor.merchant.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
