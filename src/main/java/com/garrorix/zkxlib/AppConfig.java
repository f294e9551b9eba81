/*
 * Holds the mutable application ID that every signed request URL embeds.
 */
package com.garrorix.zkxlib;

public final class AppConfig {
    public static String appId = "100";
}
