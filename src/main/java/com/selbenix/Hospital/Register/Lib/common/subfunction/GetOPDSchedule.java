/*
 * Requests outpatient schedule entries from a SOAP service for a date range starting today and
 * groups the bookable ones by date and by doctor. getData sets the shared static maxDays and
 * starts a fresh AsyncTask. In the background the task fills an XML template through
 * CommonTool.getXMLString, posts it with NetworkHelper.postSOAP, cuts the JSON result out of the
 * GetOPDSchdule3Result element and parses it with Gson. Both maps and isReady are set only when
 * the service reports success; the callback then receives the outcome on the main thread.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.selbenix.Hospital.Register.Lib.common.data.SOAPReturnItem;
import com.selbenix.Hospital.Register.Lib.common.data.ScheduleItem;
import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GetOPDSchedule {

    public interface Callback {
        void getOPDScheduleDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;
    /**
     * Static, so it is shared by every instance; a task reads it only when it runs, so the latest
     * getData call decides the range of any task that has not yet read it.
     */
    private static int maxDays = 28;

    /**
     * maxDays is the number of days added to today for the end date; 0 gives an end date equal to
     * the start date.
     */
    public void getData(int maxDays, Callback callback) {
        GetOPDSchedule.maxDays = maxDays;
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
         * Keys are opdDate values from the service; each list keeps the order of the result list.
         */
        private HashMap<String, List<ScheduleItem>> scheduleItemsByDate;
        private HashMap<String, List<ScheduleItem>> scheduleItemsByDoctor;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;
                isReady = false;
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://his-service.example/HISWS_TEST/HIS.ASMX");

                Date currentDate = new Date();
                // The start is the current date and the end is maxDays calendar days later, both
                // formatted as yyyyMMdd; calendar.add carries over month and year boundaries, so
                // 28 days from late in a month lands in the next month.
                Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
                calendar.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
                calendar.setTime(currentDate);
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
                String opdDate = dateFormat.format(calendar.getTime());
                calendar.add(Calendar.DATE, maxDays);
                String opdDateEnd = dateFormat.format(calendar.getTime());
                // These values fill the placeholders of the SOAP template; doctorID, opdTimeID and
                // deptID are sent as empty strings.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("hospitalID", "HOSPITAL_ID");
                hashMap.put("language", "zh-TW");
                hashMap.put("doctorID", "");
                hashMap.put("opdDate", opdDate);
                hashMap.put("opdTimeID", "");
                hashMap.put("deptID", "");
                hashMap.put("authKey", "AUTH_KEY");
                hashMap.put("opdDateEnd", opdDateEnd);

                TaskReturn taskReturn = NetworkHelper.postSOAP(taskParams, CommonTool.getXMLString("soap/GetOPDSchdule3.xml", hashMap));
                if(taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Takes the text between the first GetOPDSchdule3Result start tag and the next
                    // end tag; if the start tag is missing, index 1 is out of range and the
                    // exception is caught below as a failure.
                    String responseString = taskReturn.getResponseMessage().split("<GetOPDSchdule3Result>")[1].split("</GetOPDSchdule3Result>")[0];
                    Gson gson = new Gson();
                    SOAPReturnItem soapReturnItem = gson.fromJson(responseString, SOAPReturnItem.class);
                    // Only IsSuccess "Y" fills the maps; any other value leaves both flags false
                    // even though HTTP returned 200.
                    if(soapReturnItem.getIsSuccess().equals("Y")) {
                        final HashMap<String, List<ScheduleItem>> scheduleItemsByDate = new HashMap<>();
                        final HashMap<String, List<ScheduleItem>> scheduleItemsByDoctor = new HashMap<>();
                        for(HashMap<String, String> map : soapReturnItem.getResultList()) {
                            // Each result row is a map of strings; Gson turns it back into JSON
                            // and then into a ScheduleItem, so fields are matched by name.
                            ScheduleItem scheduleItem = gson.fromJson(gson.toJson(map), ScheduleItem.class);
                            // Rows whose CanReg is not "Y" are left out of both maps.
                            if(scheduleItem.getCanReg().equals("Y")) { //能掛號
                                String itemOpdDate = scheduleItem.getOpdDate();
                                List<ScheduleItem> scheduleItems = scheduleItemsByDate.get(itemOpdDate);
                                if(scheduleItems == null) {
                                    scheduleItems = new ArrayList<>();
                                }
                                scheduleItems.add(scheduleItem);
                                scheduleItemsByDate.put(itemOpdDate, scheduleItems);
                                //Map scheduleItemsByDoctor
                                String doctorSortKey = scheduleItem.toDoctorSortKey();
                                // The same local variable is reused for the doctor map, so the
                                // item is added exactly once to each map.
                                scheduleItems = scheduleItemsByDoctor.get(doctorSortKey);
                                if(scheduleItems == null) {
                                    scheduleItems = new ArrayList<>();
                                }
                                scheduleItems.add(scheduleItem);
                                scheduleItemsByDoctor.put(doctorSortKey, scheduleItems);
                            }
                        }
                        this.scheduleItemsByDate = scheduleItemsByDate;
                        this.scheduleItemsByDoctor = scheduleItemsByDoctor;
                        isReady = true;
                        isSuccessful = true;
                    }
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
                callback.getOPDScheduleDidFinish(isSuccessful);
            }
        }

        public boolean isReady() {
            return isReady;
        }

        public HashMap<String, List<ScheduleItem>> getScheduleItemsByDate() {
            return scheduleItemsByDate;
        }

        public HashMap<String, List<ScheduleItem>> getScheduleItemsByDoctor() {
            return scheduleItemsByDoctor;
        }
    }
}
