/*
 * Shows floor map images in a vertical list, each row loading a block image and a title image
 * through LoadImageHelper. show builds the rows from two parallel arrays. imgResources gives one
 * block image per group, and titleImgResources[i] lists the title images of group i, one row per
 * title. With the single group here that is one row, using the same image for both views.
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
import com.selbenix.Hospital.Register.Lib.common.LoadImageHelper;
import com.selbenix.Hospital.Register.Lib.common.data.FloorShowItem;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Floor extends CommonFunctionCallBackActivity {
    /**
     * Read by the adapter; show replaces it before setting the adapter.
     */
    private List<FloorShowItem> dataItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor);

        show();
    }

    private void show() {
        Integer[] imgResources = {
                R.mipmap.floor_02
        };

        // Indexed by the same i as imgResources, so it needs at least as many entries; each inner
        // array yields one row.
        Integer[][] titleImgResources = {
                {R.mipmap.floor_02},
        };

        ArrayList<FloorShowItem> dataItems = new ArrayList<>();
        // For example, imgResources {X} with titleImgResources {{T1, T2}} would give two rows,
        // both with block X, titled T1 and T2.
        for (int i = 0; i < imgResources.length; i++) {
            List<Integer> titleImgResource = Arrays.asList(titleImgResources[i]);

            for (Integer k : titleImgResource) {
                FloorShowItem item = new FloorShowItem();
                item.setTitleImg(k);
                item.setBlockImg(imgResources[i]);

                dataItems.add(item);
            }
        }

        // Stored before the adapter is created, since getItemCount and onBindViewHolder read this
        // field.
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
            View view = inflater.inflate(R.layout.activity_floor_img_item, parent, false);
            BaseRecycleViewAdapter.ViewHolder viewHolder = new BaseRecycleViewAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final BaseRecycleViewAdapter.ViewHolder holder, int position) {
            FloorShowItem item = dataItems.get(position);

            // blockIV gets the group's block image and imgIV the row's title image.
            LoadImageHelper.load(item.getBlockImg(), holder.blockIV);
            LoadImageHelper.load(item.getTitleImg(), holder.imgIV);
        }

        @Override
        public int getItemCount() {
            return dataItems.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Both views come from the activity_floor_img_item layout, looked up once per holder
             * so binding does no view searches.
             */
            ImageView blockIV, imgIV;

            ViewHolder(View view) {
                super(view);

                blockIV = view.findViewById(R.id.blockIV);
                imgIV = view.findViewById(R.id.imgIV);
            }
        }
    }

}
