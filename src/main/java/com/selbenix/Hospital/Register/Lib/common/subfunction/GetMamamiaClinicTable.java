/*
 * Fetches a weekly clinic table as plain text on a background AsyncTask and turns it into nested
 * lists of ClinicTableItem, keeping rows for room "二診" apart from all other rows. The text is
 * split into blocks on "####", each block into rows of the form name:status,status,..., and each
 * status becomes one item. Both results and isReady are set only when the whole response parses;
 * the callback then gets the outcome on the main thread, and callers read the lists through
 * getRequestData().
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.ClinicTableItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetMamamiaClinicTable {

    public interface Callback {
        void getMamamiaClinicTableDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;

    /**
     * Each call starts a new task, since an AsyncTask can run only once.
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
         * Indexed as [block][row][column]; the column index is also stored in each item as its
         * time.
         */
        private ArrayList<ArrayList<ArrayList<ClinicTableItem>>> clinicTableData;
        /**
         * Has one entry per block, aligned with clinicTableData by position, holding only that
         * block's "二診" rows; an entry is empty when the block has none.
         */
        private ArrayList<ArrayList<ArrayList<ClinicTableItem>>> clinicTableDataForChild;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;
                isReady = false;
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("http://mobile-api.example/common/showWeeklyClinicTable?method=show&clinicID=0007");
                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                if(taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String responseMessage = taskReturn.getResponseMessage();
                    // Room numbers are a name's position in this list plus one, so "一診" is 1 and
                    // "三診" is 3; any other name gets indexOf -1 plus one, which is 0.
                    ArrayList<String> doctorTypeNameList = new ArrayList<>();
                    doctorTypeNameList.add("一診");
                    doctorTypeNameList.add("二診");
                    doctorTypeNameList.add("三診");

                    final ArrayList<ArrayList<ArrayList<ClinicTableItem>>>clinicTableData = new ArrayList<>();
                    final ArrayList<ArrayList<ArrayList<ClinicTableItem>>>clinicTableDataForChild = new ArrayList<>();
                    String[] doctorArray = responseMessage.split("####");
                    for(String doctor : doctorArray) {
                        // Blocks without a colon, such as an empty piece before the first "####",
                        // are skipped and add no entry to either list.
                        if(doctor.contains(":")) {
                            final ArrayList<ArrayList<ClinicTableItem>>clinicTableRows = new ArrayList<>();
                            final ArrayList<ArrayList<ClinicTableItem>>clinicTableRowsForChild = new ArrayList<>();
                            String[] rowArray = doctor.split("\n");
                            for(String row : rowArray) {
                                if(row.contains(":")) {
                                    // A row "一診:A,B" yields two items, A with time 0 and B with
                                    // time 1, both with room name "一診" and room number 1.
                                    // String.split drops trailing empty fields, so "一診:A,B," also
                                    // yields two items, while a row with nothing after the colon
                                    // makes index 1 out of range; that exception is caught below
                                    // and the task reports failure.
                                    String doctorType = row.split(":")[0];
                                    ArrayList<ClinicTableItem> clinicTableRow = new ArrayList<>();
                                    String[] clinicTableArray = row.split(":")[1].split(",");
                                    for(int i = 0; i < clinicTableArray.length; i++) {
                                        String status = clinicTableArray[i];
                                        ClinicTableItem clinicTableItem = new ClinicTableItem(status);
                                        clinicTableItem.setRoomName(doctorType);
                                        clinicTableItem.setRoomNo(doctorTypeNameList.indexOf(doctorType) + 1);
                                        clinicTableItem.setTime(i);
                                        clinicTableRow.add(clinicTableItem);
                                    }
                                    if(doctorType.equals("二診")) {
                                        clinicTableRowsForChild.add(clinicTableRow);
                                    } else {
                                        clinicTableRows.add(clinicTableRow);
                                    }
                                }
                            }
                            // Every block with a colon adds an entry to both lists, even an empty
                            // one, so the two outer lists always have the same length.
                            clinicTableData.add(clinicTableRows);
                            clinicTableDataForChild.add(clinicTableRowsForChild);
                        }
                    }
                    // The fields are assigned only after the whole response parses, so a failure
                    // leaves them null on this task.
                    this.clinicTableData = clinicTableData;
                    this.clinicTableDataForChild = clinicTableDataForChild;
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
            if(callback != null) {
                callback.getMamamiaClinicTableDidFinish(isSuccessful);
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
