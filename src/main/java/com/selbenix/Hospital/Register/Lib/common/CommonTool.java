package com.selbenix.Hospital.Register.Lib.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dradetor.mobile.library.common.CommonFunction;
import com.dradetor.mobile.member.tool.MemberConfigItem;
import com.dradetor.mobile.member.tool.MemberManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app's shared helpers. The dialog helpers come from the library's CommonFunction.
 */
public class CommonTool extends CommonFunction {
    /**
     * The member server and this clinic's id there.
     */
    private static final String FHC_URL = "https://mobile-backend.example/ask/app/app";
    private static final String FHC_ID = "0006";

    private static Context appContext;
    public static String memoFilePath;
    public static String healthEducationJsonFilePath;
    public static String pregnancyJsonFilePath;

    /**
     * Called once by the application at start.
     */
    static void init(Context context) {
        appContext = context.getApplicationContext();
        String files = appContext.getFilesDir().getAbsolutePath();
        memoFilePath = files + "/doctorV2/memo.txt";
        healthEducationJsonFilePath = files + "/healthEducationV2/healthEducationV2.json";
        pregnancyJsonFilePath = files + "/pregnancy/pregnancy.json";
    }

    /**
     * Calls the number, or opens the dial screen with it when the phone permission is not given.
     */
    public static void callThePhone(Context context, String phone) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        context.startActivity(new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Offers the file to other apps; the path is null once the screen was re-created.
     */
    public static void shareFile(Context context, String path, String mimeType) {
        if (path == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void base64ToFile(String base64, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.getMimeDecoder().decode(base64));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The sessions by the hospital's opdTimeID.
     */
    public static Map<String, String> getTimeMap() {
        Map<String, String> map = new HashMap<>();
        map.put("1", "上午");
        map.put("3", "下午");
        map.put("5", "晚上");
        return map;
    }

    /**
     * The sessions by index 0, 1 and 2, as the clinic table numbers them.
     */
    public static String[] getTimeList() {
        return new String[]{"上午", "下午", "晚上"};
    }

    /**
     * The first session of the given day (month 1-based) that has not ended yet in Taipei: 0 for
     * another day; today 0 before 12:00, 1 before 17:00, 2 before 21:00, else 3 (none).
     */
    public static int getRemindNowDayTime(int year, int month, int day) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        if (now.get(Calendar.YEAR) != year || now.get(Calendar.MONTH) + 1 != month || now.get(Calendar.DAY_OF_MONTH) != day) {
            return 0;
        }
        int hour = now.get(Calendar.HOUR_OF_DAY);
        return hour < 12 ? 0 : hour < 17 ? 1 : hour < 21 ? 2 : 3;
    }

    /**
     * Sets MemberManager up for the member server, then adds the caller's callback (setup clears
     * the callbacks). Returns whether members are available.
     */
    public static boolean memberManagerConfig(Context context, int themeIndex, String token, boolean hiddenRetBtn,
                                              MemberManager.MemberManagerCallback callback) {
        MemberConfigItem configItem = new MemberConfigItem();
        configItem.setContext(context);
        configItem.setThemeIndex(themeIndex);
        configItem.setToken(token);
        configItem.setHiddenRetBtn(hiddenRetBtn);
        configItem.setFhcId(FHC_ID);
        configItem.setFhcUrl(FHC_URL);
        MemberManager.getInstance().setup(configItem);
        MemberManager.getInstance().addCallback(callback);
        return true;
    }

    public static void unzipDoctor() {
        unzip("doctorV2");
    }

    public static void unzipHealthEducation() {
        unzip("healthEducationV2");
    }

    public static void unzipPregnancy() {
        unzip("pregnancy");
    }

    /**
     * Unpacks assets/name.zip, the bundled first copy of the data, into files/name; files already
     * there (downloaded since) are kept.
     */
    private static void unzip(String name) {
        try {
            UnzipAssets.unZip(appContext, name + ".zip", appContext.getFilesDir() + "/" + name, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SOAP request template from assets with each {key} replaced by its value, XML-escaped.
     */
    public static String getXMLString(String assetPath, HashMap<String, String> values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = appContext.getAssets().open(assetPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        String xml = bytes.toString("UTF-8");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String value = entry.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;");
            xml = xml.replace("{" + entry.getKey() + "}", value);
        }
        return xml;
    }
}
