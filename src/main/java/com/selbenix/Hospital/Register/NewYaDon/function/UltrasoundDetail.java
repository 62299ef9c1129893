package com.selbenix.Hospital.Register.NewYaDon.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.utils.pdfrendererbasic.PdfRendererBasicFragment;

public class UltrasoundDetail extends CommonFunctionCallBackActivity {

    /**
     * Intent extra keys shared with the caller that starts this screen.
     */
    public static final String FILE_PATH = "file path";
    public static final String DATE_STRING = "date string";

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultrasound_detail);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy. filePath is
        // read on every creation, for the share button.
        Intent intent = getIntent();
        filePath = intent.getStringExtra(FILE_PATH);
        if (savedInstanceState == null) {
            // Without a path no viewer is added and the container stays empty.
            if (filePath != null) {
                PdfRendererBasicFragment fragment = new PdfRendererBasicFragment(filePath);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
            }
        }

        TextView tv = findViewById(R.id.dateTV);
        // This is read from the intent on every creation, so the date label is set even after
        // recreation.
        tv.setText(getIntent().getStringExtra(DATE_STRING));

        findViewById(R.id.shareIB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTool.shareFile(context, filePath, "application/pdf");
            }
        });

    }
}
