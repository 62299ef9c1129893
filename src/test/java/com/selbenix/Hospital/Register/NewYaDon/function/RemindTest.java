/*
 * Tests of the reminder feature, built on the clinic table fetched through share(). The first test
 * drives the UI: RemindList, then RemindSetup's three steps (date, session, numbers). The stored
 * reminder must then be registered with the server under the device token, and scheduled as an
 * alarm whose AlarmReceiver posts a notification. Cancelling must undo all three. The second test
 * writes through RemindHelper on the same "HospitalPlst" preferences the screens read. It checks
 * that a reminder round-trips, that past days are dropped, that at most nine are kept, and that
 * today's setup offers only sessions not yet over.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.dialog;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.message;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.pick;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.row;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.tap;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selbenix.Hospital.Register.Lib.common.AlarmReceiver;
import com.selbenix.Hospital.Register.Lib.common.RemindHelper;
import com.selbenix.Hospital.Register.Lib.common.data.ClinicTableItem;
import com.selbenix.Hospital.Register.Lib.common.data.RemindItem;
import com.selbenix.Hospital.Register.Lib.common.data.ScheduleItem;
import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

public class RemindTest extends HospitalTest {
    /**
     * All dates and hours for the assertions are taken in this zone, so next Monday and the
     * current session index are computed consistently with each other.
     */
    private static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");

    /**
     * Opens the tile, then waits for getClinicTable. The rows and the setup's choices are checked
     * only after that request is done.
     */
    private static RemindList openList(MainMenu menu) {
        RemindList list = open(menu, MainMenu.MainMenuFuncTypeRemind, RemindList.class);
        Screens.waitFor(() -> Screens.fetched(share().getClinicTable.getRequestData()));
        return list;
    }

    private static ShadowAlarmManager alarms(Context context) {
        // The shadow exposes the alarms the app scheduled, so the test can read their intents
        // instead of waiting for them to fire.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Picks the date in the setup's date dialog. */
    private static void date(RemindSetup setup, LocalDate date) {
        tap(setup.findViewById(R.id.step1TV));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months are zero-based: a date whose month value is 3 is set as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        Screens.press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aReminderIsSetScheduledNotifiedAndCancelled() {
        MainMenu menu = launch();
        RemindList list = openList(menu);
        RecyclerView rows = list.findViewById(R.id.base);
        // Before any reminder is set, the list holds a single row, the one carrying addRemindIB.
        assertEquals(1, rows.getAdapter().getItemCount());

        tap(row(rows, 0).findViewById(R.id.addRemindIB));
        RemindSetup setup = Screens.next(list, RemindSetup.class);
        // TemporalAdjusters.next is strictly after today, so on a Monday this is the following
        // week and never today.
        LocalDate monday = LocalDate.now(TAIPEI).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        date(setup, monday);
        tap(setup.findViewById(R.id.step2TV));
        pick(0);
        assertEquals("上午 婦產科 王明德醫師", text(setup.getWindow().getDecorView(), R.id.step2TV));
        tap(setup.findViewById(R.id.step3TV));
        Dialog numbers = dialog();
        ((NumberPicker) numbers.findViewById(com.dradetor.mobile.utils.R.id.clinicNoPicker)).setValue(11);
        ((NumberPicker) numbers.findViewById(com.dradetor.mobile.utils.R.id.remindNoPicker)).setValue(6);
        tap(numbers.findViewById(com.dradetor.mobile.utils.R.id.okIB));
        tap(setup.findViewById(R.id.okIB));
        assertTrue(setup.isFinishing());
        // Robolectric does not hand the finished setup's result back to the list, so the test
        // delivers one with request code 9999 and no data. Idling then lets the list rebuild.
        shadowOf(list).receiveResult(new Intent(list, RemindSetup.class), 9999, null);
        Screens.idle();

        // The new reminder takes row 0, raising the count from one to two.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("提醒1", text(row(rows, 0), R.id.titleBgTV));
        assertTrue(text(row(rows, 0), R.id.infoTV).endsWith("\n上午\n婦產科\n王明德醫師\n12\n7"));
        String token = share().fcmHelper.getDeviceToken();
        // Registration with the server runs asynchronously, so the test polls the server's
        // reminders for this device token.
        Screens.waitFor(() -> HospitalServer.reminders(token).size() == 1);

        // The alarm opens AlarmReceiver, which posts the notification.
        Intent alarm = shadowOf(alarms(list).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        Screens.start(AlarmReceiver.class, alarm);
        Notification notification = shadowOf((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Month and day come from getMonthValue and getDayOfMonth, so they are unpadded. The
        // picked number 11 appears as 12 here, as in the list row.
        assertEquals("提醒您 " + monday.getMonthValue() + "月" + monday.getDayOfMonth() + "日上午 王明德醫師門診 您的看診號碼是12號",
                shadowOf(notification).getContentText().toString());

        tap(row(rows, 0).findViewById(R.id.cancelIB));
        Screens.press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Cancelling must remove the row, every scheduled alarm and, asynchronously, the server's
        // record.
        assertTrue(alarms(list).getScheduledAlarms().isEmpty());
        Screens.waitFor(() -> HospitalServer.reminders(token).isEmpty());
    }

    @Test
    public void storedRemindersRoundTripAndKeepToTheirLimits() {
        MainMenu menu = launch();
        String token = share().fcmHelper.getDeviceToken();
        // The helper uses the same preferences name the screens read, so reminders added here
        // appear in RemindList.
        RemindHelper helper = new RemindHelper(token, menu, "HospitalPlst");

        // A reminder made from a booked session comes back the same from the list, so its cancel finds it.
        LocalDate monday = LocalDate.now(TAIPEI).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // The session is built as the server's JSON would be. The list is expected to show
        // opdTimeID "3" as the afternoon session, with register number 20.
        ScheduleItem session = new Gson().fromJson("{\"opdDate\":\"" + monday.toString().replace("-", "")
                + "\",\"opdTimeID\":\"3\",\"roomID\":\"3\",\"deptID\":\"0002\",\"deptName\":\"小兒科\",\"doctorID\":\"D12\",\"doctorName\":\"張雅婷\"}",
                ScheduleItem.class);
        RemindItem booked = new RemindItem(session);
        booked.setRegisterNo(20);
        helper.remindListAdd(booked.toRemindString());
        RemindList list = openList(menu);
        RecyclerView rows = list.findViewById(R.id.base);
        assertTrue(text(row(rows, 0), R.id.infoTV).endsWith("\n下午\n小兒科\n張雅婷醫師\n20\n1"));
        tap(row(rows, 0).findViewById(R.id.cancelIB));
        Screens.press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The cancelled reminder leaves remindList as an empty string, not a removed key.
        assertEquals("", list.getSharedPreferences("HospitalPlst", Context.MODE_PRIVATE).getString("remindList", null));

        // One of a past day is dropped when the list is read again; at most nine are kept.
        helper = new RemindHelper(token, menu, "HospitalPlst");
        // Replacing the leading digits of the stored string with 2020 moves the reminder into a
        // past year.
        helper.remindListAdd(booked.toRemindString().replaceFirst("^\\d+", "2020"));
        // The helper that added it still counts it; only a new helper, which reads the list again,
        // drops it.
        assertEquals(1, helper.getAllremind().size());
        helper = new RemindHelper(token, menu, "HospitalPlst");
        assertEquals(0, helper.getAllremind().size());
        // Years one to ten ahead give ten future reminders, so none is dropped for age and only
        // the cap of nine limits the count.
        for (int year = 1; year <= 10; year++) {
            helper.remindListAdd(booked.toRemindString().replaceFirst("^\\d+", String.valueOf(monday.getYear() + year)));
        }
        assertEquals(9, new RemindHelper(token, menu, "HospitalPlst").getAllremind().size());

        // On today's date only the sessions that have not ended are offered.
        RemindSetup setup = Screens.start(RemindSetup.class);
        ZonedDateTime now = ZonedDateTime.now(TAIPEI);
        date(setup, now.toLocalDate());
        // Index of the first session not yet over: before 12 it is 0, before 17 it is 1, before 21
        // it is 2, otherwise 3, meaning none. At 13:00 it is 1, so no morning choice may be
        // offered.
        int first = now.getHour() < 12 ? 0 : now.getHour() < 17 ? 1 : now.getHour() < 21 ? 2 : 3;
        boolean sessionsLeft = false;
        // getValue runs from Monday as 1 to Sunday as 7, so Monday maps to table index 0 and
        // Sunday to 6.
        int weekday = now.getDayOfWeek().getValue() - 1;
        for (List<ClinicTableItem> room : share().getClinicTable.getRequestData().getClinicTableData().get(weekday)) {
            for (ClinicTableItem item : room) {
                // A slot counts only when a doctor is named and its time index is not before the
                // first open session.
                sessionsLeft |= !item.getDoctorName().isEmpty() && item.getTime() >= first;
            }
        }
        // When nothing is left, choosing today already raises the message, so step 2 is not tried.
        if (!sessionsLeft) {
            assertEquals("當日沒有門診時間，請選擇其它日期", message(dialog()));
        } else {
            tap(setup.findViewById(R.id.step2TV));
            AlertDialog offered = (AlertDialog) dialog();
            String[] sessions = {"上午", "下午", "晚上"};
            for (int i = 0; i < offered.getListView().getCount(); i++) {
                String choice = offered.getListView().getItemAtPosition(i).toString();
                for (int time = 0; time < first; time++) {
                    // Each offered choice begins with its session name, so none may begin with a
                    // session that has ended.
                    assertTrue(choice, !choice.startsWith(sessions[time]));
                }
            }
        }
    }
}
