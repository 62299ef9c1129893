/*
 * Books an appointment slot for a patient by posting a SOAP request built from a template, then
 * reads back a registration number and an estimated time. getData copies the patient, the schedule
 * slot and the callback into a fresh RequestData task and starts it. The network call and the
 * parsing run in doInBackground off the main thread, and onPostExecute hands the outcome to the
 * callback on the main thread. Results pass between the two phases only through the task's fields.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.DoRegItem;
import com.selbenix.Hospital.Register.Lib.common.data.PatientItem;
import com.selbenix.Hospital.Register.Lib.common.data.ScheduleItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class DoReg {

    /**
     * Holds the task started by the latest getData call; each call replaces it, because an
     * AsyncTask instance can execute only once.
     */
    private RequestData requestData;

    public interface Callback {
        void doRegDidFinish(boolean isSuccessful, String msg, DoRegItem doRegItem, ScheduleItem scheduleItem);
    }

    /**
     * Needs non-null patientItem and scheduleItem, since doInBackground reads their fields; a null
     * there throws inside the try and ends as a failed callback.
     */
    public void getData(PatientItem patientItem, ScheduleItem scheduleItem, Callback callback) {
        this.requestData = new RequestData();
        this.requestData.patientItem = patientItem;
        this.requestData.scheduleItem = scheduleItem;
        this.requestData.callback = callback;
        this.requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private Callback callback;

        private boolean isSuccessful;
        private String msg;
        private DoRegItem doRegItem;

        private PatientItem patientItem;
        private ScheduleItem scheduleItem;

        /**
         * Fills a key map, renders it into SOAP XML through soap/DoReg.xml, posts it and cuts the
         * JSON text out from between the DoRegResult tags. A non-200 status, a missing tag, bad
         * JSON or a missing key all leave isSuccessful false. msg is filled from "message"
         * whenever isSuccess and message are both present, even when isSuccess is not "Y".
         */
        @Override
        protected Void doInBackground(Void... params) {
            try  {
                this.isSuccessful = false;

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://his-server.example/HISWS_TEST/HIS.ASMX");

                HashMap<String, String> data = new HashMap<>();
                data.put("hospitalID", "1517050084");
                data.put("language", "zh-TW");
                data.put("idNumber", this.patientItem.getIdNumber());
                data.put("idType", "2");
                data.put("birthday", this.patientItem.getBirthday());
                data.put("isShowName", "N");
                data.put("opdDate", this.scheduleItem.getOpdDate());
                data.put("deptID", this.scheduleItem.getDeptID());
                data.put("opdTimeID", this.scheduleItem.getOpdTimeID());
                data.put("doctorID", this.scheduleItem.getDoctorID());
                data.put("authKey", "YOUR_AUTH_KEY");
                data.put("roomID", this.scheduleItem.getRoomID());

                String xml = CommonTool.getXMLString("soap/DoReg.xml", data);
                TaskReturn taskReturn = NetworkHelper.postSOAP(taskParams, xml);

                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String responseMessage = taskReturn.getResponseMessage();
                    String[] responseMessageSplit = responseMessage.split("<DoRegResult>");
                    // Index 1 is the text after the opening tag; splitting it again and keeping
                    // index 0 drops the closing tag and anything after it, so
                    // "a<DoRegResult>{..}</DoRegResult>b" yields "{..}".
                    responseMessageSplit = responseMessageSplit[1].split("</DoRegResult>");
                    JSONObject json = new JSONObject(responseMessageSplit[0]);
                    String isSuccess = json.getString("isSuccess");
                    this.msg = json.getString("message");

                    if (isSuccess.equals("Y")) {
                        this.doRegItem = new DoRegItem();
                        this.doRegItem.setRegNO(json.getString("regNO"));
                        this.doRegItem.setEstiTime(json.getString("estiTime"));
                        this.isSuccessful = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * scheduleItem is passed back unchanged so the receiver knows which slot the result
         * belongs to; doRegItem stays null unless isSuccess was "Y".
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                this.callback.doRegDidFinish(this.isSuccessful, this.msg, this.doRegItem, this.scheduleItem);
            }
        }
    }
}
