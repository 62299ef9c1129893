/*
 * Holds the member record that the login, registration, profile and password screens edit, checks
 * the required fields for each action, and then hands the record to MemberHelper for the server
 * call. MemberVM lazily loads one MemberItem from a file and shares it through LiveData. Each
 * action method reads that same object, checks its fields in a fixed order, and reports through
 * one method of a MemberVMCallback. On a server reply whose isValid is "0", some actions change
 * the same object in place, write it back to the file, and merge it into the saved member list.
 */
package com.dradetor.mobile.member;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dradetor.mobile.library.common.CommonFunction;
import com.dradetor.mobile.library.data.FHCReturnItem;
import com.dradetor.mobile.member.tool.MemberManager;

/**
 * An AndroidViewModel, so it can reach the application Context for file access without holding an
 * Activity.
 */
public class MemberVM extends AndroidViewModel {
    /**
     * Created on the first getMemberItem call; every action method reads and changes the
     * MemberItem inside it.
     */
    private MutableLiveData<MemberItem> memberItem;

    public MemberVM(Application application)
    {
        super(application);
    }

    /**
     * Builds the LiveData only once, so later calls return the same object and the file is read at
     * most once per ViewModel.
     */
    public MutableLiveData<MemberItem> getMemberItem()
    {
        if (memberItem == null)
        {
            MemberItem item = new MemberItem();
            // Fills the new item from the stored member file, so a saved login is restored before
            // any screen reads it.
            item.readFile(getApplication().getApplicationContext());
            memberItem = new MutableLiveData<>(item);
        }

        return memberItem;
    }

    /**
     * Checks ID number, birthday and password in that order; only the first failing check is
     * reported, so with both ID and password empty only the ID message comes back.
     */
    public void login(final MemberVMCallback callback)
    {
        // This is the shared item, so fields the screen typed into it are what get sent to the
        // server.
        final MemberItem memberItem = getMemberItem().getValue();
        boolean success = false;
        String message = "";

        if (TextUtils.isEmpty(memberItem.getIdNo()))
        {
            message = "請輸入身分證字號或居留證號";
        }
        else if (TextUtils.isEmpty(memberItem.getBirthday()))
        {
            message = "請選擇生日";
        }
        else if (TextUtils.isEmpty(memberItem.getPwd()))
        {
            message = "請輸入密碼";
        }
        else
        {
            success = true;
        }

        // When validation fails, no server call is made and only the validation message is
        // returned.
        if (success)
        {
            MemberHelper.login(memberItem, new MemberHelper.MemberHelperCallback()
            {
                // The success and message here shadow the outer ones: the outer pair only covered
                // validation.
                @Override
                public void memberHelperLoginDidFinish(boolean success, FHCReturnItem item)
                {
                    // With a null callback the server call still runs, but none of the steps below
                    // run, including the file write and list update.
                    if (callback != null)
                    {
                        String message = "";
                        if (success)
                        {

                            message = item.getData().getDesc();
                            // A reply counts as a valid login only when isValid is exactly "0";
                            // any other value reaches the fixed "check your input" message instead
                            // of the server's desc.
                            if (item.getData().getIsValid().equals("0"))
                            {
                                // Only name, phone, email and memo are copied from the server
                                // item; ID, birthday and password stay as the user typed them.
                                final MemberItem returnMemberItem = item.getData().getMemberItem();
                                memberItem.setName(returnMemberItem.getName());
                                memberItem.setPhone(returnMemberItem.getPhone());
                                memberItem.setEmail(returnMemberItem.getEmail());
                                memberItem.setMemo(returnMemberItem.getMemo());
                                // login flag
                                memberItem.setLogin(true);
                                // Persists the item with its login flag set, so the next
                                // getMemberItem in a new ViewModel starts logged in.
                                memberItem.writeToFile(getApplication().getApplicationContext());
                                // Also records this member in the saved member list, replacing any
                                // earlier entry for the same member.
                                addToMemberList(memberItem);

                                // Push settings and the verification signal go to the
                                // MemberManager singleton only after the local state has been
                                // saved.
                                MemberManager.getInstance().setPushInfo(item.getData().getPushNewsItems(), item.getData().getPushnews_no());
                                MemberManager.getInstance().verificationCallback(true);

                                callback.loginCompletion(success, message);
                            }
                            else
                            {
                                callback.loginCompletion(false, "資料有誤，請檢查輸入的資料是否正確");
                            }
                        }
                        else
                        {
                            // Here success is false, so the reply data is not read at all.
                            callback.loginCompletion(success, "發生不明錯誤，可能是網路問題，請稍後在試。");
                        }
                    }
                }
            });
        }
        else
        {
            if (callback != null)
            {
                callback.loginCompletion(success, message);
            }
        }
    }

