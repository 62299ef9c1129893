/*
 * Opens the member login from the main menu and checks that each form button shows what was
 * entered. ID and password are typed in lower case but shown in capitals, the password is masked,
 * and the birthday is shown as a Minguo date. Each step taps a button, then types or picks through
 * the Screens helpers.
 */
package com.dradetor.mobile.member;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.next;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.start;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.tap;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.Button;

import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import org.junit.Test;

public class MemberLoginFormTest extends HospitalTest {
    @Test
    public void menuMemberButtonOpensLoginWhoseButtonsShowWhatIsTyped() {
        MainMenu menu = start(MainMenu.class);
        // The menu button's id comes from the app's R class, while the Member views below use this
        // package's own R.
        tap(menu.findViewById(com.selbenix.Hospital.Register.NewYaDon.R.id.memberIB));
        Member member = next(menu, Member.class);

        Button idNo = member.findViewById(R.id.idNoBtn);
        tap(idNo);
        type("a123456789");
        assertEquals("A123456789", idNo.getText().toString());

        Button pwd = member.findViewById(R.id.pwdBtn);
        tap(pwd);
        type("ab12");
        assertEquals("AB12", pwd.getText().toString());
        // The stored text stays "AB12"; only the drawing is masked.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        Button birthday = member.findViewById(R.id.birthdayBtn);
        tap(birthday);
        // Takes a Minguo year, a month and a day. Year 80 appears as 民國80年.
        Screens.birthday(80, 5, 9);
        assertEquals("民國80年5月9日", birthday.getText().toString());
    }
}
