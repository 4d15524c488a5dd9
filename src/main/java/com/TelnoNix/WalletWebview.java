/*
 * Shows a web payment page for a wallet top-up and hands control back to the app when the page
 * reaches the return host. onCreate reads the target URL and details from the serialized "map"
 * intent extra, loads the page through gotoPage, and starts a one-second timer that polls
 * webView.getUrl through the handler. On a match, jumpApplication starts FinalWalletUpdate with
 * the map's amount, history_id and userid, cancels the spinner and finishes. The back button
 * instead stops the timer and reports failure.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WalletWebview extends Activity {

	WebView webView;
	Context ctx = this;
	Activity activity = this;

	Timer timer ;

	HashMap<String, String> hashMap;

	String userid,history_id;

	String url;

	String string = "";


	private Dialog dialog;

	/**
	 * Counts timer ticks and is reset to 0 when it reaches 10.
	 */
	int i=0 ;

	/**
	 * Created on the thread running onCreate, so runnables posted from the Timer thread run on the
	 * main thread, where the WebView may be used.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

		// The caller must put a HashMap under "map" holding at least "url"; without the extra,
		// hashMap.get throws here.
		hashMap = (HashMap<String, String>)  getIntent().getSerializableExtra("map");

		url = hashMap.get("url");
		history_id = hashMap.get("history_id");

		userid = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid", "").toString();

		webView = (WebView) findViewById(R.id.webView);

		timer = new Timer();

		gotoPage();

		// The timer checks the page's URL every second on the handler's thread until the page
		// reaches the return host; a null getUrl before the first load is ignored by the catch.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
		try {
			System.out.println("i "+i);
			i++;
			string=webView.getUrl();

		System.out.println("string : "+string);

		if(string.contains("upayrc.com"))
		{
		 System.out.println("Helo appliocation");
		 jumpApplication();
		 // Cancelling the timer keeps later ticks from calling jumpApplication again.
		 timer.cancel();
		}
		else if(i==10)
		{
		 getString(R.string.domain_name);
		 i=0;
		}
		} catch (Exception e) {
		}
					}
				});
			}
		}, 0, 1000);
	}

	private void jumpApplication() {

		Intent intent = new Intent(WalletWebview.this, FinalWalletUpdate.class);
		System.out.println("intent ");

		intent.putExtra("amount", hashMap.get("amount"));
		intent.putExtra("history_id", hashMap.get("history_id"));
		intent.putExtra("userid", hashMap.get("userid"));
		intent.putExtra("mobileno", hashMap.get("userid"));
		intent.putExtra("type", "Wallet");
		startActivity(intent);

		if (dialog.isShowing()) {
			dialog.cancel();
		}

		finish();
		}
	private void gotoPage() {

		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {

						try {

						if (!dialog.isShowing()) {
							dialog.show();
						}
						activity.setTitle("Wait...");

						activity.setTitleColor(ContextCompat.getColor(ctx,R.color.primary_material_dark));

						// Window progress runs from 0 to 10000, so a page progress of 45 becomes
						// 4500.
						activity.setProgress(progress * 100);

						// From 90 percent on, the page counts as loaded: the spinner closes and
						// the "Wait..." title is cleared.
						if (progress >= 90) {
							if (dialog.isShowing()) {
								dialog.cancel();
							}
							activity.setTitle("");
						}
						}
						catch(Exception ee) {

						}

					}
		});

		webView.setWebViewClient(new Callback());
		webView.loadUrl(url);

	}

	private static String convertInputStreamToString(InputStream inputStream)throws IOException {

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

				String line = "";

				String result = "";

				while ((line = bufferedReader.readLine()) != null) {

					result += line;
				}
				inputStream.close();

				return result;

	}



	private class Callback extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning false lets the WebView load every navigation itself, so redirects stay in
			// this view where the timer can see them.
			return false;
		}
	}



	@Override
	public void onBackPressed() {
		// The timer is stopped first so no further ticks are scheduled after the activity
		// finishes.
		timer.cancel();

		Toast.makeText(WalletWebview.this, "Request Failed..", Toast.LENGTH_LONG).show();
		finish();
		super.onBackPressed();

	}
}