    /**
     * Notifies MemberManager and deletes the member file, then always reports success. The
     * in-memory item is not cleared, and there is no server call.
     */
    public void logout(final MemberVMCallback callback)
    {
        MemberManager.getInstance().logoutCallback();
        getMemberItem().getValue().removeFile(getApplication().getApplicationContext());
        if (callback != null)
        {
            callback.logoutCompletion(true, "");
        }
    }

    /**
     * Needs only ID number and birthday; the password is not checked because this is the flow used
     * when it is forgotten.
     */
    public void forgetPassword(final MemberVMCallback callback)
    {
        final MemberItem memberItem = getMemberItem().getValue();
        boolean success = false;
        String message = "";

        if (TextUtils.isEmpty(memberItem.getIdNo()))
        {
            message = "請輸入身分證字號或居留證號";
        }
        else if (TextUtils.isEmpty(memberItem.getBirthday()))
        {
            message = "請選擇生日";
        }
        else
        {
            success = true;
        }

        if (success)
        {
            MemberHelper.forgetPassword(memberItem, new MemberHelper.MemberHelperCallback()
            {
                @Override
                public void memberHelperForgetPasswordDidFinish(boolean success, FHCReturnItem item)
                {
                    if (callback != null)
                    {
                        String message = "";
                        if (success)
                        {

                            message = item.getData().getDesc();
                            // Nothing is stored on success; the server's desc is passed through to
                            // the callback.
                            if (item.getData().getIsValid().equals("0"))
                            {
                                callback.forgetPasswordCompletion(success, message);
                            }
                            else
                            {
                                callback.forgetPasswordCompletion(false, "資料有誤，請檢查輸入的資料是否正確");
                            }
                        }
                        else
                        {
                            callback.forgetPasswordCompletion(success, "發生不明錯誤，可能是網路問題，請稍後在試。");
                        }
                    }
                }
            });
        }
        else
        {
            if (callback != null)
            {
                callback.forgetPasswordCompletion(success, message);
            }
        }
    }

    /**
     * Registration checks run in this order: ID, birthday, phone, email format, password,
     * confirmation, and then that the two passwords match.
     */
    public void addMember(final MemberVMCallback callback)
    {
        final MemberItem memberItem = getMemberItem().getValue();
        boolean success = false;
        String message = "";

        if (TextUtils.isEmpty(memberItem.getIdNo()))
        {
            message = "請檢查身分證字號或居留證號是否正確";
        }
        else if (TextUtils.isEmpty(memberItem.getBirthday()))
        {
            message = "請輸入出生日期";
        }
        else if (TextUtils.isEmpty(memberItem.getPhone()))
        {
            message = "請輸入行動電話";
        }
        else if (!CommonFunction.isValidEmail(memberItem.getEmail()))
        {
            message = "請檢查E-MAIL是否正確";
        }
        else if (TextUtils.isEmpty(memberItem.getPwd()))
        {
            message = "請輸入密碼";
        }
        else if (TextUtils.isEmpty(memberItem.getConfirmPwd()))
        {
            message = "請輸入確認密碼";
        }
        else if (!memberItem.getPwd().equals(memberItem.getConfirmPwd()))
        {
            message = "密碼和確認密碼不同";
        }
        else
        {
            success = true;
        }

        if (success)
        {
            MemberHelper.addMember(memberItem, new MemberHelper.MemberHelperCallback()
            {
                @Override
                public void memberHelperAddMemberDidFinish(boolean success, FHCReturnItem item)
                {
                    if (callback != null)
                    {
                        String message = "";
                        if (success)
                        {

                            message = item.getData().getDesc();
                            if (item.getData().getIsValid().equals("0"))
                            {
                                callback.addMemberCompletion(success, message);
                            }
                            else
                            {
                                // Unlike login, a rejected registration passes the server's own
                                // desc to the caller.
                                callback.addMemberCompletion(false, message);
                            }
                        }
                        else
                        {
                            callback.addMemberCompletion(success, "發生不明錯誤，可能是網路問題，請稍後在試。");
                        }
                    }
                }
            });
        }
        else
        {
            if (callback != null)
            {
                callback.addMemberCompletion(success, message);
            }
        }
    }

