package com.selbenix.Hospital.Register.Lib.common.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for NetworkHelper: the URL, a request tag and the form parameters to post.
 */
public class TaskParams {
    private String urlString;
    private int tag;
    /**
     * getParams returns this map itself, so callers fill it in place. NetworkHelper.post encodes
     * whatever it holds.
     */
    private final Map<String, String> params = new HashMap<>();

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
