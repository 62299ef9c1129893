package com.selbenix.Hospital.Register.NewYaDon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.selbenix.Hospital.Register.NewYaDon.home.CheckLoginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherLeadsToCheckLoginStatus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CheckLoginStatus.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
