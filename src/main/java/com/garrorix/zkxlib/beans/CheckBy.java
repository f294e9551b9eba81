package com.garrorix.zkxlib.beans;

/**
 * Adds no fields; it reads only StateCode's code and msg.
 */
public class CheckBy extends StateCode {
}
