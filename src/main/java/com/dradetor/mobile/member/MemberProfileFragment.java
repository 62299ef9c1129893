/*
 * Shows the logged-in member's profile with a list of push-news messages and three actions: log
 * out, edit profile and change password. onCreateView reloads the shared MemberItem from its file,
 * binds the layout to the activity-scoped MemberVM and fills the list from MemberManager's
 * push-news items. It also registers a manager listener that refreshes the list after
 * verification; onDestroyView removes that listener. Editing the profile and changing the password
 * both first re-check the password by running login with the entered text. Only a successful login
 * navigates to the detail screen or opens the change-password dialog. Logging out, directly or
 * after a password change, goes through MemberVM.logout and then the host activity's Callback.
 */
package com.dradetor.mobile.member;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.dradetor.mobile.library.common.CommonFunction;
import com.dradetor.mobile.library.data.ICallbackUtils;
import com.dradetor.mobile.library.data.PushNewsItem;
import com.dradetor.mobile.member.databinding.FragmentMemberProfileBinding;
import com.dradetor.mobile.member.tool.MemberManager;
import com.dradetor.mobile.utils.helper.FMAlertDialogBuilder;
import com.dradetor.mobile.utils.helper.InputHelper;

import java.util.ArrayList;

public class MemberProfileFragment extends Fragment {
    /**
     * Implemented by the host activity, which handles what follows a successful logout.
     */
    public interface Callback{
        void logout();
    }

