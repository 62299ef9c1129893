/*
 * Hosts the member screens in a navigation graph and reacts to results from the login and profile
 * fragments. On creation it styles the status bar and top bar and shows or hides the return button
 * according to the manager's config. It goes straight to the profile screen when the shared member
 * record is already logged in. Back and logout both go through backToMenu, which pops only the
 * profile editor and otherwise defers to the base activity.
 */
package com.dradetor.mobile.member;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.dradetor.mobile.library.common.CommonFunction;
import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.dradetor.mobile.member.tool.MemberManager;

public class Member extends CommonFunctionCallBackActivity
        implements MemberProfileFragment.Callback, LoginFragment.Callback {
    private NavController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        Window window = getWindow();
        // Translucent status has to be cleared and system bar drawing enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#398ABC"));

        ImageButton imageBtn = findViewById(R.id.ret);
        if(MemberManager.getInstance().getConfigItem().isHiddenRetBtn()) {
            // INVISIBLE keeps the button's space in the top bar, so the layout does not shift.
            imageBtn.setVisibility(View.INVISIBLE);
        } else {
            imageBtn.setVisibility(View.VISIBLE);
        }

        initTheme();
        // The content view must already be set, because the controller is found through the
        // fragment host's id.
        controller = Navigation.findNavController(this,R.id.fragment);

        // This is the same activity-scoped MemberVM that the fragments fetch, so the login state
        // checked here is theirs too.
        MemberVM vm = ViewModelProviders.of(this).get(MemberVM.class);
        MemberItem memberItem = vm.getMemberItem().getValue();
        if(memberItem.isLogin()) {
            controller.navigate(R.id.action_loginFragment_to_memberProfileFragment);
        }
    }

    private void initTheme() {
        Context context = MemberManager.getInstance().getConfigItem().getContext();
        int themeIndex = MemberManager.getInstance().getConfigItem().getThemeIndex();

        int tmpId = CommonFunction.getThemeResId(context, "top", "mipmap", themeIndex);
        RelativeLayout topRL = findViewById(R.id.top);
        topRL.setBackgroundResource(tmpId);

        tmpId = CommonFunction.getThemeResId(context, "ret", "drawable", themeIndex);
        ImageButton retIB = findViewById(R.id.ret);
        retIB.setBackgroundResource(tmpId);
    }

    @Override
    protected void backToMenu() {
        // From the profile editor, back returns to the previous screen instead of calling the base
        // backToMenu.
        if(controller.getCurrentDestination().getId()==R.id.updateProfileFragment) {
            controller.popBackStack();
        } else {
            super.backToMenu();
        }
    }

    @Override
    public void logout() {
        // Logout from the profile screen reuses the back path.
        backToMenu();
    }

    @Override
    public void loginDidFinish(boolean isSuccessful, String message) {
        if(isSuccessful) {
            controller.navigate(R.id.action_loginFragment_to_memberProfileFragment);
        } else {
            // context here is inherited from the base activity. On failure the message is shown
            // and the user stays on the login screen.
            CommonFunction.showAlertMessage(context, "", message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(MemberManager.getInstance().getConfigItem().isHiddenRetBtn()) {
            // With the return button hidden, home and back are passed on as a harmless key
            if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(KeyEvent.KEYCODE_0, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        // Keys are passed on unchanged when the return button is shown.
        return super.onKeyDown(keyCode,event);
    }
}
