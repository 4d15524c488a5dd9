/*
 * Shows a flight ticket page in a WebView with JavaScript enabled, loading the page for the
 * booking id passed in the "bookid" extra.
 */
package com.TelnoNix.Flight;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.R;

public class Flight_TicketPrint_WebView extends AppCompatActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketprint_webview);
        webView = (WebView) findViewById(R.id.ticket_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        String book_id = getIntent().getStringExtra("bookid");
         // The booking id is appended as the pnrno query value without encoding. A missing extra
         // is concatenated as the text "null".
         webView.loadUrl(getString(R.string.ticketsite_domain) + "/FlightTicketPrint.aspx?pnrno="+book_id);
    }
}
