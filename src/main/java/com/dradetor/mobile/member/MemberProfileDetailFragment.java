/*
 * Shows and edits one member's profile held in the activity-scoped MemberVM, then either updates
 * an existing login or registers a new member. onCreateView can seed the view model from a
 * "MemberItem" argument, which marks the booking flow, then binds the layout and locks the ID
 * number and birthday for logged-in members. Each field button opens an input dialog whose result
 * is written into the shared MemberItem and re-posted to its LiveData so bound views refresh. The
 * send button picks updateProfile or addMember by the item's login flag. A booking-flow
 * registration hands the new member to the host activity; otherwise the member is logged in
 * locally and the profile screen opens.
 */
package com.dradetor.mobile.member;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.dradetor.mobile.library.common.CommonFunction;
import com.dradetor.mobile.library.data.ICallbackUtils;
import com.dradetor.mobile.member.databinding.FragmentMemberProfileDetailBinding;
import com.dradetor.mobile.member.tool.MemberManager;
import com.dradetor.mobile.utils.helper.InputHelper;

public class MemberProfileDetailFragment extends Fragment {
    /**
     * Set only when arguments were supplied; after a successful registration it sends the result
     * to the Callback instead of doing the local login and navigation.
     */
    private boolean isFromBooking = false;
    /**
     * Implemented by the host activity and used only in the booking flow, where it receives the
     * newly registered member.
     */
    public interface Callback {
        void memberProfileDetailDidAddMemberForBooking(MemberItem memberItem);
    }

