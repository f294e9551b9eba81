package com.garrorix.ZheQ.activity;

/**
 * 底部标签页的页面基类
 */
public class ExBottomActivity extends ExActivity {
}
