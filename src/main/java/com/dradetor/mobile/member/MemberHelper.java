/*
 * Sends seven kinds of member requests to a remote service and hands each reply back through a
 * callback. Every public entry point starts an AsyncTask whose doInBackground calls the matching
 * *Request builder. That builder nests the member's fields under "data" beside a "type" string and
 * a seconds-based "key", then packs the JSON with ZipUtils.gxzip. The task posts that text with
 * NetworkHelper.postFHC and unpacks the last line of the reply into an FHCReturnItem, and
 * onPostExecute passes the success flag and result to the callback. The URL, id and device token
 * are static state shared by all tasks, so setup must run before any request.
 */
package com.dradetor.mobile.member;

import android.os.AsyncTask;

import com.dradetor.mobile.library.common.ZipUtils;
import com.dradetor.mobile.library.data.FHCReturnItem;
import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberHelper {
    /**
     * Stores the values every later request reads. The tasks read these statics on background
     * threads when they run, so a call made while a task is still queued changes what that task
     * sends.
     */
    public static void setup(String fhcId, String fhcUrl, String deviceToken) {
        FHCId = fhcId;
        FHCUrl = fhcUrl;
        DeviceToken = deviceToken;
    }

    /**
     * Returns at once, and the outcome arrives later in memberHelperLoginDidFinish. Each call
     * builds a new task because an AsyncTask instance can be executed only once.
     */
    public static void login(MemberItem theMemberItem, MemberHelperCallback callback) {
        new Login(theMemberItem, callback).execute();
    }

    /**
     * Builds the verification request from the id number, birthday, password and stored device
     * token. It returns the text packed by gxzip rather than raw JSON, and postFHC receives that
     * packed text.
     */
    private static String loginRequest(MemberItem memberItem) throws JSONException {
        JSONObject theRequestJSON = new JSONObject();
        // The key is the current time in whole seconds: 1,234,567 ms divides to 1,234 under
        // integer division, so the fraction is dropped.
        long nowKeyLong = new Date().getTime();
        nowKeyLong = nowKeyLong / 1000;

        theRequestJSON.put("type", "paitent_verification");
        theRequestJSON.put("key", nowKeyLong);

        JSONObject dataJSON = new JSONObject();
        // org.json's put removes a key whose value is null, so a member field left null is simply
        // absent from the request.
        dataJSON.put("userid", memberItem.getIdNo());
        dataJSON.put("birthdate", memberItem.getBirthday());
        dataJSON.put("password", memberItem.getPwd());
        dataJSON.put("token", DeviceToken);
        // This inner "type" is a separate field from the outer request "type" string set above.
        dataJSON.put("type", 3);
        theRequestJSON.put("data", dataJSON);

        return ZipUtils.gxzip(theRequestJSON.toString());
    }

    /**
     * One-shot task holding the member and callback. doInBackground writes result and
     * isSuccessful, and onPostExecute reads them; AsyncTask runs onPostExecute after the
     * background work.
     */
    private static class Login extends AsyncTask<Void, Void, Void> {
        private MemberItem memberItem;
        private MemberHelperCallback callback;
        private FHCReturnItem result;
        /**
         * Stays false unless every step of doInBackground finishes, so a caught exception reports
         * failure with a null result.
         */
        private boolean isSuccessful = false;

        private Login(MemberItem memberItem, MemberHelperCallback callback) {
            this.memberItem = memberItem;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String requestJSON = MemberHelper.loginRequest(memberItem);
                // The reply is split on newlines and only the last element is treated as the
                // packed payload. A reply with no newline yields a single element. Java's split
                // drops trailing empty strings, so a reply ending in a newline still uses its last
                // non-empty line.
                String[] returnData = NetworkHelper.postFHC(FHCUrl, FHCId, requestJSON).split("\n");
                String lastLine = returnData[returnData.length - 1];
                result = new FHCReturnItem(ZipUtils.gxunzip(lastLine));
                // Set only after FHCReturnItem is built, so a failure at any earlier step keeps it
                // false and leaves result null.
                isSuccessful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground. A null callback means the outcome is
            // dropped without notice.
            super.onPostExecute(aVoid);
            if (callback != null) callback.memberHelperLoginDidFinish(isSuccessful, result);
        }
    }

    /**
     * Same flow as login but for registration; the outcome arrives in
     * memberHelperAddMemberDidFinish.
     */
    public static void addMember(MemberItem theMemberItem, MemberHelperCallback callback) {
        new AddMember(theMemberItem, callback).execute();
    }


    /**
     * Adds mobile and email to the fields login sends, along with the token and inner type.
     */
    private static String addMemberRequest(MemberItem memberItem) throws JSONException {
        JSONObject theRequestJSON = new JSONObject();
        long nowKeyLong = new Date().getTime();
        nowKeyLong = nowKeyLong / 1000;

        theRequestJSON.put("type", "these_paitent_add");
        theRequestJSON.put("key", nowKeyLong);

        JSONObject dataJSON = new JSONObject();
        dataJSON.put("userid", memberItem.getIdNo());
        dataJSON.put("birthdate", memberItem.getBirthday());
        dataJSON.put("mobile", memberItem.getPhone());
        dataJSON.put("email", memberItem.getEmail());
        dataJSON.put("password", memberItem.getPwd());
        dataJSON.put("token", DeviceToken);
        dataJSON.put("type", 3);
        theRequestJSON.put("data", dataJSON);

        return ZipUtils.gxzip(theRequestJSON.toString());
    }


    /**
     * Same lifecycle as Login; only the request builder and the callback method differ. Any change
     * to reply handling has to be repeated in every task class.
     */
    private static class AddMember extends AsyncTask<Void, Void, Void> {
        private MemberItem memberItem;
        private MemberHelperCallback callback;
        private FHCReturnItem result;
        private boolean isSuccessful = false;

        public AddMember(MemberItem memberItem, MemberHelperCallback callback) {
            this.memberItem = memberItem;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String requestJSON = MemberHelper.addMemberRequest(memberItem);
                String[] returnData = NetworkHelper.postFHC(FHCUrl, FHCId, requestJSON).split("\n");
                String lastLine = returnData[returnData.length - 1];
                result = new FHCReturnItem(ZipUtils.gxunzip(lastLine));
                isSuccessful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null) callback.memberHelperAddMemberDidFinish(isSuccessful, result);
        }
    }

    /**
     * Same flow as login; the outcome arrives in memberHelperUpdateProfileDidFinish.
     */
    public static void updateProfile(MemberItem theMemberItem, MemberHelperCallback callback) {
        new UpdateProfile(theMemberItem, callback).execute();
    }


    /**
     * Sends every profile field with the password and token. Fields left null on the MemberItem
     * are omitted from the request rather than sent empty.
     */
    private static String updateProfileRequest(MemberItem memberItem) throws JSONException {
        JSONObject theRequestJSON = new JSONObject();
        long nowKeyLong = new Date().getTime();
        nowKeyLong = nowKeyLong / 1000;

        theRequestJSON.put("type", "paitent_edit");
        theRequestJSON.put("key", nowKeyLong);

        JSONObject dataJSON = new JSONObject();
        dataJSON.put("userid", memberItem.getIdNo());
        dataJSON.put("birthdate", memberItem.getBirthday());
        dataJSON.put("password", memberItem.getPwd());
        dataJSON.put("name", memberItem.getName());
        dataJSON.put("mobile", memberItem.getPhone());
        dataJSON.put("email", memberItem.getEmail());
        dataJSON.put("token", DeviceToken);
        dataJSON.put("type", 3);
        theRequestJSON.put("data", dataJSON);

        return ZipUtils.gxzip(theRequestJSON.toString());
    }


    /**
     * Same lifecycle as Login, reporting through memberHelperUpdateProfileDidFinish.
     */
    private static class UpdateProfile extends AsyncTask<Void, Void, Void> {
        private MemberItem memberItem;
        private MemberHelperCallback callback;
        private FHCReturnItem result;
        private boolean isSuccessful = false;

        public UpdateProfile(MemberItem memberItem, MemberHelperCallback callback) {
            this.memberItem = memberItem;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String requestJSON = MemberHelper.updateProfileRequest(memberItem);
                String[] returnData = NetworkHelper.postFHC(FHCUrl, FHCId, requestJSON).split("\n");
                String lastLine = returnData[returnData.length - 1];
                result = new FHCReturnItem(ZipUtils.gxunzip(lastLine));
                isSuccessful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null) callback.memberHelperUpdateProfileDidFinish(isSuccessful, result);
        }
    }


    /**
     * Same flow as login; the outcome arrives in memberHelperForgetPasswordDidFinish.
     */
    public static void forgetPassword(MemberItem theMemberItem, MemberHelperCallback callback) {
        new ForgetPassword(theMemberItem, callback).execute();
    }


    /**
     * Sends only the id number and birthday. Unlike login, it includes no password, token or inner
     * type.
     */
    private static String forgetPasswordRequest(MemberItem memberItem) throws JSONException {
        JSONObject theRequestJSON = new JSONObject();
        long nowKeyLong = new Date().getTime();
        nowKeyLong = nowKeyLong / 1000;

        theRequestJSON.put("type", "paitent_forgetPassword");
        theRequestJSON.put("key", nowKeyLong);

        JSONObject dataJSON = new JSONObject();
        dataJSON.put("userid", memberItem.getIdNo());
        dataJSON.put("birthdate", memberItem.getBirthday());
        theRequestJSON.put("data", dataJSON);

        return ZipUtils.gxzip(theRequestJSON.toString());
    }


    /**
     * Same lifecycle as Login, reporting through memberHelperForgetPasswordDidFinish.
     */
    private static class ForgetPassword extends AsyncTask<Void, Void, Void> {
        private MemberItem memberItem;
        private MemberHelperCallback callback;
        private FHCReturnItem result;
        private boolean isSuccessful = false;

        public ForgetPassword(MemberItem memberItem, MemberHelperCallback callback) {
            this.memberItem = memberItem;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String requestJSON = MemberHelper.forgetPasswordRequest(memberItem);
                String[] returnData = NetworkHelper.postFHC(FHCUrl, FHCId, requestJSON).split("\n");
                String lastLine = returnData[returnData.length - 1];
                result = new FHCReturnItem(ZipUtils.gxunzip(lastLine));
                isSuccessful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null)
                callback.memberHelperForgetPasswordDidFinish(isSuccessful, result);
        }
    }


    /**
     * The MemberItem must carry both the current password (getPwd) and the new one
     * (getMemberNewPwd) before this call.
     */
    public static void changePwd(MemberItem theMemberItem, MemberHelperCallback callback) {
        new ChangePwd(theMemberItem, callback).execute();
    }


    /**
     * Sends the old and new passwords with the id number and birthday, without the device token or
     * inner type.
     */
    private static String changePwdRequest(MemberItem memberItem) throws JSONException {
        JSONObject theRequestJSON = new JSONObject();
        long nowKeyLong = new Date().getTime();
        nowKeyLong = nowKeyLong / 1000;

        theRequestJSON.put("type", "paitent_changePassword");
        theRequestJSON.put("key", nowKeyLong);

        JSONObject dataJSON = new JSONObject();
        dataJSON.put("userid", memberItem.getIdNo());
        dataJSON.put("birthdate", memberItem.getBirthday());
        dataJSON.put("password", memberItem.getPwd());
        dataJSON.put("newpassword", memberItem.getMemberNewPwd());
        theRequestJSON.put("data", dataJSON);

        return ZipUtils.gxzip(theRequestJSON.toString());
    }

    /**
     * Same lifecycle as Login, reporting through memberHelperChangePwdDidFinish.
     */
    private static class ChangePwd extends AsyncTask<Void, Void, Void> {
        private MemberItem memberItem;
        private MemberHelperCallback callback;
        private FHCReturnItem result;
        private boolean isSuccessful = false;

        public ChangePwd(MemberItem memberItem, MemberHelperCallback callback) {
            this.memberItem = memberItem;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String requestJSON = MemberHelper.changePwdRequest(memberItem);
                String[] returnData = NetworkHelper.postFHC(FHCUrl, FHCId, requestJSON).split("\n");
                String lastLine = returnData[returnData.length - 1];
                result = new FHCReturnItem(ZipUtils.gxunzip(lastLine));
                isSuccessful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null) callback.memberHelperChangePwdDidFinish(isSuccessful, result);
        }
    }

    /**
     * Same flow as login; the outcome arrives in memberHelperUpdateMemoDidFinish.
     */
    public static void updateMemo(MemberItem theMemberItem, MemberHelperCallback callback) {
        new UpdateMemo(theMemberItem, callback).execute();
    }

    /**
     * Sends the memo text with the token and inner type; a null memo leaves the memo key out.
     */
    private static String updateMemoRequest(MemberItem memberItem) throws JSONException {
        JSONObject theRequestJSON = new JSONObject();
        long nowKeyLong = new Date().getTime();
        nowKeyLong = nowKeyLong / 1000;

        theRequestJSON.put("type", "paitent_updateMemo");
        theRequestJSON.put("key", nowKeyLong);

        JSONObject dataJSON = new JSONObject();
        dataJSON.put("userid", memberItem.getIdNo());
        dataJSON.put("birthdate", memberItem.getBirthday());
        dataJSON.put("memo", memberItem.getMemo());
        dataJSON.put("token", DeviceToken);
        dataJSON.put("type", 3);
        theRequestJSON.put("data", dataJSON);

        return ZipUtils.gxzip(theRequestJSON.toString());
    }

    /**
     * Same lifecycle as Login, reporting through memberHelperUpdateMemoDidFinish.
     */
    private static class UpdateMemo extends AsyncTask<Void, Void, Void> {
        private MemberItem memberItem;
        private MemberHelperCallback callback;
        private FHCReturnItem result;
        private boolean isSuccessful = false;

        public UpdateMemo(MemberItem memberItem, MemberHelperCallback callback) {
            this.memberItem = memberItem;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String requestJSON = MemberHelper.updateMemoRequest(memberItem);
                String[] returnData = NetworkHelper.postFHC(FHCUrl, FHCId, requestJSON).split("\n");
                String lastLine = returnData[returnData.length - 1];
                result = new FHCReturnItem(ZipUtils.gxunzip(lastLine));
                isSuccessful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null) callback.memberHelperUpdateMemoDidFinish(isSuccessful, result);
        }
    }

    /**
     * The task copies count when it is built, so the value sent is the one passed here.
     */
    public static void updateNewsCount(MemberItem theMemberItem, int count, MemberHelperCallback callback) {
        new UpdateNewsCount(theMemberItem, count, callback).execute();
    }

    /**
     * The count goes out as a string: 5 becomes "5", and -1 becomes "-1" with no range check. No
     * token is included.
     */
    private static String updateNewsCountRequest(MemberItem memberItem, int count) throws JSONException {
        JSONObject theRequestJSON = new JSONObject();
        long nowKeyLong = new Date().getTime();
        nowKeyLong = nowKeyLong / 1000;

        theRequestJSON.put("type", "paitent_resetPushNewsCount");
        theRequestJSON.put("key", nowKeyLong);

        JSONObject dataJSON = new JSONObject();
        dataJSON.put("userid", memberItem.getIdNo());
        dataJSON.put("birthdate", memberItem.getBirthday());
        dataJSON.put("pushnews_no", String.valueOf(count));
        theRequestJSON.put("data", dataJSON);

        return ZipUtils.gxzip(theRequestJSON.toString());
    }

    /**
     * Same lifecycle as Login, with an extra count field handed to the request builder.
     */
    private static class UpdateNewsCount extends AsyncTask<Void, Void, Void> {
        private MemberItem memberItem;
        private int count;
        private MemberHelperCallback callback;
        private FHCReturnItem result;
        private boolean isSuccessful = false;

        public UpdateNewsCount(MemberItem memberItem, int count, MemberHelperCallback callback) {
            this.memberItem = memberItem;
            this.count = count;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String requestJSON = MemberHelper.updateNewsCountRequest(memberItem, count);
                String[] returnData = NetworkHelper.postFHC(FHCUrl, FHCId, requestJSON).split("\n");
                String lastLine = returnData[returnData.length - 1];
                result = new FHCReturnItem(ZipUtils.gxunzip(lastLine));
                isSuccessful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null) callback.memberHelperUpdateNewsCountDidFinish(isSuccessful, result);
        }
    }

    /**
     * One method per request kind. Each receives the success flag and the parsed reply, and the
     * reply is null whenever the flag is false.
     */
    public interface Callback {
        void memberHelperLoginDidFinish(boolean isSuccess, FHCReturnItem result);

        void memberHelperAddMemberDidFinish(boolean isSuccess, FHCReturnItem result);

        void memberHelperUpdateProfileDidFinish(boolean isSuccess, FHCReturnItem result);

        void memberHelperForgetPasswordDidFinish(boolean isSuccess, FHCReturnItem result);

        void memberHelperChangePwdDidFinish(boolean isSuccess, FHCReturnItem result);

        void memberHelperUpdateMemoDidFinish(boolean isSuccess, FHCReturnItem result);

        void memberHelperUpdateNewsCountDidFinish(boolean isSuccess, FHCReturnItem result);
    }

    /**
     * Empty implementations let a caller override only the method for the request it made. The
     * public entry points take this class rather than Callback.
     */
    public abstract static class MemberHelperCallback implements Callback {
        public void memberHelperLoginDidFinish(boolean isSuccess, FHCReturnItem result) {
        }

        public void memberHelperAddMemberDidFinish(boolean isSuccess, FHCReturnItem result) {
        }

        public void memberHelperUpdateProfileDidFinish(boolean isSuccess, FHCReturnItem result) {
        }

        public void memberHelperForgetPasswordDidFinish(boolean isSuccess, FHCReturnItem result) {
        }

        public void memberHelperChangePwdDidFinish(boolean isSuccess, FHCReturnItem result) {
        }

        public void memberHelperUpdateMemoDidFinish(boolean isSuccess, FHCReturnItem result) {
        }

        public void memberHelperUpdateNewsCountDidFinish(boolean isSuccess, FHCReturnItem result) {
        }

    }

    /**
     * Shared by every task and read on background threads. They keep their initial values until
     * setup is called.
     */
    private static String DeviceToken = "";
    private static String FHCId = "";
    private static String FHCUrl = "";
}