    /**
     * Profile edits require name, phone and a valid email; the password and ID are not checked
     * here.
     */
    public void updateProfile(final MemberVMCallback callback)
    {
        final MemberItem memberItem = getMemberItem().getValue();
        boolean success = false;
        String message = "";

        if (TextUtils.isEmpty(memberItem.getName()))
        {
            message = "請輸入姓名";
        }
        else if (TextUtils.isEmpty(memberItem.getPhone()))
        {
            message = "請輸入行動電話";
        }
        else if (!CommonFunction.isValidEmail(memberItem.getEmail()))
        {
            message = "請檢查E-MAIL是否正確";
        }
        else
        {
            success = true;
        }

        if (success)
        {
            MemberHelper.updateProfile(memberItem, new MemberHelper.MemberHelperCallback()
            {
                @Override
                public void memberHelperUpdateProfileDidFinish(boolean success, FHCReturnItem item)
                {
                    if (callback != null)
                    {
                        String message = "";
                        if (success)
                        {

                            message = item.getData().getDesc();
                            if (item.getData().getIsValid().equals("0"))
                            {
                                // The profile file is rewritten only after the server accepts it,
                                // so a rejected edit stays only in memory.
                                memberItem.writeToFile(getApplication().getApplicationContext());
                                callback.updateProfileCompletion(success, message);
                            }
                            else
                            {
                                callback.updateProfileCompletion(false, message);
                            }
                        }
                        else
                        {
                            callback.updateProfileCompletion(success, "發生不明錯誤，可能是網路問題，請稍後在試。");
                        }
                    }
                }
            });
        }
        else
        {
            if (callback != null)
            {
                callback.updateProfileCompletion(success, message);
            }
        }
    }

    /**
     * Checks that the current and new passwords are non-empty; the new password is not compared
     * with any confirmation field.
     */
    public void changePwd(final MemberVMCallback callback)
    {
        final MemberItem memberItem = getMemberItem().getValue();
        boolean success = false;
        String message = "";

        if (TextUtils.isEmpty(memberItem.getPwd()))
        {
            message = "請輸入密碼";
        }
        else if (TextUtils.isEmpty(memberItem.getMemberNewPwd()))
        {
            message = "請輸入新密碼";
        }
        else
        {
            success = true;
        }

        if (success)
        {
            MemberHelper.changePwd(memberItem, new MemberHelper.MemberHelperCallback()
            {
                @Override
                public void memberHelperChangePwdDidFinish(boolean success, FHCReturnItem item)
                {
                    if (callback != null)
                    {
                        String message = "";
                        if (success)
                        {
                            message = item.getData().getDesc();
                            if (item.getData().getIsValid().equals("0"))
                            {
                                // The new password becomes the current one only after the server
                                // accepts it; the member file and the member list get it.
                                memberItem.setPwd(memberItem.getMemberNewPwd());
                                memberItem.writeToFile(getApplication().getApplicationContext());
                                // Refreshes the saved list entry so it holds the new password.
                                addToMemberList(memberItem);

                                callback.changePwdCompletion(success, message);
                            }
                            else
                            {
                                callback.changePwdCompletion(false, message);
                            }
                        }
                        else
                        {
                            callback.changePwdCompletion(success, "發生不明錯誤，可能是網路問題，請稍後在試。");
                        }
                    }
                }
            });
        }
        else
        {
            if (callback != null)
            {
                callback.changePwdCompletion(success, message);
            }
        }
    }

    /**
     * Loads the saved list, replaces a matching entry at its position or appends a new one, then
     * saves. For example, with [A, B, C] where B matches, the list becomes [A, B', C].
     */
    public void addToMemberList(MemberItem memberItem)
    {
        final Context context = getApplication().getApplicationContext();

        // A fresh list is loaded from storage on each call, so no list state is kept in the
        // ViewModel.
        MemberItemList list = new MemberItemList();
        list.load(context);
        if (list.isMemberExist(memberItem))
        {
            // If isMemberExist is true but memberIndex returns -1, the list is left unchanged but
            // is still saved.
            int index = list.memberIndex(memberItem);
            if (index != -1)
            {
                // Removing and then inserting at the same index keeps the member's place in the
                // order.
                list.getMemberItems().remove(index);
                list.getMemberItems().add(index, memberItem);
            }
        }
        else
        {
            // A new member goes at the end of the list.
            list.getMemberItems().add(memberItem);
        }
        list.save(context);
    }

    /**
     * Each action method calls exactly one of these on each path where a callback is given.
     */
    public interface Callback
    {
        // login
        void loginCompletion(boolean success, String message);
        // logout
        void logoutCompletion(boolean success, String message);
        // forget password
        void forgetPasswordCompletion(boolean success, String message);
        // add member
        void addMemberCompletion(boolean success, String message);
        // update profile
        void updateProfileCompletion(boolean success, String message);
        // change pwd
        void changePwdCompletion(boolean success, String message);
    }

    /**
     * Gives empty default bodies so each caller overrides only the completion method for the
     * action it starts.
     */
    public abstract static class MemberVMCallback implements Callback
    {
        @Override
        public void loginCompletion(boolean success, String message) {}

        @Override
        public void logoutCompletion(boolean success, String message) {}

        @Override
        public void forgetPasswordCompletion(boolean success, String message) {}

        @Override
        public void addMemberCompletion(boolean success, String message) {}

        @Override
        public void updateProfileCompletion(boolean success, String message) {}

        @Override
        public void changePwdCompletion(boolean success, String message) {}
    }

}
