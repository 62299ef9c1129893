/*
 * Holds one member's account and profile data and moves it three ways. It travels as a Parcel
 * between Android components, arrives as a server JSON reply through the String constructor, and
 * is kept as an encrypted entry in the private "MemberInfo" preferences. writeToFile turns
 * selected fields into JSON, packs it with gxzip and encrypts it with MemberCipher, and readFile
 * undoes those steps in reverse order, so the two must change together. Parceling carries every
 * field, while the preferences copy leaves out confirmPwd and memberNewPwd.
 */
package com.dradetor.mobile.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dradetor.mobile.library.common.ZipUtils;
import com.dradetor.mobile.member.tool.MemberCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberItem implements Parcelable {
    /**
     * Instance fields naming the preferences file and key; readFile, writeToFile and removeFile
     * all use the same pair.
     */
    private final String PreferencesFileName = "MemberInfo";
    private final String PreferencesKey = "Member";

    private String name;
    private String idNo;
    private String birthday;
    private String birthdayCH;
    private String phone;
    /**
     * Starts as an empty string, unlike the other text fields, so getEmail is non-null unless a
     * null is set or parceled in.
     */
    private String email = "";
    private String pwd;
    private String confirmPwd;
    private boolean isLogin = false;
    private String memberNewPwd;
    private String memo;

    /**
     * Required by Parcelable; it rebuilds items through the Parcel constructor.
     */
    public static final Creator<MemberItem> CREATOR = new Creator<MemberItem>() {
        @Override
        public MemberItem createFromParcel(Parcel in) {
            return new MemberItem(in);
        }

        @Override
        public MemberItem[] newArray(int size) {
            return new MemberItem[size];
        }
    };

    /**
     * Fills only name, phone (from "mobile"), email and memo. A missing or JSON-null key leaves
     * that field as it was, and malformed JSON is printed and leaves every field at its default.
     * The id number, birthday and password are not read here.
     */
    public MemberItem(String memberDataJSONString) {
        try {
            JSONObject memberData = new JSONObject(memberDataJSONString);

            if (!memberData.isNull("name")) {
                this.name = memberData.get("name").toString();
            }

            if (!memberData.isNull("mobile")) {
                this.phone = memberData.get("mobile").toString();
            }

            if (!memberData.isNull("email")) {
                this.email = memberData.get("email").toString();
            }

            if (!memberData.isNull("memo")) {
                this.memo = memberData.get("memo").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MemberItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * one in either place without the other shifts every later value. Booleans travel as one byte,
     * and any nonzero byte means true.
     */
    protected MemberItem(Parcel in) {
        name = in.readString();
        idNo = in.readString();
        birthday = in.readString();
        birthdayCH = in.readString();
        phone = in.readString();
        email = in.readString();
        pwd = in.readString();
        confirmPwd = in.readString();
        isLogin = in.readByte() != 0;
        memberNewPwd = in.readString();
        memo = in.readString();
        isRememberPwd = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthdayCH() {
        return birthdayCH;
    }

    public void setBirthdayCH(String birthdayCH) {
        this.birthdayCH = birthdayCH;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Keeps the first seven characters of a ten-character id number and masks the rest:
     * "A123456789" yields "A123456***". Any other length, or null, yields an empty string.
     */
    public String getEncryptIdNo() {
        if (this.idNo != null && this.idNo.length() == 10) {
            return this.idNo.substring(0, 7) + "***";
        } else {
            return "";
        }
    }

    public String getMemberNewPwd() {
        return memberNewPwd;
    }

    public void setMemberNewPwd(String memberNewPwd) {
        this.memberNewPwd = memberNewPwd;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Parceled last and included in the preferences copy.
     */
    private boolean isRememberPwd = false;

    public boolean isRememberPwd() {
        return isRememberPwd;
    }

    public void setRememberPwd(boolean rememberPwd) {
        isRememberPwd = rememberPwd;
    }

    /**
     * Loads the saved copy into this instance; with nothing stored, no field changes. Only keys
     * that are present and non-null overwrite fields, so values already set survive when the
     * stored JSON lacks them.
     */
    public void readFile(Context pContext) {

        SharedPreferences mPreferences =
                pContext.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        String memberSettingEncrypt = mPreferences.getString(PreferencesKey, "");

        if (!TextUtils.isEmpty(memberSettingEncrypt)) {
            // Stored text is packed with gxzip and encrypted by writeToFile, so it must be
            // decrypted and unpacked before parsing.
            String memberSetting = ZipUtils.gxunzip(MemberCipher.decrypt(memberSettingEncrypt));

            try {
                // A JSONException here is printed and stops loading, leaving the fields read
                // before it set. That includes a non-boolean isLogin or isRememberPwd.
                JSONObject memberJSON = new JSONObject(memberSetting);
                if (!memberJSON.isNull("name")) {
                    this.name = memberJSON.get("name").toString();
                }

                if (!memberJSON.isNull("idNo")) {
                    this.idNo = memberJSON.get("idNo").toString();
                }

                if (!memberJSON.isNull("birthday")) {
                    this.birthday = memberJSON.get("birthday").toString();
                }

                if (!memberJSON.isNull("birthdayCH")) {
                    this.birthdayCH = memberJSON.get("birthdayCH").toString();
                }

                if (!memberJSON.isNull("phone")) {
                    this.phone = memberJSON.get("phone").toString();
                }

                if (!memberJSON.isNull("email")) {
                    this.email = memberJSON.get("email").toString();
                }

                if (!memberJSON.isNull("pwd")) {
                    this.pwd = memberJSON.get("pwd").toString();
                }

                if (!memberJSON.isNull("isLogin")) {
                    this.isLogin = memberJSON.getBoolean("isLogin");
                }

                if (!memberJSON.isNull("memo")) {
                    this.memo = memberJSON.get("memo").toString();
                }

                if (!memberJSON.isNull("isRememberPwd")) {
                    this.isRememberPwd = memberJSON.getBoolean("isRememberPwd");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Overwrites the single stored entry. Null fields are omitted because org.json's put removes a
     * key for a null value, and readFile then skips them.
     */
    public void writeToFile(Context pContext) {
        SharedPreferences mPreferences =
                pContext.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        JSONObject memberJSON = new JSONObject();
        try {
            memberJSON.put("name", this.name);
            memberJSON.put("idNo", this.idNo);
            memberJSON.put("birthday", this.birthday);
            memberJSON.put("birthdayCH", this.birthdayCH);
            memberJSON.put("phone", this.phone);
            memberJSON.put("email", this.email);
            memberJSON.put("pwd", this.pwd);
            memberJSON.put("isLogin", this.isLogin);
            memberJSON.put("memo", this.memo);
            memberJSON.put("isRememberPwd", this.isRememberPwd);

            // Packs first, then encrypts; readFile decrypts before unpacking, so this order must
            // match.
            String encryptedString = MemberCipher.encrypt(ZipUtils.gxzip(memberJSON.toString()));
            // apply updates the in-memory preferences at once and writes to disk in the background
            // without reporting failure.
            mPreferences.edit().putString(PreferencesKey, encryptedString).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the whole MemberInfo file, not only the Member key.
     */
    public void removeFile(Context pContext) {
        SharedPreferences mPreferences =
                pContext.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        mPreferences.edit().clear().apply();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(idNo);
        dest.writeString(birthday);
        dest.writeString(birthdayCH);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(pwd);
        dest.writeString(confirmPwd);
        dest.writeByte((byte) (isLogin ? 1 : 0));
        dest.writeString(memberNewPwd);
        dest.writeString(memo);
        dest.writeByte((byte) (isRememberPwd ? 1 : 0));
    }
}
