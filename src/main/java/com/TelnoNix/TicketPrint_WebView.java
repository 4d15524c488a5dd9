/*
 * Shows a bus ticket print page in a WebView with JavaScript enabled.
 */
package com.TelnoNix;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class TicketPrint_WebView extends AppCompatActivity {
    WebView webView;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketprint_webview);
        webView=(WebView)findViewById(R.id.ticket_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The URL is the portal domain string plus the print page path, with "EstNo" and "Bn"
        // taken from the "etstnmbr" and "bookid" intent extras.
        webView.loadUrl(getString(R.string.portal_domain) + "/BusTicketPrint.aspx?EstNo="+getIntent().getStringExtra("etstnmbr")+"&Bn="+getIntent().getStringExtra("bookid"));
    }
}
