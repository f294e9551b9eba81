package com.garrorix.zkxlib.beans;

/**
 * Its only own field is the tradeNo string, alongside StateCode's code and msg.
 */
public class Order extends StateCode {
    public String tradeNo;
}
