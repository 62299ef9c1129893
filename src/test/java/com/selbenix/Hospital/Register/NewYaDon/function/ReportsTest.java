/*
 * Tests of the members-only report screens. asMember logs a member into a newly launched menu and
 * waits until the member is verified. openReport taps a list row, picks one of the row's files in
 * the dialog that follows, and returns the detail activity started for it. The ultrasound and
 * examination tests each check the list and a detail, including that detail's cached PDF. The last
 * test walks through the refusals: a stranger is sent to log in, a member without reports sees the
 * server's message and the list closes, and a password changed after login makes the server refuse
 * the list.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.dialog;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.message;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.row;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.tap;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.text;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.mobile.member.Member;
import com.dradetor.mobile.member.tool.MemberManager;
import com.google.gson.JsonObject;
import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.Test;

import java.io.File;

public class ReportsTest extends HospitalTest {
    /** The menu, with the member logged in and verified. */
    private static MainMenu asMember(String id, int rocYear, int month, int day, String password) {
        MainMenu menu = launch();
        Member member = openMember(menu);
        logIn(member, id, rocYear, month, day, password);
        // Verification completes asynchronously, and report tiles require it, so the menu is
        // returned only once MemberManager reports it.
        waitFor(() -> MemberManager.getInstance().isMemberVerification());
        return menu;
    }

    /** Opens the row's report, picks its file and returns the detail screen. */
    private static <T extends Activity> T openReport(Activity list, int position, int file, Class<T> detail) {
        tap(row(list.findViewById(R.id.base), position).findViewById(R.id.titleTV));
        // The row first shows a list dialog of its files. pick needs that dialog's ListView to
        // exist.
        waitFor(() -> ((androidx.appcompat.app.AlertDialog) dialog()).getListView() != null);
        Screens.pick(file);
        // The detail is not started at the moment of the pick, so the helper polls for a started
        // activity before taking it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return Screens.next(list, detail);
    }

    @Test
    public void aMembersUltrasoundsListAndOpen() {
        MainMenu menu = asMember("A223456789", 79, 5, 9, "6789");
        UltrasoundList list = open(menu, MainMenu.MainMenuFuncTypeUltrasound, UltrasoundList.class);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.base)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.base)).getAdapter().getItemCount());
        assertEquals("2026年11月20日星期五", text(row(list.findViewById(R.id.base), 0), R.id.titleTV));
        // Row 1's report is opened with its first file.
        UltrasoundDetail detail = openReport(list, 1, 0, UltrasoundDetail.class);
        assertEquals("2026年09月18日星期五", text(detail.getWindow().getDecorView(), R.id.dateTV));
        // A non-empty cached PDF shows the detail finished downloading the picked file before it
        // is shared.
        assertTrue(new File(detail.getCacheDir(), "temp_ultrasound.pdf").length() > 0);
        assertShares(detail, "temp_ultrasound.pdf");
    }

    @Test
    public void aMembersExaminationsListAndOpen() {
        MainMenu menu = asMember("A223456789", 79, 5, 9, "6789");
        ExaminationList list = open(menu, MainMenu.MainMenuFuncTypeExamination, ExaminationList.class);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.base)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.base)).getAdapter().getItemCount());
        // Here row 0 is opened with its second file.
        ExaminationDetail detail = openReport(list, 0, 1, ExaminationDetail.class);
        assertEquals("2026年11月20日星期五", text(detail.getWindow().getDecorView(), R.id.dateTV));
        assertTrue(new File(detail.getCacheDir(), "temp_examination.pdf").length() > 0);
        assertShares(detail, "temp_examination.pdf");
    }

    @Test
    public void strangersMembersWithoutReportsAndStaleLoginsAreTurnedAway() {
        MainMenu menu = launch();
        tapTile(menu, MainMenu.MainMenuFuncTypeUltrasound);
        assertEquals("請先登入會員", message(dialog()));
        // The negative button of the login prompt must lead to the Member screen.
        Screens.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Member.class.getName(), nextIntent(menu).getComponent().getClassName());

        JsonObject member = new JsonObject();
        member.addProperty("userid", "A234567890");
        member.addProperty("birthdate", "0880101");
        member.addProperty("password", "7890");
        member.addProperty("pushnews_no", 0);
        // Adding the member straight into the server's store lets it log in. The member has no
        // reports.
        HospitalServer.store().getAsJsonArray("members").add(member);
        MainMenu newcomer = asMember("A234567890", 88, 1, 1, "7890");
        ExaminationList none = open(newcomer, MainMenu.MainMenuFuncTypeExamination, ExaminationList.class);
        waitFor(() -> "D→查無患者檢驗資料!!".equals(message(dialog())));
        Screens.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // Dismissing the server's message must finish the empty list.
        assertTrue(none.isFinishing());

        // The password was changed elsewhere since the login: the server refuses the list.
        member.addProperty("password", "0000");
        UltrasoundList refused = open(newcomer, MainMenu.MainMenuFuncTypeUltrasound, UltrasoundList.class);
        // The loading cover is a dialog too, without buttons: wait for the refusal's 確定.
        waitFor(() -> dialog().isShowing() && ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == android.view.View.VISIBLE);
        Screens.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
    }
}
