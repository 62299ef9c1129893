/*
 * Shows one news entry: its title, an optional attached image scaled to the page's divider width,
 * and its content text. The entry arrives as JSON in the intent, and its attachment is cached by
 * file name in the app cache folder. If that file is missing, onCreate downloads it with
 * GetNewsFile and writes the base64 result to disk before binding the view. isInBaseFolder checks
 * each server-supplied file name, so only paths that resolve inside the cache folder are written
 * or read.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.NewsFileInfoItem;
import com.selbenix.Hospital.Register.Lib.common.data.NewsItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetNewsFile;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsDetail extends CommonFunctionCallBackActivity {
    /**
     * Intent extra key under which the caller puts the entry serialized with Gson.
     */
    public static final String NEWS_DATA = "news data";
    /**
     * Cache folder path with a trailing slash, so file names can be appended directly.
     */
    private String mBaseFilePath;
    /**
     * Holds only the entry passed in, so the adapter always shows a single row.
     */
    private List<NewsItem> dataItems = new ArrayList<NewsItem>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        
        mBaseFilePath = this.getCacheDir().getAbsolutePath() + "/";
        
        Gson gson = new Gson();
        final NewsItem item = gson.fromJson(getIntent().getStringExtra(NEWS_DATA), NewsItem.class);
        dataItems.add(item);
        
        // The local copy is named after getsFileInfo. When that name is empty, the path is the
        // cache folder itself, which exists, so no download is made.
        String filePath = mBaseFilePath + item.getsFileInfo();
        if (!new File(filePath).exists()) {
            showCover(getString(R.string.data_loading_msg));
            new GetNewsFile().getData(item, new GetNewsFile.Callback() {
                @Override
                public void getNewsFileDidFinish(boolean success, String s, NewsFileInfoItem item) {
                    if(success) {
                        // Uses the file name from the download result, which is the callback's own
                        // item parameter and shadows the outer entry.
                        String filePath = mBaseFilePath + item.getsFileInfo();
                        // A name that resolves outside the cache folder, for example one
                        // containing "../", is not written, and the view is still shown without
                        // the image.
                        if (isInBaseFolder(filePath)) {
                            CommonTool.base64ToFile(item.getResult(), filePath);
                        }
                        
                        // The file is written before show() is called, so binding finds it on
                        // disk.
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
    
    /**
     * Canonical paths resolve ".", ".." and symbolic links before the comparison. The appended
     * separator stops a sibling such as /x/cache2/f from matching a base of /x/cache. Any I/O
     * error while resolving counts as outside.
     */
    private boolean isInBaseFolder(String filePath) {
        try {
            String base = new File(mBaseFilePath).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * dataItems was already filled in onCreate, so show() only has to attach the adapter.
     */
    private void show() {
        RecyclerView view = findViewById(R.id.base);
        view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        view.setLayoutManager(layoutManager);
        BaseRecycleViewAdapter adapter = new BaseRecycleViewAdapter();
        view.setAdapter(adapter);
    }
    
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_news_detail_item, parent, false);
            return new ViewHolder(itemView);
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NewsItem item = dataItems.get(position);
            ViewHolder itemHolder = (ViewHolder)holder;
            
            itemHolder.titleTV.setText(item.getTitle());
            
            SpannableStringBuilder builder = new SpannableStringBuilder();
            
            // The image is added only for a non-empty file name that resolves inside the cache
            // folder; the content text is appended either way.
            if (item.getsFileInfo().length() != 0 && isInBaseFolder(mBaseFilePath + item.getsFileInfo())) {
                RectF drawableRectF;
                Drawable drawable;
                int imageTargetWidth;
                String filePath;
                double ratio;
                Bitmap image;
                
                // scale the image to slightly less than the width of the divider line
                imageTargetWidth = (int) (
                        ((BitmapDrawable) getResources().getDrawable(R.mipmap.news_00_line)).getIntrinsicWidth()
                                * 0.905
                );
                
                filePath = mBaseFilePath + item.getsFileInfo();
                image = BitmapFactory.decodeFile(filePath);
                
                drawable = new BitmapDrawable(getResources(), image);
                // Scales both sides by the same ratio to keep the aspect. For example, a target of
                // 362 and a 1000×600 image give a ratio of 0.362 and bounds of 362×217.
                ratio  = (double)imageTargetWidth / (double)drawable.getIntrinsicWidth();
                drawableRectF = new RectF(0, 0,
                        (int) (drawable.getIntrinsicWidth() * ratio),
                        (int) (drawable.getIntrinsicHeight() * ratio));
                drawable.setBounds(0, 0,
                        (int)drawableRectF.width(),
                        (int)drawableRectF.height());
                // ALIGN_BASELINE places the bottom of the image on the text baseline of its line.
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                
                // The six characters of "[icon]" are drawn as the image, and the newline pushes
                // the content text below it.
                SpannableString string = new SpannableString("[icon]\n");
                // The span covers indices 0 to 6, which is exactly the placeholder and not the
                // newline.
                string.setSpan(span,0,6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                
                builder.append(string);
            }
            
            if (item.getContentString().length() != 0) {
                builder.append(item.getContentString());
            }
            
            // The spannable builder keeps the image span when it is handed to the TextView.
            itemHolder.contentTV.setText(builder);
        }
        
        @Override
        public int getItemCount() {
            return dataItems.size();
        }
        
        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleTV;
            TextView contentTV;
            
            ViewHolder(View itemView) {
                super(itemView);
                
                titleTV = itemView.findViewById(R.id.titleTV);
                contentTV = itemView.findViewById(R.id.contentTV);
            }
        }
    }
}
