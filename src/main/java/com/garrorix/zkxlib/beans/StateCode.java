package com.garrorix.zkxlib.beans;

/**
 * The shared base of the response beans: each one inherits this code and msg pair.
 */
public class StateCode {
    public int code;
    public String msg;
}
