/*
 * Keeps the user's name, ID and phone as a single record, persisted as Gson JSON encrypted with
 * Des3 under the "data" key of its own private SharedPreferences file.
 */
package com.selbenix.Hospital.Register.Lib.common.data.RealName;

import android.content.Context;
import android.content.SharedPreferences;

import co.des.Des3;

import com.google.gson.Gson;

public class RealNameUserItem {

    private static final String PREFERENCE_FILE_NAME = "RealNameUserInfo";

    private String name;
    private String id;
    private String tel;

    public RealNameUserItem(){
        name = "";
        id = "";
        tel = "";
    }

    /**
     * Returns the decrypted record, or a new one with empty strings when nothing is stored or any
     * step throws.
     */
    public static RealNameUserItem readInfo(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
            String str = sharedPreferences.getString("data", null);
            if(str != null) {
                Des3 des3 = new Des3("YOUR_DES3_KEY", "87654321");
                Gson gson = new Gson();
                return gson.fromJson(des3.decode(str), RealNameUserItem.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RealNameUserItem();
    }

    /**
     * Overwrites the stored record. apply() persists it in the background, and on an exception
     * nothing is written.
     */
    public static void writeInfo(Context context, RealNameUserItem item) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String str = gson.toJson(item);
            Des3 des3 = new Des3("YOUR_DES3_KEY", "87654321");
            sharedPreferences.edit().putString("data", des3.encode(str)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an encrypted blank record, so readInfo afterwards decodes empty name, ID and phone
     * rather than finding no stored key.
     */
    public static void clearInfo(Context context) {
        RealNameUserItem item = new RealNameUserItem();
        writeInfo(context, item);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public static native String encCodeP1();
    public static native String encCodeP2();
}
