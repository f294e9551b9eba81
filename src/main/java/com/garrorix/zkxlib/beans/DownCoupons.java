package com.garrorix.zkxlib.beans;

/**
 * Coupon data with coupon, merchant and brand ids, a price, int flags and texts. coupInfo nests
 * another instance of this same type, so one response can wrap the detail record.
 */
public class DownCoupons extends StateCode {
    public int id;
    public int coupID;
    public int merID;
    public int brandID;
    public int price;
    public int munit;
    public int WP;
    public int state;
    public int showCheck;
    public int isDown;
    public String title;
    public String detail;
    public String downTip;
    public String ctel;
    public String brandName;
    public String merName;
    public String hint;
    public DownCoupons coupInfo;
}
