/*
 * Tests of app start and the main menu. The launcher fetches the memo and opens a menu of tiles,
 * and when memberLoginLock is set, CheckLoginStatus sends the user to Member instead. With the
 * server down, the start's loading cover stays, while a screen's cover gives way to the error
 * alert. Each tile must open its screen. A stored notice must show once, and the back key must ask
 * before leaving.
 */
package com.selbenix.Hospital.Register.NewYaDon.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.mobile.member.Member;
import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.MainActivity;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.RealName.RealName;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBooking;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBookingReader;
import com.selbenix.Hospital.Register.NewYaDon.function.*;

import hospital.HospitalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends HospitalTest {
    @Test
    public void launcherLoadsTheMemoAndOpensTheMenuWithItsTiles() {
        MainMenu menu = launch();
        // Nineteen tiles, matching the nineteen entries checked in eachTileOpensItsScreen.
        assertEquals(19, ((RecyclerView) menu.findViewById(R.id.base)).getAdapter().getItemCount());
        assertEquals("04-2200-0001", share().getMemo.getRequestData().getAppMemoItem().getBookingphone());
        // Besides the booking phone, the memo must group the team by department name.
        assertEquals(2, share().getMemo.getRequestData().getTeamItemsByDeptName().get("小兒科").size());
    }

    @Test
    public void aLockedMenuAsksForTheMemberLoginFirst() {
        // The flag is set in the memo before MainActivity starts, so the first fetch already
        // carries it.
        HospitalServer.store().getAsJsonObject("memo").addProperty("memberLoginLock", "1");
        CheckLoginStatus check = Screens.next(Screens.start(MainActivity.class), CheckLoginStatus.class);
        Screens.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(Member.class.getName(), nextIntent(check).getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheLoadingCoverStays() {
        HospitalServer.stop();
        // MainActivity hands over to CheckLoginStatus. When its memo fetch fails, the cover must
        // stay and no next screen may start.
        CheckLoginStatus check = Screens.next(Screens.start(MainActivity.class), CheckLoginStatus.class);
        Screens.waitFor(() -> Screens.fetched(share().getMemo.getRequestData()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextIntent(check));
    }

    @Test
    public void withTheServerDownAScreensCoverGivesWayToItsAlert() {
        MainMenu menu = launch();
        HospitalServer.stop();
        String error = "發生不明錯誤，可能是網路問題，請稍後在試。";
        open(menu, MainMenu.MainMenuFuncTypePregnancy, Pregnancy.class);
        Screens.waitFor(() -> error.equals(Screens.message(Screens.dialog())));
        assertTrue(Screens.coverClosed());
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);

        open(menu, MainMenu.MainMenuFuncTypeRemind, RemindList.class);
        Screens.waitFor(() -> error.equals(Screens.message(Screens.dialog())));
        assertTrue(Screens.coverClosed());
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);

        // A setup made again without the table (after Android stopped the app, say) fetches it
        // again and, still without it, offers no date.
        RemindSetup setup = Screens.start(RemindSetup.class);
        Screens.waitFor(() -> error.equals(Screens.message(Screens.dialog())));
        assertTrue(Screens.coverClosed());
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        // Without the table, even the date step must show the error instead of a date dialog.
        Screens.tap(setup.findViewById(R.id.step1TV));
        assertEquals(error, Screens.message(Screens.dialog()));
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainMenu menu = launch();
        // Entry i is tile 1001 + i, so the list covers tiles 1001 to 1019. The two nulls, tiles
        // 1010 and 1011, are the report tiles.
        Class<?>[] screens = {RealName.class, News.class, Team.class, ClinicTable.class, Register.class, OnlineBooking.class,
                OnlineBookingReader.class, RemindList.class, Pregnancy.class, null, null, Classroom.class,
                HealthEducation.class, Mamamia.class, About.class, Floor.class, Traffic.class, FansClub.class, SystemInfo.class};
        for (int i = 0; i < screens.length; i++) {
            tapTile(menu, 1001 + i);
            if (screens[i] == null) {
                // Reports are for verified members; a stranger is asked to log in (see ReportsTest).
                Dialog dialog = Screens.dialog();
                assertEquals("請先登入會員", Screens.message(dialog));
                // Dismissing keeps this prompt from being taken for the next tile's result.
                dialog.dismiss();
                continue;
            }
            assertEquals(screens[i].getName(), nextIntent(menu).getComponent().getClassName());
        }
    }

    @Test
    public void aStoredNoticeShowsOnceAndBackAsksBeforeLeaving() {
        MainMenu first = launch();
        first.getSharedPreferences("UserInfo.ini", Context.MODE_PRIVATE).edit()
                .putString("notification", "2026/12/01#門診時間異動#公告").commit();
        MainMenu menu = Screens.start(MainMenu.class);
        Dialog notice = Screens.dialog();
        assertEquals("公告", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        assertEquals("發佈日期:2026/12/01", ((TextView) notice.findViewById(R.id.date)).getText().toString());
        Screens.tap(notice.findViewById(R.id.dissmiss));
        // Dismissing stores the string "null" rather than removing the key, and that value must
        // not show a notice again.
        assertEquals("null", menu.getSharedPreferences("UserInfo.ini", Context.MODE_PRIVATE).getString("notification", ""));
        Screens.start(MainMenu.class);
        // The latest dialog is still the old notice, so starting the menu again opened none.
        assertSame(notice, ShadowDialog.getLatestDialog());

        // The key is sent to onKeyDown directly, and idling lets the exit prompt appear.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.idle();
        Dialog ask = Screens.dialog();
        assertEquals("請問是否離開門診掛號?", Screens.message(ask));
        assertFalse(menu.isFinishing());
        Screens.press(ask, DialogInterface.BUTTON_POSITIVE);
        // Only confirming the prompt finishes the menu.
        assertTrue(menu.isFinishing());
    }
}
