package com.garrorix.zkxlib.beans;

import java.util.List;

/**
 * A merchant with ids, isAtt, name, add, tel, ctel, ico and coordinates; list holds more
 * merchants.
 */
public class Merchant extends StateCode {
    public List<Merchant> list;
    public int id;
    public int brandID;
    public int isAtt;
    public String name;
    public String add;
    public String tel;
    public String ctel;
    public String ico;
    public double lng;
    public double lat;
}
