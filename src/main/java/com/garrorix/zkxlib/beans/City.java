package com.garrorix.zkxlib.beans;

/**
 * A city with an id, a name and lng/lat coordinates.
 */
public class City extends StateCode {
    public int id;
    public String name;
    public double lng;
    public double lat;
}
