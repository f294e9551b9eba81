package com.garrorix.zkxlib.beans;

/**
 * One image url alongside StateCode's code and msg.
 */
public class Image extends StateCode {
    public String url;
}
