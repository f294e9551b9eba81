package com.garrorix.zkxlib.beans;

import java.util.List;

/**
 * A suggestion with an id and a name; list holds the suggestions of one response.
 */
public class SearchSuggests extends StateCode {
    public List<SearchSuggests> list;
    public int id;
    public String name;
}
