/*
 * Shows a screen with two sets of tabs. Function tabs are tagged from "3001" and department tabs
 * from "2001". Function tab index 1 shows the clinic timetable for the selected department in the
 * `base` list inside `deptGroup`. Any other function tab shows image blocks in `baseFunc`, and
 * index 2 also shows a map view centered on one marker. The timetable comes from the shared
 * `share.getMamamiaClinicTable`, which is loaded once and reused. The first screen is `showFunc`
 * with index 0. A phone button dials a number from the shared memo data.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.LoadImageHelper;
import com.selbenix.Hospital.Register.Lib.common.data.ClinicTableItem;
import com.selbenix.Hospital.Register.Lib.common.data.HospMapItem;
import com.selbenix.Hospital.Register.Lib.common.data.MamamiaShowItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetMamamiaClinicTable;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Mamamia extends CommonFunctionCallBackActivity {

    /**
     * `deptGroup` and `baseFunc` are toggled against each other. Only one of them is visible at a
     * time after `show()` or `showFunc()`.
     */
    private Group deptGroup;
    private RecyclerView baseFunc;
    /**
     * Brought to front on every switch so it stays above whichever list is showing.
     */
    private ImageButton phoneIB;

    /**
     * Timetable rows for the selected department, followed by one footer item of type 1.
     */
    private List<MamamiaShowItem> dataItems = new ArrayList<>();
    private ImageButton lastDeptIB;
    /**
     * 1 selects the child timetable. Any other value selects the default one.
     */
    private int deptIndex = 0;

    /**
     * Image rows for the current function tab, followed by one footer item.
     */
    private List<MamamiaShowItem> funcDataItems = new ArrayList<>();
    private ImageButton lastFuncIB;
    /**
     * Button tag minus 3001. `showFunc` uses it as an index into three-entry lists, so only 0 to 2
     * are valid there.
     */
    private int funcIndex = 0;

    /**
     * The map's lifecycle is forwarded by hand, in `onCreate` and `onDestroy`.
     */
    private MapView mapView;

    /**
     * Calls `show()`, which also switches the screen to the timetable view, whichever function tab
     * is selected.
     */
    public void deptBtnClick(View v) {
        lastDeptIB.setSelected(false);
        lastDeptIB = (ImageButton)v;
        lastDeptIB.setSelected(true);

        deptIndex = Integer.parseInt((String)v.getTag()) - 2001;
        show();
    }

    /**
     * Tag "3003" gives index 2: the map is made visible and `showFunc` runs. Index 1 goes to the
     * timetable instead.
     */
    public void funcBtnClick(View v) {
        lastFuncIB.setSelected(false);
        lastFuncIB = (ImageButton)v;
        lastFuncIB.setSelected(true);

        funcIndex = Integer.parseInt((String)v.getTag()) - 3001;

        // The map is hidden first, so leaving tab 2 for any other tab hides it again.
        mapView.setVisibility(View.GONE);

        if (funcIndex == 1) {
            show();
        } else {
            if (funcIndex == 2) {
                mapView.setVisibility(View.VISIBLE);
            }
            showFunc();
        }
    }

    /**
     * Builds one type-0 item per outer entry of the clinic table, carrying that block's rows and a
     * title image, then adds one footer.
     */
    private void show() {
        baseFunc.setVisibility(View.INVISIBLE);
        deptGroup.setVisibility(View.VISIBLE);
        deptGroup.bringToFront();
        phoneIB.bringToFront();

        // Three levels of nesting: the outer list holds blocks, the middle list holds rows, and
        // the inner list holds the cells of a row. The child table replaces the default table only
        // when deptIndex is 1.
        ArrayList<ArrayList<ArrayList<ClinicTableItem>>> dataOfClinicTable = share.getMamamiaClinicTable.getRequestData().getClinicTableData();
        if (deptIndex == 1)
            dataOfClinicTable = share.getMamamiaClinicTable.getRequestData().getClinicTableDataForChild();

        // Block i takes its title image from entry i of this array.
        int[] imgIdArr = {
                R.mipmap.clinic_02_02_01,
                R.mipmap.clinic_02_02_02,
                R.mipmap.clinic_02_02_03,
                R.mipmap.clinic_02_02_04,
                R.mipmap.clinic_02_02_05,
                R.mipmap.clinic_02_02_06,
                R.mipmap.clinic_02_02_07,
        };
        ArrayList<MamamiaShowItem> temp = new ArrayList<>();
        for (int i = 0; i < dataOfClinicTable.size(); ++i) {
            MamamiaShowItem item = new MamamiaShowItem();
            // type 0 is a data row, type 1 the footer
            item.setType(0);
            item.setTitleImg(imgIdArr[i]);
            item.setData(dataOfClinicTable.get(i));

            temp.add(item);
        }
        // The footer goes last, so the adapter reports view type 1 for the final position.
        MamamiaShowItem item = new MamamiaShowItem();
        item.setType(1);
        temp.add(item);
        dataItems = temp;

        RecyclerView base = findViewById(R.id.base);
        base.setHasFixedSize(true);
        base.setLayoutManager(new LinearLayoutManager(context));
        // A new adapter is attached so the list reflects the `dataItems` list that was just
        // rebuilt.
        base.setAdapter(new BaseRecycleViewAdapter());
    }

    /**
     * Builds one item per title image of the current function tab, all sharing that tab's block
     * image, then adds a footer.
     */
    private void showFunc() {
        deptGroup.setVisibility(View.INVISIBLE);
        baseFunc.setVisibility(View.VISIBLE);
        baseFunc.bringToFront();
        phoneIB.bringToFront();

        ArrayList<MamamiaShowItem> temp = new ArrayList<>();
        ArrayList<Integer> blockImgs = new ArrayList<>();

        blockImgs.add(R.mipmap.clinic_01_01);
        // The index 1 entries are never read from `funcBtnClick`, which sends index 1 to `show()`.
        // They keep positions 0 to 2 aligned with funcIndex.
        blockImgs.add(-1);
        blockImgs.add(R.mipmap.clinic_03_01);

        ArrayList<List<Integer>> titleImgs = new ArrayList<>();
        titleImgs.add(Arrays.asList(R.mipmap.clinic_01_01));
        titleImgs.add(Arrays.asList(-1));
        titleImgs.add(Arrays.asList(R.mipmap.clinic_03_02));

        // For funcIndex 2 this yields one item with title clinic_03_02 and block clinic_03_01,
        // then the footer: two rows in all.
        List<Integer> titleIds = titleImgs.get(funcIndex);
        Integer blockId = blockImgs.get(funcIndex);
        for (Integer titleId : titleIds) {
            MamamiaShowItem item = new MamamiaShowItem();
            item.setType(0);
            item.setTitleImg(titleId);
            item.setBlockImg(blockId);

            temp.add(item);
        }
        MamamiaShowItem item = new MamamiaShowItem();
        item.setType(1);
        temp.add(item);

        funcDataItems = temp;

        RecyclerView base = findViewById(R.id.baseFunc);
        base.setHasFixedSize(true);
        base.setLayoutManager(new LinearLayoutManager(context));
        base.setAdapter(new BaseRecycleViewAdapterFunc());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mamamia);

        deptGroup = findViewById(R.id.deptGroup);
        baseFunc = findViewById(R.id.baseFunc);
        phoneIB = findViewById(R.id.phoneIB);

        ConstraintLayout deptLayout = findViewById(R.id.deptLayout);
        lastDeptIB = deptLayout.findViewWithTag("2001");
        lastDeptIB.setSelected(true);

        ConstraintLayout funcLayout = findViewById(R.id.funcLayout);
        lastFuncIB = funcLayout.findViewWithTag("3001");
        lastFuncIB.setSelected(true);

        mapView = findViewById(R.id.mapView);

        // Needs to call MapsInitializer before doing any CameraUpdateFactory calls
        mapView.onCreate(null);
        mapView.onResume();
        // When the map is ready, it moves the camera to a fixed point at zoom 17 and adds one
        // marker. The marker's title and snippet come from the `HospMapItem`.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                MapsInitializer.initialize(getApplicationContext());

                HospMapItem item = new HospMapItem(
                        new LatLng(24.151022, 120.651160),
                        "範例醫院", "範例市範例路1號 電話:00-0000-0000");

                // Updates the location and zoom of the MapView
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(item.getLatLng(), 17);
                map.moveCamera(cameraUpdate);

                map.addMarker(new MarkerOptions().position(item.getLatLng()).title(item.getTitle()).snippet(item.getAddress()));

                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        // Shared loader, created on first use so loaded timetable data outlives this screen.
        if (share.getMamamiaClinicTable == null) {
            share.getMamamiaClinicTable = new GetMamamiaClinicTable();
        }

        // Loads only when data is missing or not ready. Even then the first screen is `showFunc`,
        // not the timetable. On failure the alert is shown and the cover stays.
        if (share.getMamamiaClinicTable.getRequestData() == null || !share.getMamamiaClinicTable.getRequestData().isReady()) {
            showCover(getString(R.string.data_loading_msg));

            share.getMamamiaClinicTable.getData(new GetMamamiaClinicTable.Callback() {
                @Override
                public void getMamamiaClinicTableDidFinish(boolean isOK) {
                    if (isOK) {
                        showFunc();

                        hideCover();
                    } else {
                        CommonTool.showAlertMessage(context, "", "發生不明錯誤，可能是網路問題，請稍後在試。");
                    }
                }
            });
        } else {
            showFunc();
        }

        // The number is read from the shared memo data at click time, not when the screen is
        // created.
        phoneIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTool.callThePhone(context, share.getMemo.getRequestData().getAppMemoItem().getMamamiaphone());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the map view, matching the manual `onCreate` and `onResume` calls
        // above.
        mapView.onDestroy();
    }

    /**
     * Type 0 items use the image layout. Any other type uses the footer layout.
     */
    private class BaseRecycleViewAdapterFunc extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's own type, so `onCreateViewHolder` and `onBindViewHolder`
            // agree on which holder class each position gets.
            return funcDataItems.get(position).getType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            if (viewType != 0) {
                View footer = layoutInflater.inflate(R.layout.activity_mamamia_img_footer_item, parent, false);
                return new ViewHolderFooter(footer);
            }

            View view = layoutInflater.inflate(R.layout.activity_mamamia_img_item, parent, false);
            return new ViewHolderData(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MamamiaShowItem dataItem = funcDataItems.get(position);
            int type = dataItem.getType();

            switch(type) {
                case 1:
                    ViewHolderFooter footerHolder = (ViewHolderFooter)holder;
                    // The footer's phone image is hidden in both adapters.
                    footerHolder.phoneIV.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    ViewHolderData dataHolder = (ViewHolderData)holder;
                    // `getBlockImg` and `getTitleImg` hold drawable resource ids, passed straight
                    // to the image loader.
                    LoadImageHelper.load(dataItem.getBlockImg(), dataHolder.blockIV);

                    LoadImageHelper.load(dataItem.getTitleImg(), dataHolder.imgIV);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return funcDataItems.size();
        }

        private class ViewHolderFooter extends RecyclerView.ViewHolder {
            ImageView phoneIV;

            ViewHolderFooter(View itemView) {
                super(itemView);

                phoneIV = itemView.findViewById(R.id.phoneIV);
            }
        }

        private class ViewHolderData extends RecyclerView.ViewHolder {
            ImageView blockIV;
            ImageView imgIV;

            ViewHolderData(View itemView) {
                super(itemView);

                blockIV = itemView.findViewById(R.id.blockIV);
                imgIV = itemView.findViewById(R.id.imgIV);
            }
        }
    }

    /**
     * Adapter for the timetable. Type 0 items are timetable blocks and the last item is the
     * footer.
     */
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return dataItems.get(position).getType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            if (viewType != 0) {
                View footer = layoutInflater.inflate(R.layout.activity_mamamia_clinic_table_footer_item, parent, false);
                return new ViewHolderFooter(footer);
            }

            View view = layoutInflater.inflate(R.layout.activity_mamamia_clinic_table_item, parent, false);
            return new ViewHolderData(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MamamiaShowItem dataItem = dataItems.get(position);
            int type = dataItem.getType();

            switch(type) {
                case 1:
                    ViewHolderFooter footerHolder = (ViewHolderFooter)holder;
                    footerHolder.phoneIV.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    ViewHolderData dataHolder = (ViewHolderData)holder;
                    // The block's title image is set as the background, not as the image source.
                    dataHolder.titleImgIV.setBackgroundResource(dataItem.getTitleImg());

                    // All six cells are cleared first because holders are recycled. A block with
                    // fewer doctors would otherwise keep names from an earlier bind.
                    for (ArrayList<TextView> timeRow : dataHolder.rowData) {
                        for (TextView timeRowItem : timeRow) {
                            timeRowItem.setText("");
                        }
                    }

                    // Data row r, cell i goes to `rowData` row r, cell i. For example, row 1 cell
                    // 2 fills row2TimeC. The holder grid is 2 rows by 3 cells.
                    for (int rowIdx = 0; rowIdx < dataItem.getData().size(); ++rowIdx) {
                        ArrayList<ClinicTableItem> rowItem = dataItem.getData().get(rowIdx);

                        for (int i = 0; i < rowItem.size(); ++i) {
                            ClinicTableItem item = rowItem.get(i);

                            TextView tv = dataHolder.rowData.get(rowIdx).get(i);
                            tv.setText(item.getDoctorName());
                        }
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return dataItems.size();
        }

        private class ViewHolderFooter extends RecyclerView.ViewHolder {
            ImageView phoneIV;

            ViewHolderFooter(View itemView) {
                super(itemView);

                phoneIV = itemView.findViewById(R.id.phoneIV);
            }
        }

        /**
         * Builds the 2x3 grid of cell views, filling row 1 then row 2, each in the order A, B, C.
         */
        private class ViewHolderData extends RecyclerView.ViewHolder {
            ImageView titleImgIV;
            ArrayList<ArrayList<TextView>> rowData;

            ViewHolderData(View itemView) {
                super(itemView);

                titleImgIV = itemView.findViewById(R.id.titleImgIV);
                rowData = new ArrayList<>();
                ArrayList<TextView> temp;
                temp = new ArrayList<>();
                temp.add((TextView) itemView.findViewById(R.id.row1TimeA));
                temp.add((TextView) itemView.findViewById(R.id.row1TimeB));
                temp.add((TextView) itemView.findViewById(R.id.row1TimeC));
                rowData.add(temp);
                temp = new ArrayList<>();
                temp.add((TextView) itemView.findViewById(R.id.row2TimeA));
                temp.add((TextView) itemView.findViewById(R.id.row2TimeB));
                temp.add((TextView) itemView.findViewById(R.id.row2TimeC));
                rowData.add(temp);
            }
        }
    }
}
