/*
 * Shows one downloaded PDF with a title and a share button. The file path and title come from
 * intent extras set by Pregnancy.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.utils.pdfrendererbasic.PdfRendererBasicFragment;

public class PregnancyDetail extends CommonFunctionCallBackActivity {
    public static final String TITLE_STRING = "title string";
    public static final String FILE_PATH = "file path";
    private String filePath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnancy_detail);
        
        filePath = getIntent().getStringExtra(FILE_PATH);
        // The viewer fragment is added only on first creation; after recreation the fragment
        // manager restores the one already added.
        if (savedInstanceState == null) {
            // Without a path no viewer is added, but the title and share button are still set up.
            if (filePath != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new PdfRendererBasicFragment(filePath)).commitNow();
            }
        }
    
        ((TextView) findViewById(R.id.titleTV)).setText(
                getIntent().getStringExtra(TITLE_STRING)
        );
        findViewById(R.id.shareIB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same file path the viewer shows, typed as a PDF.
                CommonTool.shareFile(context, filePath,"application/pdf");
            }
        });
    }
}
