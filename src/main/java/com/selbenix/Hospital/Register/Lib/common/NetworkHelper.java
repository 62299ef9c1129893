/*
 * Sends HTTP requests over HttpURLConnection and returns the status code with the body decoded as
 * UTF-8. Every public method ends in request(), which writes a body only when one is given, then
 * reads either the normal or the error stream, and disconnects in every case. post() and both
 * postFHC() turn a map into a URL-encoded form with form(). postFHC() also turns any status other
 * than 200 into an IOException, so its callers get only the body.
 */
package com.selbenix.Hospital.Register.Lib.common;

import com.selbenix.Hospital.Register.Lib.common.data.TaskParams;
import com.selbenix.Hospital.Register.Lib.common.data.TaskReturn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP requests to the hospital's servers, all in UTF-8. Callers run them off the main thread.
 */
public class NetworkHelper {
    private static final String FORM = "application/x-www-form-urlencoded; charset=utf-8";

    public static TaskReturn get(TaskParams taskParams) throws IOException {
        // With a null body, request() never enables output, so the connection keeps its default
        // GET method.
        return request(taskParams.getUrlString(), null, null);
    }

    /**
     * Posts the parameters as a form.
     */
    public static TaskReturn post(TaskParams taskParams) throws IOException {
        // Fields come out in HashMap iteration order, not the order they were added.
        return request(taskParams.getUrlString(), FORM, form(taskParams.getParams()));
    }

    /**
     * Posts a whole SOAP 1.2 envelope.
     */
    public static TaskReturn postSOAP(TaskParams taskParams, String xml) throws IOException {
        // The XML is written byte for byte as UTF-8, with no form encoding.
        return request(taskParams.getUrlString(), "application/soap+xml; charset=utf-8", xml);
    }

    /**
     * Posts a packed (ZipUtils) request as the form field "data" and returns the response body.
     */
    public static String postFHC(String urlString, String data) throws IOException {
        return postFHC(urlString, null, data);
    }

    /**
     * As above, with the caller's id in the form field "id".
     */
    public static String postFHC(String urlString, String fhcId, String data) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        if (fhcId != null) {
            params.put("id", fhcId);
        }
        TaskReturn taskReturn = request(urlString, FORM, form(params));
        // Only exactly 200 counts as success, so 201 or 204 also throw.
        if (taskReturn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + taskReturn.getResponseCode() + " from " + urlString);
        }
        return taskReturn.getResponseMessage();
    }

    /**
     * Builds "k=v&k=v" with URLEncoder, which turns a space into '+', so {"a": "x y"} gives
     * "a=x+y". An empty map gives "". Keys and values must be non-null for URLEncoder.encode.
     */
    private static String form(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() != 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static TaskReturn request(String urlString, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        try {
            // Both timeouts are in milliseconds. Hitting one throws SocketTimeoutException, which
            // is an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (body != null) {
                // Enabling output switches HttpURLConnection from GET to POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // The stream is closed before getResponseCode(), so the whole body has been sent
                // before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For status 400 and above, getInputStream() would throw, so the error stream is read
            // instead. It can be null, which leaves the body empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read() returns -1 at end of stream, which ends the loop.
                    while ((n = stream.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            // The bytes are decoded only once all have arrived, so a multi-byte character split
            // across two reads stays whole.
            return new TaskReturn(code, bytes.toString("UTF-8"));
        } finally {
            // Runs on success and on any exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
