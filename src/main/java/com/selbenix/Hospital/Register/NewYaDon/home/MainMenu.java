/*
 * Builds the app's home screen: a vertical list of image buttons that each open one feature
 * screen, plus a member button whose image shows a pushed-news count. onCreate asks for runtime
 * permissions, fills menuItems with button images, attaches the adapter and sets up MemberManager.
 * The MemberManager callbacks then either refresh the member button or, when the app memo sets the
 * member login lock, send the user back to MainActivity. onStart shows any stored notification,
 * and the back key goes through a confirm dialog before the screen closes. A button's list
 * position plus MainMenuFuncTypeRealName gives its feature code, so the drawable order and the
 * constants must stay aligned.
 */
package com.selbenix.Hospital.Register.NewYaDon.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.SharedPerferenceHelper;
import com.selbenix.Hospital.Register.Lib.common.data.RealName.RealNameDataItem;
import com.selbenix.Hospital.Register.NewYaDon.MainActivity;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.RealName.RealName;
import com.selbenix.Hospital.Register.NewYaDon.RealName.RealNameResult;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBooking;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBookingReader;
import com.selbenix.Hospital.Register.NewYaDon.function.About;
import com.selbenix.Hospital.Register.NewYaDon.function.Classroom;
import com.selbenix.Hospital.Register.NewYaDon.function.ClinicTable;
import com.selbenix.Hospital.Register.NewYaDon.function.ExaminationList;
import com.selbenix.Hospital.Register.NewYaDon.function.FansClub;
import com.selbenix.Hospital.Register.NewYaDon.function.Floor;
import com.selbenix.Hospital.Register.NewYaDon.function.HealthEducation;
import com.selbenix.Hospital.Register.NewYaDon.function.Mamamia;
import com.selbenix.Hospital.Register.NewYaDon.function.News;
import com.selbenix.Hospital.Register.NewYaDon.function.Pregnancy;
import com.selbenix.Hospital.Register.NewYaDon.function.Register;
import com.selbenix.Hospital.Register.NewYaDon.function.RemindList;
import com.selbenix.Hospital.Register.NewYaDon.function.SystemInfo;
import com.selbenix.Hospital.Register.NewYaDon.function.Team;
import com.selbenix.Hospital.Register.NewYaDon.function.Traffic;
import com.selbenix.Hospital.Register.NewYaDon.function.UltrasoundList;
import com.dradetor.mobile.member.tool.MemberManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MainMenu extends CommonFunctionCallBackActivity {

    /**
     * Feature codes, one per menu row in display order. Each code is both the button's tag and the
     * request code passed to startActivityForResult. Position 0 maps to 1001 and position 18 maps
     * to 1019, so the codes must stay contiguous and in row order.
     */
    public static final int MainMenuFuncTypeRealName = 1001;
    public static final int MainMenuFuncTypeNews = 1002;
    public static final int MainMenuFuncTypeTeam = 1003;
    public static final int MainMenuFuncTypeClinicTable = 1004;
    public static final int MainMenuFuncTypeRegister = 1005;
    public static final int MainMenuFuncTypeBooking = 1006;
    public static final int MainMenuFuncTypeBookingReader = 1007;
    public static final int MainMenuFuncTypeRemind = 1008;
    public static final int MainMenuFuncTypePregnancy = 1009;
    public static final int MainMenuFuncTypeUltrasound = 1010;
    public static final int MainMenuFuncTypeExamination = 1011;
    public static final int MainMenuFuncTypeClassroom = 1012;
    public static final int MainMenuFuncTypeHealthEducation = 1013;
    public static final int MainMenuFuncTypeMamamia = 1014;
    public static final int MainMenuFuncTypeAbout = 1015;
    public static final int MainMenuFuncTypeFloor = 1016;
    public static final int MainMenuFuncTypeTraffic = 1017;
    public static final int MainMenuFuncTypeFansClub = 1018;
    public static final int MainMenuFuncTypeSystemInfo = 1019;


    /**
     * Button background drawables in display order. The entry at index i becomes feature code 1001
     * + i in onBindViewHolder, so inserting, removing or reordering an entry moves every later row
     * to a different screen.
     */
    private List<Integer> menuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // EasyPermissions requests are asynchronous, so the permission dialog appears over the
        // screen while the rest of setup continues.
        checkPermission();

        menuItems = new ArrayList<>();

        // The first entry is the real-name row, code 1001. The 19 entries line up one-to-one with
        // the 19 constants 1001 to 1019.
        menuItems.add(R.drawable.home_20_00);
        menuItems.add(R.drawable.home_01_00);
        menuItems.add(R.drawable.home_02_00);
        menuItems.add(R.drawable.home_03_00);
        menuItems.add(R.drawable.home_04_00);
        menuItems.add(R.drawable.home_05_00);
        menuItems.add(R.drawable.home_06_00);
        menuItems.add(R.drawable.home_07_00);
        menuItems.add(R.drawable.home_08_00);
        menuItems.add(R.drawable.home_09_00);
        menuItems.add(R.drawable.home_10_00);
        menuItems.add(R.drawable.home_11_00);
        menuItems.add(R.drawable.home_12_00);
        menuItems.add(R.drawable.home_14_00);
        menuItems.add(R.drawable.home_15_00);
        menuItems.add(R.drawable.home_16_00);
        menuItems.add(R.drawable.home_17_00);
        menuItems.add(R.drawable.home_18_00);
        menuItems.add(R.drawable.home_19_00);

        RecyclerView base = findViewById(R.id.base);
        base.setHasFixedSize(true); // 效能優化
        base.setLayoutManager(new LinearLayoutManager(context));
        base.setAdapter(new BaseRecycleViewAdapter());

        findViewById(R.id.memberIB).setOnClickListener(memberIBOnClick);

        // 設定MemberManager
        if (CommonTool.memberManagerConfig(context, 0, share.fcmHelper.getDeviceToken(), false,
                memberManagerCallback)) {
            // Verification starts only when memberManagerConfig returns true. Its outcome arrives
            // later through verificationSuccess or verificationFail on memberManagerCallback.
            MemberManager.getInstance().verification();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the same callback instance that was passed to memberManagerConfig, so the
        // MemberManager singleton stops calling into this finished activity.
        MemberManager.getInstance().removeCallback(memberManagerCallback);
    }

    /**
     * Opens the member flow when the member is verified or not logged in at all. In the in-between
     * state, logged in but not yet verified, the button only shows a "try again later" message.
     */
    private final View.OnClickListener memberIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MemberManager.getInstance().isMemberVerification() || !MemberManager.getInstance().isLogin()) {
                MemberManager.getInstance().start();
            } else {
                CommonTool.showAlertMessage(context, "", "尚未取得會員資訊，請稍後再試。");
            }
        }
    };

    /**
     * Chooses the member button background from the pushed-news count: icons[n] shows count n, and
     * every count of 10 or more uses the last image. For example, 3 gives join000300, and 25 is
     * clamped to 10 and gives join001000. runOnUiThread lets the MemberManager callbacks call this
     * from whatever thread they run on, since it changes a view.
     */
    private void updateMemberIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] icons = {
                        R.drawable.join000000,
                        R.drawable.join000100,
                        R.drawable.join000200,
                        R.drawable.join000300,
                        R.drawable.join000400,
                        R.drawable.join000500,
                        R.drawable.join000600,
                        R.drawable.join000700,
                        R.drawable.join000800,
                        R.drawable.join000900,
                        R.drawable.join001000
                };
                int i = MemberManager.getInstance().getPushNewsCount();
                // Keeps the index inside the 11-entry icons array.
                i = i >= 10 ? 10 : i;
                findViewById(R.id.memberIB).setBackgroundResource(icons[i]);
            }
        });
    }

    /**
     * Reacts to MemberManager events. verificationFail and logoutSuccess both check the memo's
     * member login lock: when it is set, the task is cleared and MainActivity restarted. Otherwise
     * a logout just refreshes the member button, and a failed verification leaves the screen as it
     * is.
     */
    private final MemberManager.MemberManagerCallback memberManagerCallback =
            new MemberManager.MemberManagerCallback() {
                @Override
                public void verificationSuccess() {
                    updateMemberIcon();
                }

                @Override
                public void verificationFail() {
                    if (share.getMemo.getRequestData().getAppMemoItem().isMemberLoginLock()) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task,
                        // including any feature screens opened from here, so MainActivity starts
                        // alone. finish() ends this instance as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void updatePushCountSuccess() {
                    updateMemberIcon();
                }

                @Override
                public void logoutSuccess() {
                    if (share.getMemo.getRequestData().getAppMemoItem().isMemberLoginLock()) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        updateMemberIcon();
                    }
                }
            };

    @Override
    protected void onStart() {
        super.onStart();

        // A pending notification is stored in UserInfo.ini under "notification" as
        // "date#memo#title", and the literal string "null" marks that none is pending. This runs
        // on every onStart, so a notification that was never dismissed appears again whenever the
        // screen returns to the foreground.
        final SharedPerferenceHelper shareConfig = new SharedPerferenceHelper(this, "UserInfo.ini");
        final String str = shareConfig.getData("notification");

        if (str != null && !str.equals("null")) {
            String[] arStr = str.split("#");
            // A value that does not split into exactly three parts is ignored and stays stored.
            // For example, "a#b#c" shows the date "發佈日期:a", the memo b and the title c. Because
            // String.split drops trailing empty strings, "a#b#" gives two parts and is skipped.
            if (arStr.length == 3) {
                arStr[0] = "發佈日期:" + arStr[0];
                // The full-screen theme without a title bar, combined with a transparent window
                // background, leaves only the notification_view layout visible.
                final Dialog dialog = new Dialog(MainMenu.this, android.R.style.Theme_Black_NoTitleBar);
                dialog.setContentView(R.layout.notification_view);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // This order matches arStr: index 0 is the date, 1 the memo and 2 the title.
                int[] textViewText = {R.id.date, R.id.memo, R.id.title};
                for (int i = 0; i < 3; i++) {
                    TextView textView = dialog.findViewById(textViewText[i]);
                    textView.setText(arStr[i]);
                }
                Button dismissButton = dialog.findViewById(R.id.dissmiss);
                dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareConfig.saveItTo("notification", "null");
                        dialog.dismiss();
                    }
                });
                // Writes the same "null" marker as the button, so closing the dialog any other
                // way, such as with the back key, also stops it from showing again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        shareConfig.saveItTo("notification", "null");
                    }
                });

                dialog.show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back and home open a leave confirmation. Only the 確定 button sets the result and
        // finishes; the 取消 button is given no action.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            String message = String.format(Locale.TAIWAN, "請問是否離開%s?", getString(R.string.app_name));
            CommonTool.showAlertDialog(context, "離開？", message, "取消", null, "確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    // Reports RESULT_OK with an empty intent to the caller, if this screen was
                    // started for a result.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // 改以其他按鍵碼交給父類別，避免返回鍵直接關閉畫面
            keyCode = KeyEvent.KEYCODE_0;
        }
        // Keys other than back and home reach the parent class unchanged.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests CALL_PHONE, plus POST_NOTIFICATIONS on TIRAMISU and later where that permission
     * exists. Both requests use request code 123 and a rationale shown by EasyPermissions. Nothing
     * is requested when the needed permissions are already granted.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissions = {android.Manifest.permission.CALL_PHONE, android.Manifest.permission.POST_NOTIFICATIONS};
            if (!EasyPermissions.hasPermissions(this, permissions)) {
                // Chooses the rationale text by which permissions are missing. When only one is
                // missing, the array is narrowed so the system prompt asks for just that one; when
                // both are missing, the two-element array is kept.
                String message = "";
                if (!EasyPermissions.hasPermissions(this, android.Manifest.permission.CALL_PHONE)
                        && !EasyPermissions.hasPermissions(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                    message = "請授權App使用電話的權限以提供撥打電話功能使用與授權推播權限提供院內傳送最新訊息，若您選擇不予授權，撥打電話功能與訊息功能將會失效。";
                } else if (!EasyPermissions.hasPermissions(this, android.Manifest.permission.CALL_PHONE)) {
                    permissions = new String[]{android.Manifest.permission.CALL_PHONE};
                    message = "請授權App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
                } else if (!EasyPermissions.hasPermissions(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                    permissions = new String[]{android.Manifest.permission.POST_NOTIFICATIONS};
                    message = "請授權推播權限提供院內最新訊息使用，若您選擇不予授權，將收不到院內的通知訊息。";
                }
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 123, permissions)
                        .setRationale(message)
                        .setTheme(R.style.ThemePermission)
                        .setNegativeButtonText("現在不授權使用，下次再決定")
                        .setPositiveButtonText("我再選擇一次")
                        .build());
            }
        } else {
            // Before TIRAMISU only the phone permission is checked, because POST_NOTIFICATIONS has
            // no runtime grant there.
            if (!EasyPermissions.hasPermissions(this, android.Manifest.permission.CALL_PHONE)) {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 123, android.Manifest.permission.CALL_PHONE)
                        .setRationale("App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。")
                        .setTheme(R.style.ThemePermission)
                        .setNegativeButtonText("現在不授權使用，下次再決定")
                        .setPositiveButtonText("我再選擇一次")
                        .build());
            }
        }
    }

    /**
     * Adapter that shows one row per menuItems entry. Each row holds a single ImageButton whose
     * tag carries the row's feature code.
     */
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private class ViewHolder extends RecyclerView.ViewHolder {
            ImageButton menuItemIB;

            ViewHolder(View itemView) {
                super(itemView);
                menuItemIB = itemView.findViewById(R.id.menuItemIB);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_menu_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Rows are recycled, so the background, listener and tag are all reset on every bind.
            // For example, position 4 gets home_04_00 and tag 1005, which opens Register.
            viewHolder.menuItemIB.setBackgroundResource(menuItems.get(position));
            viewHolder.menuItemIB.setOnClickListener(menuItemIBOnClick);
            viewHolder.menuItemIB.setTag(position + MainMenuFuncTypeRealName);
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        /**
         * A single listener shared by every row. It reads the feature code from the tag, starts
         * the matching screen and passes the code as the request code. A tag outside 1001 to 1019
         * matches no case and does nothing.
         */
        private final View.OnClickListener menuItemIBOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                switch (tag) {
                    case MainMenuFuncTypeRealName:

                        // Copies the saved real-name records. An empty list, or a first record
                        // that still needs reporting, opens the RealName form; otherwise
                        // RealNameResult opens. Only the first record is checked.
                        LinkedList<RealNameDataItem> dataItemList = new LinkedList<>(RealNameDataItem.readInfo(context));
                        if (dataItemList.size() != 0) {
                            if (dataItemList.getFirst().isNeedReport()) {
                                startActivityForResult(new Intent(context, RealName.class), tag);
                            } else {
                                startActivityForResult(new Intent(context, RealNameResult.class), tag);
                            }
                        } else {
                            startActivityForResult(new Intent(context, RealName.class), tag);
                        }
                        break;

                    case MainMenuFuncTypeNews:
                        startActivityForResult(new Intent(context, News.class), tag);
                        break;

                    case MainMenuFuncTypeTeam:
                        startActivityForResult(new Intent(context, Team.class), tag);
                        break;

                    case MainMenuFuncTypeClinicTable:
                        startActivityForResult(new Intent(context, ClinicTable.class), tag);
                        break;

                    case MainMenuFuncTypeRegister:
                        startActivityForResult(new Intent(context, Register.class), tag);
                        break;

                    case MainMenuFuncTypeBooking:
                        startActivityForResult(new Intent(context, OnlineBooking.class), tag);
                        break;

                    case MainMenuFuncTypeBookingReader:
                        startActivityForResult(new Intent(context, OnlineBookingReader.class), tag);
                        break;

                    case MainMenuFuncTypeRemind:
                        startActivityForResult(new Intent(context, RemindList.class), tag);
                        break;

                    case MainMenuFuncTypePregnancy:
                        startActivityForResult(new Intent(context, Pregnancy.class), tag);
                        break;

                    case MainMenuFuncTypeUltrasound:
                        // The ultrasound list needs a verified member. A verified member gets the
                        // list, a logged-in but unverified one gets a wait message, and a user who
                        // is not logged in is asked to log in, with the member flow started when
                        // they press the dialog button.
                        if (MemberManager.getInstance().isMemberVerification()) {
                            startActivityForResult(new Intent(context, UltrasoundList.class), tag);
                        } else if (MemberManager.getInstance().isLogin()) {
                            CommonTool.showAlertMessage(context, "", "尚未取得會員資訊，請稍後再試。");
                        } else {
                            CommonTool.showAlertDialog(context, "", "請先登入會員", "我瞭解了",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MemberManager.getInstance().start();
                                        }
                                    }, null, null);
                        }
                        break;

                    case MainMenuFuncTypeExamination:
                        // Same three-way member check as the ultrasound row, here for the
                        // examination list.
                        if (MemberManager.getInstance().isMemberVerification()) {
                            startActivityForResult(new Intent(context, ExaminationList.class), tag);
                        } else if (MemberManager.getInstance().isLogin()) {
                            CommonTool.showAlertMessage(context, "", "尚未取得會員資訊，請稍後再試。");
                        } else {
                            CommonTool.showAlertDialog(context, "", "請先登入會員", "我瞭解了",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MemberManager.getInstance().start();
                                        }
                                    }, null, null);
                        }
                        break;

                    case MainMenuFuncTypeClassroom:
                        startActivityForResult(new Intent(context, Classroom.class), tag);
                        break;

                    case MainMenuFuncTypeHealthEducation:
                        startActivityForResult(new Intent(context, HealthEducation.class), tag);
                        break;

                    case MainMenuFuncTypeMamamia:
                        startActivityForResult(new Intent(context, Mamamia.class), tag);
                        break;

                    case MainMenuFuncTypeAbout:
                        startActivityForResult(new Intent(context, About.class), tag);
                        break;

                    case MainMenuFuncTypeFloor:
                        startActivityForResult(new Intent(context, Floor.class), tag);
                        break;

                    case MainMenuFuncTypeTraffic:
                        startActivityForResult(new Intent(context, Traffic.class), tag);
                        break;

                    case MainMenuFuncTypeFansClub:
                        startActivityForResult(new Intent(context, FansClub.class), tag);
                        break;

                    case MainMenuFuncTypeSystemInfo:
                        startActivityForResult(new Intent(context, SystemInfo.class), tag);
                        break;
                }
            }
        };
    }
}
