/*
 * Runs the app's entry screen, which either shows a login pager or checks a saved session with the
 * server before moving on. On a saved session, CheckDetails posts device values through GetData,
 * and onPostExecute stores the returned lists and sorts operators into per-service lists.
 * startDialog then either fetches KYC status or writes those lists into local tables and opens
 * Dashboard. A non-cancelable wait dialog stays up across these steps until handler message 1 or a
 * failure path closes it. Failed or rejected checks remove the stored login keys and recreate the
 * activity.
 */
package com.TelnoNix;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.TelnoNix.KYCProcess.KycGetLocation;
import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
	/**
	 * Wait dialog shown by CheckDetails. It is closed by handler message 1 after the tables are
	 * written or the KYC form opens, or directly on the failure paths in onPostExecute.
	 */
	private Dialog dialog;

	Context ctx = this;
	SharedPreferences settings;
	String memberid,ipe;
	/**
	 * Read from saved preferences in onCreate. startDialog takes the KYC path only when this
	 * equals "0", ignoring case; the empty default takes the dashboard path.
	 */
	String ipe_kyc;
	public boolean isFirstStart;
	/**
	 * Operator buckets filled in onPostExecute by ServiceTypeID; each entry is the text
	 * "OperatorCode,OperatorName,opcname".
	 */
	ArrayList<String> prepaid = new ArrayList<String>();
	ArrayList<String> postpaid = new ArrayList<String>();
	ArrayList<String> data_card = new ArrayList<String>();
	ArrayList<String> data_postpaid = new ArrayList<String>();
	ArrayList<String> dth = new ArrayList<String>();
	ArrayList<String> landline = new ArrayList<String>();
	ArrayList<String> electricity = new ArrayList<String>();
	ArrayList<String> gas = new ArrayList<String>();
	ArrayList<String> insurence = new ArrayList<String>();
	ArrayList<String> other = new ArrayList<String>();
	ArrayList<String> iso = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(Login.this);
		setContentView(R.layout.activity_login);

		// The check runs on a worker thread. The flag defaults to true, so a fresh install opens
		// MyIntro once and stores false; every later launch skips it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

				isFirstStart=sp.getBoolean("firstStart", true);

				//on first start,
				if (isFirstStart){

					//show start activity
					Intent i = new Intent(Login.this, MyIntro.class);
					startActivity(i);

					SharedPreferences.Editor e = sp.edit();
					e.putBoolean("firstStart", false);
					e.apply();
				}
			}
		}).start();

		// Granting needs no action. Denial only shows a toast listing the denied permission names,
		// and the screen stays usable.
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {

			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {
				Toast.makeText(Login.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
			}

		};
		// On Android 12 (API 31) and later, the two runtime Bluetooth permissions are requested as
		// well; older versions request only the five shared ones. check() prompts only for those
		// not yet granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			new TedPermission(this)
					.setPermissionListener(permissionlistener)
					.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
					.setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.BLUETOOTH_SCAN,
							Manifest.permission.BLUETOOTH_CONNECT
							)
					.check();
		} else {
			new TedPermission(this)
					.setPermissionListener(permissionlistener)
					.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
					.setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
					)
					.check();
		}

		// Saved login values come from the preference file named by R.string.sharedlogin; each
		// missing key defaults to an empty string.
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		memberid = settings.getString("Memberid", "".toString());
		ipe = settings.getString("ipe", "".toString());
		ipe_kyc = settings.getString("ipe_kyc","".toString());
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customlogindialog);
		// Not cancelable, so the back key cannot close it while a request is running.
		dialog.setCancelable(false);
		String loggedss = settings.getString("logged", "".toString());
		// Only the exact stored value "logged" counts as a saved session; then the server check
		// runs instead of the login pager.
		if (loggedss.equals("logged")) {
			CheckDetails();
		} else {
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

			TabLayout tab_layout = (TabLayout) findViewById(R.id.tab_layout);
			// The tab strip is hidden and has a single "ONLINE" tab, so the pager below is built
			// with a tab count of 1.
			tab_layout.setVisibility(View.GONE);

			Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
			tab_layout.addTab(tab_layout.newTab().setText("ONLINE"));
			tab_layout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
			tab_layout.setTabTextColors(Color.DKGRAY, Color.parseColor(getString(R.string.primarycolor)));
			tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
			tab_layout.setTabMode(TabLayout.MODE_FIXED);
			ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

			// Pager gets the tab count, the mode text "login" and the saved memberid.
			final Pager adapter = new Pager(getSupportFragmentManager(), tab_layout.getTabCount(), "login", memberid);
			viewPager.setAdapter(adapter);
			// Swipes update the selected tab, and the listener below turns tab taps into page
			// changes, so both stay in step.
			viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
			tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					viewPager.setCurrentItem(tab.getPosition());
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
			});

		}


	}



	/**
	 * Builds the "optrs" request from the device values stored at login, shows the wait dialog and
	 * starts GetData; the reply is handled in GetData.onPostExecute.
	 */
	private void CheckDetails() {
		SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devIp = settings.getString("devip", "".toString());
		String devId = settings.getString("devid", "".toString());


		String devMcode = settings.getString("mcode", "".toString());


		// key and data are parallel lists: key at index i names the value at data index i. Index 0
		// holds the URL, and its key "url" is never sent.
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.domain_name));
		data.add("optrs");

		data.add(devMcode);
		data.add(devId);
		data.add(devIp);
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");

		// Unless a value contains "Toast", this text goes to the log and not the screen.
		showToast(key.toString() + data.toString());
		dialog.show();
		GetData getData = new GetData(ctx, key, data);
		getData.execute();


	}

	/**
	 * Posts to the UI thread, so it can be called from worker threads. Text containing "Toast" is
	 * shown from its first space onward, so "Toast Error In Getting Data" displays " Error In
	 * Getting Data". Anything else is logged with an empty tag.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					String s = toast;
					String messg = s.substring(s.indexOf(' '));
					Toast.makeText(ctx, messg, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("", toast);
				}
			}
		});
	}

	/**
	 * POSTs form parameters built from the key and data lists and returns either the response body
	 * or a fixed error text. The result is then handled on the UI thread in onPostExecute.
	 */
	public class GetData extends AsyncTask<String, String, String> {
		HttpURLConnection conn;
		URL url = null;
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		Context ctx;

		GetData(Context ctx, ArrayList<String> key, ArrayList<String> data) {
			this.ctx = ctx;
			this.key = key;
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// first entry of data is the service URL
				url = new URL(data.get(0));

				conn = (HttpURLConnection) url.openConnection();

				conn.setRequestMethod("POST");

				// setDoInput and setDoOutput to true as we send and recieve data
				conn.setDoInput(true);
				conn.setDoOutput(true);

				// remaining entries are sent as form parameters
				Uri.Builder builder = new Uri.Builder();

				// Starts at 1 to skip the URL. For CheckDetails the body becomes
				// OPERATIONNAME=optrs&mcode=…&deviceid=…&loginip=….
				for (int i = 1; i < data.size(); i++) {
					builder.appendQueryParameter(key.get(i), data.get(i));
				}

				// getEncodedQuery percent-encodes each name and value and joins the pairs with
				// "&".
				String query = builder.build().getEncodedQuery();

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);


				writer.flush();
				writer.close();
				os.close();

				conn.connect();
			} catch (IOException e1) {
				e1.printStackTrace();
				// Returning here skips the response read. "exception" is not JSON, so
				// onPostExecute takes its JSONException branch.
				return "exception";
			}

			try {

				// Reads the HTTP status; only 200 leads to reading the body.
				int response_code = conn.getResponseCode();

				// Check if successful connection made
				if (response_code == HttpURLConnection.HTTP_OK) {

					// Read data sent from server
					InputStream input = conn.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(input));
					StringBuilder result = new StringBuilder();
					String line;

					// readLine drops line breaks, so a multi-line body is joined into one string;
					// JSON parsing is unaffected.
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}

					// Pass data to onPostExecute method
					return (result.toString());

				} else {
					// This text is not JSON either, so it also ends in the logout branch of
					// onPostExecute.
					return ("Connection Error");
				}

			} catch (IOException e) {
				e.printStackTrace();
				return "Network Error Try Again";
			} finally {
				// Runs on each exit from this try, including the returns above.
				conn.disconnect();
			}


		}

		@Override
		protected void onPostExecute(String result) {

			// Any result that is not JSON, including the fixed error texts, and any missing array
			// key, lands in the catch, which logs the user out.
			try {
				showToast(result);
				SharedPreferences.Editor editor = settings.edit();

				// The server's lists are kept as JSON text in the "LoginPrefs" file.
				SharedPreferences prefs = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				JSONObject jOb = new JSONObject(result);


				JSONArray Circle = jOb.getJSONArray("circle");

				String code = Circle.getJSONObject(0).getString("ResponseCode");

				// contains is used, so any code with the digit 1, such as "1" or "10", takes the
				// success branch.
				if (code.contains("1")) {
					JSONArray Circle1 = jOb.getJSONArray("circle");
					prefsEditor.putString("circle", Circle1.toString());
					prefsEditor.commit();
					JSONArray Fbank = jOb.getJSONArray("fbank");
					prefsEditor.putString("fbank", Fbank.toString());
					prefsEditor.commit();
					JSONArray Tbank = jOb.getJSONArray("tbank");
					prefsEditor.putString("tbank", Tbank.toString());
					prefsEditor.commit();
					JSONArray News = jOb.getJSONArray("news");
					prefsEditor.putString("news", News.toString());
					prefsEditor.commit();
					// The "member" array is stored under the key "lastseen".
					JSONArray lastseen = jOb.getJSONArray("member");
					prefsEditor.putString("lastseen", lastseen.toString());
					prefsEditor.commit();


					// Each operator is appended to the list for its ServiceTypeID. For example,
					// {"ServiceTypeID":"5","OperatorCode":"A1","OperatorName":"Alpha","opcname":"x"}
					// adds "A1,Alpha,x" to dth. IDs with no branch, such as "4", are skipped, and
					// equals means "05" does not match "5".
					JSONArray Optrs = jOb.getJSONArray("optrs");
					for (int i = 0; i < Optrs.length(); i++) {
						JSONObject JsonOptrs = Optrs.getJSONObject(i);

						if (JsonOptrs.getString("ServiceTypeID").equals("1")) {
							prepaid.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}
						if (JsonOptrs.getString("ServiceTypeID").equals("2")) {
							postpaid.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}
						if (JsonOptrs.getString("ServiceTypeID").equals("3")) {
							data_card.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}

						if (JsonOptrs.getString("ServiceTypeID").equals("5")) {
							dth.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}
						if (JsonOptrs.getString("ServiceTypeID").equals("6")) {
							landline.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}
						if (JsonOptrs.getString("ServiceTypeID").equals("7")) {
							electricity.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}
						if (JsonOptrs.getString("ServiceTypeID").equals("8")) {
							gas.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}
						if (JsonOptrs.getString("ServiceTypeID").equals("9")) {
							insurence.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}
						if (JsonOptrs.getString("ServiceTypeID").equals("10")) {
							other.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}
						if (JsonOptrs.getString("ServiceTypeID").equals("11")) {
							iso.add(JsonOptrs.getString("OperatorCode") + "," + JsonOptrs.getString("OperatorName") + "," + JsonOptrs.getString("opcname"));
						}


					}
					// The wait dialog stays up here; startDialog's paths close it through handler
					// message 1.
					startDialog();
				} else {
					// Rejected session: the dialog is closed, the login keys are removed from
					// "LoginPrefs", and recreate() restarts the activity.
					dialog.dismiss();
					showToast("Toast Mobile IP Changed Please Log In Again...");
					SharedPreferences.Editor editor1;
					SharedPreferences prefs1 = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
					editor1 = prefs1.edit();
					editor1.remove("logged");
					editor1.remove("userid");
					editor1.remove("info");
					editor1.remove("devid");
					editor1.remove("devip");
					editor1.remove("bal");
					editor1.remove("mcode");
					editor1.remove("mob");
					editor1.commit();
					// recreate() reruns onCreate, which again reads "logged" from the
					// R.string.sharedlogin file to choose between the server check and the pager.
					recreate();
				}
			} catch (JSONException e) {
				// Same cleanup as a rejected session. The toast after recreate() is posted through
				// runOnUiThread, so it still shows.
				dialog.dismiss();
				SharedPreferences.Editor editor1;
				SharedPreferences prefs1 = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
				editor1 = prefs1.edit();
				editor1.remove("logged");
				editor1.remove("userid");
				editor1.remove("info");
				editor1.remove("devid");
				editor1.remove("devip");
				editor1.remove("bal");
				editor1.remove("mcode");
				editor1.remove("mob");
				editor1.commit();
				recreate();
				showToast("Toast Error In Getting Data From Server");

			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menulogin, menu);

		return true;
	}

	/**
	 * Each of the three menu ids opens its own screen and consumes the click; other ids go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.bnk) {
			Intent start = new Intent(getApplicationContext(), BankDetails.class);
			startActivity(start);
			return true;
		}
		if (id == R.id.contactUs) {
			Intent start1 = new Intent(getApplicationContext(), ContactUs.class);
			startActivity(start1);
			return true;
		}
		if (id == R.id.sign_up) {
			Intent start2 = new Intent(getApplicationContext(), Signup_Activity.class);
			startActivity(start2);
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Chooses the next step after a successful session check, based on ipe_kyc read in onCreate.
	 */
	private void startDialog() {
		if(ipe_kyc.compareToIgnoreCase("0")==0)
		{

			fetchKYCDetails();


		}
		else
		{

			Thread t = new Thread(new Runnable() {
				public void run() {
					// The tables are written off the UI thread, and Dashboard starts only after
					// createDataBase returns.
					createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline);
					showToast("database created");
					Intent d= new Intent(ctx, Dashboard.class);
					startActivity(d);
				}
			});
			t.start();

		}
	}

	/**
	 * Handles only message 1, sent by createDataBase and fetchKYCDetails, which closes the wait
	 * dialog. Other message codes are ignored.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Drops and recreates seven one-column tables on every call, so each table holds exactly one
	 * row from this run. gas, other and iso are not written.
	 */
	public void createDataBase(final ArrayList<String> electricity,
							   final ArrayList<String> postpaid, final ArrayList<String> data_card,
							   final ArrayList<String> dth, final ArrayList<String> prepaid,
							   final ArrayList<String> insurence, final ArrayList<String> landline) {
		TestAdapter dbh = new TestAdapter(ctx);
		dbh.createDatabase();
		dbh.open();
		dbh.executeQuery("DROP TABLE IF EXISTS opele;");
		dbh.executeQuery("DROP TABLE IF EXISTS opdth;");
		dbh.executeQuery("DROP TABLE IF EXISTS opdatacard;");
		dbh.executeQuery("DROP TABLE IF EXISTS oppre;");
		dbh.executeQuery("DROP TABLE IF EXISTS oppost;");
		dbh.executeQuery("DROP TABLE IF EXISTS opland;");
		dbh.executeQuery("DROP TABLE IF EXISTS opinsu;");
		dbh.executeQuery("CREATE TABLE IF NOT EXISTS opele" + "(data VARCHAR);");
		dbh.executeQuery("CREATE TABLE IF NOT EXISTS opdth" + "(data VARCHAR);");
		dbh.executeQuery("CREATE TABLE IF NOT EXISTS " + "opdatacard" + "(data VARCHAR);");
		dbh.executeQuery("CREATE TABLE IF NOT EXISTS oppre" + "(data VARCHAR);");
		dbh.executeQuery("CREATE TABLE IF NOT EXISTS oppost" + "(data VARCHAR);");
		dbh.executeQuery("CREATE TABLE IF NOT EXISTS " + "opland" + "(data VARCHAR);");
		dbh.executeQuery("CREATE TABLE IF NOT EXISTS opinsu" + "(data VARCHAR);");
		// jData is reused, so each row holds every key put so far. opele holds only "electricity",
		// opdth holds "electricity" and "dth", and opinsu holds all seven arrays.
		JSONObject jData = new JSONObject();
		try {
			// quotes in the JSON text are doubled so it stays inside the SQL string literal
			jData.put("electricity", new JSONArray(electricity));
			dbh.executeQuery("insert into " + "opele" + " values('" + jData.toString().replace("'", "''") + "');");
			jData.put("dth", new JSONArray(dth));
			dbh.executeQuery("insert into " + "opdth" + " values('" + jData.toString().replace("'", "''") + "');");
			jData.put("datacard", new JSONArray(data_card));
			dbh.executeQuery("insert into " + "opdatacard" + " values('" + jData.toString().replace("'", "''") + "');");
			jData.put("postpaid", new JSONArray(postpaid));
			dbh.executeQuery("insert into " + "oppost" + " values('" + jData.toString().replace("'", "''") + "');");
			jData.put("prepaid", new JSONArray(prepaid));
			dbh.executeQuery("insert into " + "oppre" + " values('" + jData.toString().replace("'", "''") + "');");
			jData.put("landline", new JSONArray(landline));
			dbh.executeQuery("insert into " + "opland" + " values('" + jData.toString().replace("'", "''") + "');");
			jData.put("insurence", new JSONArray(insurence));
			dbh.executeQuery("insert into " + "opinsu" + " values('" + jData.toString().replace("'", "''") + "');");
			// Reached only after all seven inserts; this message closes the wait dialog through
			// the handler.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	/**
	 * Asks before leaving. Yes calls finishAffinity on API 16 and later, which also finishes the
	 * activities below this one in the task; No leaves everything as it is.
	 */
	public void onBackPressed() {

		new AlertDialog.Builder(this).setTitle("Want to Quit Your Application")
				.setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							finishAffinity();
						} else{
							finish();
						}
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	/**
	 * Same request shape as CheckDetails, but with operation "wkyc_fetch" and sent to the
	 * R.string.kyc_domain_name URL.
	 */
	private void fetchKYCDetails() {
		SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devIp = settings.getString("devip", "".toString());
		String devId = settings.getString("devid", "".toString());

		String devMcode = settings.getString("mcode", "".toString());
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.kyc_domain_name));
		data.add("wkyc_fetch");

		data.add(devMcode);
		data.add(devId);
		data.add(devIp);


		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");

		// A separate thread is used because get() blocks until the task finishes; on the UI thread
		// that wait would freeze the screen.
		new Thread() {

			public void run() {
				GetResponce getResponce = new GetResponce(Login.this, key, data);
				try {
					String jsonString = getResponce.execute().get().toString();
					JSONObject jObj = new JSONObject(jsonString);
					JSONArray jKyc = jObj.getJSONArray("wkyc_fetch");
					JSONObject kyc = jKyc.getJSONObject(0);

					// The branches are checked in order and use contains, so a code such as "12"
					// goes to this first branch.
					if (kyc.getString("ResponseCode").contains("1")) {

						String wkycresulttoast = kyc.getString("ResponseStatus");
						// optString returns an empty string for any missing field, so the form
						// below opens with blanks rather than failing.
						String name = kyc.optString("Name");
						String mobile = kyc.optString("Mobile1");

						String panno = kyc.optString("PanNumber");
						String aadhar = kyc.optString("Aadhar");
						String accountno = kyc.optString("AccountNo");
						String bankid = kyc.optString("BankID");
						String remark = kyc.optString("Remark");
						String panimage = kyc.optString("Pancard");
						String aadhar_front = kyc.optString("AddressProof");
						String aadhar_back = kyc.optString("AddressProofB");
						String districtid = kyc.optString("DistrictID");
						String shopaddress = kyc.optString("ShopAddress");
						String stateid = kyc.optString("stateid");
						String address = kyc.optString("Address");
						String photo_file = kyc.optString("photo_file");
						String issubmitted = kyc.optString("issubmitted");
						String isapproved = kyc.optString("isapprove");
						String fileName_Pan = kyc.optString("filename_pan");
						String fileName_af = kyc.optString("filename_af");
						String fileName_ab = kyc.optString("filename_ab");
						String fileName_photo = kyc.optString("filename_photo");
						String lock1 = kyc.optString("lock1");
						String lock2 = kyc.optString("lock2");
						String lock3 = kyc.optString("lock3");

						// A value of "1" means KYC is already submitted, so the app goes straight
						// to table setup and the dashboard. Otherwise the dialog is closed and the
						// KYC form opens prefilled with the server's values.
						if (issubmitted.compareToIgnoreCase("1") == 0) {
							showDashBoadActivity();
						} else {
							handler.sendEmptyMessage(1);
							showToast("Toast " + wkycresulttoast);
							startActivity(new Intent(Login.this, KycGetLocation.class).putExtra("fullname", name).putExtra("altermobile", mobile).putExtra("address", address).putExtra("panno", panno).putExtra("aadharno", aadhar)                                    .putExtra("accountno", accountno).putExtra("bankid", bankid).putExtra("remark", remark).putExtra("panimagestring", panimage)                                    .putExtra("aadharfrontstring", aadhar_front).putExtra("aadharbackstring", aadhar_back).putExtra("districtid", districtid)                                   .putExtra("stateid", stateid).putExtra("photo_file", photo_file).putExtra("shopaddress", shopaddress).putExtra("filename_pan", fileName_Pan)                                   .putExtra("filename_af", fileName_af).putExtra("filename_ab", fileName_ab).putExtra("filename_photo", fileName_photo).putExtra("lock1", lock1).putExtra("lock2", lock2).putExtra("lock3", lock3));

						}


					} else if (kyc.getString("ResponseCode").contains("2")) {
						String wkycresulttoast = kyc.getString("ResponseStatus");
						String name = kyc.optString("Name");
						String mobile = kyc.optString("Mobile1");

						String panno = kyc.optString("PanNumber");
						String aadhar = kyc.optString("Aadhar");
						String accountno = kyc.optString("AccountNo");
						String bankid = kyc.optString("BankID");
						String remark = kyc.optString("Remark");
						String panimage = kyc.optString("Pancard");
						String aadhar_front = kyc.optString("AddressProof");
						String aadhar_back = kyc.optString("AddressProofB");
						String districtid = kyc.optString("DistrictID");
						String shopaddress = kyc.optString("ShopAddress");
						String stateid = kyc.optString("stateid");
						String address = kyc.optString("Address");
						String issubmitted = kyc.optString("issubmitted");
						String isapproved = kyc.optString("isapprove");
					} else if (kyc.getString("ResponseStatus").contains("Your account not active")) {
						showToast("Toast Other Device Is Logged Please Login Again !!");
						settings.edit().remove("logged").commit();
						startActivity(new Intent(Login.this, Login.class));

					} else {
						showToast("Toast " + kyc.getString("ResponseStatus"));

					}

				} catch (InterruptedException e) {
					handler.sendEmptyMessage(1);
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					handler.sendEmptyMessage(1);
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}

			}

		}.start();


	}

	/**
	 * Same steps as the dashboard path in startDialog: write the tables on a worker thread, then
	 * open Dashboard.
	 */
	public void showDashBoadActivity() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline);
				showToast("database created");
				Intent start = new Intent(ctx, Dashboard.class);
				startActivity(start);
			}
		});
		t.start();
	}

}
