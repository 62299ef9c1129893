/*
 * Downloads a list of news lines on a background AsyncTask, parses each line into a NewsItem, and
 * reports success through Callback on the main thread. Callers read the items and isReady through
 * getRequestData() once the callback reports true.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.NewsItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GetNews {

    public interface Callback {
        void getNewsDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;

    /**
     * New task per call, because an AsyncTask can execute only once.
     */
    public void getData(Callback callback) {
        this.requestData = new RequestData();
        this.requestData.callback = callback;
        this.requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private Callback callback;
        private boolean isReady;
        private boolean isSuccessful;
        /**
         * Null until a request succeeds; keeps the order of lines in the response.
         */
        private List<NewsItem> newsItems;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;
                isReady = false;
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("http://mobile-api.example/common/aboutNews?method=show&clinicID=0006");
                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                // Only HTTP 200 is parsed; any other status leaves both flags false and the list
                // null.
                if(taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String responseMessage = taskReturn.getResponseMessage();
                    String[] newsArray = responseMessage.split("\n");
                    List<NewsItem>newsItems = new ArrayList<>();
                    for(int i = 0; i < newsArray.length; i++) {
                        String newsRow = newsArray[i];
                        // Fields are date;content;title;file info. A line "a;b;c" gives date a,
                        // content b and title c with no file info. String.split drops trailing
                        // empty fields, so "a;b;;" has two fields and sets neither title nor file
                        // info.
                        String[] newsDatas = newsRow.split(";");
                        // Lines with fewer than two fields, blank lines included, are skipped
                        // instead of failing the request.
                        if(newsDatas.length >= 2) {
                            NewsItem newsItem = new NewsItem();
                            newsItem.setDateString(newsDatas[0]);
                            newsItem.setContentString(newsDatas[1]);
                            if(newsDatas.length >= 3) {
                                newsItem.setTitle(newsDatas[2]);
                            }
                            if(newsDatas.length >= 4) {
                                newsItem.setsFileInfo(newsDatas[3]);
                            }
                            newsItems.add(newsItem);
                        }
                    }
                    this.newsItems = newsItems;
                    isReady = true;
                    isSuccessful = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null) {
                callback.getNewsDidFinish(isSuccessful);
            }
        }

        public boolean isReady() {
            return isReady;
        }

        public List<NewsItem> getNewsItems() {
            return newsItems;
        }
    }
}
