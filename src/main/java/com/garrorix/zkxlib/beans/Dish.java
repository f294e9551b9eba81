package com.garrorix.zkxlib.beans;

import java.util.List;

/**
 * A dish with an id, a name and an int price; list holds more dishes.
 */
public class Dish extends StateCode {
    public List<Dish> list;
    public int id;
    public String name;
    public int price;
}
