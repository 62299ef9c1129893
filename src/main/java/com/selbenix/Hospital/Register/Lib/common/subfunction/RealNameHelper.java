/*
 * Uploads a RealNameDataItem to the app backend and reports whether the server accepted it. upload
 * starts a new private GetData task for each call, so no result is kept on the helper. The
 * callback receives the flag, the server's text and the same item that was sent.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.dradetor.mobile.library.common.ZipUtils;
import com.selbenix.Hospital.Register.Lib.common.data.RealName.RealNameDataItem;

import org.json.JSONObject;

public class RealNameHelper {
    public interface RealNameHelperCallback {
        void uploadDidFinish(boolean isSuccessful, String msg, RealNameDataItem realNameDataItem);
    }

    public void upload(RealNameDataItem realNameDataItem, RealNameHelperCallback callback) {
        new GetData(realNameDataItem, callback).execute();
    }

    private static class GetData extends AsyncTask<Void, Void, Void> {
        private final RealNameDataItem realNameDataItem;
        private final RealNameHelperCallback callback;

        private boolean isSuccessful;
        private String msg;

        public GetData(RealNameDataItem realNameDataItem, RealNameHelperCallback callback) {
            this.realNameDataItem = realNameDataItem;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The payload comes from toUploadString, is compressed with gxzip and posted. Only
                // the last line of the reply is decompressed and parsed.
                String[] receive = NetworkHelper.postFHC("https://mobile-backend.example/ask/app/app", ZipUtils.gxzip(realNameDataItem.toUploadString())).split("\n");
                JSONObject response = new JSONObject(ZipUtils.gxunzip(receive[receive.length - 1]));

                // Success needs code 0 and then isValid 0 inside data, which arrives as a JSON
                // string and is parsed again. A nonzero code leaves msg null, while a nonzero
                // isValid returns data's desc as msg.
                if (response.getInt("code") == 0) {
                    JSONObject data = new JSONObject(response.getString("data"));
                    if (data.getInt("isValid") == 0) {
                        isSuccessful = true;
                    } else {
                        msg = data.getString("desc");
                    }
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
                callback.uploadDidFinish(isSuccessful, msg, realNameDataItem);
            }
        }
    }
}
