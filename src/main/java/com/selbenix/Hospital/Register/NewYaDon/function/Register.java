/*
 * Shows the register data held in share.getRegister as a RecyclerView list and refreshes it once a
 * minute. onCreate shows a loading cover and calls startSyncData, which schedules updateTimer 60
 * seconds ahead and then asks GetRegister for data; updateTimer calls startSyncData again, so
 * fetching repeats until onDestroy removes the pending timer. After a successful fetch, show
 * flattens the adult and child items into typed RegisterShowItem rows (0 title image, 1 register
 * entry, 2 memo), stores them in dataItems and attaches a new adapter that reads dataItems by
 * position. share.getMemo must already hold request data, because show reads the memo text from
 * it.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.LoadImageHelper;
import com.selbenix.Hospital.Register.Lib.common.data.RegisterItem;
import com.selbenix.Hospital.Register.Lib.common.data.RegisterShowItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetRegister;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Register extends CommonFunctionCallBackActivity {
    /**
     * Rows the adapter reads by position; show replaces the whole list and never edits it in
     * place.
     */
    private List<RegisterShowItem> dataItems = new ArrayList<>();
    /**
     * Created lazily by startSyncData and set back to null by stopSyncData, so a later
     * startSyncData builds a new one.
     */
    private Handler mHandler;
    /**
     * Each run calls startSyncData, which posts this runnable again, so a fetch follows every 60
     * seconds.
     */
    private final Runnable updateTimer = new Runnable() {
        @Override
        public void run() {
            startSyncData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Top navigation bar
        ConstraintLayout navigationBar = findViewById(R.id.titleBar);
        ImageButton backIB = navigationBar.findViewById(R.id.backIB);
        ImageButton memberIB = navigationBar.findViewById(R.id.memberIB);
        backIB.setBackgroundResource(R.drawable.arrow_progress);
        memberIB.setBackgroundResource(R.drawable.member_progress);

        // The cover stays up until a fetch succeeds, because hideCover is only called on the
        // success path.
        showCover(getString(R.string.data_loading_msg));
        startSyncData();
    }

    private void startSyncData() {
        if(mHandler == null) mHandler = new Handler();
        // 1000 * 60 ms is 60 s. The next refresh is posted before the fetch, so it is scheduled
        // even when this fetch fails.
        mHandler.postDelayed(updateTimer, 1000 * 60);

        // The GetRegister instance is kept in share and reused by every later call.
        if(share.getRegister == null) share.getRegister = new GetRegister();
        share.getRegister.getData(new GetRegister.Callback() {
            @Override
            public void getRegisterDidFinish(boolean success) {
                // On failure nothing is redrawn, and the previous list or the loading cover stays
                // on screen.
                if(success) {
                    show();
                    hideCover();
                }
            }
        });
    }

    private void stopSyncData() {
        // Drops any pending refresh so no fetch is started after the activity is destroyed.
        mHandler.removeCallbacks(updateTimer);
        mHandler = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSyncData();
    }

    /**
     * Rebuilds dataItems from the latest fetch: optional adult section, optional child section,
     * then one memo row that is always present.
     */
    private void show() {
        List<RegisterShowItem> list = new ArrayList<>();

        // Adult register data
        if(share.getRegister.getRequestData().getRegisterItems().size() != 0) {
            // A title row goes first and is added only when at least one adult item exists; each
            // adult item then becomes a type 1 row.
            RegisterShowItem t = new RegisterShowItem();
            t.setType(0);
            t.setTitleImg(R.mipmap.progress_04_01);
            list.add(t);

            for (RegisterItem e : share.getRegister.getRequestData().getRegisterItems()) {
                t = new RegisterShowItem();
                t.setType(1);
                t.setRegisterItem(e);
                list.add(t);
            }
        }

        // Child register data
        if(share.getRegister.getRequestData().getRegisterItemsForChild().size() != 0) {
            // The child section follows the same pattern with its own title image, placed after
            // the adult rows.
            RegisterShowItem t = new RegisterShowItem();
            t.setType(0);
            t.setTitleImg(R.mipmap.progress_04_02);
            list.add(t);

            for (RegisterItem e : share.getRegister.getRequestData().getRegisterItemsForChild()) {
                t = new RegisterShowItem();
                t.setType(1);
                t.setRegisterItem(e);
                list.add(t);
            }
        }

        // Memo
        RegisterShowItem t = new RegisterShowItem();
        // Type 2 marks the memo row, which onCreateViewHolder gives the memo layout.
        t.setType(2);
        t.setMemo(share.getMemo.getRequestData().getAppMemoItem().getRegisterOn());
        // An empty list here means there are neither adult nor child items, so the off text
        // replaces the on text. For example, 3 adult items give 4 rows plus the on memo, while no
        // items give only the off memo.
        if(list.size() == 0) t.setMemo(share.getMemo.getRequestData().getAppMemoItem().getRegisterOff());
        list.add(t);

        dataItems = list;

        // Build RecycleView
        RecyclerView listContainer = findViewById(R.id.base);
        listContainer.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        listContainer.setLayoutManager(linearLayoutManager);

        // A new adapter is set on every call, so each refresh binds all rows again from the new
        // dataItems.
        BaseRecycleViewAdapter adapter = new BaseRecycleViewAdapter();
        listContainer.setAdapter(adapter);
    }

    /**
     * Binds dataItems rows to three layouts chosen by each row's type, loading doctor avatars from
     * a local file when present.
     */
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Drawable avatarPlaceholderDrawable;
        private final int avatarWidth;

        public BaseRecycleViewAdapter() {
            // The cast requires the placeholder to be a BitmapDrawable. Its intrinsic width
            // becomes the width requested for every avatar load.
            BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.mipmap.progress_doctor_placeholder);
            this.avatarWidth = d.getIntrinsicWidth();
            this.avatarPlaceholderDrawable = d;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            // viewType is the row type from getItemViewType. Any value other than 0 or 1 gets the
            // memo layout.
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.activity_register_title_item, parent, false);
                    return new ViewHolderTitle(view);

                case 1:
                    view = inflater.inflate(R.layout.activity_register_data_item, parent, false);
                    return new ViewHolderData(view);

                default:
                    view = inflater.inflate(R.layout.activity_register_memo_item, parent, false);
                    return new ViewHolderMemo(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RegisterShowItem item = dataItems.get(position);
            switch (item.getType()) {
                case 0:
                    ViewHolderTitle holderTitle = (ViewHolderTitle)holder;
                    holderTitle.deptImgIV.setBackgroundResource(item.getTitleImg());
                    break;

                case 1:
                    ViewHolderData holderData = (ViewHolderData)holder;

                    RegisterItem registerItem = item.getRegisterItem();
                    // The avatar name comes from the doctor id; for example, id 123 gives
                    // live-123.png.
                    String avatarName = String.format(Locale.TAIWAN, "live-%s.png", registerItem.getDoctorId());

                    // Check for Offline file
                    String filePath = getFilesDir() + "/doctorV2/" + avatarName;
                    String fileURL = "https://storage.example/team/avatars/" + avatarName;
                    File localFile = new File(filePath);

                    // A copy in the doctorV2 folder under the app files directory is used first.
                    // Otherwise the remote URL built from the same name is loaded.
                    if(localFile.exists()) {
                        // Load Offline image
                        LoadImageHelper.load(localFile, avatarWidth, 0, holderData.avatarIV, avatarPlaceholderDrawable);
                    }
                    else {
                        // Load Online image
                        LoadImageHelper.load(fileURL, avatarWidth, 0, holderData.avatarIV, avatarPlaceholderDrawable);
                    }

                    // The time string and room are joined by a single space.
                    holderData.roomNoInfoTV.setText(String.format(Locale.TAIWAN, "%s %s", registerItem.getTimeString(), registerItem.getRoom()));

                    // Status 3 shows the indicator. INVISIBLE keeps its space, so rows stay
                    // aligned.
                    if(registerItem.getStatus() == 3) holderData.statusIV.setVisibility(View.VISIBLE);
                    else holderData.statusIV.setVisibility(View.INVISIBLE);

                    holderData.doctorNameTV.setText(registerItem.getDoctorName());
                    holderData.titleIV.setText(registerItem.getTitleName());
                    holderData.noTV.setText(registerItem.getNo());
                    break;

                case 2:
                    ViewHolderMemo holderMemo = (ViewHolderMemo) holder;
                    holderMemo.memoTV.setText(item.getMemo());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return dataItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The stored type is returned directly as the view type, which keeps
            // onCreateViewHolder and onBindViewHolder in agreement.
            RegisterShowItem item = dataItems.get(position);
            return item.getType();
        }

        private class ViewHolderTitle extends RecyclerView.ViewHolder {
            ImageView deptImgIV;

            ViewHolderTitle(@NonNull View itemView) {
                super(itemView);
                this.deptImgIV = itemView.findViewById(R.id.deptImgIV);
            }
        }

        private class ViewHolderData extends RecyclerView.ViewHolder {
            ImageView avatarIV;
            TextView roomNoInfoTV;
            ImageView statusIV;
            TextView titleIV;
            TextView noTV;
            TextView doctorNameTV;

            ViewHolderData(@NonNull View itemView) {
                super(itemView);
                this.avatarIV = itemView.findViewById(R.id.avatarIV);
                this.roomNoInfoTV = itemView.findViewById(R.id.roomNoInfoTV);
                this.statusIV = itemView.findViewById(R.id.statusIV);
                this.noTV = itemView.findViewById(R.id.noTV);
                this.doctorNameTV = itemView.findViewById(R.id.doctorNameTV);
                this.titleIV = itemView.findViewById(R.id.titleIV);
            }
        }

        private class ViewHolderMemo extends RecyclerView.ViewHolder {
            TextView memoTV;

            ViewHolderMemo(@NonNull View itemView) {
                super(itemView);
                this.memoTV = itemView.findViewById(R.id.memoTV);
            }
        }
    }
}
