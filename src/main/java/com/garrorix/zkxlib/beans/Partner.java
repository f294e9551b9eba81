package com.garrorix.zkxlib.beans;

import java.util.List;

/**
 * A partner entry with txt, url and ico strings; list holds more partners.
 */
public class Partner extends StateCode {
    public List<Partner> list;
    public String txt;
    public String url;
    public String ico;
}
