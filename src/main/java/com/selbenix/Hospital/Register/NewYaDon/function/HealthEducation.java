/*
 * Lists health-education leaflets for the selected department and opens one as a file, either from
 * a tap on the list or from a scanned barcode. The leaflet data is kept in the shared
 * `share.getHealthEducation` object, loaded through `GetHealthEducation` only when it is missing
 * or not ready, and reused otherwise. A department tab sets `deptIndex` and calls `show()`, which
 * rebuilds the list from that data. Both the list and the scanner path end in `openItem`, which
 * uses a copy under the app's files directory or downloads it first, then starts
 * `HealthEducationDetail` with the title and file path. A cover view blocks the screen while data
 * or a file is loading.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.BarcodeCaptureActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.HealthEducationInfoItem;
import com.selbenix.Hospital.Register.Lib.common.data.HealthEducationItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetHealthEducation;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetHealthEducationFile;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthEducation extends CommonFunctionCallBackActivity {

    /**
     * Request code for the barcode scanner. `onActivityResult` handles only this code, so the
     * detail page, which is started with code 0, returns without any effect here.
     */
    private static final int ScanBarcode = 1000;

    /**
     * Items of the current department, replaced by `show()` and read directly by the adapter on
     * each bind.
     */
    private List<HealthEducationItem> dataItems = new ArrayList<>();
    /**
     * Button that is currently highlighted, kept so the next click can clear it. `onCreate` sets
     * it to the button tagged "2001" before any click can happen.
     */
    private ImageButton lastDeptIB;
    /**
     * 0, 1 or higher, derived from a button tag minus 2001. It starts at 0 to match the default
     * "2001" button.
     */
    private int deptIndex = 0;

    /**
     * Directory for downloaded leaflets, ending in a slash because file names are appended to it
     * directly.
     */
    private String mFilePathBase;

    /**
     * Called with the tapped department button. Its tag must be a numeric string: tag "2002" gives
     * deptIndex 1. A non-numeric tag throws NumberFormatException.
     */
    public void deptBtnClick(View v) {
        lastDeptIB.setSelected(false);
        lastDeptIB = (ImageButton)v;
        lastDeptIB.setSelected(true);

        // The tag values start at 2001, so subtracting 2001 maps the first button to 0.
        deptIndex = Integer.parseInt((String)v.getTag()) - 2001;
        show();
    }

    /**
     * Picks OBS for index 0, GYN for 1 and PED for any other value. It reads the request data
     * without a check, so it is called only after `onCreate` has confirmed the data is ready or
     * the load has succeeded, and later from tab clicks.
     */
    private void show() {
        HealthEducationInfoItem healthEducationInfoItem = share.getHealthEducation.getRequestData().getHealthEducationInfoItem();
        if (deptIndex == 0) {
            dataItems = healthEducationInfoItem.getOBS();
        } else if (deptIndex == 1) {
            dataItems = healthEducationInfoItem.getGYN();
        } else {
            dataItems = healthEducationInfoItem.getPED();
        }

        RecyclerView base = findViewById(R.id.base);
        base.setHasFixedSize(true);
        base.setLayoutManager(new LinearLayoutManager(context));
        // A new adapter is attached on each call because the adapter reads `dataItems`, which this
        // method has just replaced.
        base.setAdapter(new BaseRecycleViewAdapter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_education);

        ConstraintLayout deptLayout = findViewById(R.id.deptLayout);
        lastDeptIB = deptLayout.findViewWithTag("2001");
        lastDeptIB.setSelected(true);

        findViewById(R.id.scanIB).setOnClickListener(scanIBOnClick);
        mFilePathBase = getFilesDir().getAbsolutePath() + "/healthEducationV2/";

        // The loader lives in shared state so data loaded once is reused by later visits to this
        // screen. It is created on first use.
        if (share.getHealthEducation == null) {
            share.getHealthEducation = new GetHealthEducation();
        }

        // A load starts only when there is no data or it is not ready. On failure the alert is
        // shown and the cover is not hidden.
        if (share.getHealthEducation.getRequestData() == null || !share.getHealthEducation.getRequestData().isReady()) {
            showCover(getString(R.string.data_loading_msg));
            share.getHealthEducation.getData(new GetHealthEducation.Callback() {
                @Override
                public void getHealthEducationDidFinish(boolean isOK) {
                    if (isOK) {
                        show();
                        hideCover();
                    } else {
                        CommonTool.showAlertMessage(context, "","發生不明錯誤，可能是網路問題，請稍後在試。");
                    }
                }
            });
        } else {
            show();
        }
    }

    /**
     * Shows one row per item plus one extra trailing row that is kept invisible.
     */
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.activity_health_education_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder)holder;

            // Visibility is reset first because a recycled holder may last have been the hidden
            // trailing row.
            vh.view.setVisibility(View.VISIBLE);
            // With 3 items the count is 4, and position 3 is this blank row, so it returns before
            // `get(3)` would be called.
            if (position == dataItems.size()) {
                vh.view.setVisibility(View.INVISIBLE);
                return;
            }
            final HealthEducationItem dataItem = dataItems.get(position);

            vh.titleTV.setText(dataItem.getTitle());

            // The item is stored in the view's tag, and the click reads it back from there, so a
            // recycled row opens whatever item it is currently bound to.
            vh.titleTV.setTag(dataItem);
            vh.titleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem((HealthEducationItem)v.getTag());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The +1 adds the blank trailing row that `onBindViewHolder` hides.
            return dataItems.size() + 1;
        }

        private class ViewHolder extends RecyclerView.ViewHolder{
            View view;
            TextView titleTV;

            ViewHolder(View itemView) {
                super(itemView);
                view = itemView;

                titleTV = itemView.findViewById(R.id.titleTV);
            }
        }
    }

    /**
     * Starts the scanner under `ScanBarcode` so its result is routed to `onActivityResult`.
     */
    private View.OnClickListener scanIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, BarcodeCaptureActivity.class);
            startActivityForResult(intent, ScanBarcode);
        }
    };

    // Opens a leaflet from a tap on the list or from a scanned barcode.
    private void openItem(final HealthEducationItem tempItem) {
        final String fileName = tempItem.getFileName();
        // The path is the base directory plus the file name. If a file already exists there, it
        // opens at once with no download.
        final String filePath = mFilePathBase + fileName;

        File file = new File(filePath);
        if (file.exists()) {
            gotoDetailPage(tempItem.getTitle(), filePath);
        } else {
            showCover(getString(R.string.progress_common_msg));
            GetHealthEducationFile getFile = new GetHealthEducationFile();
            // Downloads into the same directory under the same name, so on success `filePath`
            // points at the new file.
            getFile.getData(mFilePathBase, fileName, new GetHealthEducationFile.Callback() {
                @Override
                public void getHealthEducationFileDidFinish(boolean isOK) {
                    if (isOK) {
                        gotoDetailPage(tempItem.getTitle(), filePath);
                    } else {
                        CommonTool.showAlertMessage(context, "","發生不明錯誤，可能是網路問題，請稍後在試。");
                    }
                    // The cover is hidden after success and after failure alike.
                    hideCover();
                }
            });
        }
    }

    /**
     * Passes the title and path under the detail activity's own keys. Request code 0 keeps its
     * result out of the scanner handling.
     */
    private void gotoDetailPage(String title, String filePath) {
        Intent intent = new Intent();
        intent.putExtra(HealthEducationDetail.TITLE_STRING, title);
        intent.putExtra(HealthEducationDetail.FILE_PATH, filePath);
        intent.setClass(context, HealthEducationDetail.class);

        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != ScanBarcode)
            return;
        // Only a result code of 0 continues. Any other value returns quietly, with no alert.
        if (resultCode != 0) {
            return;
        }

        try {
            if (data != null) {
                // The scanner returns the barcode under the "Barcode" extra. Its display value is
                // looked up as an item id in the loaded data.
                Barcode barcode = data.getParcelableExtra("Barcode");

                // A missing barcode object ends here with no alert, unlike a null intent or an
                // unknown key.
                if (barcode != null) {
                    String key = barcode.displayValue;
                    if (key != null) {
                        HashMap<String, HealthEducationItem> idKey = share.getHealthEducation.getRequestData().getHealthEducationItemById();
                        HealthEducationItem item = idKey.get(key);
                        if (item != null) {
                            // Like a tap on a list item, this opens the cached file or downloads it first.
                            openItem(item);
                        } else {
                            CommonTool.showAlertMessage(context, "", getString(R.string.barcode_failure));
                        }

                    } else {
                        CommonTool.showAlertMessage(context, "", getString(R.string.barcode_failure));
                    }
                }
            } else {
                CommonTool.showAlertMessage(context, "", getString(R.string.barcode_failure));
            }
        } catch (Exception e) {
            CommonTool.showAlertMessage(context, "", getString(R.string.barcode_failure));
        }
    }
}
