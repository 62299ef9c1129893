/*
 * Opens one web page inside the activity and keeps a loading cover up until the page finishes. The
 * WebView client hides that cover and keeps every tapped link inside the same view.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.NewYaDon.R;

public class MamamiaWeb extends CommonFunctionCallBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mamamia_web);
        
        // The cover stays up until onPageFinished calls hideCover, so it hides the whole first
        // load.
        showCover("載入中...");
        
        WebView webView = findViewById(R.id.base);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("http://maternity-site.example/");
    }
    
    /**
     * onPageStarted only defers to the superclass, so onPageFinished alone controls the cover.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideCover();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load the tapped URL itself instead of handing it
            // to another app.
            return false;
        }
    }
}
