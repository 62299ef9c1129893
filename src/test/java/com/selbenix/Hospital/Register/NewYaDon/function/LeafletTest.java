/*
 * Tests the health-education leaflets and the pregnancy handbook against the test server. Leaflets
 * are listed by department, opened from a row or from a scanned barcode, downloaded into the app's
 * files folder, shown as a rendered first page, and shared as a PDF. assertShowsFile checks that
 * the saved file starts with the PDF header, that the rendered page bitmap is 612 pixels wide and
 * that the next-page button is disabled. A download that the server refuses must produce an error
 * dialog and open no detail screen.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.row;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.tap;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.selbenix.Hospital.Register.Lib.common.BarcodeCaptureActivity;
import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.Test;

import java.io.File;

public class LeafletTest extends HospitalTest {
    /** The detail shows the fetched one-page file. */
    private static void assertShowsFile(Activity detail, String fileName) throws Exception {
        // Leaflet files are saved under healthEducationV2 in the detail screen's files folder,
        // named as the server lists them.
        File file = new File(detail.getFilesDir(), "healthEducationV2/" + fileName);
        // A saved PDF begins with the bytes "%PDF", which rules out an error page saved under the
        // leaf's file name.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath())).startsWith("%PDF"));
        android.widget.ImageView page = detail.findViewById(com.dradetor.mobile.utils.R.id.image);
        // The first page is rendered into a bitmap 612 pixels wide, the width the served file
        // gives it.
        assertEquals(612, ((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        // The next-page button stays disabled because the served file has a single page.
        assertTrue(!detail.findViewById(com.dradetor.mobile.utils.R.id.next).isEnabled());
    }

    private static HealthEducation openLeaflets(MainMenu menu) {
        HealthEducation leaflets = open(menu, MainMenu.MainMenuFuncTypeHealthEducation, HealthEducation.class);
        // The list is filled by a background request, so the test waits for that task to finish
        // before reading rows.
        Screens.waitFor(() -> Screens.fetched(share().getHealthEducation.getRequestData()));
        return leaflets;
    }

    @Test
    public void eachDepartmentListsItsLeafletsAndOneOpensWithItsFile() throws Exception {
        HealthEducation leaflets = openLeaflets(launch());
        RecyclerView list = leaflets.findViewById(R.id.base);
        assertEquals("產前檢查須知", text(row(list, 0), R.id.titleTV));
        // The first department lists three leaflets, and the tags "2002" and "2003" switch to the
        // other departments.
        assertEquals(3, list.getAdapter().getItemCount());
        tap(leaflets.findViewById(R.id.deptLayout).findViewWithTag("2002"));
        assertEquals("子宮頸抹片檢查", text(row(list, 0), R.id.titleTV));
        tap(leaflets.findViewById(R.id.deptLayout).findViewWithTag("2003"));
        assertEquals("嬰兒發燒照護", text(row(list, 0), R.id.titleTV));

        tap(row(list, 1).findViewById(R.id.titleTV));
        // Opening a row first downloads its file, and the detail screen is started only after
        // that, hence the wait.
        Screens.waitFor(() -> shadowOf(leaflets).peekNextStartedActivity() != null);
        HealthEducationDetail detail = Screens.next(leaflets, HealthEducationDetail.class);
        assertEquals("預防接種時程", text(detail.getWindow().getDecorView(), R.id.titleTV));
        assertShowsFile(detail, "ped002.pdf");
        // The same file must be shared both from this screen and from a recreated one.
        assertShares(detail, "ped002.pdf");
    }

    @Test
    public void aScannedIdOpensItsLeafletAndAnUnknownOneIsRefused() throws Exception {
        HealthEducation leaflets = openLeaflets(launch());
        tap(leaflets.findViewById(R.id.scanIB));
        Intent scan = nextIntent(leaflets);
        // The scan button starts the barcode capture screen, and its result is delivered back by
        // hand below.
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());

        Barcode barcode = new Barcode();
        barcode.displayValue = "GYN001";
        // The scanned value "GYN001" is matched against the leaflet IDs and opens that leaflet,
        // whose file is gyn001.pdf.
        shadowOf(leaflets).receiveResult(scan, 0, new Intent().putExtra("Barcode", barcode));
        Screens.waitFor(() -> shadowOf(leaflets).peekNextStartedActivity() != null);
        HealthEducationDetail detail = Screens.next(leaflets, HealthEducationDetail.class);
        assertEquals("子宮頸抹片檢查", text(detail.getWindow().getDecorView(), R.id.titleTV));
        assertShowsFile(detail, "gyn001.pdf");

        barcode.displayValue = "XYZ999";
        shadowOf(leaflets).receiveResult(scan, 0, new Intent().putExtra("Barcode", barcode));
        // An ID that matches no leaflet gives a rescan dialog instead of a detail screen.
        assertEquals("無法辨識此條碼，請重新掃描", Screens.message(Screens.dialog()));
    }

    @Test
    public void aDownloadTheServerRefusesIsReported() {
        HealthEducation leaflets = openLeaflets(launch());
        // The leaflet was withdrawn after the list was loaded.
        HospitalServer.store().getAsJsonObject("healthEducation").getAsJsonArray("OBS").get(0).getAsJsonObject()
                .addProperty("fileName", "obs001-v2.pdf");
        // The list still holds the old file name, so downloading it from the server fails.
        tap(row(leaflets.findViewById(R.id.base), 0).findViewById(R.id.titleTV));
        // The wait passes only once the latest dialog is a showing AppCompat alert with the error
        // text, so that a loading dialog shown before it cannot match.
        Screens.waitFor(() -> Screens.dialog().isShowing() && Screens.dialog() instanceof androidx.appcompat.app.AlertDialog
                && "發生不明錯誤，可能是網路問題，請稍後在試。".equals(Screens.message(Screens.dialog())));
        // No detail screen was started for the failed download.
        assertEquals(null, nextIntent(leaflets));
    }

    @Test
    public void pregnancyChaptersOpenWithTheirFile() {
        Pregnancy handbook = open(launch(), MainMenu.MainMenuFuncTypePregnancy, Pregnancy.class);
        // Chapters come from a background request, and three are expected once it has finished.
        Screens.waitFor(() -> Screens.fetched(share().getPregnancy.getRequestData()));
        RecyclerView list = handbook.findViewById(R.id.base);
        assertEquals(3, list.getAdapter().getItemCount());
        // Each row's title image comes from the server (320 x 200), scaled to the row's width.
        android.widget.ImageView title = row(list, 0).findViewById(R.id.titleIV);
        // The title image loads separately from the list, so the test waits until the ImageView
        // has a drawable.
        Screens.waitFor(() -> title.getDrawable() != null);
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) title.getDrawable()).getBitmap();
        // The height keeps the served 320 by 200 ratio, so a bitmap 640 pixels wide must be 400
        // pixels high.
        assertEquals(image.getWidth() * 200 / 320, image.getHeight());
        tap(row(list, 2).findViewById(R.id.titleIV));
        Screens.waitFor(() -> shadowOf(handbook).peekNextStartedActivity() != null);
        PregnancyDetail detail = Screens.next(handbook, PregnancyDetail.class);
        assertEquals("第三孕期", text(detail.getWindow().getDecorView(), R.id.titleTV));
        // Chapter files are saved under pregnancy in the files folder, and the third chapter's
        // file must not be empty.
        assertTrue(new File(detail.getFilesDir(), "pregnancy/pregnancy-3.pdf").length() > 0);
        // The handbook detail shares its PDF the same way leaflets do, both before and after
        // recreation.
        assertShares(detail, "pregnancy-3.pdf");
    }
}
