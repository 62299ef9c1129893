/*
 * Downloads a plain-text list of classrooms and turns each line into a ClassroomItem that shares
 * the location, contact and memo given on the first line. getData starts a fresh RequestData task.
 * Once the whole response has parsed, isReady and the item list can be read through the task's
 * getters, while the callback receives only the success flag.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.ClassroomItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GetClassroom {

    private RequestData requestData;

    public interface Callback {
        void getClassroomDidFinish(boolean isSuccessful);
    }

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

        private boolean isSuccessful;

        /**
         * Set true together with isSuccessful, and only after the whole response has parsed;
         * classroomItems stays null while this is false.
         */
        private boolean isReady;
        private List<ClassroomItem> classroomItems;

        /**
         * A non-200 status, or a first line with fewer than three #-separated parts, fails the
         * fetch and leaves classroomItems null.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                this.isSuccessful = false;
                this.isReady = false;

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("http://app-server.example/common/aboutClassroom?method=show&clinicID=0006");
                TaskReturn taskReturn = NetworkHelper.get(taskParams);

                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String message = taskReturn.getResponseMessage();
                    String[] messageSplit1 = message.split("\n");

                    // first line: location#contact#memo, the rest are one classroom each
                    String[] messageSplit = messageSplit1[0].split("#");
                    String location = messageSplit[0];
                    String contact = messageSplit[1];
                    String memo = messageSplit[2];
                    // Semicolons in the memo become line breaks, so "a;b" is shown as "a" and "b"
                    // on two lines.
                    memo = memo.replace(";", "\n");

                    List<ClassroomItem> classroomItems = new ArrayList<>();
                    for (int i = 1; i < messageSplit1.length; i++) {
                        String data = messageSplit1[i];
                        if (data.length() == 0) {
                            continue;
                        }
                        // Each item is built from its raw line, then gets the three header values
                        // copied onto it.
                        ClassroomItem classroomItem = new ClassroomItem(data);
                        classroomItem.setLocation(location);
                        classroomItem.setContact(contact);
                        classroomItem.setMemo(memo);
                        classroomItems.add(classroomItem);
                    }
                    this.classroomItems = classroomItems;
                    this.isReady = true;
                    this.isSuccessful = true;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                this.callback.getClassroomDidFinish(this.isSuccessful);
            }
        }

        public boolean isReady() {
            return isReady;
        }

        public List<ClassroomItem> getClassroomItems() {
            return classroomItems;
        }
    }
}
