/*
 * Queries registration records for a patient through a SOAP web service and returns them as
 * RegQueryItem objects. getData stores the patient and the callback on a new RequestData and
 * starts it. In the background, an argument map and the soap/ReqQuery.xml path are passed to
 * CommonTool.getXMLString to build the request body. The reply is cut down to the text inside
 * ReqQueryResult, and that text is read as JSON into a SOAPReturnItem whose IsSuccess flag decides
 * the outcome.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.PatientItem;
import com.selbenix.Hospital.Register.Lib.common.data.RegQueryItem;
import com.selbenix.Hospital.Register.Lib.common.data.SOAPReturnItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegQuery {
    public static interface Callback {
        public void regQueryDidFinish(boolean isSuccessful, String msg, List<RegQueryItem> regQueryItems);
    }

    private RequestData requestData;

    public void getData(PatientItem patientItem, Callback callback) {
        requestData = new RequestData();
        requestData.patientItem = patientItem;
        requestData.callback = callback;
        requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private PatientItem patientItem;
        private boolean isSuccessful;
        private String msg;
        private List<RegQueryItem> regQueryItems;

        private Callback callback;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://his-service.example/HISWSFORCIDT_TEST/JHIS.ASMX");

                HashMap<String, String> args = new HashMap<>();
                args.put("hospitalID", "YOUR_HOSPITAL_ID");
                args.put("language", "zh-TW");
                args.put("isFirst", "N");
                // Only idNumber and birthday come from the patient; the other arguments are the
                // same on every call.
                args.put("idNumber", patientItem.getIdNumber());
                args.put("idType", "2");
                args.put("birthday", patientItem.getBirthday());
                args.put("authKey", "YOUR_AUTH_KEY");

                TaskReturn taskReturn = NetworkHelper.postSOAP(taskParams, CommonTool.getXMLString("soap/ReqQuery.xml", args));

                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String xml = taskReturn.getResponseMessage();
                    // Example: "<a><ReqQueryResult>{..}</ReqQueryResult></a>" first splits into
                    // ["<a>", "{..}</ReqQueryResult></a>"], and the second split keeps "{..}". A
                    // reply without the opening tag throws ArrayIndexOutOfBoundsException here,
                    // which the catch turns into a failure.
                    String rawData = xml.split("<ReqQueryResult>")[1].split("</ReqQueryResult>")[0];
                    Gson gson = new Gson();
                    SOAPReturnItem soapReturnItem = gson.fromJson(rawData, SOAPReturnItem.class);
                    List<RegQueryItem> _regQueryItems;
                    // msg is set before the IsSuccess check, so the callback gets the service's
                    // message on both outcomes.
                    msg = soapReturnItem.getMessage();

                    if (soapReturnItem.getIsSuccess().equals("Y")) {
                        _regQueryItems = new ArrayList<>();
                        for (HashMap<String, String> item : soapReturnItem.getResultList()) {
                            // Each result map is written back to JSON and read again, so its
                            // string fields land on RegQueryItem. An empty result list gives an
                            // empty list and still counts as success.
                            RegQueryItem regQueryItem = gson.fromJson(gson.toJson(item), RegQueryItem.class);
                            _regQueryItems.add(regQueryItem);
                        }

                        regQueryItems = _regQueryItems;
                    } else {
                        // Returning here skips setting isSuccessful, so onPostExecute still calls
                        // back with false, the service message and a null list.
                        return null;
                    }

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
                callback.regQueryDidFinish(isSuccessful, msg, regQueryItems);
            }
        }
    }
}
