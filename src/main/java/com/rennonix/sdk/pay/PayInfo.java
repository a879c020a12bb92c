/*
 * Carries the product name, amount and game callbackInfo between the payment intent extras and the
 * view stack's "product" attribute.
 */
package com.rennonix.sdk.pay;

public class PayInfo {

	/**
	 * 购买商品的名称
	 */
	public String productName = "";
	/**
	 * 支付金额
	 */
	public int money;
	/**
	 * 游戏自定义参数
	 */
	public String callbackInfo = "";

	public PayInfo(String productName, int money, String callbackInfo) {
		this.money = money;
		this.callbackInfo = callbackInfo;
		this.productName = productName;
	}
}
