/*
 * Shows the login screen, fills a shared member record from user input and hands login results to
 * the host activity. The view model is scoped to the activity, so the record edited here is the
 * same one the activity and later screens read. When the screen opens with no logged-in member,
 * saved members are loaded and the user may pick one to prefill the form. Text fields and the
 * birthday picker write into the record and push it back into the LiveData so the bound layout
 * refreshes. The login, forgot-password, sign-up and remember-password buttons act on that record.
 */
package com.dradetor.mobile.member;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.dradetor.mobile.library.common.CommonFunction;
import com.dradetor.mobile.library.data.ICallbackUtils;
import com.dradetor.mobile.member.databinding.FragmentLoginBinding;
import com.dradetor.mobile.member.tool.MemberManager;
import com.dradetor.mobile.utils.helper.InputHelper;

public class LoginFragment extends Fragment {
    private FragmentLoginBinding binding;
    private MemberVM memberVM;
    /**
     * Progress display supplied by the host activity.
     */
    private ICallbackUtils callbackUtils;
    private Context context;
    /**
     * Receives login results. It is taken from the activity, so the host must implement Callback.
     */
    private Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These casts throw ClassCastException unless the host activity implements both
        // ICallbackUtils and Callback.
        callbackUtils = (ICallbackUtils) requireActivity();
        context = requireActivity();
        callback = (Callback) requireActivity();

        // Activity scope makes this the same MemberVM instance that the Member activity obtains,
        // so both see one member record.
        memberVM = ViewModelProviders.of(requireActivity()).get(MemberVM.class);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        initTheme(binding);
        binding.setData(memberVM);
        // The activity, not the fragment view, is the lifecycle owner, so LiveData updates reach
        // the layout for as long as the activity is active.
        binding.setLifecycleOwner(requireActivity());

        binding.idNoBtn.setOnClickListener(dataInputOnClick);
        binding.birthdayBtn.setOnClickListener(dataInputOnClick);
        binding.pwdBtn.setOnClickListener(dataInputOnClick);
        binding.loginIB.setOnClickListener(funcBtnOnClick);
        binding.signUpIB.setOnClickListener(funcBtnOnClick);
        binding.forgotPwdIB.setOnClickListener(funcBtnOnClick);
        binding.rememberPwdIB.setOnClickListener(funcBtnOnClick);

