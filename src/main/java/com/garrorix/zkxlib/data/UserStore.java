/*
 * Keeps one User in the private "user" SharedPreferences file. load builds a new User from the
 * stored keys, with defaults userID 0 and cityID 1. save writes all four fields back.
 */
package com.garrorix.zkxlib.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrorix.zkxlib.beans.User;

public final class UserStore {

    /**
     * 读取保存的用户, 未保存时userID为0, cityID为1.
     */
    public static User load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        User user = new User();
        user.userID = sp.getLong("userID", 0L);
        user.cityID = sp.getInt("cityID", 1);
        user.handNo = sp.getString("handNo", null);
        user.nickname = sp.getString("nickname", null);
        return user;
    }

    public static void save(Context context, User user) {
        // apply updates memory at once and writes to disk in the background. A null handNo or
        // nickname removes that key, so it loads back as null.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
            .putLong("userID", user.userID)
            .putInt("cityID", user.cityID)
            .putString("handNo", user.handNo)
            .putString("nickname", user.nickname)
            .apply();
    }
}
