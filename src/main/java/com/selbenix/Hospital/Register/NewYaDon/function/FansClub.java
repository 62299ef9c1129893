/*
 * Loads a fixed external web page in a WebView with JavaScript enabled, and shows a loading cover
 * until the page finishes loading.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.NewYaDon.R;

public class FansClub extends CommonFunctionCallBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mamamia_web);

        //Show Cover
        showCover("載入中...");

        WebView webView = findViewById(R.id.base);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        String urlString = "https://fanpage.example/pages/clinic/0000000000";

        webView.loadUrl(urlString);
    }


    /**
     * Keeps navigation inside the WebView and removes the cover once a page has finished loading.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Let the WebView load every URL itself
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hide cover
            hideCover();
        }
    }
}
