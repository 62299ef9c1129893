/*
 * Shows a scrollable list of news entries, each with a date and a headline, and opens a detail
 * screen for entries that have a title. The list lives in a GetNews instance held on the shared
 * object, so it is fetched once and reused on later visits. onCreate either waits for that fetch
 * behind a loading cover or binds the cached data at once. show() copies the items into dataItems
 * and attaches a fresh adapter that reads from that list.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.NewsItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetNews;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class News  extends CommonFunctionCallBackActivity {
    /**
     * Starts empty, so getItemCount returns zero until show() replaces it with the fetched items.
     */
    private List<NewsItem> dataItems = new ArrayList<NewsItem>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        
        // Created lazily on the shared object, so later openings of this screen can reuse data
        // already fetched.
        if(share.getNews == null) {
            share.getNews = new GetNews();
        }
        
        // Fetches when nothing has been requested yet or the earlier request is not ready;
        // otherwise it binds the cached data without showing a cover.
        if(share.getNews.getRequestData() == null || !share.getNews.getRequestData().isReady()) {
            showCover(getString(R.string.data_loading_msg));
            share.getNews.getData(new GetNews.Callback() {
                @Override
                public void getNewsDidFinish(boolean success) {
                    if(success) {
                        // show() runs before hideCover, so the list is already in place when the
                        // cover is removed.
                        show();
                        hideCover();
                    } else {
                        hideCover();
                        // On failure no adapter is attached and only the alert is shown.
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
        // This must run before the adapter is set, because the adapter reads dataItems for both
        // the row count and binding.
        dataItems = share.getNews.getRequestData().getNewsItems();
        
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
                    .inflate(R.layout.activity_news_item, parent, false);
            return new ViewHolder(itemView);
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NewsItem item = dataItems.get(position);
            ViewHolder itemHolder = (ViewHolder)holder;
            
            itemHolder.dateTV.setText(item.getDateString());
            // Entries with an empty title show their content text in the list row instead.
            if(item.getTitle().length() != 0) {
                itemHolder.contentTV.setText(item.getTitle());
            } else {
                itemHolder.contentTV.setText(item.getContentString());
            }
            
            // The item is stored on the view, so the click listener reads the entry currently
            // bound even after the holder is recycled.
            itemHolder.contentTV.setTag(item);
            itemHolder.contentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsItem item = (NewsItem) v.getTag();
                    // Only titled entries open a detail page; untitled rows already show their
                    // content and do nothing when tapped.
                    if(item.getTitle().length() != 0) {
                        Gson gson = new Gson();
                        Intent intent = new Intent();
                        // The entry travels as JSON under NewsDetail.NEWS_DATA, and NewsDetail
                        // parses it back into a NewsItem.
                        intent.putExtra(NewsDetail.NEWS_DATA, gson.toJson(item));
                        intent.setClass(context, NewsDetail.class);
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
        
        @Override
        public int getItemCount() {
            return dataItems.size();
        }
        
        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView dateTV;
            TextView contentTV;
            
            ViewHolder(View itemView) {
                super(itemView);
                
                contentTV = itemView.findViewById(R.id.contentTV);
                dateTV = itemView.findViewById(R.id.dateTV);
            }
        }
    }
}
