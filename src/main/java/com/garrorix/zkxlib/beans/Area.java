/*
 * An area with an id and a name; list holds nested areas.
 */
package com.garrorix.zkxlib.beans;

import java.util.List;

public class Area extends StateCode {
    public List<Area> list;
    public int id;
    public String name;
}