        // The record must already be present in the LiveData, since isLogin is called on it with
        // no null check.
        MemberItem memberItem = memberVM.getMemberItem().getValue();
        if(!memberItem.isLogin()) {
            askMember();
        }
        return binding.getRoot();
    }

    /**
     * Each background is looked up by a name key, a resource type and the configured theme index,
     * e.g. login_loginIB as a drawable in the current theme.
     */
    private void initTheme(FragmentLoginBinding binding) {
        Context context = MemberManager.getInstance().getConfigItem().getContext();
        int themeIndex = MemberManager.getInstance().getConfigItem().getThemeIndex();

        int id = CommonFunction.getThemeResId(context, "login_profileRL", "mipmap", themeIndex);
        binding.profileRL.setBackgroundResource(id);

        id = CommonFunction.getThemeResId(context, "login_loginIB", "drawable", themeIndex);
        binding.loginIB.setBackgroundResource(id);

        id = CommonFunction.getThemeResId(context, "login_forgotPwdIB", "drawable", themeIndex);
        binding.forgotPwdIB.setBackgroundResource(id);

        id = CommonFunction.getThemeResId(context, "login_signUpIB", "drawable", themeIndex);
        binding.signUpIB.setBackgroundResource(id);

        id = CommonFunction.getThemeResId(context, "login_rememberPwdIB", "drawable", themeIndex);
        binding.rememberPwdIB.setBackgroundResource(id);
    }

    private void askMember() {
        MemberItemList memberItemList = new MemberItemList();
        memberItemList.load(context);
        // With no saved members the prompt is skipped and the form stays as it is.
        if(memberItemList.getMemberItems().size() == 0) {
            return;
        }

        // Only the second button carries a listener. That listener captures the member list loaded
        // above, so its choice comes from the same list.
        CommonFunction.showAlertDialog(context, "訊息提示","請問是否以預設使用者身份登入?",
                "取消", null, "確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A single saved member is applied directly, while two or more open a picker.
                if(memberItemList.getMemberItems().size()==1) {
                    initMemberItem(memberItemList.getMemberItems().get(0));
                } else {
                    selectMember(memberItemList);
                }
            }
        });
    }

    /**
     * Copies the chosen member's fields into the existing record rather than replacing it, then
     * sets it again so observers are notified.
     */
    private void initMemberItem(MemberItem memberItem) {
        MemberItem mi = memberVM.getMemberItem().getValue();
        mi.setIdNo(memberItem.getIdNo());
        mi.setBirthday(memberItem.getBirthday());
        mi.setBirthdayCH(memberItem.getBirthdayCH());

        mi.setRememberPwd(memberItem.isRememberPwd());
        // The password and the remember button's selected look change only when the saved member
        // kept a password. Otherwise the current password and button state stay as they were.
        if(memberItem.isRememberPwd()) {
            mi.setPwd(memberItem.getPwd());
            binding.rememberPwdIB.setSelected(memberItem.isRememberPwd());
        }

        memberVM.getMemberItem().setValue(mi);
    }

    private void selectMember(MemberItemList memberItemList) {
        int count = memberItemList.getMemberItems().size();
        // Picker rows are ID numbers in list order, so a row's position is also its index into the
        // member list.
        String[] idNos = new String[count];
        for(int i=0;i<count;i++) {
            idNos[i] = memberItemList.getMemberItems().get(i).getIdNo();
        }

        CommonFunction.showAlertListItems(context,"請選擇預設使用者資訊", idNos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position, e.g. 1 picks the second saved member.
                MemberItem memberItem = memberItemList.getMemberItems().get(which);
                initMemberItem(memberItem);
            }
        });
    }
    // ===============================================================================================
    //
    // Interface
    //
    // ===============================================================================================
    public interface Callback {
        void loginDidFinish(boolean isSuccessful, String message);
    }
    // ===============================================================================================
    //
    // View OnClick
    //
    // ===============================================================================================
    private View.OnClickListener dataInputOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            String placeholder = "";
            // Buttons other than the two text fields get an empty placeholder and no length limit.
            int maxTextLength = Integer.MAX_VALUE;
            if(v.getId()==R.id.idNoBtn) {
                placeholder = "請輸入身分證字號或居留證號";
                maxTextLength = 10;
            } else if(v.getId()==R.id.birthdayBtn) {
                // Birthday uses its own picker and returns early, skipping the text input below.
                // It stores ytwString as the birthday and twDisplayString as its display form.
                InputHelper.getBirthdayTW(context, btn, new InputHelper.BirthdayTWCallback() {
                    @Override
                    public void inputCompletion(String ymdString, String ymdDisplayString,
                                                String ytwString, String twDisplayString) {
                        MemberItem mi = memberVM.getMemberItem().getValue();
                        mi.setBirthday(ytwString);
                        mi.setBirthdayCH(twDisplayString);
                        memberVM.getMemberItem().setValue(mi);
                    }
                });
                return;
            } else if(v.getId()==R.id.pwdBtn) {
                placeholder = "請輸入密碼";
                maxTextLength = 20;
            }

            // The callback receives the button again, and its id decides which field is written.
            InputHelper.getInstance().inputText(context, btn, placeholder, maxTextLength, new InputHelper.Callback() {
                @Override
                public void inputCompletion(Button btn, String inputText) {
                    MemberItem mi = memberVM.getMemberItem().getValue();
                    if(btn.getId()==R.id.idNoBtn) {
                        // Both the ID number and the password are stored upper-cased, so the case
                        // of the input is not kept.
                        mi.setIdNo(inputText.toUpperCase());
                    } else if(btn.getId()==R.id.pwdBtn) {
                        mi.setPwd(inputText.toUpperCase());
                    }
                    memberVM.getMemberItem().setValue(mi);
                }
            });
        }
    };

    private View.OnClickListener funcBtnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.loginIB) {
                // Progress is hidden in the completion callback whatever the outcome.
                callbackUtils.showProgress("資料處理中");
                memberVM.login(new MemberVM.MemberVMCallback() {
                    @Override
                    public void loginCompletion(boolean isSuccessful, @Nullable String errorMessage) {
                        callbackUtils.hideProgress();
                        // The result and message go to the host, which either navigates or shows
                        // the error.
                        if(callback!=null) {
                            callback.loginDidFinish(isSuccessful, errorMessage);
                        }
                    }
                });
            } else if(v.getId()==R.id.forgotPwdIB) {
                callbackUtils.showProgress("資料處理中");
                memberVM.forgetPassword(new MemberVM.MemberVMCallback() {
                    @Override
                    public void forgetPasswordCompletion(boolean isSuccessful, @Nullable String message) {
                        callbackUtils.hideProgress();
                        // The returned message is shown for success and failure alike.
                        CommonFunction.showAlertMessage(context, "", message);
                    }
                });
            } else if(v.getId()==R.id.signUpIB) {
                // Sign-up starts from a fresh record, replacing whatever was entered on this
                // screen, before moving to the profile editor.
                memberVM.getMemberItem().setValue(new MemberItem());
                Navigation.findNavController(v).navigate(R.id.action_loginFragment_to_updateProfileFragment);
            } else if(v.getId()==R.id.rememberPwdIB) {
                MemberItem mi = memberVM.getMemberItem().getValue();
                // The record flag and the button's selected look are flipped in the same tap, so
                // the icon reflects the saved choice.
                mi.setRememberPwd(!mi.isRememberPwd());
                memberVM.getMemberItem().setValue(mi);
                v.setSelected(!v.isSelected());
            }
        }
    };
}
