package com.garrorix.zkxlib.beans;

/**
 * A single int orderID alongside StateCode's code and msg.
 */
public class OrderID extends StateCode {
    public int orderID;
}
