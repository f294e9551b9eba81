package com.garrorix.zkxlib.beans;

/**
 * A user with a long userID, cityID, handNo and nickname; UserStore persists it.
 */
public class User extends StateCode {
    public long userID;
    public int cityID;
    public String handNo;
    public String nickname;
}
