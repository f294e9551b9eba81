package com.garrorix.zkxlib.beans;

/**
 * A contact number, a state and the Info record shared with GrouponInfo.
 */
public class GroupCoupons extends StateCode {
    public String ctel;
    public int state;
    public GrouponInfo.Info info;
}
