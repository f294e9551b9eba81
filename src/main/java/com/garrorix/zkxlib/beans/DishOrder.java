package com.garrorix.zkxlib.beans;

import java.util.List;

/**
 * One order entry (id, merID, merName, menuIDs, addTime, todel); list and total carry a page of
 * orders.
 */
public class DishOrder extends StateCode {
    public List<DishOrder> list;
    public int total;
    public int id;
    public int merID;
    public String merName;
    public String menuIDs;
    public String addTime;
    public boolean todel;
}
