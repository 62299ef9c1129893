/*
 * Keeps one process-wide member session: it stores the configuration, loads and saves the member
 * through MemberItem's file methods, talks to the server through MemberHelper, and counts unread
 * push news. setup must run first, because it stores the MemberConfigItem whose Context most
 * methods read, and it resets all state, including registered callbacks. verification logs the
 * stored member in again and, on a valid reply, refreshes its fields and the push counters, and
 * updatePushCount then reports the highest news number seen. Results reach listeners through the
 * Callback methods, called on each non-null registered callback.
 */
package com.dradetor.mobile.member.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dradetor.mobile.library.data.FHCReturnItem;
import com.dradetor.mobile.library.data.PushNewsItem;
import com.dradetor.mobile.member.Member;
import com.dradetor.mobile.member.MemberHelper;
import com.dradetor.mobile.member.MemberItem;

import java.util.ArrayList;

public class MemberManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MemberManager mInstance = new MemberManager();

    private MemberItem memberItem;
    private ArrayList<MemberManagerCallback> callbacks;
    private MemberConfigItem configItem;

    private ArrayList<PushNewsItem> pushNewsItems;
    private int pushNewsCount;
    private int maxPushNewsCount;

    private boolean memberVerification;

    /**
     * Set only by setup; the methods that write or call the server return early while it is false.
     */
    private boolean isSetup;

    private MemberManager() {
        initData();
        isSetup = false;
    }

    private void initData() {
        memberItem = new MemberItem();
        callbacks = new ArrayList<>();
        pushNewsItems = new ArrayList<>();
        pushNewsCount = 0;
        maxPushNewsCount = 0;
        memberVerification = false;
    }

    public static MemberManager getInstance() {
        return mInstance;
    }

    /**
     * Register callbacks after this call, since initData replaces the callback list and drops any
     * added earlier.
     */
    public void setup(MemberConfigItem configItem) {
        this.configItem = configItem;

        initData();

        isSetup = true;

        MemberHelper.setup(configItem.getFhcId(), configItem.getFhcUrl(), configItem.getToken());
    }

    /**
     * Opens the Member activity in the app's own package. FLAG_ACTIVITY_NO_HISTORY keeps it off
     * the back stack once the user leaves it, and it needs setup to have stored a config.
     */
    public void start() {
        Context context = configItem.getContext();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), Member.class.getName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    public void addCallback(MemberManagerCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(MemberManagerCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Reloads from the file before reading, so the memo reflects what was last saved. It throws if
     * setup has not stored a config.
     */
    public String getMemoString() {
        memberItem.readFile(configItem.getContext());
        return memberItem.getMemo();
    }

    /**
     * Does nothing unless set up and the saved member is logged in. Otherwise it saves locally
     * first, then sends the memo with a null callback, so the server's answer is not observed.
     */
    public void setMemoString(String memoString) {
        if (!isSetup) {
            return;
        }

        Context context = configItem.getContext();
        memberItem.readFile(context);

        if (!memberItem.isLogin()) {
            return;
        }

        memberItem.setMemo(memoString);
        memberItem.writeToFile(context);
        MemberHelper.updateMemo(memberItem, null);
    }

    public void verification() {
        if (!isSetup) {
            return;
        }

        final Context context = configItem.getContext();
        memberItem.readFile(context);
        if (!memberItem.isLogin()) {
            return;
        }

        MemberHelper.login(memberItem, new MemberHelper.MemberHelperCallback() {
            @Override
            public void memberHelperLoginDidFinish(boolean success, FHCReturnItem item) {
                if (success) {
                    // A valid reply has isValid equal to "0". Only then are the server's name,
                    // phone, email and memo copied onto the saved member.
                    if (item.getData().getIsValid().equals("0")) {
                        setPushInfo(item.getData().getPushNewsItems(), item.getData().getPushnews_no());

                        MemberItem loginMemberItem = item.getData().getMemberItem();
                        memberItem.setName(loginMemberItem.getName());
                        memberItem.setPhone(loginMemberItem.getPhone());
                        memberItem.setEmail(loginMemberItem.getEmail());
                        memberItem.setMemo(loginMemberItem.getMemo());
                        memberItem.setLogin(true);
                        memberItem.writeToFile(context);
                        verificationCallback(true);
                    } else {
                        // Any other outcome overwrites both the in-memory and the stored member
                        // with a newly built MemberItem before reporting failure.
                        memberItem = new MemberItem();
                        memberItem.writeToFile(context);
                        verificationCallback(false);
                    }
                } else {
                    memberItem = new MemberItem();
                    memberItem.writeToFile(context);
                    verificationCallback(false);
                }
            }
        });
    }

    /**
     * Counts items numbered above pushnews_no as unread and tracks the highest number. For
     * example, items 3, 5 and 7 with pushnews_no 4 give a count of 2 and a maximum of 7. An empty
     * list gives a count of 0 and a maximum of -1, and the list must not be null.
     */
    public void setPushInfo(ArrayList<PushNewsItem> pushNewsItems, int pushnews_no) {
        this.pushNewsCount = 0;
        this.pushNewsItems = pushNewsItems;
        this.maxPushNewsCount = -1;
        for (PushNewsItem item : pushNewsItems) {
            if (item.getNo() > pushnews_no) {
                this.pushNewsCount++;
            }
            if(this.maxPushNewsCount < item.getNo()) {
                this.maxPushNewsCount = item.getNo();
            }
        }
    }

    /**
     * Needs setup, a logged-in saved member and at least one unread item. It sends
     * maxPushNewsCount, which is 7 in the setPushInfo example, and on a valid reply clears the
     * unread count and notifies listeners.
     */
    public void updatePushCount() {
        if (!isSetup) {
            return;
        }

        Context context = configItem.getContext();
        memberItem.readFile(context);
        if (!memberItem.isLogin()) {
            return;
        }

        if (!isUpdatePushNewsCount()) {
            return;
        }

        MemberHelper.updateNewsCount(memberItem, this.maxPushNewsCount, new MemberHelper.MemberHelperCallback() {
            @Override
            public void memberHelperUpdateNewsCountDidFinish(boolean success, FHCReturnItem item) {
                if (success) {
                    if (item.getData().getIsValid().equals("0")) {
                        pushNewsCount = 0;
                        for(Callback callback : callbacks){
                            if (callback != null){
                                callback.updatePushCountSuccess();
                            }
                        }
                    }
                }
            }
        });
    }

    private boolean isUpdatePushNewsCount(){
        return pushNewsCount > 0;
    }

    /**
     * Resets only the in-memory member, the verification flag and the unread count. The member
     * file is not written here.
     */
    public void logoutCallback(){
        memberItem = new MemberItem();
        memberVerification = false;
        pushNewsCount = 0;
        for(Callback callback : callbacks){
            if (callback != null){
                callback.logoutSuccess();
            }
        }
    }

    /**
     * On success, each listener is notified after the member is reloaded from the file that
     * verification just wrote.
     */
    public void verificationCallback(boolean success) {
        for(Callback callback : callbacks){
            if (callback != null){
                if (success){
                    memberItem.readFile(configItem.getContext());
                    memberVerification = true;
                    callback.verificationSuccess();
                } else {
                    memberVerification = false;
                    callback.verificationFail();
                }
            }
        }
    }

    /**
     * Reads the file on every call, so the answer follows the stored login state rather than the
     * in-memory one.
     */
    public boolean isLogin() {
        memberItem.readFile(configItem.getContext());
        return memberItem.isLogin();
    }

    public boolean isMemberVerification(){
        return memberVerification;
    }

    public int getPushNewsCount(){
        return pushNewsCount;
    }

    public ArrayList<PushNewsItem> getPushNewsItems(){
        return pushNewsItems;
    }

    public MemberConfigItem getConfigItem() {
        return configItem;
    }

    /**
     * Returns the live shared instance, which verification and logoutCallback may replace with a
     * new object.
     */
    public MemberItem getMemberItem() {
        return memberItem;
    }

    public interface Callback {
        void logoutSuccess();

        void verificationSuccess();

        void verificationFail();

        void updatePushCountSuccess();
    }

    /**
     * Empty defaults let a listener override only the events it needs. The callback list holds
     * this type.
     */
    public static abstract class MemberManagerCallback implements Callback {
        @Override
        public void logoutSuccess() {
        }

        @Override
        public void verificationSuccess() {
        }

        @Override
        public void verificationFail() {
        }

        @Override
        public void updatePushCountSuccess() {
        }
    }
}
