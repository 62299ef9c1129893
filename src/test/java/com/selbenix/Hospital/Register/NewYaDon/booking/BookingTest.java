/*
 * Exercises online booking, booking lookup and cancellation against the test server. Before each
 * test the server clock is fixed to local midnight in Asia/Taipei, so every session of the day is
 * still open. chooseFirstSlot opens the booking screen, waits for the schedule fetch, takes the
 * first date and first session from two list dialogs and moves on to the setup form. fillIn then
 * enters the birthday, an optional ID and a captcha, and presses OK. The captcha is read from the
 * CodeUtils singleton, the same code the screen shows. Results are checked on screen, in the
 * server's registrations list and in the "remindList" entry of the "HospitalPlst" preferences.
 */
package com.selbenix.Hospital.Register.NewYaDon.booking;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.dialog;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.message;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.pick;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.row;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.tap;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.text;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CodeUtils;
import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.Before;
import org.junit.Test;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class BookingTest extends HospitalTest {
    private static final String ID = "A223456789";

    @Before
    public void startOfToday() {
        // Every session of today is still open, whenever the test runs.
        ZonedDateTime midnight = LocalDate.now(ZoneId.of("Asia/Taipei")).atStartOfDay(ZoneId.of("Asia/Taipei"));
        // A fixed clock keeps the server's notion of now at the start of today for the whole test.
        HospitalServer.setClock(Clock.fixed(midnight.toInstant(), midnight.getZone()));
    }

    /** Books the first session of the first day, as a person would; returns the setup screen. */
    private OnlineBookingSetup chooseFirstSlot(MainMenu menu) {
        OnlineBooking booking = open(menu, MainMenu.MainMenuFuncTypeBooking, OnlineBooking.class);
        // The date dialogs are built from the fetched schedule, so they cannot be opened until
        // that request has finished.
        Screens.waitFor(() -> Screens.fetched(share().getOPDSchedule.getRequestData()));
        tap(booking.findViewById(R.id.dateStep1TV));
        // Index 0 of the date list dialog is the first day, and index 0 of the session dialog
        // below is its first session.
        pick(0);
        tap(booking.findViewById(R.id.dateStep2TV));
        pick(0);
        tap(booking.findViewById(R.id.okIB));
        return Screens.next(booking, OnlineBookingSetup.class);
    }

    /** Birthday 1990-05-09, the ID and the captcha shown, then OK. */
    private static void fillIn(Activity form, String id, String captcha) {
        tap(form.findViewById(R.id.birthdayTV));
        // ROC year 79 is 1990 (79 + 1911), which is why the server later stores this birthday as
        // "19900509".
        Screens.birthday(79, 5, 9);
        // A null ID skips the ID field so that the form's own check for a missing ID can be
        // reached.
        if (id != null) {
            tap(form.findViewById(R.id.idNumberTV));
            type(id);
        }
        tap(form.findViewById(R.id.captchaTV));
        type(captcha);
        tap(form.findViewById(R.id.okIB));
    }

    @Test
    public void bookingASlotGivesItsNumberAndAReminder() {
        MainMenu menu = launch();
        OnlineBookingSetup setup = chooseFirstSlot(menu);
        // The lower-case ID is expected back in upper case as the first line after the number 1 on
        // the result screen.
        fillIn(setup, ID.toLowerCase(), CodeUtils.getInstance().getCode());
        Screens.waitFor(() -> setup.isFinishing());
        OnlineBookingResult result = Screens.next(setup, OnlineBookingResult.class);

        HospitalServer.Registration booked = HospitalServer.registrations().get(0);
        String info = text(result.getWindow().getDecorView(), R.id.infoTV);
        assertTrue(info, info.startsWith("1\n" + ID + "\n"));
        // The booked slot is expected to be the morning session of the obstetrics and gynaecology
        // clinic, room 1, because it is the first of the day.
        assertTrue(info, info.contains("\n上午\n婦產科\n1診\n"));
        assertEquals("19900509", booked.birthday);
        // The reminder entry starts with the session's year and then its month minus one. For an
        // opdDate whose month digits are "03", the entry starts "<year>,2,".
        assertTrue(result.getSharedPreferences("HospitalPlst", Context.MODE_PRIVATE).getString("remindList", "").startsWith(
                Integer.parseInt(booked.opdDate.substring(0, 4)) + "," + (Integer.parseInt(booked.opdDate.substring(4, 6)) - 1) + ","));
    }

    @Test
    public void aBookingIsFoundByTheReaderAndCancelled() {
        MainMenu menu = launch();
        OnlineBookingSetup setup = chooseFirstSlot(menu);
        fillIn(setup, ID, CodeUtils.getInstance().getCode());
        Screens.waitFor(() -> setup.isFinishing());

        OnlineBookingReader reader = open(menu, MainMenu.MainMenuFuncTypeBookingReader, OnlineBookingReader.class);
        // The lookup form takes the same birthday, ID and a fresh captcha, and it finishes when a
        // booking is found.
        fillIn(reader, ID, CodeUtils.getInstance().getCode());
        Screens.waitFor(() -> reader.isFinishing());
        OnlineBookingList list = Screens.next(reader, OnlineBookingList.class);
        RecyclerView rows = list.findViewById(R.id.base);
        // Exactly one booking is expected, the one made just above.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(text(row(rows, 0), R.id.infoTV).startsWith("1\n" + ID + "\n"));

        tap(row(rows, 0).findViewById(R.id.cancelIB));
        // The cancel button first asks for confirmation, and the positive button sends the
        // cancellation.
        Screens.press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> "取消成功".equals(message(dialog())));
        assertTrue(HospitalServer.registrations().get(0).cancelled);
        // Cancelling also clears the local reminder list, leaving it empty.
        assertEquals("", list.getSharedPreferences("HospitalPlst", Context.MODE_PRIVATE).getString("remindList", ""));
        Screens.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // After the success dialog is closed, the list refreshes, finds no bookings and reports
        // that.
        Screens.waitFor(() -> "查無掛號資料".equals(message(dialog())));
        Screens.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // Closing the no-bookings dialog finishes the list screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void theFormsAndTheServerRefuseWhatTheyShould() {
        MainMenu menu = launch();
        OnlineBookingSetup setup = chooseFirstSlot(menu);
        // Pressing OK before any field is filled gives the birthday refusal first.
        tap(setup.findViewById(R.id.okIB));
        assertEquals("請選擇生日", message(dialog()));
        // The birthday is set but no ID is given, so the refusal expected is the one about the ID.
        fillIn(setup, null, "0000");
        assertEquals("請輸入身分證字號或居留證號", message(dialog()));
        // The code picks whichever of two four-digit values differs from the real captcha, so this
        // captcha is always wrong.
        String wrong = CodeUtils.getInstance().getCode().equals("1234") ? "4321" : "1234";
        fillIn(setup, ID, wrong);
        assertEquals("驗證碼不正確", message(dialog()));

        OnlineBookingReader reader = open(menu, MainMenu.MainMenuFuncTypeBookingReader, OnlineBookingReader.class);
        fillIn(reader, ID, CodeUtils.getInstance().getCode());
        Screens.waitFor(() -> "查無掛號資料".equals(message(dialog())));
        // When the lookup finds nothing, the reader stays open, unlike a successful lookup, which
        // finishes it.
        assertFalse(reader.isFinishing());

        // The same person can't book the same session twice.
        OnlineBookingSetup again = chooseFirstSlot(menu);
        fillIn(again, ID, CodeUtils.getInstance().getCode());
        Screens.waitFor(() -> again.isFinishing());
        OnlineBookingSetup twice = chooseFirstSlot(menu);
        fillIn(twice, ID, CodeUtils.getInstance().getCode());
        // The server refuses a second booking of the same session for the same ID, and closing its
        // dialog finishes the setup screen.
        Screens.waitFor(() -> message(dialog()).startsWith("您已掛號此時段"));
        Screens.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(twice.isFinishing());
        // Only the first booking of the session was recorded.
        assertEquals(1, HospitalServer.registrations().size());
    }
}
