/*
 * Holds the settings a caller fills in before passing them to MemberManager.setup: a Context,
 * three strings that setup hands to MemberHelper.setup, a theme index and a flag. It is a mutable
 * bean with a no-argument constructor, and no setter checks its value.
 */
package com.dradetor.mobile.member.tool;

import android.content.Context;

public class MemberConfigItem {

    private Context context;

    private String fhcId;
    private String fhcUrl;
    private String token;

    /**
     * Stays 0 until setThemeIndex is called; no range is enforced.
     */
    private int themeIndex = 0;
    private boolean isHiddenRetBtn;

    public MemberConfigItem(){}

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFhcId() {
        return fhcId;
    }

    public void setFhcId(String fhcId) {
        this.fhcId = fhcId;
    }

    public String getFhcUrl() {
        return fhcUrl;
    }

    public void setFhcUrl(String fhcUrl) {
        this.fhcUrl = fhcUrl;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public boolean isHiddenRetBtn() {
        return isHiddenRetBtn;
    }

    public void setHiddenRetBtn(boolean hiddenRetBtn) {
        isHiddenRetBtn = hiddenRetBtn;
    }
}
