/*
 * Fetches a registration history as newline-separated text and sorts each line, as a RegisterItem,
 * into one of two lists by department name. getData starts a RequestData task. The background pass
 * builds both lists locally and swaps them in only after every line has parsed, so the getters
 * return either the previous lists or the complete new ones. The callback receives the success
 * flag on the UI thread.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.RegisterItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetRegister {
    public static interface Callback {
        public void getRegisterDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;

    public void getData(Callback callback) {
        requestData = new RequestData();
        requestData.callback = callback;
        requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private boolean isSuccessful;
        private boolean isReady;

        /**
         * Both lists start empty, so the getters return an empty list, not null, before the first
         * successful load.
         */
        private ArrayList<RegisterItem> registerItems = new ArrayList<>();
        private ArrayList<RegisterItem> registerItemsForChild = new ArrayList<>();

        private Callback callback;

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<RegisterItem> _registerItems;
            ArrayList<RegisterItem> _registerItemsForChild;
            String[] histories;
            RegisterItem item;

            try {
                isSuccessful = false;

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://mobile-backend.example/app/showHistory");

                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Example: the body "head\nA\n\nB" splits into ["head", "A", "", "B"]. Index 0
                    // and the empty entry are skipped, leaving A and B to parse.
                    histories = taskReturn.getResponseMessage().split("\n");
                    _registerItems = new ArrayList<>();
                    _registerItemsForChild = new ArrayList<>();

                    // The first line is skipped
                    for (int i = 1; i < histories.length; i++) {
                        if (histories[i].length() != 0) {
                            item = new RegisterItem(histories[i]);
                            // Lines whose department name equals this literal go to the child
                            // list, and all others go to the main list. A null department name
                            // throws here, and the catch then leaves the request marked failed
                            // with the old lists kept.
                            if (item.getDeptName().equals("小兒科")) {
                                _registerItemsForChild.add(item);
                            } else {
                                _registerItems.add(item);
                            }
                        }
                    }

                    // The references are swapped only here, so a line that throws partway through
                    // never leaves the getters holding half-filled lists.
                    registerItems = _registerItems;
                    registerItemsForChild = _registerItemsForChild;
                    isSuccessful = true;
                    isReady = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (callback != null) {
                callback.getRegisterDidFinish(isSuccessful);
            }
        }

        public boolean isReady() {
            return isReady;
        }

        public ArrayList<RegisterItem> getRegisterItems() {
            return registerItems;
        }

        public ArrayList<RegisterItem> getRegisterItemsForChild() {
            return registerItemsForChild;
        }
    }
}
