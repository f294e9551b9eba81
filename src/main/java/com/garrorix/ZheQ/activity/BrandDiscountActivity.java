/*
 * Static flags that other pages set after a payment and read to know this page must reload.
 */
package com.garrorix.ZheQ.activity;

/**
 * 品牌折扣页不在本源码中, 只保留支付后的刷新标志
 */
public final class BrandDiscountActivity {
	public static boolean isRefresh = false;
	public static String tradeNo;
}
