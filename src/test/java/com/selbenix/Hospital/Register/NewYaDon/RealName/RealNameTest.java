/*
 * Drives the real-name form, opened from a main-menu tile, against the test hospital server,
 * checking one complete submission and the refusals for incomplete ones. Each helper lays the
 * form's list out again before looking up a view, because every change redraws its row, then taps
 * a button and types into the input dialog it opens, or ticks an option found by its tag. The
 * first test reads the record the server stored and then relaunches the app to see it kept. The
 * second checks that refusals come in the form's order and that nothing is uploaded.
 */
package com.selbenix.Hospital.Register.NewYaDon.RealName;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.dialog;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.message;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.press;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.tap;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.text;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.type;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.Test;

public class RealNameTest extends HospitalTest {
    /** The form's row, laid out afresh (every change redraws it). */
    private static View form(RealName realName) {
        ListView list = realName.findViewById(R.id.base);
        // A ListView that has never been laid out has no child rows, so a fixed 1080 by 4000 pass
        // is forced here before the row is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The first child is the form row, taken fresh each time so that views found through it
        // belong to the current redraw.
        return list.getChildAt(0);
    }

    private static void input(RealName realName, int button, String text) {
        // Each text field is a button that opens an input dialog, and type fills the latest dialog
        // and confirms it.
        tap(form(realName).findViewById(button));
        type(text);
    }

    private static void check(RealName realName, int section, int tag) {
        // Options are looked up by their tag as a string, so check with 1001 taps the view tagged
        // "1001" inside that section.
        tap(form(realName).findViewById(section).findViewWithTag(String.valueOf(tag)));
    }

    /** Presses OK and returns the refusal shown, closing it. */
    private static String refusal(RealName realName) {
        tap(form(realName).findViewById(R.id.ib_ok));
        // The message is read before the negative button dismisses the dialog, which leaves the
        // form uncovered for the next step.
        String message = message(dialog());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        return message;
    }

    @Test
    public void aFilledFormIsUploadedShownAndKeptAcrossARestart() {
        MainMenu menu = launch();
        RealName realName = open(menu, MainMenu.MainMenuFuncTypeRealName, RealName.class);
        input(realName, R.id.btn_name, "王小明");
        // The ID is typed in lower case here, and the uploaded record below is expected to carry
        // it in upper case.
        input(realName, R.id.btn_id, "a123456789");
        input(realName, R.id.btn_tel, "0911222333");
        check(realName, R.id.reasonLayout, 1004);
        check(realName, R.id.statusLayout, 1001);
        check(realName, R.id.vaccineLayout, 1003);
        check(realName, R.id.travelLayout, 1001);
        check(realName, R.id.clusterLayout, 1001);
        check(realName, R.id.contactLayout, 1001);
        tap(form(realName).findViewById(R.id.ib_ok));
        // Submitting runs in the background, and waitFor keeps the main looper running until the
        // form finishes after a successful upload.
        waitFor(() -> realName.isFinishing());

        JsonObject uploaded = HospitalServer.realNames().get(0);
        assertEquals("A123456789", uploaded.get("id").getAsString());
        // Reason tag 1004 reaches the server as this reason_name, and the record's type is 1.
        assertEquals("探病", uploaded.get("reason_name").getAsString());
        assertEquals(1, uploaded.get("type").getAsInt());
        RealNameResult result = Screens.next(realName, RealNameResult.class);
        ListView records = result.findViewById(R.id.base);
        assertEquals(1, records.getAdapter().getCount());
        // The line is the name, then a date with a four-digit year and two-digit month and day,
        // then the status text. The regex accepts any date because the record is made today.
        assertTrue(text(records.getAdapter().getView(0, null, records), R.id.tv_info).matches("王小明 \\d{4}年\\d\\d月\\d\\d日 已登錄"));

        // After a restart the menu finds today's record and shows it again.
        MainMenu restarted = launch();
        // Once today's record exists, the same tile opens the result screen straight away instead
        // of the form.
        RealNameResult again = open(restarted, MainMenu.MainMenuFuncTypeRealName, RealNameResult.class);
        ListView kept = again.findViewById(R.id.base);
        assertTrue(text(kept.getAdapter().getView(0, null, kept), R.id.tv_info).startsWith("王小明 "));
    }

    @Test
    public void missingAnswersAreRefusedInTheFormsOrder() {
        RealName realName = open(launch(), MainMenu.MainMenuFuncTypeRealName, RealName.class);
        assertEquals("請輸入姓名", refusal(realName));
        // A name may take twenty characters, and the phone takes digits only.
        input(realName, R.id.btn_name, "阿不都熱合曼艾買提江吐爾遜");
        // This thirteen-character name is kept whole, and the dash typed in the phone number is
        // dropped, leaving its ten digits.
        assertEquals("阿不都熱合曼艾買提江吐爾遜", text(form(realName), R.id.btn_name));
        input(realName, R.id.btn_id, "A123456789");
        input(realName, R.id.btn_tel, "0911-222333");
        assertEquals("0911222333", text(form(realName), R.id.btn_tel));
        // With name, ID and phone filled in, the next refusal is about the reason for the visit.
        assertEquals("請選擇到院事由", refusal(realName));
        check(realName, R.id.reasonLayout, 1001);
        // "Other" symptoms need their text; unchecking another symptom keeps it.
        check(realName, R.id.statusLayout, 1008);
        assertEquals("請輸入其他身體症狀", refusal(realName));
        input(realName, R.id.btn_other, "頭痛");
        check(realName, R.id.statusLayout, 1007);
        // Ticking and then unticking symptom 1007 leaves the selection as it was, and the
        // other-symptom text must not change.
        check(realName, R.id.statusLayout, 1007);
        assertEquals("頭痛", text(form(realName), R.id.btn_other));
        assertEquals("請選擇是否注射疫苗", refusal(realName));
        check(realName, R.id.vaccineLayout, 1001);
        check(realName, R.id.travelLayout, 1002);
        // Travel answer 1002 requires the travel time and country before the form can be sent.
        assertEquals("請輸入旅遊時間和旅遊國家", refusal(realName));
        check(realName, R.id.statusLayout, 1008);
        // Tapping 1008 a second time unticks it and empties its text.
        assertEquals("", text(form(realName), R.id.btn_other));
        // Every submission above was refused, so none of them reached the server.
        assertTrue(HospitalServer.realNames().isEmpty());
    }
}
