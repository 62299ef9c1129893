/*
 * Lists pregnancy guide entries as title images and opens each entry's file in PregnancyDetail.
 * The entry list is fetched once into a GetPregnancy held on the shared object and then reused.
 * onCreate either waits for it behind a cover or binds the cached data. Each row loads its title
 * image from the local pregnancy folder when present and from remote storage otherwise. Tapping a
 * row checks that the entry's file name resolves inside that folder, downloads the file with
 * GetPregnancyFile if it is not yet on disk, and then passes the local path to the detail screen.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.selbenix.Hospital.Register.Lib.common.data.PregnancyItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetPregnancy;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetPregnancyFile;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Pregnancy extends CommonFunctionCallBackActivity {
    /**
     * Folder under the app's internal files where entry files are stored; it ends in a slash so
     * names can be appended.
     */
    private String mFilePathBase;
    /**
     * Empty until show() replaces it, so the list has zero rows before data arrives.
     */
    private List<PregnancyItem> dataItems = new ArrayList<PregnancyItem>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnancy);
    
        mFilePathBase = getFilesDir().getAbsolutePath() + "/pregnancy/";
        // Created lazily on the shared object, so data fetched on an earlier visit is reused.
        if(share.getPregnancy == null) {
            share.getPregnancy = new GetPregnancy();
        }
        
        // Fetches when there is no request yet or the earlier one is not ready; otherwise it binds
        // at once without a cover.
        if(share.getPregnancy.getRequestData() == null || !share.getPregnancy.getRequestData().isReady()) {
            showCover(getString(R.string.data_loading_msg));
            share.getPregnancy.getData(new GetPregnancy.Callback() {
                @Override
                public void getPregnancyDidFinish(boolean success) {
                    if(success) {
                        // Binds the list before the cover is removed.
                        show();
                        hideCover();
                    } else {
                        hideCover();
                        CommonTool.showAlertMessage(context,
                                "",
                                "發生不明錯誤，可能是網路問題，請稍後在試。");
                    }
                }
            });
        } else {
            show();
        }
    }
    
    private void show() {
        // This must come before the adapter is set, because the adapter reads dataItems for the
        // count and for binding.
        dataItems = share.getPregnancy.getRequestData().getPregnancyItems();
        
        RecyclerView view = findViewById(R.id.base);
        view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        view.setLayoutManager(layoutManager);
        BaseRecycleViewAdapter adapter = new BaseRecycleViewAdapter();
        view.setAdapter(adapter);
    }
    
    /**
     * Canonical paths resolve "..", "." and symbolic links. The trailing separator stops a sibling
     * folder whose name merely starts with "pregnancy" from matching. An I/O error counts as
     * outside.
     */
    private boolean isInBaseFolder(String filePath) {
        try {
            String base = new File(mFilePathBase).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Passes the title and absolute path under PregnancyDetail's keys; PregnancyDetail renders the
     * file at that path.
     */
    private void gotoDetailPage(String titleString, String filePath) {
        Intent intent = new Intent();
        intent.putExtra(PregnancyDetail.TITLE_STRING, titleString);
        intent.putExtra(PregnancyDetail.FILE_PATH, filePath);
        intent.setClass(context, PregnancyDetail.class);
        startActivityForResult(intent, 0);
    }
    
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Target width for title images is 85% of a bundled reference image's intrinsic width; for
         * example, 800 gives 680. It is computed once per adapter.
         */
        private final int titleIVWidth =
                (int) (((BitmapDrawable) getResources().getDrawable(R.mipmap.pregnancy_00_01)).getIntrinsicWidth() * 0.85);
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_pregnancy_item, parent, false);
            return new ViewHolder(itemView);
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ViewHolder itemHolder = (ViewHolder)holder;
            PregnancyItem item = dataItems.get(position);
            
            String titleImg = item.getTitleImage();
            String titleImgLocalPath = getFilesDir() + "/pregnancy/" + titleImg;
            String titleImgRemotePath = "https://storage.example/team/clinic/pregnancy/" + titleImg;
            File titleImgLocalFile = new File(titleImgLocalPath);
            
            // prefer the locally cached title image, otherwise fetch it remotely
            if(titleImgLocalFile.exists()) {
                LoadImageHelper.load(titleImgLocalFile, this.titleIVWidth, 0, itemHolder.titleIV);
            } else {
                LoadImageHelper.load(titleImgRemotePath, this.titleIVWidth, 0, itemHolder.titleIV);
            }
            
            // The item is stored on the view, so the listener acts on the entry currently bound
            // even after the holder is recycled.
            itemHolder.titleIV.setTag(item);
            itemHolder.titleIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PregnancyItem tempItem = (PregnancyItem) v.getTag();
                    final String filePath = mFilePathBase + tempItem.getFileName();
                    
                    // Names that resolve outside the folder are rejected with the generic alert
                    // before any file access or download.
                    if (!isInBaseFolder(filePath)) {
                        CommonTool.showAlertMessage(context,
                                "",
                                "發生不明錯誤，可能是網路問題，請稍後在試。");
                        return;
                    }
                    
                    File file = new File(filePath);
                    
                    // A file that was downloaded earlier opens at once with no network call.
                    if(file.exists()) {
                        gotoDetailPage(tempItem.getTitle(), filePath);
                    } else {
                        showCover(getString(R.string.progress_common_msg));
                        // Downloads into mFilePathBase under the entry's file name, so on success
                        // the file sits at the same path that was checked above.
                        new GetPregnancyFile().getData(mFilePathBase, tempItem.getFileName(), new GetPregnancyFile.Callback() {
                            @Override
                            public void getPregnancyFileDidFinish(boolean success) {
                                if(success) {
                                    gotoDetailPage(tempItem.getTitle(), filePath);
                                } else {
                                    CommonTool.showAlertMessage(context,
                                            "",
                                            "發生不明錯誤，可能是網路問題，請稍後在試。");
                                }
                                
                                // hideCover runs after either outcome, so the cover does not stay
                                // up after the callback.
                                hideCover();
                            }
                        });
                    }
                }
            });
        }
        
        @Override
        public int getItemCount() {
            return dataItems.size();
        }
        
        private class ViewHolder extends RecyclerView.ViewHolder {
            ImageView titleIV;
            
            ViewHolder(View itemView) {
                super(itemView);
    
                titleIV = itemView.findViewById(R.id.titleIV);
            }
        }
    }
}
