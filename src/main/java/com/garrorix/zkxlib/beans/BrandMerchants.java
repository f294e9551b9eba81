package com.garrorix.zkxlib.beans;

import java.util.List;

/**
 * A brand name with its merchants, plus StateCode's status fields.
 */
public class BrandMerchants extends StateCode {
    public List<Merchant> list;
    public String brandName;
}
