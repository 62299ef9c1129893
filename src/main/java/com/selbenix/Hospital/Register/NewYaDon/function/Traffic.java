/*
 * Shows the hospital's transport information: a phone button, a map, and a list of image rows
 * followed by a footer. The phone button dials the booking number from the shared memo data. The
 * map is centred on a fixed location and carries one marker. show builds the rows as
 * TrafficShowItem objects whose type is 0 for an image row and 1 for the footer, and the adapter
 * uses that same type to choose the layout, holder and binding.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.LoadImageHelper;
import com.selbenix.Hospital.Register.Lib.common.data.HospMapItem;
import com.selbenix.Hospital.Register.Lib.common.data.TrafficShowItem;
import com.selbenix.Hospital.Register.NewYaDon.R;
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

public class Traffic extends CommonFunctionCallBackActivity {
    /**
     * Rows shown by the adapter, in display order; show replaces the whole list.
     */
    private List<TrafficShowItem> dataItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic);

        //phone call
        View phoneIB = findViewById(R.id.phoneIB);
        phoneIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the shared memo data at click time, not when the screen
                // is created.
                CommonTool.callThePhone(
                    context,
                    share.getMemo.getRequestData().getAppMemoItem().getBookingphone()
                );
            }
        });

        //地圖part1, 初始化地圖
        MapView mapView = findViewById(R.id.mapView);
        // The map view is created with no saved state and resumed at once, inside onCreate.
        mapView.onCreate(null);
        mapView.onResume();

        //地圖part2, 非同步，initialize地圖, marker, and show it.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapsInitializer.initialize(getApplicationContext());
                HospMapItem hospInfo = new HospMapItem(
                        new LatLng(24.163689, 120.67416),
                        "示範醫院",
                        "示範市示範路1號 電話:00-0000-0000"
                );
                // Zoom level 17 centres closely on the marker position. The marker is given the
                // place name as its title and the address line as its snippet.
                googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(hospInfo.getLatLng(), 17)
                );
                googleMap.addMarker(
                        new MarkerOptions()
                        .position(hospInfo.getLatLng())
                        .title(hospInfo.getTitle())
                        .snippet(hospInfo.getAddress()));
                //圖徵選擇
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });


        //traffic init
        this.show();
    }
    /**
     * Builds one image row per image in the first image set, each paired with the first block
     * image, then appends a footer. With the single set and single image here, that makes two
     * rows.
     */
    private void show(){
        //traffic init
        List<TrafficShowItem> target = new ArrayList<>();

        ArrayList<Integer> blockImgs = new ArrayList<Integer>();
        blockImgs.add(R.mipmap.traffic_01);

        ArrayList<List<Integer>> imgSetList = new ArrayList<>();

        imgSetList.add(Arrays.asList(
                R.mipmap.traffic_02));


        //0 go , 區塊
        //以第一張圖為第一圖
        List<Integer> blockOneImgIntList = imgSetList.get(0);
        Integer blockOneImgInt = blockImgs.get(0);

        for (Integer imgInt:blockOneImgIntList) {
            TrafficShowItem trafficShowItem = new TrafficShowItem();
            trafficShowItem.setType(0);
            trafficShowItem.setTitleImg(imgInt);
            trafficShowItem.setBlockImg(blockOneImgInt);

            target.add(trafficShowItem);
        }


        //footer
        TrafficShowItem trafficShowItem = new TrafficShowItem();
        trafficShowItem.setType(1);

        target.add(trafficShowItem);

        this.dataItems = target;

        // The adapter is created after dataItems is assigned, and it reads that field on every
        // count and bind.
        RecyclerView recyclerView = findViewById(R.id.base);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));  //設置成為常見的RecycleView LinearLayout layout，或者可以設置為 GridLayout

        // recyclerView 設置 adapter
        BaseRecycleViewAdapter adapter = new BaseRecycleViewAdapter();
        recyclerView.setAdapter(adapter);
    }
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
                /**
         * 建立研想要呈現子物件內容介面，如同Adapter內的getView方法中建立要呈現的資料及物件，ViewHolder就有點像是把每個findViewById的過程先做完，需要用到findViewById的過程及要改變的元件都集中在此，在需要改變元件內容實應，可以有比較清楚易懂的程式碼，當然如果都全執行也算消耗資源我覺得還好啦，只是建立而已，只要不要老是做太大的整理動作，關注是否有用太多資源的動作就好。
         */
        private class ViewHolderData extends RecyclerView.ViewHolder {
            ImageView blockIV, imgIV;

            ViewHolderData(View view) {
                super(view);
                blockIV = view.findViewById(R.id.blockIV);
                imgIV = view.findViewById(R.id.imgIV);
            }
        }
        private class ViewHolderFooter extends RecyclerView.ViewHolder {
            ImageView phoneIV;

            ViewHolderFooter(View view) {
                super(view);
                phoneIV = view.findViewById(R.id.phoneIV);
            }
        }

        /**
         * 依照子物件的viewtype給出對應的View
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            RecyclerView.ViewHolder vh = null;
            //0:block, 1:footer
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Type 0 gets the image-row layout; any other type, which here is the footer's 1, gets
            // the footer layout.
            if (viewType == 0) {
                View v = inflater.inflate(R.layout.activity_traffic_img_item, parent, false);
                vh = new ViewHolderData(v); //建立ViewHoler
            } else {
                View v = inflater.inflate(R.layout.activity_traffic_img_footer_item, parent, false);
                vh = new ViewHolderFooter(v);
            }
            return vh;
        }

        /**
         * 綁定View，把holder內已建立好的ViewHolder與資料整合
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The type is read from the item again, the same value getItemViewType returned, so
            // each cast matches the holder made for that type. A type other than 0 or 1 would
            // leave the row unbound.
            TrafficShowItem trafficItem = dataItems.get(position);
            int viewType = trafficItem.getType();
            switch (viewType){
                case 0:
                    ViewHolderData dataViewHolder = (ViewHolderData) holder;
                    LoadImageHelper.load(trafficItem.getBlockImg(),
                            dataViewHolder.blockIV);
                    LoadImageHelper.load(trafficItem.getTitleImg(),
                            dataViewHolder.imgIV);
                    break;
                case 1:
                    ViewHolderFooter footerViewHolder = (ViewHolderFooter) holder;
                    // INVISIBLE hides the footer's phone image but keeps its space in the layout.
                    footerViewHolder.phoneIV.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * View item的數量
         */
        @Override
        public int getItemCount() {
            return dataItems.size();
        }
        /**
         * 傳回item的顯示形態，0為一般內容，1為footer
         */
        @Override
        public int getItemViewType(int position) {
            return dataItems.get(position).getType(); // 顯示形態為0: 圖片區塊, 1: footer
        }
    }

}
