/*
 * Keeps a local memo file in JSON and groups its team entries by department name. The constructor
 * calls CommonTool.unzipDoctor, and getData parses the file already on disk on the calling thread
 * before starting an AsyncTask. That task downloads the memo, overwrites the file, parses it again
 * and reports through Callback on the main thread. Callers read the AppMemoItem and the grouping
 * through getRequestData(), and can do so before the download finishes.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.AppMemoItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;
import com.selbenix.Hospital.Register.Lib.common.data.TeamItem;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetMemo {

    public interface Callback {
        void getMemoDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;

    public GetMemo() {
        CommonTool.unzipDoctor();
    }

    /**
     * A new task per call, because an AsyncTask runs only once; setup before execute fills the
     * getters from the cached file.
     */
    public void getData(Callback callback) {
        this.requestData = new RequestData();
        this.requestData.setup();
        this.requestData.callback = callback;
        this.requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private Callback callback;
        private boolean isSuccessful;
        private AppMemoItem appMemoItem;
        /**
         * Null until a parse walks the whole team list; each list keeps the order of getTeamlist.
         */
        private HashMap<String, List<TeamItem>> teamItemsByDeptName;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://register-files.example/team/clinicv2/memo.txt");
                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                // Success depends only on the HTTP 200 status: saveIt and setup catch their own
                // exceptions, so a failed write or parse still reports true, with the getters
                // possibly holding data from an earlier parse.
                if(taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    saveIt(taskReturn.getResponseMessage());
                    setup();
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
                callback.getMemoDidFinish(isSuccessful);
            }
        }

        private void saveIt(String result) {
            try {
                File file = new File(CommonTool.memoFilePath);
                // The whole file is replaced by the response, since FileWriter without an append
                // flag truncates, but only when the file already exists; otherwise nothing is
                // stored and setup leaves the fields as they were.
                if(!file.exists()) {
                    return;
                }
                FileWriter writer = new FileWriter(file);
                writer.append(result);
                writer.flush();
                writer.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Joins the lines without separators, then parses the text as AppMemoItem with Gson.
         */
        private void setup() {
            File file = new File(CommonTool.memoFilePath);
            if(!file.exists()) {
                return;
            }
            try {
                final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while (( line = bufferedReader.readLine()) != null ) {
                    stringBuilder.append( line );
                }
                bufferedReader.close();

                Gson gson = new Gson();
                appMemoItem = gson.fromJson(stringBuilder.toString(), AppMemoItem.class);

                //Map teamItemsByDeptName
                HashMap<String, List<TeamItem>>map = new HashMap<>();
                // Entries with the same department name share one list; teams A (dept X), B (dept
                // Y), C (dept X) give X mapped to [A, C] and Y mapped to [B]. A null department
                // name becomes a null key, which HashMap accepts.
                for(TeamItem teamItem : appMemoItem.getTeamlist()) {
                    String deptName = teamItem.getDeptName();
                    List<TeamItem> teamItems = map.get(deptName);
                    if(teamItems == null) {
                        teamItems = new ArrayList<>();
                    }
                    teamItems.add(teamItem);
                    map.put(deptName, teamItems);
                }
                // The field is assigned only after grouping ends, so an exception in the loop
                // leaves the previous map in place.
                teamItemsByDeptName = map;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public AppMemoItem getAppMemoItem() {
            return appMemoItem;
        }

        public HashMap<String, List<TeamItem>> getTeamItemsByDeptName() {
            return teamItemsByDeptName;
        }
    }
}
