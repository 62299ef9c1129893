/*
 * Drives the member screens end to end through the Screens helpers. Each test checks both what the
 * screens show and the JSON that HospitalServer.store() holds. waitFor polls until asynchronous
 * server replies have changed the screen or the store. SEEDED is the only member in the store at
 * the start. Tests log in as it with birthday 79/5/9 and password 6789.
 */
package com.dradetor.mobile.member;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.dialog;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.message;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.press;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.tap;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.type;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.TransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.library.common.ZipUtils;
import com.google.gson.JsonObject;
import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MemberTest extends HospitalTest {
    private static final String SEEDED = "A223456789";

    /**
     * Scans the members array for a matching userid and returns null if none is found. Callers
     * chain .get on the result, so a missing member fails the test with a NullPointerException.
     */
    private static JsonObject serverMember(String id) {
        for (com.google.gson.JsonElement member : HospitalServer.store().getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("userid").getAsString().equals(id)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    /** The text as the screen draws it (in capitals, masked, ...). */
    private static String shown(TextView view) {
        TransformationMethod method = view.getTransformationMethod();
        // Applies the view's transformation, so a masked four-character password comes back as
        // four bullets.
        return method == null ? view.getText().toString() : method.getTransformation(view.getText(), view).toString();
    }

    private static String profileName(Member member) {
        // Relies on the layout: the name is the first child of the view group that holds
        // userStatusTV.
        return ((TextView) ((ViewGroup) member.findViewById(R.id.userStatusTV).getParent()).getChildAt(0)).getText().toString();
    }

    /** What a reader of the app's preferences file gets by unpacking it. */
    private static String unpacked(String fileName, String key) {
        // Mode 0 is MODE_PRIVATE. An empty string means the key was never written, which the
        // assert rejects.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences(fileName, 0).getString(key, "");
        assertFalse(stored.isEmpty());
        try {
            return ZipUtils.gxunzip(stored);
        } catch (RuntimeException e) {
            // A value that gxunzip cannot unpack is checked as stored, so the password check holds
            // in either form.
            return stored;
        }
    }

    private static boolean onProfile(Member member) {
        // logOutIB exists only in the profile layout, so it tells the profile apart from the login
        // form.
        return member.findViewById(R.id.logOutIB) != null;
    }

    private static void signUp(Member member, String id, String email) {
        tap(member.findViewById(R.id.signUpIB));
        tap(member.findViewById(R.id.idNOBtn));
        type(id);
        tap(member.findViewById(R.id.birthdayBtn));
        Screens.birthday(85, 3, 12);
        tap(member.findViewById(R.id.phoneBtn));
        type("0911222333");
        tap(member.findViewById(R.id.emailBtn));
        type(email);
        tap(member.findViewById(R.id.confirmPwdBtn));
        // The password is the ID's last four characters: "B123456789" gives "6789".
        type(id.substring(6));
        tap(member.findViewById(R.id.sendIB));
    }

    @Test
    public void aPatientSignsUpLogsInAgainAndUpdatesThePhoneAndEmail() {
        MainMenu menu = launch();
        Member member = openMember(menu);
        signUp(member, "B123456789", "ann@mail.example");
        waitFor(() -> onProfile(member) && ((ListView) member.findViewById(R.id.base)).getAdapter().getCount() == 2);
        assertEquals("您已成功加入會員", message(dialog()));
        JsonObject created = serverMember("B123456789");
        // Birthday 85/3/12 is sent as a three-digit year, a two-digit month and a two-digit day,
        // giving "0850312".
        assertEquals("0850312", created.get("birthdate").getAsString());
        assertEquals("6789", created.get("password").getAsString());

        tap(member.findViewById(R.id.logOutIB));
        // Confirming the logout dialog finishes the Member activity.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(member.isFinishing());

        Member again = openMember(menu);
        logIn(again, "B123456789", 85, 3, 12, "6789");
        waitFor(() -> onProfile(again));
        assertTrue(com.dradetor.mobile.member.tool.MemberManager.getInstance().isMemberVerification());
        // The hospital knows the patient's name.
        assertEquals("陳志明", profileName(again));
        // The stored member and member list keep the password unreadable.
        assertFalse(unpacked("MemberInfo", "Member").contains("\"pwd\":\"6789\""));
        assertFalse(unpacked("MemberListInfo", "MemberList").contains("\"pwd\":\"6789\""));

        tap(again.findViewById(R.id.updateProfileIB));
        // Editing the profile first asks for the current password.
        type("6789");
        waitFor(() -> again.findViewById(R.id.emailBtn) != null);
        tap(again.findViewById(R.id.phoneBtn));
        type("0922333444");
        tap(again.findViewById(R.id.emailBtn));
        type("Ann.Chen@mail.example");
        // Unlike the ID and password, the email keeps its mixed case on screen.
        assertEquals("Ann.Chen@mail.example", shown(again.findViewById(R.id.emailBtn)));
        tap(again.findViewById(R.id.sendIB));
        // Waits for the server's email to change, then checks the phone saved in the same request.
        waitFor(() -> "Ann.Chen@mail.example".equals(serverMember("B123456789").get("email").getAsString()) && onProfile(again));
        assertEquals("0922333444", serverMember("B123456789").get("mobile").getAsString());
        assertEquals("陳志明", profileName(again));
    }

    @Test
    public void theProfileShowsNewsAndItsCountIsResetAndThePasswordChanges() {
        MainMenu menu = launch();
        Member member = openMember(menu);
        logIn(member, SEEDED, 79, 5, 9, "6789");
        waitFor(() -> onProfile(member) && ((ListView) member.findViewById(R.id.base)).getAdapter().getCount() == 2);
        // Opening the profile marks both messages read.
        waitFor(() -> serverMember(SEEDED).get("pushnews_no").getAsInt() == 2);

        // A new message shows on the menu's member icon at the next start.
        JsonObject news = new JsonObject();
        news.addProperty("no", 3);
        news.addProperty("message", "新的通知");
        news.addProperty("date", "2026/12/12");
        // A third message added to the store only shows after a fresh MainMenu start.
        HospitalServer.store().getAsJsonArray("pushNews").add(news);
        MainMenu next = Screens.start(MainMenu.class);
        waitFor(() -> shadowOf(next.findViewById(com.selbenix.Hospital.Register.NewYaDon.R.id.memberIB).getBackground())
                .getCreatedFromResId() == com.selbenix.Hospital.Register.NewYaDon.R.drawable.join000100);

        Member profile = openMember(next);
        waitFor(() -> onProfile(profile));

        tap(profile.findViewById(R.id.changePwdIB));
        type("6789");
        // The change-password dialog opens only after the current password is accepted.
        waitFor(() -> dialog().findViewById(R.id.pwdET) != null);
        Dialog change = dialog();
        ((EditText) change.findViewById(R.id.pwdET)).setText("new1");
        ((EditText) change.findViewById(R.id.confirmPwdET)).setText("new1");
        press(change, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> message(dialog()).equals("密碼已變更，請以新密碼重新登入"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // After a password change the profile closes, so the next login must use "new1".
        assertTrue(profile.isFinishing());

        Member again = openMember(next);
        logIn(again, SEEDED, 79, 5, 9, "new1");
        waitFor(() -> onProfile(again));
    }

    @Test
    public void aForgottenPasswordIsResetToTheIdsLastFour() {
        // Replaces the first member's password, so the login below passes only if the reset
        // restored the ID's last four.
        HospitalServer.store().getAsJsonArray("members").get(0).getAsJsonObject().addProperty("password", "SECRET");
        Member member = openMember(launch());
        tap(member.findViewById(R.id.idNoBtn));
        type(SEEDED);
        tap(member.findViewById(R.id.birthdayBtn));
        Screens.birthday(79, 5, 9);
        // A reset needs only the ID and birthday entered on the login form.
        tap(member.findViewById(R.id.forgotPwdIB));
        waitFor(() -> message(dialog()).equals("密碼已重設為身分證字號末四碼，請登入後變更密碼"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        tap(member.findViewById(R.id.pwdBtn));
        type("6789");
        tap(member.findViewById(R.id.loginIB));
        waitFor(() -> onProfile(member));
    }

    @Test
    public void wrongPasswordsBadEmailsAndSecondSignUpsAreRefused() {
        MainMenu menu = launch();
        Member member = openMember(menu);
        logIn(member, SEEDED, 79, 5, 9, "0000");
        waitFor(() -> message(dialog()).equals("資料有誤，請檢查輸入的資料是否正確"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        signUp(member, "C123456789", "not-an-address");
        // The email is checked on the device, so the error dialog is there at once with no
        // waitFor.
        assertEquals("請檢查E-MAIL是否正確", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The confirm-password button stays masked after the error: four bullets for "6789".
        assertEquals("\u2022\u2022\u2022\u2022", shown(member.findViewById(R.id.confirmPwdBtn)));
        tap(member.findViewById(R.id.emailBtn));
        // Clearing the email lets the form reach the server, which then rejects the unknown ID.
        type("");
        // The hospital holds no patient with this ID.
        tap(member.findViewById(R.id.sendIB));
        waitFor(() -> message(dialog()).equals("查無此病患資料，請確認身分證字號與生日"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        tap(member.findViewById(R.id.idNOBtn));
        type(SEEDED);
        tap(member.findViewById(R.id.confirmPwdBtn));
        type("6789");
        tap(member.findViewById(R.id.sendIB));
        waitFor(() -> message(dialog()).equals("此身分證字號已是會員，請直接登入"));
        // The refused sign-up added no member, so the store still holds only SEEDED.
        assertEquals(1, HospitalServer.store().getAsJsonArray("members").size());
    }
}
