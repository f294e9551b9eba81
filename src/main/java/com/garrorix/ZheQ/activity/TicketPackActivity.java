/*
 * Static flag other pages set to tell this page it must reload.
 */
package com.garrorix.ZheQ.activity;

/**
 * 券包页不在本源码中, 只保留其刷新标志
 */
public final class TicketPackActivity {
	public static boolean needRefresh = false;
}
