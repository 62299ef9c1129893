package com.dradetor.mobile.library.data;

import com.dradetor.mobile.member.MemberItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The member server's reply, {"data":{"isValid":"0","desc":…,"name":…,"mobile":…,"email":…,
 * "memo":…,"pushnews_no":n,"pushnews":[{"no":…,"message":…,"date":…}]}}; isValid "0" means
 * accepted.
 */
public class FHCReturnItem {
    private final Data data;

    public FHCReturnItem(String json) throws JSONException {
        data = new Data(new JSONObject(json).getJSONObject("data"));
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final String isValid;
        private final String desc;
        private final MemberItem memberItem;
        private final int pushnews_no;
        private final ArrayList<PushNewsItem> pushNewsItems = new ArrayList<>();

        Data(JSONObject data) throws JSONException {
            isValid = data.getString("isValid");
            desc = data.optString("desc");
            memberItem = new MemberItem(data.toString());
            pushnews_no = data.optInt("pushnews_no");
            JSONArray news = data.optJSONArray("pushnews");
            for (int i = 0; news != null && i < news.length(); i++) {
                JSONObject item = news.getJSONObject(i);
                pushNewsItems.add(new PushNewsItem(item.getInt("no"), item.getString("message"), item.getString("date")));
            }
        }

        public String getIsValid() {
            return isValid;
        }

        public String getDesc() {
            return desc;
        }

        public MemberItem getMemberItem() {
            return memberItem;
        }

        public int getPushnews_no() {
            return pushnews_no;
        }

        public ArrayList<PushNewsItem> getPushNewsItems() {
            return pushNewsItems;
        }
    }
}
