/*
 * Downloads one named file from a fixed remote folder into a local directory on a background
 * thread and reports the outcome to a callback on the UI thread. getData stores the directory, the
 * file name and the callback on a new RequestData and starts it. doInBackground streams the
 * response body straight to disk.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetPregnancyFile {
    public interface Callback {
        void getPregnancyFileDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;

    public void getData(String directoryPath, String fileName, Callback callback) {
        requestData = new RequestData();
        requestData.directory = directoryPath;
        requestData.fileName = fileName;
        requestData.callback = callback;
        requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private boolean isSuccessful;
        private String fileName;
        private String directory;

        private Callback callback;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                isSuccessful = false;
                // The same fileName is appended both to the base URL and to directory with no
                // separator added, so directory must already end with one. For example,
                // "/data/files/" and "f1" give "/data/files/f1".
                String url = "https://storage.example/team/appv2/pregnancy/" + fileName;

                URL dUrl = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) dUrl.openConnection();
                urlConnection.connect();
                // Try-with-resources closes both streams even when a read or write throws.
                // getInputStream throws for statuses of 400 and above, so for those isSuccessful
                // stays false.
                try (InputStream inputStream = urlConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(new File(directory + fileName))) {
                    // Copies in chunks of up to 1 MiB until read returns -1 at the end of the
                    // stream.
                    byte[] buffer = new byte[1024 * 1024];
                    int bufferLength;

                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, bufferLength);
                    }
                }

                isSuccessful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (callback != null) {
                callback.getPregnancyFileDidFinish(isSuccessful);
            }
        }
    }
}
