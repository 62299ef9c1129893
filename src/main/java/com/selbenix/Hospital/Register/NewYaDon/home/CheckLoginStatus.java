/*
 * Decides at launch whether the member has to log in before the main menu opens. It fetches the
 * app memo into the shared share.getMemo. When that memo sets a member login lock and
 * memberManagerConfig returns true, a signed-in member is verified and anyone else enters the
 * login flow. memberManagerCallback then opens MainMenu after a successful verification or
 * restarts the login flow after a failed one. Every other successful memo result opens MainMenu
 * straight away.
 */
package com.selbenix.Hospital.Register.NewYaDon.home;

import android.content.Intent;
import android.os.Bundle;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetMemo;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.member.tool.MemberManager;

public class CheckLoginStatus extends CommonFunctionCallBackActivity {

    private final MemberManager.MemberManagerCallback memberManagerCallback = new MemberManager.MemberManagerCallback() {
        @Override
        public void verificationSuccess() {
            gotoMainPage();
        }

        @Override
        public void verificationFail() {
            // A failed verification sends the member back into the login flow instead of letting
            // them through.
            MemberManager.getInstance().start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status);
        showCover("加載中");
        share.getMemo = new GetMemo();
        share.getMemo.getData(new GetMemo.Callback() {
            @Override
            public void getMemoDidFinish(boolean success) {
                // When the memo request fails, no branch runs, so this screen does not navigate
                // anywhere.
                if (success == true) {
                    if (share.getMemo.getRequestData().getAppMemoItem().isMemberLoginLock()) {
                        if (CommonTool.memberManagerConfig(context,0, share.fcmHelper.getDeviceToken(), true, memberManagerCallback)) {
                            if (MemberManager.getInstance().isLogin()) {
                                MemberManager.getInstance().verification();
                            } else {
                                MemberManager.getInstance().start();
                            }
                        } else {
                            // If configuration returns false, login is skipped and the main menu
                            // opens.
                            gotoMainPage();
                        }
                    } else {
                        gotoMainPage();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this screen's callback from the shared MemberManager instance when the screen
        // is destroyed.
        MemberManager.getInstance().removeCallback(memberManagerCallback);
        hideCover();
    }

    private void gotoMainPage() {
        Intent intent = new Intent();
        intent.setClass(context, MainMenu.class);
        // CLEAR_TASK together with NEW_TASK makes MainMenu the only activity in the task, so Back
        // cannot return to this check screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
