/*
 * Checks the information screens that the main menu opens: the Mamamia pages, timetable and map,
 * the About images, the floor plan, the traffic page, two web views and the system info. shown
 * reads, through the Robolectric shadow of an ImageView's drawable, the resource it was created
 * from, so images are compared by resource id. assertCalls taps a screen's phone button and checks
 * the action and tel: URI of the intent it starts. The action is ACTION_CALL while the base
 * class's CALL_PHONE grant holds and ACTION_DIAL once that permission is denied.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.row;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.tap;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InfoScreensTest extends HospitalTest {
    private static int shown(View row, int id) {
        // Returns the resource id the drawable was inflated from, so a different image gives a
        // different id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertCalls(Activity screen, String action, String phone) {
        tap(screen.findViewById(R.id.phoneIB));
        // The next started activity is the call or dial intent that the phone button just sent.
        Intent call = nextIntent(screen);
        assertEquals(action, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    @Test
    public void mamamiaSwitchesBetweenItsPagesTimetableAndMap() {
        Mamamia mamamia = open(launch(), MainMenu.MainMenuFuncTypeMamamia, Mamamia.class);
        // The timetable data comes from a background request, so the test waits for that task to
        // finish before reading rows.
        Screens.waitFor(() -> Screens.fetched(share().getMamamiaClinicTable.getRequestData()));
        RecyclerView pages = mamamia.findViewById(R.id.baseFunc);
        assertEquals(R.mipmap.clinic_01_01, shown(row(pages, 0), R.id.imgIV));

        // Function tabs are found by their string tags. "3002" shows the timetable, and "3003" is
        // tapped further down.
        tap(mamamia.findViewById(R.id.funcLayout).findViewWithTag("3002"));
        RecyclerView table = mamamia.findViewById(R.id.base);
        assertEquals(View.VISIBLE, table.getVisibility());
        // The timetable is expected to hold eight rows for the default department.
        assertEquals(8, table.getAdapter().getItemCount());
        assertEquals("李佳玲", text(row(table, 0), R.id.row1TimeA));
        // Department tag "2002" reloads the same table, so the doctor in its first row changes.
        tap(mamamia.findViewById(R.id.deptLayout).findViewWithTag("2002"));
        assertEquals("張雅婷", text(row(table, 0), R.id.row1TimeA));

        tap(mamamia.findViewById(R.id.funcLayout).findViewWithTag("3003"));
        // The map tab shows the map view and also switches the page image above it.
        assertEquals(View.VISIBLE, mamamia.findViewById(R.id.mapView).getVisibility());
        assertEquals(R.mipmap.clinic_03_02, shown(row(pages, 0), R.id.imgIV));
        assertCalls(mamamia, Intent.ACTION_CALL, "04-2200-0003");
    }

    @Test
    public void aboutSwitchesItsImagesAndDialsWithoutThePhonePermission() {
        About about = open(launch(), MainMenu.MainMenuFuncTypeAbout, About.class);
        RecyclerView images = about.findViewById(R.id.baseFunc);
        // About starts with two images, and its "3003" tab replaces them with seven.
        assertEquals(2, images.getAdapter().getItemCount());
        tap(about.findViewById(R.id.funcLayout).findViewWithTag("3003"));
        assertEquals(7, images.getAdapter().getItemCount());
        assertEquals(R.mipmap.about_03_06, shown(row(images, 5), R.id.imgIV));
        // The sixth row carries two images, checked separately by resource: its main image and its
        // block image.
        assertEquals(R.mipmap.about_03_01, shown(row(images, 5), R.id.blockIV));

        // With CALL_PHONE denied, the same button falls back to ACTION_DIAL for the hospital
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        assertCalls(about, Intent.ACTION_DIAL, "04-2200-0001");
    }

    @Test
    public void floorShowsItsPlan() {
        Floor floor = open(launch(), MainMenu.MainMenuFuncTypeFloor, Floor.class);
        // The floor screen's first row is expected to show the floor_02 plan.
        assertEquals(R.mipmap.floor_02, shown(row(floor.findViewById(R.id.base), 0), R.id.imgIV));
    }

    @Test
    public void trafficShowsItsMapRouteAndPhone() {
        Traffic traffic = open(launch(), MainMenu.MainMenuFuncTypeTraffic, Traffic.class);
        assertEquals(View.VISIBLE, traffic.findViewById(R.id.mapView).getVisibility());
        // Traffic shows a map, a route image in its first row, and calls the hospital number
        // directly while the permission is granted.
        assertEquals(R.mipmap.traffic_02, shown(row(traffic.findViewById(R.id.base), 0), R.id.imgIV));
        assertCalls(traffic, Intent.ACTION_CALL, "04-2200-0001");
    }

    @Test
    public void theFanPageAndTheMaternitySiteLoadInTheirWebViews() {
        FansClub fans = open(launch(), MainMenu.MainMenuFuncTypeFansClub, FansClub.class);
        // The web view's last loaded URL is the page the screen opened on start.
        assertEquals("https://fanpage.example/pages/clinic/0000000000", shadowOf((WebView) fans.findViewById(R.id.base)).getLastLoadedUrl());
        // MamamiaWeb is started directly rather than through a menu tile.
        MamamiaWeb site = Screens.start(MamamiaWeb.class);
        assertEquals("http://maternity-site.example/", shadowOf((WebView) site.findViewById(R.id.base)).getLastLoadedUrl());
    }

    @Test
    public void systemInfoShowsTheVersionAndTheDeviceToken() {
        SystemInfo info = open(launch(), MainMenu.MainMenuFuncTypeSystemInfo, SystemInfo.class);
        String shown = text(info.getWindow().getDecorView(), R.id.infoTV);
        // The text starts with the version name and code, then the device token label.
        assertTrue(shown, shown.startsWith("版本 2.7 (20)\n裝置識別碼 "));
        // The token shown is the one held by the application's FCM helper.
        assertTrue(shown.endsWith(share().fcmHelper.getDeviceToken()));
    }
}
