/*
 * Holds one person's daily health declaration for hospital entry: identity, morning and afternoon
 * temperatures, and check-box answers kept as lists of RealNameCheckItem whose values are 1-based
 * option positions. The constructor builds every option list. Callers mark items checked on these
 * lists, and toUploadString flattens the checked items into a JSON upload request. A list of these
 * records is persisted as Gson JSON, encrypted with Des3, under one key in private
 * SharedPreferences. isNeedReport compares the day part of saveDate with today in Taipei time to
 * decide whether a new declaration is due.
 */
package com.selbenix.Hospital.Register.Lib.common.data.RealName;

import android.content.Context;
import android.content.SharedPreferences;

import co.des.Des3;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDataItem {

    private static final String PREFERENCE_FILE_NAME = "RealNameDataInfo";
    /**
     * Pattern for saveDate: date, weekday and time joined by "-", so split("-")[0] yields the day
     * part alone; isNeedReport relies on the date segment containing no hyphen.
     */
    public static final String DATE_FORMAT = "yyyy年MM月dd日-EEEE-HH:mm";

    /**
     * Derived flag, refreshed only by checkHaveStatus or its setter; as a non-transient field it
     * is also written and read back by Gson with the rest of the record.
     */
    private boolean isHaveStatus;
    private String name;
    private String id;
    private String tel;
    private double am_temperature;
    private double pm_temperature;
    private boolean offDay;
    private List<RealNameCheckItem> reason;
    private String otherReason;
    private List<RealNameCheckItem> status;
    private String otherStatus;
    private List<RealNameCheckItem> vaccine;
    private List<RealNameCheckItem> travel;
    private String travelTime;
    private String travelCountry;
    private List<RealNameCheckItem> cluster;
    private List<RealNameCheckItem> contact;
    /**
     * Sent as the numeric "type" inside the message object; this is separate from the fixed string
     * "type" at the top level of the upload request.
     */
    private int type;
    /**
     * Expected in DATE_FORMAT; it is empty by default, which makes isNeedReport return true.
     */
    private String saveDate;

    public RealNameDataItem(){
        name = "";
        id = "";
        tel = "";
        am_temperature = 0;
        pm_temperature = 0;
        offDay = false;
        otherReason = "";
        otherStatus = "";
        travelTime = "";
        travelCountry = "";

        // Holds the six answer lists in the same order as stringList below (reason, status,
        // vaccine, travel, cluster, contact); the fill loop pairs them by index, so reordering
        // either side assigns options to the wrong question.
        List<List<RealNameCheckItem>> itemList = new ArrayList<>();

        reason = new ArrayList<>();
        status = new ArrayList<>();
        travel = new ArrayList<>();
        cluster = new ArrayList<>();
        contact = new ArrayList<>();
        vaccine = new ArrayList<>();

        itemList.add(reason);
        itemList.add(status);
        itemList.add(vaccine);
        itemList.add(travel);
        itemList.add(cluster);
        itemList.add(contact);

        // One option list per question, added in the same order as itemList.
        List<List<String>> stringList = new ArrayList<>();
        {
            String[] temp = {
                    "看病",
                    "急診",
                    "住院",
                    "探病",
                    " 陪病",
                    "洽公",
                    "其他"
            };
            List<String> list = Arrays.asList(temp);
            stringList.add(list);
        }
        {
            String[] temp = {
                    "無症狀",
                    "發燒",
                    "嗅味覺異常",
                    "流鼻水、鼻塞",
                    "咳嗽",
                    "腹瀉",
                    "全身倦怠、四肢無力",
                    "其他"
            };
            List<String> list = Arrays.asList(temp);
            stringList.add(list);
        }
        {
            String[] temp = {
                    "無",
                    "第一劑",
                    "第二劑"
            };
            List<String> list = Arrays.asList(temp);
            stringList.add(list);
        }
        {
            String[] temp = {
                    "無",
                    "有"
            };
            List<String> list = Arrays.asList(temp);
            stringList.add(list);
        }
        {
            String[] temp = {
                    "無",
                    "有"
            };
            List<String> list = Arrays.asList(temp);
            stringList.add(list);
        }
        {
            String[] temp = {
                    "無",
                    "有"
            };
            List<String> list = Arrays.asList(temp);
            stringList.add(list);
        }

        // Values are 1-based positions within each option list
        for(int i = 0; i < stringList.size(); i++) {
            List<String> strList = stringList.get(i);
            List<RealNameCheckItem> checkItems = itemList.get(i);
            for(int j = 0; j < strList.size(); j++) {
                RealNameCheckItem item = new RealNameCheckItem();
                item.setName(strList.get(j));
                // Example: the vaccine list gets items valued "1", "2" and "3"; travel, cluster
                // and contact each get "1" and "2", so their last item is the "有" choice that
                // toUploadString reads.
                item.setValue(String.valueOf(j + 1));
                checkItems.add(item);
            }
        }

        type = 0;
        saveDate = "";
    }

    /**
     * Sets isHaveStatus when any checked status option has a value above 1, meaning anything other
     * than the first option. It starts from false, so repeated calls reflect the current checks.
     * Example: checks on values 1 and 3 give true, while a check on 1 alone gives false.
     */
    public void checkHaveStatus(){
        isHaveStatus = false;
        List<RealNameCheckItem> itemList = new LinkedList<>(status);
        for(RealNameCheckItem item : itemList) {
            if(item.isChecked()) {
                // Values must be numeric strings; a non-numeric value throws NumberFormatException
                // out of this method.
                if(Integer.parseInt(item.getValue()) > 1)
                    isHaveStatus = true;
            }
        }
    }

    /**
     * Builds {"data":{"message":[record]},"type":"fm_upload_realname","key":seconds} and returns
     * it as a string. The outer object is filled only at the end, so a JSONException before those
     * puts makes the method return "{}".
     */
    public String toUploadString() {
        JSONObject paramObject = new JSONObject();
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("name", name);

            messageObject.put("id", id);

            messageObject.put("tel", tel);

            messageObject.put("am_temperature", am_temperature);

            messageObject.put("pm_temperature", pm_temperature);

            messageObject.put("offday", offDay);

            // Joins the names and values of checked items with trailing commas, then drops the
            // last comma: checking values 1 and 3 gives reason_name "看病,住院" and reason "1,3".
            List<RealNameCheckItem> itemList = new LinkedList<>(reason);
            StringBuilder reasonName = new StringBuilder();
            StringBuilder reasonValue = new StringBuilder();
            for (RealNameCheckItem item : itemList) {
                if (item.isChecked()) {
                    reasonName.append(item.getName());
                    reasonName.append(",");
                    reasonValue.append(item.getValue());
                    reasonValue.append(",");
                }
            }
            // At least one reason item must be checked. With none, substring(0, -1) throws
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch. The
            // same holds for status and vaccine.
            int nameLength = reasonName.length();
            int valueLength = reasonValue.length();
            messageObject.put("reason_name", reasonName.substring(0, nameLength - 1));
            messageObject.put("reason", reasonValue.substring(0, valueLength - 1));

            itemList = new LinkedList<>(status);
            StringBuilder statusName = new StringBuilder();
            StringBuilder statusValue = new StringBuilder();
            for (RealNameCheckItem item : itemList) {
                if (item.isChecked()) {
                    statusName.append(item.getName());
                    statusName.append(",");
                    statusValue.append(item.getValue());
                    statusValue.append(",");
                }
            }
            nameLength = statusName.length();
            valueLength = statusValue.length();
            messageObject.put("status_name", statusName.substring(0, nameLength - 1));
            messageObject.put("status", statusValue.substring(0, valueLength - 1));

            itemList = new LinkedList<>(vaccine);
            StringBuilder vaccineName = new StringBuilder();
            StringBuilder vaccineValue = new StringBuilder();
            for (RealNameCheckItem item : itemList) {
                if (item.isChecked()) {
                    vaccineName.append(item.getName());
                    vaccineName.append(",");
                    vaccineValue.append(item.getValue());
                    vaccineValue.append(",");
                }
            }
            int vaccineNameLength = vaccineName.length();
            int vaccineValueLength = vaccineValue.length();
            messageObject.put("vaccine_name", vaccineName.substring(0, vaccineNameLength - 1));
            messageObject.put("vaccine", vaccineValue.substring(0, vaccineValueLength - 1));

            // Travel is judged from the two text fields, not from the travel list, and is true
            // only when both are non-empty.
            boolean isTravel = travelTime.length() != 0 && travelCountry.length() != 0;
            messageObject.put("travel", isTravel);

            messageObject.put("travel_time", travelTime);

            messageObject.put("travel_location", travelCountry);

            // The last option of cluster/contact is "yes"
            boolean isCluster = new LinkedList<>(cluster).getLast().isChecked();
            messageObject.put("cluster", isCluster);

            boolean isContact = new LinkedList<>(contact).getLast().isChecked();
            messageObject.put("contact", isContact);

            messageObject.put("type", type);

            JSONObject dataObject = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(messageObject);

            dataObject.put("message", array);

            Date date = new Date();
            // Unix time in whole seconds; for example, 12,345 ms becomes 12.
            long timeStamp = date.getTime() / 1000;

            paramObject.put("data", dataObject);
            paramObject.put("type", "fm_upload_realname");
            paramObject.put("key", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObject.toString();
    }

    /**
     * Decrypts and parses the stored list. It returns an empty list when nothing is stored or when
     * reading, decoding or parsing throws. The Des3 constructor arguments must match the ones in
     * writeInfo, or decoding fails and the empty list is returned.
     */
    public static List<RealNameDataItem> readInfo(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
            String str = sharedPreferences.getString("data", null);
            if(str != null) {
                Des3 des = new Des3("YOUR_DES3_KEY", "87654321");
                Gson gson = new Gson();
                Type type = new TypeToken<List<RealNameDataItem>>() {}.getType();
                return gson.fromJson(des.decode(str), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkedList<>();
    }

    /**
     * Replaces the whole stored list with the given one. apply() updates the in-memory preferences
     * at once and writes to disk in the background. On any exception the stack trace is printed
     * and nothing is stored.
     */
    public static void writeInfo(Context context, List<RealNameDataItem> itemList) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String str = gson.toJson(itemList);
            Des3 des = new Des3("YOUR_DES3_KEY", "87654321");
            sharedPreferences.edit().putString("data", des.encode(str)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an encrypted empty list rather than removing the key, so later readInfo calls decode
     * it and return an empty list.
     */
    public static void clearInfo(Context context) {
        List<RealNameDataItem> itemList = new LinkedList<>();
        writeInfo(context, itemList);
    }

    /**
     * Returns true when the day part of saveDate differs from today's in Taipei time: a record
     * saved earlier today returns false, and one from any other day returns true. saveDate must be
     * formatted with DATE_FORMAT and Locale.TAIWAN, since the day parts are compared as text.
     */
    public boolean isNeedReport() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.TAIWAN);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        String now = dateFormat.format(new Date()).split("-")[0];
        String save = saveDate.split("-")[0];
        return !now.equals(save);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public double getAm_temperature() {
        return am_temperature;
    }

    public void setAm_temperature(double am_temperature) {
        this.am_temperature = am_temperature;
    }

    public double getPm_temperature() {
        return pm_temperature;
    }

    public void setPm_temperature(double pm_temperature) {
        this.pm_temperature = pm_temperature;
    }

    public boolean isOffDay() {
        return offDay;
    }

    public void setOffDay(boolean offDay) {
        this.offDay = offDay;
    }

    public List<RealNameCheckItem> getReason() {
        return reason;
    }

    public void setReason(List<RealNameCheckItem> reason) {
        this.reason = reason;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }

    public List<RealNameCheckItem> getStatus() {
        return status;
    }

    public void setStatus(List<RealNameCheckItem> status) {
        this.status = status;
    }

    public String getOtherStatus() {
        return otherStatus;
    }

    public void setOtherStatus(String otherStatus) {
        this.otherStatus = otherStatus;
    }

    public List<RealNameCheckItem> getTravel() {
        return travel;
    }

    public void setTravel(List<RealNameCheckItem> travel) {
        this.travel = travel;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getTravelCountry() {
        return travelCountry;
    }

    public void setTravelCountry(String travelCountry) {
        this.travelCountry = travelCountry;
    }

    public List<RealNameCheckItem> getCluster() {
        return cluster;
    }

    public void setCluster(List<RealNameCheckItem> cluster) {
        this.cluster = cluster;
    }

    public List<RealNameCheckItem> getContact() {
        return contact;
    }

    public void setContact(List<RealNameCheckItem> contact) {
        this.contact = contact;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    /**
     * Reflects the last checkHaveStatus call or setter, not necessarily the current status list.
     */
    public boolean isHaveStatus() {
        return isHaveStatus;
    }

    public void setHaveStatus(boolean haveStatus) {
        isHaveStatus = haveStatus;
    }

    public List<RealNameCheckItem> getVaccine() {
        return vaccine;
    }

    public void setVaccine(List<RealNameCheckItem> vaccine) {
        this.vaccine = vaccine;
    }

    public static native String encCodeP1();
    public static native String encCodeP2();
}
