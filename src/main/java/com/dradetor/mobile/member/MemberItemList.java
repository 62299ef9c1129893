/*
 * Keeps a list of MemberItem objects and persists it as one encrypted string in the
 * "MemberListInfo" preferences. save turns the whole object into JSON with Gson, packs it with
 * gxzip and encrypts it. load decrypts, unpacks and parses that string, then adopts the parsed
 * list. Lookups match members by id number.
 */
package com.dradetor.mobile.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradetor.mobile.library.common.ZipUtils;
import com.dradetor.mobile.member.tool.MemberCipher;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Gson-serialized list of members stored packed and encrypted in its own preferences file. The
 * transient names keep the file and key strings out of the JSON.
 */
public class MemberItemList {

    private final transient String PreferencesFileName = "MemberListInfo";
    private final transient String PreferencesKey = "MemberList";

    private ArrayList<MemberItem> memberItems;

    /**
     * Creates the list on first use, including after Gson leaves it null, so callers never get
     * null.
     */
    public ArrayList<MemberItem> getMemberItems() {
        if (memberItems == null) {
            memberItems = new ArrayList<>();
        }
        return memberItems;
    }

    public void setMemberItems(ArrayList<MemberItem> memberItems) {
        this.memberItems = memberItems;
    }

    public MemberItemList() {
    }

    /**
     * Matches on id number. Every stored item needs a non-null id, since equals is called on it.
     */
    public boolean isMemberExist(MemberItem memberItem) {
        for (MemberItem item : getMemberItems()) {
            if (item.getIdNo().equals(memberItem.getIdNo())) return true;
        }
        return false;
    }

    /**
     * Returns the position of the first item whose id number matches, or -1. indexOf finds that
     * same object because MemberItem does not override equals.
     */
    public int memberIndex(MemberItem memberItem) {

        for (MemberItem item : getMemberItems()) {
            if (item.getIdNo().equals(memberItem.getIdNo())) {
                return getMemberItems().indexOf(item);
            }
        }

        return -1;
    }

    /**
     * Replaces this list with the stored one and returns this for chaining. With nothing stored,
     * the current list is left unchanged.
     */
    public MemberItemList load(Context pContext) {

        SharedPreferences mPreferences =
                pContext.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        String memberEncrypt = mPreferences.getString(PreferencesKey, "");

        if (!TextUtils.isEmpty(memberEncrypt)) {
            String member = ZipUtils.gxunzip(MemberCipher.decrypt(memberEncrypt));
            MemberItemList memberItemList = new Gson().fromJson(member, MemberItemList.class);
            this.memberItems = memberItemList.getMemberItems();
        }

        return this;
    }

    /**
     * Overwrites the stored list with the current one and returns this. Packing before encrypting
     * matches load's decrypt-then-unpack order.
     */
    public MemberItemList save(Context pContext) {

        SharedPreferences mPreferences =
                pContext.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);

        String memberItemListString =
                new Gson().toJson(this);

        String encryptedMemberListString = MemberCipher.encrypt(ZipUtils.gxzip(memberItemListString));
        mPreferences.edit().putString(PreferencesKey, encryptedMemberListString).apply();

        return this;
    }
}
