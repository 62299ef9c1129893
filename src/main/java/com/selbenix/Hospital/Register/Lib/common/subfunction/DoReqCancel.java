/*
 * Cancels an existing registration through the same SOAP service used for booking, and reports
 * only a success flag and the server's message. getData loads the patient, the registration to
 * cancel and the callback into a new RequestData task and executes it. doInBackground builds and
 * posts the request, and onPostExecute delivers the two result fields to the callback on the main
 * thread.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.PatientItem;
import com.selbenix.Hospital.Register.Lib.common.data.RegQueryItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class DoReqCancel {

    /**
     * Holds the task from the most recent getData call; a new one is created each time because an
     * AsyncTask can be executed only once.
     */
    private RequestData requestData;

    public interface Callback {
        void doReqCancelDidFinish(boolean isSuccessful, String msg);
    }

    public void getData(PatientItem patientItem, RegQueryItem regQueryItem, Callback callback) {
        this.requestData = new RequestData();
        this.requestData.patientItem = patientItem;
        this.requestData.regQueryItem = regQueryItem;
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

        private PatientItem patientItem;
        private RegQueryItem regQueryItem;

        /**
         * Keys come from the patient and from regQueryItem, including its registration number, and
         * are rendered through soap/DoReqCancel.xml. The JSON between the DoReqCancelResult tags
         * supplies isSuccess and message, and only "Y" counts as success. Any exception, including
         * a missing tag or key, leaves isSuccessful false and may leave msg null.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                this.isSuccessful = false;

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://his-server.example/HISWS_TEST/HIS.ASMX");

                HashMap<String, String> data = new HashMap<>();
                data.put("hospitalID", "1517050084");
                data.put("language", "zh-TW");
                data.put("idNumber", this.patientItem.getIdNumber());
                data.put("idType", "2");
                data.put("birthday", this.patientItem.getBirthday());
                data.put("opdDate", this.regQueryItem.getOpdDate());
                data.put("deptID", this.regQueryItem.getDeptID());
                data.put("opdTimeID", this.regQueryItem.getOpdTimeID());
                data.put("doctorID", this.regQueryItem.getDoctorID());
                data.put("authKey", "YOUR_AUTH_KEY");
                data.put("isFirst", "N");
                data.put("regNumber", this.regQueryItem.getRegNumber());

                String xml = CommonTool.getXMLString("soap/DoReqCancel.xml", data);
                TaskReturn taskReturn = NetworkHelper.postSOAP(taskParams, xml);

                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String responseMessage = taskReturn.getResponseMessage();
                    String[] responseMessageSplit = responseMessage.split("<DoReqCancelResult>");
                    // After the first split, index 1 starts just past the opening tag; the second
                    // split keeps only what comes before the closing tag.
                    responseMessageSplit = responseMessageSplit[1].split("</DoReqCancelResult>");
                    JSONObject json = new JSONObject(responseMessageSplit[0]);
                    String isSuccess = json.getString("isSuccess");
                    this.msg = json.getString("message");

                    if (isSuccess.equals("Y")) {
                        this.isSuccessful = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns; with a null callback the result is
         * dropped without notice.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                this.callback.doReqCancelDidFinish(this.isSuccessful, this.msg);
            }
        }
    }
}