    private Context context;
    private MemberVM memberVM;
    private MemberNewsAdapter memberNewsAdapter;
    private ICallbackUtils callbackUtils;
    private Callback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must implement both ICallbackUtils and Callback; otherwise these casts
        // throw ClassCastException.
        callbackUtils = (ICallbackUtils)requireActivity();
        context = requireActivity();
        callback = (Callback)requireActivity();
        // Get the ViewModel.
        memberVM = ViewModelProviders.of(requireActivity()).get(MemberVM.class);
        // The view model's item is refreshed from the saved file before binding, so the screen
        // shows the stored copy; the view model must already hold an item here.
        MemberItem memberItem = memberVM.getMemberItem().getValue();
        memberItem.readFile(context);
        FragmentMemberProfileBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_member_profile, container, false);
        initTheme(binding);
        binding.setData(memberVM);
        binding.setLifecycleOwner(requireActivity());

        binding.logOutIB.setOnClickListener(funcBtnOnClick);
        binding.updateProfileIB.setOnClickListener(funcBtnOnClick);
        binding.changePwdIB.setOnClickListener(funcBtnOnClick);

        // The adapter is built over the manager's current push-news list, with the row layout id
        // passed as its resource.
        memberNewsAdapter = new MemberNewsAdapter(context, R.layout.member_push_news_item, MemberManager.getInstance().getPushNewsItems());
        binding.base.setAdapter(memberNewsAdapter);


        // The listener is registered last, after the adapter exists; every registration here is
        // paired with the removal in onDestroyView.
        MemberManager.getInstance().updatePushCount();
        MemberManager.getInstance().addCallback(memberManagerCallback);
        return binding.getRoot();
    }

    /**
     * Refills the adapter from the manager's list on the calling thread, then posts the change
     * notification and the scroll to the first row to the UI thread.
     */
    private MemberManager.MemberManagerCallback memberManagerCallback = new MemberManager.MemberManagerCallback() {
        @Override
        public void verificationSuccess() {
            memberNewsAdapter.clear();
            final ArrayList<PushNewsItem> list = MemberManager.getInstance().getPushNewsItems();
            memberNewsAdapter.addAll(list);
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    memberNewsAdapter.notifyDataSetChanged();
                    // The scroll is skipped when the list is empty; the ListView is found through
                    // the activity, so the fragment must still be attached when this runs.
                    if (MemberManager.getInstance().getPushNewsItems().size()!=0)
                        ((ListView)requireActivity().findViewById(R.id.base)).setSelection(0);
                }
            });
            // The push count is updated again once the new list is in place.
            MemberManager.getInstance().updatePushCount();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops later verification results from reaching this fragment's
        // adapter and views after they are gone.
        MemberManager.getInstance().removeCallback(memberManagerCallback);
    }

    /**
     * Theme images are looked up by name and theme index through the configuration's context, from
     * mipmap for the user icon and from drawable for the three buttons.
     */
    private void initTheme(FragmentMemberProfileBinding binding) {
        Context context = MemberManager.getInstance().getConfigItem().getContext();
        int themeIndex = MemberManager.getInstance().getConfigItem().getThemeIndex();
        int resId = CommonFunction.getThemeResId(context, "profile_userIconIV", "mipmap", themeIndex);
        binding.userIconIV.setBackgroundResource(resId);
        resId = CommonFunction.getThemeResId(context, "profile_updateProfileIB", "drawable", themeIndex);
        binding.updateProfileIB.setBackgroundResource(resId);
        resId = CommonFunction.getThemeResId(context, "profile_changePwdIB", "drawable", themeIndex);
        binding.changePwdIB.setBackgroundResource(resId);
        resId = CommonFunction.getThemeResId(context, "profile_logOutIB", "drawable", themeIndex);
        binding.logOutIB.setBackgroundResource(resId);
    }

    private View.OnClickListener funcBtnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {
            int id = clickedView.getId();
            if (id==R.id.logOutIB){
                // Logout runs only from the confirm button; the cancel button has no listener. On
                // success the host activity's Callback takes over; otherwise the view model's
                // message is shown.
                CommonFunction.showAlertDialog(context, "", "是否確定要登出?", "取消", null, "確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        memberVM.logout(new MemberVM.MemberVMCallback(){
                            @Override
                            public void logoutCompletion(boolean success, String msg) {
                                if (success){
                                    if (callback!=null)
                                        callback.logout();
                                }
                                else
                                    CommonFunction.showAlertMessage(context,"",msg);
                            }
                        });
                    }

                });
            }
            else if (id==R.id.updateProfileIB){
                // Before the detail screen opens, the member re-enters a password of up to 20
                // characters. It is upper-cased into the shared item and checked by a login call,
                // and only a successful login navigates on.
                InputHelper.getInstance().inputText(context, null, "請輸入密碼", 20, new InputHelper.Callback() {
                    @Override
                    public void inputCompletion(Button button, String text) {
                        MemberItem memberItem = memberVM.getMemberItem().getValue();
                        memberItem.setPwd(text.toUpperCase());
                        callbackUtils.showProgress("資料處理中");
                        memberVM.login(new MemberVM.MemberVMCallback(){
                            @Override
                            public void loginCompletion(boolean success, String msg) {
                                callbackUtils.hideProgress();
                                if (success){
                                    Navigation.findNavController(clickedView).navigate(R.id.action_memberProfileFragment_to_updateProfileFragment);
                                }
                                else
                                    CommonFunction.showAlertMessage(context,"",msg);
                            }
                        });

                    }
                });
            }
            else if (id==R.id.changePwdIB){
                // Same password check as editing the profile, but success opens the
                // change-password dialog instead.
                InputHelper.getInstance().inputText(context, null, "請輸入密碼", 20, new InputHelper.Callback() {
                    @Override
                    public void inputCompletion(Button button, String text) {
                        MemberItem memberItem = memberVM.getMemberItem().getValue();
                        memberItem.setPwd(text.toUpperCase());
                        callbackUtils.showProgress("資料處理中");
                        memberVM.login(new MemberVM.MemberVMCallback(){
                            @Override
                            public void loginCompletion(boolean success, String msg) {
                                callbackUtils.hideProgress();
                                if (success){
                                    changePwd();
                                }
                                else
                                    CommonFunction.showAlertMessage(context,"",msg);
                            }
                        });
                    }
                });
            }
        }
    };

    private void changePwd() {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.member_change_pwd_datainputdialog, null);
        final EditText pwdET = dialogView.findViewById(R.id.pwdET);
        final EditText confirmPwdET = dialogView.findViewById(R.id.confirmPwdET);

        // Both fields share one filter array that caps input at 20 characters, the same limit as
        // the password prompts.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(20);
        pwdET.setFilters(filters);
        confirmPwdET.setFilters(filters);

        // The listener runs on any focus change of the field; the keyboard request is posted so it
        // runs after the focus change has finished.
        pwdET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pwdET.post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(pwdET, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

            }
        });
        // Requesting focus here fires the listener above, so the field starts focused with a
        // keyboard request pending.
        pwdET.requestFocus();

        // The dialog can't be cancelled by the back key or an outside touch, only closed through
        // its two buttons.
        new FMAlertDialogBuilder(context)
                .setView(dialogView)
                .setNegativeButton("取消", null)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String pwd = pwdET.getText().toString();
                        String confirmPwd = confirmPwdET.getText().toString();
                        // Both fields must be non-empty and exactly equal, e.g. "abcd" and "ABCD"
                        // count as different even though either would be stored upper-cased; each
                        // failure shows an alert and stops here.
                        if (pwd.length()==0||confirmPwd.length()==0){
                            CommonFunction.showAlertMessage(context,"","沒有輸入新密碼");
                            return;
                        }
                        if (!pwd.equals(confirmPwd)){
                            CommonFunction.showAlertMessage(context,"","兩次輸入的新密碼不同");
                            return;
                        }

                        callbackUtils.showProgress("資料處理中");
                        MemberItem memberItem = memberVM.getMemberItem().getValue();
                        // The new password goes upper-cased into its own field, so the current
                        // password stays in the item for the change request.
                        memberItem.setMemberNewPwd(pwd.toUpperCase());
                        memberVM.changePwd(new MemberVM.MemberVMCallback(){
                            @Override
                            public void changePwdCompletion(boolean success, String msg) {
                                callbackUtils.hideProgress();
                                if (success){
                                    // After a successful change, the returned message is shown
                                    // with only a confirm button, and confirming logs out along
                                    // the same path as the logout button.
                                    CommonFunction.showAlertDialog(context, "", msg, null, null, "確定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            memberVM.logout(new MemberVM.MemberVMCallback(){
                                                @Override
                                                public void logoutCompletion(boolean success, String msg) {
                                                    if (success) {
                                                        if (callback != null)
                                                            callback.logout();
                                                    } else
                                                        CommonFunction.showAlertMessage(context, "", msg);
                                                }
                                            });
                                        }

                                    });

                                }
                                else
                                    CommonFunction.showAlertMessage(context,"",msg);
                            }
                        });
                    }
                })
                .setCancelable(false)
                .show();

    }


}
