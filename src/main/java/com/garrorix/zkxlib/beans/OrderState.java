package com.garrorix.zkxlib.beans;

/**
 * A single int isPaid alongside StateCode's code and msg.
 */
public class OrderState extends StateCode {
    public int isPaid;
}
