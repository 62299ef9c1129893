/*
 * Shows the team members of one of two departments in a list, switched by the department buttons.
 * deptBtnClick maps the clicked button's tag to an index into deptNameList. show looks that name
 * up in the shared memo data and attaches a fresh adapter. The adapter reads the outer dataItems
 * field and loads each member's avatar and profile images from the app's files directory when the
 * file exists, otherwise from a remote address built from the same file name.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.selbenix.Hospital.Register.Lib.common.LoadImageHelper;
import com.selbenix.Hospital.Register.Lib.common.data.TeamItem;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Team extends CommonFunctionCallBackActivity {
    /**
     * Department button currently marked selected. It starts as the one tagged 2001 and is swapped
     * on each click, so only one stays selected.
     */
    private ImageButton lastDeptIB;
    private List<TeamItem> dataItems = new ArrayList<>();
    private final List<String> deptNameList = new ArrayList<>();
    /**
     * Index into deptNameList, derived from a button tag as tag minus 2001.
     */
    private int deptIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        //dept ib init
        ConstraintLayout deptLayout = findViewById(R.id.deptLayout);
        lastDeptIB = deptLayout.findViewWithTag("2001");
        lastDeptIB.setSelected(true);
        // Order matters: index 0 must match the button tagged 2001 and index 1 the next tag, since
        // deptBtnClick subtracts 2001.
        deptNameList.add("婦產科");
        deptNameList.add("小兒科");

        show();
    }
    //delegate
    public void deptBtnClick(View v){
        lastDeptIB.setSelected(false);
        lastDeptIB = (ImageButton) v;
        lastDeptIB.setSelected(true);
        //find index
        int tag = Integer.parseInt((String) v.getTag());
        deptIndex = tag - 2001;
        show();
    }
    /**
     * Looks up the member list for the current department name, then attaches a new layout manager
     * and a new adapter on every call. The adapter holds no list of its own and reads dataItems.
     */
    private void show(){
        String deptName = this.deptNameList.get(this.deptIndex);
        dataItems = share.getMemo.getRequestData().getTeamItemsByDeptName().get(deptName);

        RecyclerView recyclerView = findViewById(R.id.base);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));  //設置成為常見的RecycleView LinearLayout layout，或者可以設置為 GridLayout

        // recyclerView 設置 adapter
        BaseRecycleViewAdapter adapter = new BaseRecycleViewAdapter();
        recyclerView.setAdapter(adapter);
    }
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int avatarWidth,profileWidth;
        private final Drawable avatarPlaceholderDrawable;
        /**
         * The target widths come from the intrinsic widths of the two drawables and are passed to
         * every image load; the placeholder drawable is handed to every avatar load.
         */
        public BaseRecycleViewAdapter(){
            BitmapDrawable avatarPlaceholderBitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.doctor_placeholder);
            avatarWidth = avatarPlaceholderBitmapDrawable.getIntrinsicWidth();
            avatarPlaceholderDrawable = avatarPlaceholderBitmapDrawable;
            BitmapDrawable profileBitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.team_d01_02);
            profileWidth = profileBitmapDrawable.getIntrinsicWidth();
        }
        /**
         * 建立研想要呈現子物件內容介面，如同Adapter內的getView方法中建立要呈現的資料及物件，ViewHolder就有點像是把每個findViewById的過程先做完，需要用到findViewById的過程及要改變的元件都集中在此，在需要改變元件內容實應，可以有比較清楚易懂的程式碼，當然如果都全執行也算消耗資源我覺得還好啦，只是建立而已，只要不要老是做太大的整理動作，關注是否有用太多資源的動作就好。
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView doctorInfoTV;
            ImageView profileIV, avatarIV;

            ViewHolder(View view) {
                super(view);
                doctorInfoTV = view.findViewById(R.id.doctorInfoTV);
                avatarIV = view.findViewById(R.id.avatarIV);
                profileIV = view.findViewById(R.id.profileIV);
            }
        }

        /**
         * 建立view，一般小程式通常會在此將ViewHolder給建立好
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_team_item, parent, false);
            ViewHolder vh = new ViewHolder(v); //建立ViewHoler
            return vh;
        }

        /**
         * 綁定View，把holder內已建立好的ViewHolder與資料整合
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TeamItem dataItem = dataItems.get(position);

            ViewHolder newHolder = (ViewHolder) holder;
            String doctorName = String.format(Locale.TAIWAN,
                    "%s %s",
                    dataItem.getTitle(),
                    dataItem.getName());
            newHolder.doctorInfoTV.setText(doctorName);

            // The avatar file name is built from the doctor id, so id 12 gives live-12.png; the
            // same name is used both locally and remotely.
            String avatarFileName = String.format(Locale.TAIWAN,
                    "live-%s.png",
                    dataItem.getDocId());
            String avatarUriString = getFilesDir()
                    + "/doctorV2/"
                    + avatarFileName;
            String avatarUrl = "https://storage.example/team/clinicv2/"
                    + avatarFileName;


            // A copy under doctorV2 in the files directory takes precedence, and the remote
            // address is used only when that file is absent.
            File avatarFile = new File(avatarUriString);
            if (avatarFile.exists()){
                LoadImageHelper.load(avatarFile, avatarWidth, 0,
                        newHolder.avatarIV, avatarPlaceholderDrawable);
            }else{
                LoadImageHelper.load(avatarUrl, avatarWidth, 0,
                        newHolder.avatarIV, avatarPlaceholderDrawable);
            }

            // The profile image's file name comes straight from the experience field. It uses the
            // same local-first lookup, but with no placeholder.
            String profileFileName = dataItem.getExperience();
            String profileUriString = getFilesDir()
                    + "/doctorV2/"
                    + profileFileName;
            String profileUrl = "https://storage.example/team/clinicv2/"
                    + profileFileName;

            File profileFile = new File(profileUriString);
            if (profileFile.exists()){
                LoadImageHelper.load(profileFile, profileWidth, 0,
                        newHolder.profileIV);
            }else{
                LoadImageHelper.load(profileUrl, profileWidth, 0,
                        newHolder.profileIV);
            }

        }

        /**
         * View item的數量
         */
        @Override
        public int getItemCount() {
            return dataItems.size();
        }
    }
}
