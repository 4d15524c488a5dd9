/*
 * Shows a web payment page for a recharge and returns to the app once the page reaches the return
 * host. onCreate reads the URL and recharge details from the serialized "map" intent extra, loads
 * the page with gotoPage, shows the spinner and polls webView.getUrl every second through the
 * main-thread handler. On a match, jumpApplication closes the spinner, passes the recharge details
 * to FinalRecharge and finishes. Pressing back stops the polling and calls RechargeCancel when
 * promoCode is anything other than "0".
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Webview extends Activity {

	WebView webView;
	Context context = this;

	Activity activity = this;

	HashMap<String, String> hashMap;

	String userid, history_id;

	String url;

	String string = "";

	private Dialog dialog;

	int i = 0;

	Timer timer;

	/**
	 * Bound to the thread running onCreate, so the timer's posted checks run on the main thread
	 * alongside the WebView.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		hashMap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"map");

		url = hashMap.get("url");
		history_id = hashMap.get("history_id");

		userid = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid", "").toString();

		webView = (WebView) findViewById(R.id.webView);

		timer = new Timer();

		gotoPage();

		// Shown at once so the spinner covers the wait before the first progress callback; it
		// closes at 90 percent progress or in jumpApplication.
		dialog.show();

		// The timer checks the page's URL every second on the handler's thread until the page
		// reaches the return host; getUrl can return null before the page loads.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
		System.out.println("i " + i);
		i++;
		string = webView.getUrl();
		System.out.println("string : " + string);

		if (string != null && string.contains("rechargecountry.com")) {
			System.out.println("Helo appliocation");
			jumpApplication();
			// Stopping the timer after the jump keeps later ticks from starting FinalRecharge a
			// second time.
			timer.cancel();
		} else if (i == 10) {
			getString(R.string.domain_name);
			System.out.println("welcome.... ");
			i = 0;
		}
					}
				});
			}
		}, 0, 1000);
	}

	private void jumpApplication() {
		if (dialog.isShowing()) {
			dialog.cancel();
		}
		Intent intent = new Intent(Webview.this, FinalRecharge.class);

		intent.putExtra("userid", hashMap.get("userid"));
		intent.putExtra("number", hashMap.get("number"));
		intent.putExtra("type", hashMap.get("type"));
		// FinalRecharge's "amount" extra is filled from the map's "payamt" entry, not from
		// "amount".
		intent.putExtra("amount", hashMap.get("payamt"));
		intent.putExtra("history_id", hashMap.get("history_id"));
		intent.putExtra("promoamt", hashMap.get("promoamt"));
		intent.putExtra("op_name", hashMap.get("op_name"));
		intent.putExtra("promoCode", hashMap.get("promoCode"));
		intent.putExtra("promotype", hashMap.get("promotype"));
		intent.putExtra("rcamt", hashMap.get("rcamt"));

		startActivity(intent);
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

				activity.setTitleColor(Color.parseColor("#047bf9"));

				// setProgress expects values from 0 to 10000, hence the factor of 100: a progress
				// of 90 becomes 9000.
				activity.setProgress(progress * 100);

				// At 90 percent or more the page is treated as loaded, so the spinner closes and
				// the title is cleared.
				if (progress >= 90) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}

					activity.setTitle("");
				}
				}
				catch (Exception e) {

				}
			}

		});

		webView.setWebViewClient(new Callback());
		webView.loadUrl(url);

	}

	private class Callback extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning false keeps every navigation inside this WebView, so the polling timer
			// sees redirects to the return host.
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		timer.cancel();
		// compareTo on a missing "promoCode" entry throws NullPointerException, so callers must
		// include it in the map.
		if (hashMap.get("promoCode").compareTo("0") == 0) {
		} else {
			RechargeCancel();
		}

		super.onBackPressed();
	}

	private void RechargeCancel() {

		// Prints the clear-promo request built from the domain name, userid, promotype and
		// promoCode, each joined by an encoded space (%20).
		System.out.println(getString(R.string.domain_name)
				+ "?from=900000000&message=6%20CLEARPROMO%20" + hashMap.get("userid") + "%20"
				+ hashMap.get("promotype") + "%20"
				+ hashMap.get("promoCode"));

		getString(R.string.domain_name);

		String userid = hashMap.get("userid");
		String promotype = hashMap.get("promotype");
		String promoCode = hashMap.get("promoCode");

		System.out.println("welcome.... ");

	}
}
