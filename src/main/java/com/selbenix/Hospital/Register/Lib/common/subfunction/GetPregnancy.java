/*
 * Keeps a list of PregnancyItem entries read from a local JSON file, and refreshes that file from
 * a fixed URL. The constructor calls CommonTool.unzipPregnancy. getData then builds a RequestData
 * task, loads the current file through setup on the calling thread, and starts the download. In
 * the background, a 200 response overwrites the file and setup parses it again. Because
 * pregnancyItems is replaced in a single assignment, readers see the old list until the new one is
 * in place. The callback runs on the UI thread when the task ends.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.PregnancyItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class GetPregnancy {
    public static interface Callback {
        public abstract void getPregnancyDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;

    public GetPregnancy() {
        CommonTool.unzipPregnancy();
    }

    public void getData(Callback callback) {
        requestData = new RequestData();
        // setup runs here on the calling thread, before execute, so getPregnancyItems already
        // returns the cached file's contents while the download is still pending.
        requestData.setup();
        requestData.callback = callback;
        // An AsyncTask instance can run only once, so each getData call makes a fresh RequestData
        // and replaces the one that getRequestData returns.
        requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private boolean isReady;
        private boolean isSuccessful;

        private List<PregnancyItem> pregnancyItems;
        private Callback callback;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both flags are cleared first, so during a refresh isReady reads false even when
                // setup has already loaded a list.
                isSuccessful = false;
                isReady = false;
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://storage.example/team/appv2/pregnancy.json");

                TaskReturn taskReturn = NetworkHelper.get(taskParams);

                // Nothing changes unless the status is 200. The flags then become true whatever
                // saveIt and setup managed to do, because both catch their own exceptions and
                // return early when the file is missing.
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    saveIt(taskReturn.getResponseMessage());
                    setup();

                    isReady = true;
                    isSuccessful = true;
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
                callback.getPregnancyDidFinish(isSuccessful);
            }
        }

        /**
         * Replaces the whole file with the response body, because a FileWriter opened without the
         * append flag truncates the file first. When the file does not exist yet, nothing is
         * written.
         */
        private void saveIt(String str) {
            try {
                File pregnancyJsonFile = new File(CommonTool.pregnancyJsonFilePath);

                if (!pregnancyJsonFile.exists()) {
                    return;
                }

                FileWriter fileWriter = new FileWriter(pregnancyJsonFile);
                fileWriter.append(str);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void setup() {
            File pregnancyJsonFile = new File(CommonTool.pregnancyJsonFilePath);

            if (!pregnancyJsonFile.exists()) {
                return;
            }

            try {
                BufferedReader in = new BufferedReader(new FileReader(pregnancyJsonFile));
                String readString;
                StringBuilder content = new StringBuilder();

                // readLine drops the line breaks. This is harmless for JSON, where newlines
                // between tokens are only whitespace.
                while ((readString = in.readLine()) != null) {
                    content.append(readString);
                }
                in.close();

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<PregnancyItem> element type for
                // Gson. On a parse error the exception is caught and pregnancyItems keeps its
                // previous value.
                pregnancyItems = gson.fromJson(content.toString(), new TypeToken<List<PregnancyItem>>() {

                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isReady() {
            return isReady;
        }

        public List<PregnancyItem> getPregnancyItems() {
            return pregnancyItems;
        }
    }
}
