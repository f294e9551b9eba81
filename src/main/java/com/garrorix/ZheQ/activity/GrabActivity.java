/*
 * Static flags, trade number and payment type that other pages set after a payment and read later.
 */
package com.garrorix.ZheQ.activity;

/**
 * 抢购页不在本源码中, 只保留支付后的刷新标志
 */
public final class GrabActivity {
	public static boolean isRefresh = false;
	public static String tradeNo;
	public static int payType;
}
