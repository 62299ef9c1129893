/*
 * Tests of four information screens against the local server. The team list and the clinic table
 * each switch department by tapping a tab found by its tag, and a malformed timetable must end in
 * the generic error alert. The register board runs under a fixed server clock and must pick up
 * registrations made on the server within a minute of idling. The classroom list expands a class
 * when tapped and places a call for booking.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.row;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class TimetableTest extends HospitalTest {
    @Test
    public void teamListsEachDepartmentsDoctorsWithTheirImages() {
        Team team = open(launch(), MainMenu.MainMenuFuncTypeTeam, Team.class);
        RecyclerView list = team.findViewById(R.id.base);
        // The first department tab lists three doctors.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("院長 王明德", text(first, R.id.doctorInfoTV));
        ImageView avatar = first.findViewById(R.id.avatarIV);
        // The placeholder is square; the server's avatar is wider than high.
        Screens.waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() < 160);

        // Tabs are tagged with department codes. Tapping "2002" must replace the rows with that
        // department's two doctors.
        Screens.tap(team.findViewById(R.id.deptLayout).findViewWithTag("2002"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("主治醫師 林志豪", text(row(list, 0), R.id.doctorInfoTV));
    }

    @Test
    public void clinicTableShowsTheWeekForEachDepartment() {
        ClinicTable table = open(launch(), MainMenu.MainMenuFuncTypeClinicTable, ClinicTable.class);
        Screens.waitFor(() -> Screens.fetched(share().getClinicTable.getRequestData()));
        RecyclerView list = table.findViewById(R.id.base);
        // One row per weekday, with row 0 as Monday.
        assertEquals(7, list.getAdapter().getItemCount());
        View monday = row(list, 0);
        assertEquals("王明德", text(monday, R.id.row1TimeA));
        assertEquals("李佳玲", text(monday, R.id.row1TimeB));
        assertEquals("陳怡君", text(monday, R.id.row2TimeA));
        // A slot without a doctor must show an empty string rather than being hidden.
        assertEquals("", text(monday, R.id.row2TimeB));

        Screens.tap(table.findViewById(R.id.deptLayout).findViewWithTag("2002"));
        assertEquals("林志豪", text(row(list, 0), R.id.row1TimeA));
        assertEquals("", text(row(list, 0), R.id.row2TimeA));
    }

    @Test
    public void aMalformedTimetableIsReported() {
        // A room with no schedule at all on Monday comes as "一診:", which the app can't read.
        JsonArray week = HospitalServer.store().getAsJsonObject("clinics").getAsJsonObject("0006")
                .getAsJsonObject("rooms").getAsJsonArray("一診");
        // Monday is index 0 of the room's weekly array, so only that day becomes empty.
        week.set(0, new JsonPrimitive(""));
        ClinicTable table = open(launch(), MainMenu.MainMenuFuncTypeClinicTable, ClinicTable.class);
        // Waits on the task's status itself, which reaches FINISHED whether or not the data could
        // be read.
        Screens.waitFor(() -> share().getClinicTable.getRequestData().getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("發生不明錯誤，可能是網路問題，請稍後在試。", Screens.message(Screens.dialog()));
        // The cover gives way to the alert, and a tab then shows nothing.
        assertTrue(Screens.coverClosed());
        Screens.tap(table.findViewById(R.id.deptLayout).findViewWithTag("2002"));
        // Even with no data, a tab tap must still select it.
        assertTrue(table.findViewById(R.id.deptLayout).findViewWithTag("2002").isSelected());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerBoardShowsTheNumbersCalledAndFollowsNewRegistrations() {
        // Monday 14 December 2026, 10:00 in Taipei: the morning session is on.
        ZonedDateTime now = ZonedDateTime.of(2026, 12, 14, 10, 0, 0, 0, ZoneId.of("Asia/Taipei"));
        // Fixing the server's clock makes the morning session current regardless of when the test
        // runs.
        HospitalServer.setClock(Clock.fixed(now.toInstant(), now.getZone()));
        Register board = open(launch(), MainMenu.MainMenuFuncTypeRegister, Register.class);
        Screens.waitFor(() -> Screens.fetched(share().getRegister.getRequestData()));
        RecyclerView list = board.findViewById(R.id.base);
        // Before any registration the board shows only the no-session memo.
        assertEquals("目前沒有進行中的門診。", text(row(list, 0), R.id.memoTV));

        // Two registrations share the same session, room and doctor arguments, so that doctor's
        // row must show number 2. The third goes to another doctor, shown in row 3.
        HospitalServer.register("A100000001", "19900101", "20261214", "1", "1", "D01");
        HospitalServer.register("A100000002", "19900102", "20261214", "1", "1", "D01");
        HospitalServer.register("A100000003", "20200103", "20261214", "1", "3", "D11");
        // Advancing the main looper by a minute lets the board's per-minute refresh run and fetch
        // the new registrations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 5);
        View adult = row(list, 1);
        assertEquals("上午 一診", text(adult, R.id.roomNoInfoTV));
        assertEquals("2", text(adult, R.id.noTV));
        assertEquals("王明德", text(adult, R.id.doctorNameTV));
        assertEquals("院長", text(adult, R.id.titleIV));
        // On a 1080 px wide phone each text of the row reads on one line.
        for (int id : new int[]{R.id.roomNoInfoTV, R.id.doctorNameTV, R.id.titleIV}) {
            // At this width each text must fit on one line.
            assertEquals(1, ((android.widget.TextView) adult.findViewById(id)).getLineCount());
        }
        assertEquals("林志豪", text(row(list, 3), R.id.doctorNameTV));
        assertEquals("看診進度每分鐘更新，實際看診順序以診間叫號為準。", text(row(list, 4), R.id.memoTV));
    }

    @Test
    public void classroomListsTheClassesAndCallsForBooking() {
        Classroom classroom = open(launch(), MainMenu.MainMenuFuncTypeClassroom, Classroom.class);
        Screens.waitFor(() -> Screens.fetched(share().getClassroom.getRequestData()));
        RecyclerView list = classroom.findViewById(R.id.base);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("2026年12月20日(六)", text(first, R.id.titleTV));
        assertEquals(View.GONE, first.findViewById(R.id.infoTV).getVisibility());
        Screens.tap(first.findViewById(R.id.titleTV));
        // The row is looked up again after the tap because rebinding can give position 0 a
        // different view.
        first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.infoTV).getVisibility());
        assertTrue(text(first, R.id.infoTV).startsWith("主題 產前運動\n講師 王明德醫師\n日期 2026年12月20日(六)"));
        assertEquals("請提前十分鐘報到\n名額有限，額滿為止", text(first, R.id.memoTV));

        Screens.tap(classroom.findViewById(R.id.phoneIB));
        Intent call = nextIntent(classroom);
        // The phone button must place a direct ACTION_CALL, not just open the dialler.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:04-2200-0001", call.getDataString());
    }
}
