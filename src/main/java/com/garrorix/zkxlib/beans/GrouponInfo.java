package com.garrorix.zkxlib.beans;

/**
 * A contact number plus the nested static Info with an int id and the mer text.
 */
public class GrouponInfo extends StateCode {
    public String ctel;
    public Info info;

    public static class Info {
        public int id;
        public String mer;
    }
}
