/*
 * Downloads one health education file by name into a given directory on a background AsyncTask and
 * reports success through Callback on the main thread. getData stores the directory, file name and
 * callback on a fresh task and starts it. The task refuses any name whose resolved path leaves the
 * directory, then streams the HTTP body into the file.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetHealthEducationFile {

    public interface Callback {
        void getHealthEducationFileDidFinish(boolean isSuccessful);
    }

    private RequestData requestData;

    public void getData(String directory, String fileName, Callback callback) {
        this.requestData = new RequestData();
        this.requestData.directory = directory;
        this.requestData.fileName = fileName;
        this.requestData.callback = callback;
        this.requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private Callback callback;
        private String directory;
        private String fileName;
        private boolean isSuccessful;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;

                // directory and fileName are joined without adding a separator, so directory is
                // expected to end with one; "/data/he/" plus "a.pdf" gives "/data/he/a.pdf".
                File targetFile = new File(directory + fileName);
                // With directory "/data/he/" and fileName "../x" the canonical path is "/data/x",
                // which does not start with "/data/he/", so the IOException is thrown, caught
                // below, and the callback receives false.
                if (!isInsideDirectory(directory, targetFile)) {
                    throw new IOException("File name leaves the target directory: " + fileName);
                }

                String urlString = "https://register-files.example/team/clinicv2/healthEducationV2/" + fileName;
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
                urlConnection.connect();

                // try-with-resources closes both streams even on a read or write error; an error
                // status makes getInputStream throw before the output file is opened.
                try (InputStream inputStream = urlConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                    byte[] data = new byte[1024 * 1024];
                    int nRead = 0;
                    // read returns -1 at end of stream, which ends the loop; each pass copies up
                    // to 1 MiB.
                    while ((nRead = inputStream.read(data)) > 0) {
                        fileOutputStream.write(data, 0, nRead);
                    }
                }
                isSuccessful = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null) {
                callback.getHealthEducationFileDidFinish(isSuccessful);
            }
        }

        /**
         * Compares canonical paths, which resolve ".." and symbolic links. A trailing separator is
         * added to the base when the given directory ends with one or is empty, so "/data/he/"
         * does not accept a sibling such as "/data/hex/a"; an empty directory means the current
         * directory.
         */
        private static boolean isInsideDirectory(String directory, File target) throws IOException {
            String basePath = new File(directory.isEmpty() ? "." : directory).getCanonicalPath();
            if (directory.isEmpty() || directory.endsWith("/") || directory.endsWith(File.separator)) {
                if (!basePath.endsWith(File.separator)) {
                    basePath += File.separator;
                }
            }
            return target.getCanonicalPath().startsWith(basePath);
        }
    }
}
