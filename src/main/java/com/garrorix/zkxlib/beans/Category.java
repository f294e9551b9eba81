package com.garrorix.zkxlib.beans;

import java.util.List;

/**
 * A category with an id and a name; list holds further categories.
 */
public class Category extends StateCode {
    public List<Category> list;
    public int id;
    public String name;
}
