/*
 * Shows a clinic timetable for the department picked from a row of image buttons, as a vertical
 * list of rows, each titled by an image and holding a two-by-three grid of doctor names. The
 * timetable request object is kept in the shared share object, so once its data is ready a later
 * visit renders at once instead of fetching. Otherwise onCreate fetches the data under a loading
 * cover. deptBtnClick moves the selection highlight, turns the button tag into deptIndex and calls
 * show. show picks the normal or the child data set, rebuilds dataItems and sets a new adapter
 * over it.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.ClinicTableItem;
import com.selbenix.Hospital.Register.Lib.common.data.ClinicTableShowItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetClinicTable;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.util.ArrayList;
import java.util.List;

public class ClinicTable extends CommonFunctionCallBackActivity {
    /**
     * The button currently shown as selected; deptBtnClick clears it before marking the new one,
     * so only one department stays highlighted.
     */
    private ImageButton lastDeptIB;
    private List<ClinicTableShowItem> dataItems = new ArrayList<>();
    /**
     * Offset of the chosen button's tag from 2001: 0 is the default button, and 1 makes show use
     * the child data set.
     */
    private int deptIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_table);

        // Select the default department button
        ConstraintLayout deptLayout = findViewById(R.id.deptLayout);
        // Buttons are found by tag, and tag 2001 maps to deptIndex 0, matching the field's
        // starting value.
        lastDeptIB = deptLayout.findViewWithTag("2001");
        lastDeptIB.setSelected(true);


        // Send Request
        if (share.getClinicTable == null) {
            // Created lazily and stored in share, so a later visit to this screen finds the same
            // request object and its data.
            share.getClinicTable = new GetClinicTable();
        }
        // A missing or not-ready result starts a fetch under the cover; otherwise the stored data
        // is shown at once.
        if (share.getClinicTable.getRequestData() == null || !share.getClinicTable.getRequestData().isReady()) {
            // Show Cover
            showCover(getString(R.string.data_loading_msg));


            share.getClinicTable.getData(new GetClinicTable.Callback() {
                @Override
                public void getClinicTableDidFinish(boolean success) {
                    if (success) {
                        // show runs before the cover is removed, so the list is already filled
                        // when it appears.
                        show();
                        hideCover();
                    } else {
                        // On failure the cover goes, an alert is shown and the tabs show nothing.
                        hideCover();
                        String msg = "發生不明錯誤，可能是網路問題，請稍後在試。";
                        CommonTool.showAlertMessage(context, "", msg);
                    }
                }
            });
        } else {
            show();
        }
    }

    /**
     * Expects the clicked view to be an ImageButton whose tag is a decimal string; for tag "2002",
     * deptIndex becomes 1 and the child timetable is shown.
     */
    public void deptBtnClick(View view) {
        lastDeptIB.setSelected(false);
        ImageButton ib = (ImageButton) view;
        ib.setSelected(true);
        lastDeptIB = ib;

        String tagString = (String) view.getTag();
        // Integer.parseInt throws NumberFormatException on a tag that is not a number.
        deptIndex = Integer.parseInt(tagString) - 2001;

        // If the data is not ready yet, only the highlight and deptIndex change; the success
        // callback from onCreate later calls show, which then uses the new deptIndex.
        if (share.getClinicTable.getRequestData().isReady()) {
            show();
        }
    }

    /**
     * Builds one ClinicTableShowItem per element of the chosen data, pairing element i with title
     * image i. It then installs a fresh layout manager and adapter, so each call replaces the list
     * rather than updating the old adapter.
     */
    private void show() {
        // Nesting is [list row][grid line][slot]; each list row's inner lists fill the two lines
        // of three TextViews in the item layout.
        ArrayList<ArrayList<ArrayList<ClinicTableItem>>> data = share.getClinicTable.getRequestData().getClinicTableData();
        if (deptIndex == 1) {
            data = share.getClinicTable.getRequestData().getClinicTableDataForChild();
        }
        int[] titleResource = {
                R.mipmap.outpatient_06_01,
                R.mipmap.outpatient_06_02,
                R.mipmap.outpatient_06_03,
                R.mipmap.outpatient_06_04,
                R.mipmap.outpatient_06_05,
                R.mipmap.outpatient_06_06,
                R.mipmap.outpatient_06_07
        };

        ArrayList<ClinicTableShowItem> dataItems = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ClinicTableShowItem item = new ClinicTableShowItem();

            // Only seven title images exist, so the chosen data may hold at most seven rows.
            item.setTitleImg(titleResource[i]);
            item.setData(data.get(i));

            dataItems.add(item);
        }

        // The adapter reads this field, so the new list is stored before the new adapter is set.
        this.dataItems = dataItems;

        RecyclerView baseRV = findViewById(R.id.base);
        baseRV.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        baseRV.setLayoutManager(manager);
        RecyclerView.Adapter<BaseRecycleViewAdapter.ViewHolder> adapter = new BaseRecycleViewAdapter();
        baseRV.setAdapter(adapter);
    }

    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<BaseRecycleViewAdapter.ViewHolder> {
        @Override
        public BaseRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.activity_clinic_table_item, parent, false);
            BaseRecycleViewAdapter.ViewHolder viewHolder = new BaseRecycleViewAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final BaseRecycleViewAdapter.ViewHolder holder, int position) {
            ClinicTableShowItem item = dataItems.get(position);

            holder.titleImgIV.setBackgroundResource(item.getTitleImg());

            // Reset data
            for (ArrayList<TextView> rowData : holder.rowData) {
                for (TextView tv : rowData) {
                    tv.setText("");
                }
            }
            ArrayList<ArrayList<ClinicTableItem>> data = item.getData();
            // i picks the grid line and k the column, so data may hold at most two lists of at
            // most three items. For example, [[A,B],[C]] fills row1TimeA, row1TimeB and row2TimeA
            // and leaves the other three cells blank.
            for (int i = 0; i < data.size(); i++) {
                ArrayList<ClinicTableItem> columnDataItem = data.get(i);
                for (int k = 0; k < columnDataItem.size(); k++) {
                    ClinicTableItem clinicTableItem = columnDataItem.get(k);
                    holder.rowData.get(i).get(k).setText(clinicTableItem.getDoctorName());

                }
            }
        }

        @Override
        public int getItemCount() {
            return dataItems.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            ImageView titleImgIV;
            /**
             * Cells grouped as [line][column]: index 0 holds the row1 TimeA to TimeC views and
             * index 1 the row2 ones, matching the data nesting used in onBindViewHolder.
             */
            ArrayList<ArrayList<TextView>> rowData;

            ViewHolder(View view) {
                super(view);

                titleImgIV = view.findViewById(R.id.titleImgIV);

                rowData = new ArrayList<>();
                ArrayList<TextView> a = new ArrayList<>();
                a.add((TextView) view.findViewById(R.id.row1TimeA));
                a.add((TextView) view.findViewById(R.id.row1TimeB));
                a.add((TextView) view.findViewById(R.id.row1TimeC));
                ArrayList<TextView> b = new ArrayList<>();
                b.add((TextView) view.findViewById(R.id.row2TimeA));
                b.add((TextView) view.findViewById(R.id.row2TimeB));
                b.add((TextView) view.findViewById(R.id.row2TimeC));
                rowData.add(a);
                rowData.add(b);
            }
        }
    }

}
