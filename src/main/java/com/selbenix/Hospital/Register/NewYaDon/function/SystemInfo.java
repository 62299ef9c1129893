/*
 * Screen that fills one text view with the build's version name and code and the push token read
 * from the inherited share object's fcmHelper. The labels are formatted with Locale.TAIWAN.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.os.Bundle;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.NewYaDon.BuildConfig;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.util.Locale;

/**
 * Shows what the app knows of itself: its version and the device's push token.
 */
public class SystemInfo extends CommonFunctionCallBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup finds no view.
        setContentView(R.layout.activity_system_info);
        ((TextView) findViewById(R.id.infoTV)).setText(String.format(Locale.TAIWAN, "版本 %s (%d)\n裝置識別碼 %s",
                BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, share.fcmHelper.getDeviceToken()));
    }
}
