package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet tab that loads money through the payment gateway: the amount goes to the server as
 * "walletload", which answers with the gateway page (url) and the load's history_id; the page
 * opens in WalletWebview, which hands over to FinalWalletUpdate when the payment returns.
 */
public class WalletTabAddFund extends Fragment {

	EditText amt;
	Button proceed;
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tab_add_fund, container, false);

		dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);

		amt = (EditText) rootView.findViewById(R.id.amount);
		proceed = (Button) rootView.findViewById(R.id.proceed);

		proceed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String amount = amt.getText().toString();
				// Only an empty field or the exact text "0" is rejected here; anything else, e.g.
				// "00", goes to the server.
				if (amount.length() == 0 || amount.equals("0")) {
					Toast.makeText(getActivity(), "Please Enter Amount", Toast.LENGTH_SHORT).show();
				} else {
					loadWallet(amount);
				}
			}
		});
		return rootView;
	}

	private void loadWallet(final String amount) {

		dialog.show();

		SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String loginIp = prefs.getString("devip", "").toString();
		String deviceId = prefs.getString("devid", "").toString();
		String mCode = prefs.getString("mcode", "").toString();
		// "mob" is not sent with this request; it is passed on to WalletWebview as userid.
		final String userid = prefs.getString("mob", "").toString();

		// Keys and values are matched by position, so both lists must keep the same order.
		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> value = new ArrayList<String>();
		value.add(getString(R.string.domain_name));
		value.add("walletload");
		value.add(mCode);
		value.add(deviceId);
		value.add(loginIp);
		value.add(amount);

		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("amount");

		// get() blocks until the reply arrives, so the request runs on its own thread.
		new Thread() {
			public void run() {
				GetResponce result = new GetResponce(getActivity(), key, value);
				try {
					String b = result.execute().get().toString();
					// The raw reply only goes to the log unless it contains "Toast".
					showToast(b);
					JSONObject jobj = new JSONObject(b);
					JSONArray jArray = jobj.getJSONArray("walletload");
					jobj = jArray.getJSONObject(0);
					// Dismissed before the screen check, so the early return does not leave the
					// dialog up.
					dialog.dismiss();
					// The screen may have been left while the request ran.
					if (getActivity() == null) {
						return;
					}
					// Success is any ResponseCode containing "1".
					if (jobj.getString("ResponseCode").contains("1")) {
						HashMap<String, String> map = new HashMap<String, String>();
						// url and history_id come from the reply, while amount and userid come
						// from this screen; the whole map travels as the "map" extra.
						map.put("url", jobj.getString("url"));
						map.put("history_id", jobj.getString("history_id"));
						map.put("amount", amount);
						map.put("userid", userid);
						Intent intent = new Intent(getActivity(), WalletWebview.class);
						intent.putExtra("map", map);
						startActivity(intent);
					} else if (jobj.getString("ResponseStatus").contains("Your account not active")) {
						showToast("Toast Other Device Is Logged Please Login Again !!");
						startActivity(new Intent(getActivity(), Login.class));
					} else {
						showToast("Toast " + jobj.getString("ResponseStatus"));
					}
				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after the exceptions, so the non-cancelable dialog is closed on
				// those paths too.
				dialog.dismiss();
			}
		}.start();
	}

	// Messages containing "Toast" are shown from the first space on; anything else is only logged.
	public void showToast(final String toast) {
		// The fragment may be detached by the time the reply arrives; the message is then dropped.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					Toast.makeText(activity, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
	}
}