    private Context context;
    private MemberVM memberVM;
    private Callback callback;
    private ICallbackUtils callbackUtils;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must implement ICallbackUtils, and also Callback when arguments are
        // present; otherwise these casts throw ClassCastException.
        callbackUtils = (ICallbackUtils)requireActivity();
        context = requireActivity();
        // Get the ViewModel.
        memberVM = ViewModelProviders.of(requireActivity()).get(MemberVM.class);
        // Scoping the view model to the activity shares one MemberItem with the other member
        // screens; any arguments bundle counts as the booking flow and overwrites that item with
        // the passed member.
        if (getArguments() != null) {
            callback = (Callback)requireActivity();
            MemberItem memberItem = getArguments().getParcelable("MemberItem");
            memberVM.getMemberItem().setValue(memberItem);
            isFromBooking = true;
        }
        FragmentMemberProfileDetailBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_member_profile_detail, container, false);
        initTheme(binding);
        binding.setData(memberVM);
        // With the activity as lifecycle owner, bound views follow LiveData changes while the
        // activity is started.
        binding.setLifecycleOwner(requireActivity());
        MemberItem memberItem = memberVM.getMemberItem().getValue();
        // Precondition: the view model already holds a MemberItem, set by another screen or by the
        // arguments above. Logged-in members see ID number and birthday greyed out and disabled,
        // and the password area and remember-password toggle are hidden; new members get all of
        // them enabled.
        if (memberItem.isLogin()){
            binding.idNOBtn.setEnabled(false);
            binding.birthdayBtn.setEnabled(false);
            binding.profilePwdArea.setVisibility(View.GONE);
            binding.rememberPwdIB.setVisibility(View.GONE);
            binding.idNOBtn.setTextColor(Color.rgb(128,128,128));
            binding.birthdayBtn.setTextColor(Color.rgb(128,128,128));
        }
        else{
            binding.idNOBtn.setEnabled(true);
            binding.birthdayBtn.setEnabled(true);
            binding.profilePwdArea.setVisibility(View.VISIBLE);
            binding.rememberPwdIB.setVisibility(View.VISIBLE);
            binding.idNOBtn.setTextColor(Color.BLACK);
            binding.birthdayBtn.setTextColor(Color.BLACK);
        }

        binding.sendIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read at click time, so the branch follows the item's current
                // state. Both branches show a progress indicator, and their completion callbacks
                // hide it before acting on the result.
                if (memberVM.getMemberItem().getValue().isLogin()){
                    callbackUtils.showProgress("資料處理中");
                    memberVM.updateProfile(new MemberVM.MemberVMCallback(){
                        @Override
                        public void updateProfileCompletion(boolean success, String msg) {
                            callbackUtils.hideProgress();
                            if (success){
                                // A successful update pops this screen off the navigation back
                                // stack.
                                Navigation.findNavController(v).popBackStack();
                            }
                            else
                                CommonFunction.showAlertMessage(context,"",msg);

                        }
                    });
                }
                else{
                    callbackUtils.showProgress("資料處理中");
                    memberVM.addMember(new MemberVM.MemberVMCallback(){
                        @Override
                        public void addMemberCompletion(boolean success, String msg) {
                            callbackUtils.hideProgress();
                            if (success){
                                // In the booking flow only the callback is notified; the item's
                                // login flag, saved file and member list are left as they are
                                // here.
                                if (isFromBooking){
                                    if (callback!=null)
                                        callback.memberProfileDetailDidAddMemberForBooking(memberVM.getMemberItem().getValue());
                                }
                                else{
                                    CommonFunction.showAlertMessage(context,"","您已成功加入會員");
                                    // Order matters: the login flag is set before writeToFile so
                                    // the saved copy records it, setValue re-publishes the changed
                                    // item to bound views, and only then is the member added to
                                    // the list, the profile screen opened and the manager's
                                    // verification started.
                                    MemberItem memberItem = memberVM.getMemberItem().getValue();
                                    memberItem.setLogin(true);
                                    memberItem.writeToFile(context);
                                    memberVM.getMemberItem().setValue(memberItem);
                                    memberVM.addToMemberList(memberItem);
                                    Navigation.findNavController(v).navigate(R.id.action_updateProfileFragment_to_memberProfileFragment);
                                    MemberManager.getInstance().verification();
                                }
                            }
                            else
                                CommonFunction.showAlertMessage(context,"",msg);

                        }
                    });
                }

            }
        });

        binding.rememberPwdIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberItem memberItem = memberVM.getMemberItem().getValue();
                // The button's selected state is toggled alongside the flag rather than bound to
                // it.
                memberItem.setRememberPwd(!memberItem.isRememberPwd());
                memberVM.getMemberItem().setValue(memberItem);
                v.setSelected(!v.isSelected());

            }
        });

        // All six field buttons share one listener that branches on the view id.
        binding.idNOBtn.setOnClickListener(dataInputOnClick);
        binding.birthdayBtn.setOnClickListener(dataInputOnClick);
        binding.phoneBtn.setOnClickListener(dataInputOnClick);
        binding.emailBtn.setOnClickListener(dataInputOnClick);
        binding.pwdBtn.setOnClickListener(dataInputOnClick);
        binding.confirmPwdBtn.setOnClickListener(dataInputOnClick);

        return binding.getRoot();
    }

    private View.OnClickListener dataInputOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String hint = "";
            // These defaults stay in effect when the id matches no branch below: an empty hint and
            // no length limit.
            int limitCount = Integer.MAX_VALUE;
            final Button btn = (Button)v;
            int id = v.getId();
            if (id==R.id.idNOBtn){
                // ID numbers are capped at 10 characters.
                hint = "請輸入身分證字號或居留證號";
                limitCount = 10;
            }
            else if (id==R.id.birthdayBtn){
                // Birthday and phone use their own pickers and return early, skipping the shared
                // text dialog at the end; the birthday stores the ytw value and its display string
                // in separate fields.
                InputHelper.getBirthdayTW(context, btn, new InputHelper.BirthdayTWCallback() {
                    @Override
                    public void inputCompletion(String ymdString, String ymdDisplayString, String ytwString, String twDisplayString) {
                        MemberItem memberItem = memberVM.getMemberItem().getValue();
                        memberItem.setBirthday(ytwString);
                        memberItem.setBirthdayCH(twDisplayString);
                        memberVM.getMemberItem().setValue(memberItem);
                    }
                });
                return;
            }
            else if (id==R.id.phoneBtn){
                // Phone uses numeric input limited to 10 digits and stores the text as entered.
                InputHelper.getInstance().inputNumber(context, btn, "請輸入行動電話", 10, new InputHelper.Callback() {
                    @Override
                    public void inputCompletion(Button button, String text) {
                        MemberItem memberItem = memberVM.getMemberItem().getValue();
                        memberItem.setPhone(text);
                        memberVM.getMemberItem().setValue(memberItem);
                    }
                });
                return;
            }
            else if (id==R.id.emailBtn){
                hint = "請輸入E-MAIL";
                limitCount = 50;
            }
            else if (id==R.id.pwdBtn||id==R.id.confirmPwdBtn){
                hint = "請輸入密碼";
                limitCount = 20;
            }

            // ID number, e-mail and both password fields share this text dialog; the result
            // callback branches on the button it gets back, not on the outer id.
            InputHelper.getInstance().inputText(context, btn, hint, limitCount, new InputHelper.Callback() {
                @Override
                public void inputCompletion(Button button, String text) {
                    MemberItem memberItem = memberVM.getMemberItem().getValue();
                    int id = button.getId();
                    if (id==R.id.idNOBtn){
                        // ID numbers are upper-cased before storing, and each entry also resets
                        // the password. Empty input alerts and clears it, more than four
                        // characters takes the last four (e.g. "A123456789" gives "6789"), and one
                        // to four characters clears it.
                        text = text.toUpperCase();
                        memberItem.setIdNo(text);
                        if (TextUtils.isEmpty(text)) {
                            CommonFunction.showAlertMessage(context,"","輸入的身分證字號或居留證號不正確");
                            memberItem.setPwd("");
                        }
                        // default password is the last four characters of the ID number
                        else if (text.length() > 4)
                            memberItem.setPwd(text.substring(text.length() - 4, text.length()));
                        else
                            memberItem.setPwd("");
                    }
                    else if (id==R.id.emailBtn){
                        memberItem.setEmail(text);
                    }
                    else if (id==R.id.pwdBtn){
                        // Both password fields are stored upper-cased, like the ID-derived default
                        // and the password prompts on the profile screen.
                        memberItem.setPwd(text.toUpperCase());
                    }
                    else if (id==R.id.confirmPwdBtn){
                        memberItem.setConfirmPwd(text.toUpperCase());
                    }

                    // Re-posting the same mutated item is what notifies bound views; the setters
                    // alone do not trigger LiveData observers.
                    memberVM.getMemberItem().setValue(memberItem);
                }
            });
        }
    };

    /**
     * Background images are looked up by name and theme index through the configuration's context,
     * from mipmap for the two panels and from drawable for the two buttons.
     */
    private void initTheme(FragmentMemberProfileDetailBinding binding) {
        Context context = MemberManager.getInstance().getConfigItem().getContext();
        int themeIndex = MemberManager.getInstance().getConfigItem().getThemeIndex();
        int resId = CommonFunction.getThemeResId(context, "profile_detail_profileRL", "mipmap", themeIndex);
        binding.profileRL.setBackgroundResource(resId);
        resId = CommonFunction.getThemeResId(context, "profile_detail_profilePwdArea", "mipmap", themeIndex);
        binding.profilePwdArea.setBackgroundResource(resId);
        resId = CommonFunction.getThemeResId(context, "profile_detail_sendIB", "drawable", themeIndex);
        binding.sendIB.setBackgroundResource(resId);
        resId = CommonFunction.getThemeResId(context, "profile_detail_rememberPwdIB", "drawable", themeIndex);
        binding.rememberPwdIB.setBackgroundResource(resId);

    }
}
