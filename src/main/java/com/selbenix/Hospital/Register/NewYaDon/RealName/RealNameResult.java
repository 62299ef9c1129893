/*
 * Shows the stored real-name records as a list under a summary banner, and lets the user go back
 * to the main menu or open the real-name entry screen. onCreate reads the records once into
 * realNameDataItemList and refreshes each record's status. It then picks the banner image by
 * whether any record was saved today and has a status; the banner text comes from the first
 * record's save date. The list adapter draws every row from that same shared list by position. The
 * rows are built once at once and again after layout, so that they can use the banner's measured
 * width.
 */
package com.selbenix.Hospital.Register.NewYaDon.RealName;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.library.common.CommonFunction;
import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.data.RealName.RealNameDataItem;
import com.selbenix.Hospital.Register.Lib.common.data.RealName.RealNameUserItem;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealNameResult extends CommonFunctionCallBackActivity {
    private final Context context = this;
    private CommonFunction cf;
    /**
     * Banner width in pixels. It is 0 until the posted runnable stores it after layout, and rows
     * use it as their maximum width.
     */
    private int width;

    /**
     * Read once in onCreate; the today check, the banner text and every list row all read from
     * this same list.
     */
    private List<RealNameDataItem> realNameDataItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.real_name_result);

        // Today's date in the same 年月日 form that the save dates are searched for. A save date
        // counts as today when it contains this text anywhere.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        String todayString = simpleDateFormat.format(new Date());
        boolean noPickedToday = true;
        realNameDataItemList = RealNameDataItem.readInfo(context);

        // checkHaveStatus runs on every record before the today test and before any row is drawn,
        // so isHaveStatus reflects that refresh in both places.
        for (RealNameDataItem realNameDataItem : realNameDataItemList) {
            realNameDataItem.checkHaveStatus();
            if (realNameDataItem.getSaveDate().indexOf(todayString) > -1 && realNameDataItem.isHaveStatus()) {
                noPickedToday = false;
            }
        }

        findViewById(R.id.ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectPage();
            }
        });

        // Assumes the list has at least one record and that its save date splits on '-' into at
        // least three parts. For example, "A-B-C" shows as "A" on one line and "B C" on the next.
        String[] temp = realNameDataItemList.get(0).getSaveDate().split("-");

        TextView resultView = findViewById(R.id.tv_result);
        resultView.setText(String.format(Locale.TAIWAN, "%s\n%s %s", temp[0], temp[1], temp[2]));

        if (!noPickedToday) {
            resultView.setBackgroundResource(R.mipmap.public_12_02);
        }
        else {
            resultView.setBackgroundResource(R.mipmap.public_12_01);
        }
        // The width is known only after layout, so the rows are shown again with it then.
        resultView.post(new Runnable() {
            @Override
            public void run() {
                width = resultView.getWidth();
                showData();
            }
        });

        findViewById(R.id.ib_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context,RealName.class);
                // The entry screen is started for a result, but this activity finishes straight
                // after instead of waiting on it.
                startActivityForResult(intent, 2048);
                finish();
            }
        });

        RealNameUserItem userItem = RealNameUserItem.readInfo(context);
        ImageButton ib = findViewById(R.id.ib_add);
        // Any stored user id hides the add button; an empty id shows it.
        if (userItem.getId().length() != 0) {
            ib.setVisibility(View.GONE);
        } else {
            ib.setVisibility(View.VISIBLE);
        }

        showData();
    }

    private void showData() {
        ListView base = findViewById(R.id.base);
        // The String array only sets the row count, one null slot per record. getView reads each
        // row's record from realNameDataItemList by position instead.
        MyCustomAdapter adapter = new MyCustomAdapter(context, R.layout.real_name_result_item, new String[ realNameDataItemList.size() ]);
        base.setAdapter(adapter);
    }

    private void returnSelectPage() {
        Intent intent = new Intent();
        intent.setClass(this, MainMenu.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            returnSelectPage();
            // By now returnSelectPage has already started the main menu and finished this screen.
            // Swapping the key code means the super call receives KEYCODE_0, not the back or home
            // key.
            keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context,
                               int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        //extend佈局設定
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            LayoutInflater inflater=getLayoutInflater();
            View row=inflater.inflate(R.layout.real_name_result_item, parent,false);

            RealNameDataItem realNameDataItem = realNameDataItemList.get(position);

            TextView label=row.findViewById(R.id.tv_info);
            // width is 0 on the first pass before layout. The post in onCreate stores the real
            // width and calls showData to rebuild the rows with it.
            label.setMaxWidth(width);
            // Shows the name followed by the part of the save date before the first '-'.
            label.setText(String.format(Locale.TAIWAN, "%s %s 已登錄", realNameDataItem.getName(), realNameDataItem.getSaveDate().split("-")[0]));

            if (realNameDataItem.isHaveStatus()) {
                label.setBackgroundResource(R.mipmap.public_13_02);
            }
            else {
                label.setBackgroundResource(R.mipmap.public_13_01);
            }

            return row;
        }
    }
}
