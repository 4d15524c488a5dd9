package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbetix.ubercms_bc_sdk.utils.Utils;

/**
 * Shows the page whose address comes in the URL extra (the collection terms and conditions).
 */
public class WebPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps links that are followed from this page inside this view
        // instead of handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("URL");
        // A missing or invalid URL extra leaves the view blank rather than loading anything.
        if (Utils.isValidString(url)) {
            webView.loadUrl(url);
        }
    }
}
