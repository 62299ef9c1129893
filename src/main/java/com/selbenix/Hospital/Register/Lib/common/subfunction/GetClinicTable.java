/*
 * Downloads a weekly clinic timetable as text and reshapes it into nested lists of
 * ClinicTableItem: one entry per block, inside it one list per room row, and inside that one item
 * per time slot. Rows for the third name in classroomName go into a separate ForChild structure,
 * and all other rows go into the main one. getData starts a fresh RequestData task. The callback
 * learns only whether parsing succeeded; the two structures are then read through the getters, and
 * isReady marks that they are filled.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.ClinicTableItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetClinicTable {

    private RequestData requestData;

    public interface Callback {
        void getClinicTableDidFinish(boolean isSuccessful);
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

        private boolean isReady;

        /**
         * Outer index is the block, middle index the room row, inner index the time slot;
         * clinicTableDataForChild always has the same outer length, since both gain one entry per
         * kept block.
         */
        private ArrayList<ArrayList<ArrayList<ClinicTableItem>>> clinicTableData;
        private ArrayList<ArrayList<ArrayList<ClinicTableItem>>> clinicTableDataForChild;

        /**
         * Blocks are separated by "####", and a block or row with no colon is skipped, so header
         * text and blank lines never produce entries. A row with nothing after its colon splits
         * into one element, so reading dataSplit[1] throws and the whole fetch fails.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                this.isSuccessful = false;
                this.isReady = false;

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("http://app-server.example/common/showWeeklyClinicTable?method=show&clinicID=0006");
                TaskReturn taskReturn = NetworkHelper.get(taskParams);

                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String message = taskReturn.getResponseMessage();
                    String[] clinicList = message.split("####");

                    // List positions give room numbers: position 0 maps to 1, and a name not in
                    // the list maps to 0 because indexOf returns -1.
                    ArrayList<String> classroomName = new ArrayList<>();
                    classroomName.add("一診");
                    classroomName.add("二診");
                    classroomName.add("三診");

                    ArrayList<ArrayList<ArrayList<ClinicTableItem>>> clinicTableData = new ArrayList<>();
                    ArrayList<ArrayList<ArrayList<ClinicTableItem>>> clinicTableDataForChild = new ArrayList<>();

                    for (String clinicListItem : clinicList) {
                        if (clinicListItem.contains(":") == false) {
                            continue;
                        }
                        String[] classroomList = clinicListItem.split("\n");

                        ArrayList<ArrayList<ClinicTableItem>> classroomData = new ArrayList<>();
                        ArrayList<ArrayList<ClinicTableItem>> classroomDataForChild = new ArrayList<>();

                        for (String data : classroomList) {
                            if (data.contains(":") == false) {
                                continue;
                            }
                            // Only the text between the first and second colon is used as slot
                            // data.
                            String[] dataSplit = data.split(":");
                            String roomName = dataSplit[0];
                            ArrayList<ClinicTableItem> timeData = new ArrayList<>();
                            String[] timeSplit = dataSplit[1].split(",");

                            // i becomes the slot index. For example, the row "R:a,b,c" yields
                            // items built from "a", "b" and "c" with times 0, 1 and 2, room name R
                            // and room number 0 unless R is in classroomName.
                            for (int i = 0; i < timeSplit.length; i++) {
                                String time = timeSplit[i];
                                ClinicTableItem clinicTableItem = new ClinicTableItem(time);
                                clinicTableItem.setRoomName(roomName);
                                clinicTableItem.setRoomNo(classroomName.indexOf(roomName) + 1); // room numbers start from 1
                                clinicTableItem.setTime(i);
                                timeData.add(clinicTableItem);
                            }
                            if (roomName.equals("三診")) {
                                classroomDataForChild.add(timeData);
                            } else {
                                classroomData.add(timeData);
                            }
                        }
                        // Added even when empty, which keeps both structures the same length so
                        // that block k in one lines up with block k in the other.
                        clinicTableData.add(classroomData);
                        clinicTableDataForChild.add(classroomDataForChild);
                    }

                    this.clinicTableData = clinicTableData;
                    this.clinicTableDataForChild = clinicTableDataForChild;
                    this.isReady = true;
                    this.isSuccessful = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                this.callback.getClinicTableDidFinish(this.isSuccessful);
            }
        }

        public boolean isReady() {
            return isReady;
        }

        public ArrayList<ArrayList<ArrayList<ClinicTableItem>>> getClinicTableData() {
            return clinicTableData;
        }

        public ArrayList<ArrayList<ArrayList<ClinicTableItem>>> getClinicTableDataForChild() {
            return clinicTableDataForChild;
        }
    }
}
