/*
 * Keeps a local JSON file of health education entries and an id index built from it. The
 * constructor calls CommonTool.unzipHealthEducation, and getData parses the file already on disk
 * on the calling thread before starting an AsyncTask. That task downloads the list, overwrites the
 * file, parses it again and reports through Callback on the main thread. Callers read results
 * through getRequestData(), whose getters return whatever the last parse produced, so cached data
 * can be used before the download ends.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.HealthEducationInfoItem;
import com.selbenix.Hospital.Register.Lib.common.data.HealthEducationItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class GetHealthEducation {

    public interface Callback {
        void getHealthEducationDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;

    public GetHealthEducation() {
        CommonTool.unzipHealthEducation();
    }

    /**
     * Each call creates a new task because an AsyncTask instance can be executed only once, and
     * getRequestData then returns the new task. setup runs before execute, so the getters already
     * hold the cached file's content while the download is in progress.
     */
    public void getData(Callback callback) {
        this.requestData = new RequestData();
        this.requestData.setup();
        this.requestData.callback = callback;
        this.requestData.execute();
    }

    /**
     * Returns null until getData has been called at least once.
     */
    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private Callback callback;
        /**
         * Becomes true only after a download with HTTP 200; the synchronous setup in getData
         * leaves it false.
         */
        private boolean isReady;
        private boolean isSuccessful;
        private HealthEducationInfoItem healthEducationInfoItem;
        /**
         * Built from the OBS, GYN and PED lists of healthEducationInfoItem; stays null until a
         * parse gets through all three loops.
         */
        private HashMap<String, HealthEducationItem> healthEducationItemById;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;
                isReady = false;
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://register-files.example/team/clinicv2/healthEducationV2.json");
                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                // Only HTTP 200 counts as success. saveIt and setup catch their own exceptions, so
                // after a 200 both flags are set even if writing or parsing failed, and the
                // getters may then still hold data from an earlier parse.
                if(taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    saveIt(taskReturn.getResponseMessage());
                    setup();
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
                callback.getHealthEducationDidFinish(isSuccessful);
            }
        }

        private void saveIt(String result) {
            try {
                File file = new File(CommonTool.healthEducationJsonFilePath);
                // The response is stored only when the file already exists, for example after the
                // constructor's unzip; FileWriter without an append flag truncates, so the whole
                // file is replaced by the response.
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
         * Reads the file line by line and joins the lines without separators before Gson parses
         * the text; JSON does not rely on the dropped line breaks.
         */
        private void setup() {
            File file = new File(CommonTool.healthEducationJsonFilePath);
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
                this.healthEducationInfoItem = gson.fromJson(stringBuilder.toString(), HealthEducationInfoItem.class);

                // Entries from the three lists are indexed by id in OBS, GYN, PED order; when two
                // entries share an id the later one wins, so a PED entry replaces a GYN entry with
                // the same id.
                HashMap<String, HealthEducationItem> hashMap = new HashMap<>();
                for(HealthEducationItem healthEducationItem : healthEducationInfoItem.getOBS()) {
                    hashMap.put(healthEducationItem.getId(), healthEducationItem);
                }
                for(HealthEducationItem healthEducationItem : healthEducationInfoItem.getGYN()) {
                    hashMap.put(healthEducationItem.getId(), healthEducationItem);
                }
                for(HealthEducationItem healthEducationItem: healthEducationInfoItem.getPED()) {
                    hashMap.put(healthEducationItem.getId(), healthEducationItem);
                }
                this.healthEducationItemById = hashMap;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public boolean isReady() {
            return isReady;
        }

        public HealthEducationInfoItem getHealthEducationInfoItem() {
            return healthEducationInfoItem;
        }

        public HashMap<String, HealthEducationItem> getHealthEducationItemById() {
            return healthEducationItemById;
        }
    }
}
