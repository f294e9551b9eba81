package com.garrorix.zkxlib;

public final class AppConfig {
    public static String appId = "YOUR_APP_ID";
}
