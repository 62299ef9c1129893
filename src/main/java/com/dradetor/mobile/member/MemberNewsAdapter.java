/*
 * Supplies one list row per push-news entry, showing its message and date over theme-dependent
 * background images. A row layout is inflated from member_push_news_item only when the list offers
 * no view to recycle. Every row's backgrounds are looked up again from the member configuration's
 * current theme index.
 */
package com.dradetor.mobile.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradetor.mobile.library.common.CommonFunction;
import com.dradetor.mobile.library.data.PushNewsItem;
import com.dradetor.mobile.member.tool.MemberManager;

import java.util.ArrayList;

public class MemberNewsAdapter extends ArrayAdapter<PushNewsItem> {
    private Context context;
    private ArrayList<PushNewsItem> objects;

    public MemberNewsAdapter(Context context, int textViewResourceId,
                             ArrayList<PushNewsItem> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Recycled rows keep their inflated layout, so inflation runs only for the first views the
        // list builds.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.member_push_news_item, null);

        }
        // Positions index the list kept at construction; a null entry leaves a recycled row
        // showing whatever it held before.
        PushNewsItem i = objects.get(position);
        if (i != null) {
            // Theme images are resolved through the configuration's own context, not the
            // adapter's, and one theme index picks both the icon and the bottom image so they stay
            // matched.
            Context context = MemberManager.getInstance().getConfigItem().getContext();
            int index = MemberManager.getInstance().getConfigItem().getThemeIndex();
            int resId = CommonFunction.getThemeResId(context, "profile_base_iconIV", "mipmap", index);
            view.findViewById(R.id.iconIV).setBackgroundResource(resId);
            resId = CommonFunction.getThemeResId(context, "profile_base_btmIV", "mipmap", index);
            view.findViewById(R.id.btmIV).setBackgroundResource(resId);


            ((TextView) view.findViewById(R.id.messageString)).setText(i.getMessage());
            ((TextView) view.findViewById(R.id.dateString)).setText(i.getDate());
        }
        return view;

    }
}
