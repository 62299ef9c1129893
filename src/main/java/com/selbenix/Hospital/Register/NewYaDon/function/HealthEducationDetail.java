package com.selbenix.Hospital.Register.NewYaDon.function;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.utils.pdfrendererbasic.PdfRendererBasicFragment;

public class HealthEducationDetail extends CommonFunctionCallBackActivity {

    public static final String TITLE_STRING = "title string";
    public static final String FILE_PATH = "file path";

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_education_detail);

        // The fragment is added only on the first creation. After recreation the fragment manager
        // restores it, so adding it again would create a duplicate. filePath is read on every
        // creation, for the share button.
        filePath = getIntent().getStringExtra(FILE_PATH);
        if (savedInstanceState == null) {
            // With no path given, no PDF fragment is added. The share button is still wired up,
            // and filePath stays null.
            if (filePath != null) {
                PdfRendererBasicFragment fragment = new PdfRendererBasicFragment(filePath);

                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
            }
        }

        TextView titleTV = findViewById(R.id.titleTV);
        titleTV.setText(getIntent().getStringExtra(TITLE_STRING));

        findViewById(R.id.shareIB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTool.shareFile(context, filePath, "application/pdf");
            }
        });
    }
}
