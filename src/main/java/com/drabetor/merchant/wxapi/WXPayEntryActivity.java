/*
 * Empty subclass that inherits all its payment callback behavior from AbsWXPayCallbackActivity,
 * placed in the same wxapi package.
 */
package com.drabetor.merchant.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
