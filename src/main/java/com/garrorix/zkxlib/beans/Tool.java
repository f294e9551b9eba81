/*
 * Data holder for a name, path and link, plus a list of further Tool entries.
 */
package com.garrorix.zkxlib.beans;

import java.util.List;

public class Tool extends StateCode {
    public List<Tool> list;
    public String name;
    public String path;
    public String link;
}
