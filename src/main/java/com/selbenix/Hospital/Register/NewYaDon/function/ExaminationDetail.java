/*
 * Displays a PDF, whose path arrives in the Intent, through PdfRendererBasicFragment. It also
 * shows the date text passed alongside the path and lets the user share the file as
 * application/pdf; ExaminationList starts it with both extras.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.utils.pdfrendererbasic.PdfRendererBasicFragment;

public class ExaminationDetail extends CommonFunctionCallBackActivity {
    /**
     * Intent extra keys; ExaminationList fills both when it opens this screen.
     */
    public static final String FILE_PATH = "file path";
    public static final String DATE_STRING = "date string";

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_detail);

        // The fragment is added only on first creation; after a restore the fragment manager
        // brings it back itself. filePath is read on every creation, for the share button.
        filePath = getIntent().getStringExtra(FILE_PATH);
        if (savedInstanceState == null) {
            if (filePath != null) {

                // commitNow adds the fragment synchronously, so it is attached before onCreate
                // goes on.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container,
                                new PdfRendererBasicFragment(filePath))
                        .commitNow();
            }
        }


        ((TextView) findViewById(R.id.dateTV)).setText(getIntent().getStringExtra(DATE_STRING));

        findViewById(R.id.shareIB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the path read in onCreate, so sharing also works after a restore, when no
                // fragment is added here.
                CommonTool.shareFile(context, filePath, "application/pdf");
            }
        });
    }
}
