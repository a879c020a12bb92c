package com.elnerex.yy.wxapi;

import com.rennonix.sdk.wxapi.WXPayEventHandlerActivity;

/**
 * 这个是项目里面的微信支付回调类
 * 
 */
public class WXPayEntryActivity extends WXPayEventHandlerActivity {

}
