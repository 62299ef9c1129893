package com.dradetor.mobile.library.data;

/**
 * What the member screens ask of their host activity: a blocking progress cover.
 */
public interface ICallbackUtils {
    void showProgress(String message);

    void hideProgress();
}
