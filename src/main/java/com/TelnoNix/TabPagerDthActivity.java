/*
 * Shows DTH plans for one operator in four tabs, one per subscription length. onCreate reads the
 * operator code from the intent, empties the eight static lists, links the tabs to the pager,
 * shows a modal dialog and calls downloadData. A worker thread posts the request and sorts each
 * plan in the reply into the base or add-on lists by the price periods it offers. It then calls
 * setList, so the pager gets a new adapter on the UI thread. The dialog is dismissed when the
 * thread finishes or in onDestroy.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPagerDthActivity extends MainActivity {
    // Declaring Your View and Variables

	TabLayout tabLayout;
	ViewPager viewPager;
	private Dialog dialog;
	String useridd,membertype;
	String op_name,circle_name,circle_code,op_code;

	// Tab titles
	private String[] tabs = { " 1 Month  ", " 3 Month   "," 6 Month   ", " 12 Month   "};
	private TabsPagerDthAdapter mAdapter;
	Context ctx=this;
	public static ArrayList<HashMap<String, String>> show_list = new ArrayList<HashMap<String, String>>();
	/**
	 * These are public static, so other classes can read them without a reference to this
	 * activity, and they outlive each instance until the next onCreate clears them. Each map holds
	 * Validity (the plan name), Description and Price.
	 */
	public static ArrayList<HashMap<String, String>> listonemonth = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> listthreemonth = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> listsixmonth = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> listtwelvemonth = new ArrayList<HashMap<String,String>>();
	/**
	 * The add-on lists use the same periods and map layout but are filled only from the optional
	 * "Add-On Pack" array.
	 */
	public static ArrayList<HashMap<String, String>> listaddononemonth = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> listaddonthreemonth = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> listaddonsixmonth = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> listaddontwelvemonth = new ArrayList<HashMap<String,String>>();






	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LayoutInflater inflater =(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//inflate your activity layout here!
		View contentView = inflater.inflate(R.layout.activity_tab_pager, null, false);
		// drawer is read here before it is reassigned below, so it must already be set when
		// super.onCreate returns.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Initilization
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
				drawer, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		getSupportActionBar().setTitle("DTH Plans");


		SharedPreferences prefrences = getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
		useridd = prefrences.getString("userid","").toString();
		membertype = prefrences.getString("membertype","").toString();
		// Only the operator code is sent; no circle code is read for DTH plans.
		op_code = getIntent().getStringExtra("operatorcode");
		// Cleared before each download because the static lists survive between instances;
		// show_list is left as it is.
		listonemonth.clear();
		listthreemonth.clear();
		listsixmonth.clear();
		listtwelvemonth.clear();
		listaddononemonth.clear();
		listaddonthreemonth.clear();
		listaddonsixmonth.clear();
		listaddontwelvemonth.clear();

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		for (String tab_name : tabs)
		{
			tabLayout.addTab(tabLayout.newTab().setText(tab_name));
		}

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setSelectedTabIndicatorColor(Color.BLACK);

		tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor(getString(R.string.primarycolor)));


		viewPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new TabsPagerDthAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		// Together with the tab listener below, this keeps tabs and pages in step in both
		// directions.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.show();
		downloadData();

	}



	/**
	 * Unlike TabPagerActivity, this method does not show the dialog itself; it relies on onCreate
	 * having done so.
	 */
	private void downloadData()
	{
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devIp = settings.getString("devip", "").toString();
		String devId = settings.getString("devid", "").toString();
		String mCode = settings.getString("mcode", "").toString();

		// key and data are parallel lists: the name at position i in key goes with the value at
		// position i in data, for example operatorid with op_code. A new field must be added to
		// both at the same position; there are six pairs here.
		final ArrayList key = new ArrayList();
		final ArrayList data = new ArrayList();
		data.add(getString(R.string.domain_name));
		data.add("dthplandata");
		data.add(mCode);
		data.add(devId);
		data.add(devIp);
		data.add(op_code);
		
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("operatorid");
		
		// The request runs off the UI thread so that waiting on get() does not freeze the screen;
		// screen work goes through runOnUiThread.
		new Thread() {
			public void run() {
				GetResponce getResponce = new GetResponce(ctx,
						key,
						data
						);
				try {




					String result = getResponce.execute().get().toString();

					// The raw reply is only logged under "result" unless it contains "Toast".
					showToast(result);

					JSONObject jsonObjectrecords = new JSONObject(result);

					// "records" and its "Plan" array are required: getJSONObject or getJSONArray
					// throws JSONException if either is missing, and the catch below then skips
					// setList.
					JSONObject jsonObjectRecord= jsonObjectrecords.getJSONObject("records");
					JSONArray  jsonArrayPlan = jsonObjectRecord.getJSONArray("Plan");

					// Each plan needs an "rs" object that maps period labels to prices, and the
					// plan is added once to every list whose label rs contains. For rs {"1
					// MONTHS":"250","1 YEAR":"2700"}, the plan goes to listonemonth with Price
					// "250" and to listtwelvemonth with Price "2700", and to neither of the other
					// two lists. A plan without "rs" throws, and the entries after it are not
					// read.
					for (int i = 0; i< jsonArrayPlan.length(); i++)
					{
						JSONObject jsonObjectindex =jsonArrayPlan.getJSONObject(i);

						JSONObject jsonObjectrs =jsonObjectindex.getJSONObject("rs");

						if (jsonObjectrs.has("1 MONTHS")) {

							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Validity", jsonObjectindex.optString("plan_name"));
							hashmap.put("Description", jsonObjectindex.optString("desc"));
							hashmap.put("Price",jsonObjectrs.optString("1 MONTHS"));

							listonemonth.add(hashmap);
						}
						if (jsonObjectrs.has("3 MONTHS")) {

							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Validity", jsonObjectindex.optString("plan_name"));
							hashmap.put("Description", jsonObjectindex.optString("desc"));
							hashmap.put("Price",jsonObjectrs.optString("3 MONTHS"));
							listthreemonth.add(hashmap);
						}
						if (jsonObjectrs.has("6 MONTHS")) {

							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Validity", jsonObjectindex.optString("plan_name"));
							hashmap.put("Description", jsonObjectindex.optString("desc"));
							hashmap.put("Price",jsonObjectrs.optString("6 MONTHS"));
							listsixmonth.add(hashmap);
						}
						if (jsonObjectrs.has("1 YEAR")) {

							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Validity", jsonObjectindex.optString("plan_name"));
							hashmap.put("Description", jsonObjectindex.optString("desc"));
							hashmap.put("Price",jsonObjectrs.optString("1 YEAR"));
							listtwelvemonth.add(hashmap);
						}
					}
					// Add-on packs are optional; an absent key leaves the four add-on lists empty.
					if (jsonObjectRecord.has("Add-On Pack")) {
						JSONArray jsonArrayAddOnPlan = jsonObjectRecord.getJSONArray("Add-On Pack");

						for (int j = 0; j < jsonArrayAddOnPlan.length(); j++) {

							JSONObject jsonObjectindex = jsonArrayAddOnPlan.getJSONObject(j);

							JSONObject jsonObjectrs = jsonObjectindex.getJSONObject("rs");

							if (jsonObjectrs.has("1 MONTHS")) {

								HashMap<String, String> hashmap = new HashMap<String, String>();
								hashmap.put("Validity", jsonObjectindex.optString("plan_name"));
								hashmap.put("Description", jsonObjectindex.optString("desc"));
								hashmap.put("Price", jsonObjectrs.optString("1 MONTHS"));

								listaddononemonth.add(hashmap);
							}
							if (jsonObjectrs.has("3 MONTHS")) {

								HashMap<String, String> hashmap = new HashMap<String, String>();
								hashmap.put("Validity", jsonObjectindex.optString("plan_name"));
								hashmap.put("Description", jsonObjectindex.optString("desc"));
								hashmap.put("Price", jsonObjectrs.optString("3 MONTHS"));
								listaddonthreemonth.add(hashmap);
							}
							if (jsonObjectrs.has("6 MONTHS")) {

								HashMap<String, String> hashmap = new HashMap<String, String>();
								hashmap.put("Validity", jsonObjectindex.optString("plan_name"));
								hashmap.put("Description", jsonObjectindex.optString("desc"));
								hashmap.put("Price", jsonObjectrs.optString("6 MONTHS"));
								listaddonsixmonth.add(hashmap);
							}
							if (jsonObjectrs.has("1 YEAR")) {

								HashMap<String, String> hashmap = new HashMap<String, String>();
								hashmap.put("Validity", jsonObjectindex.optString("plan_name"));
								hashmap.put("Description", jsonObjectindex.optString("desc"));
								hashmap.put("Price", jsonObjectrs.optString("1 YEAR"));
								listaddontwelvemonth.add(hashmap);
							}
						}
					}
					// This is reached only when all parsing succeeded; a failure partway leaves
					// some lists filled but the pager's adapter unchanged.
					setList();

				}
				catch (InterruptedException e) {
					showToast("Toast" + " " + "InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast" + " " + "ExecutionException");
				} catch (JSONException e) {
					 e.printStackTrace();
				}
				// Runs after success and after each caught exception.
				dialog.dismiss();
			}
		}.start();
	}
	/**
	 * A message containing "Toast" is shown as a short toast of everything from its first space
	 * on, so "Toast InterruptedException" shows " InterruptedException"; others go to the debug
	 * log. It posts to the UI thread so the worker thread can call it.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					String newstr = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, newstr, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
	}
	/**
	 * Swaps in a new adapter on the UI thread so the pager sets up its pages again after the lists
	 * are filled.
	 */
	public void setList() {
		runOnUiThread(new Runnable() {
			public void run() {
				mAdapter =  new TabsPagerDthAdapter(getSupportFragmentManager());
				viewPager.setAdapter(mAdapter);
			}
		});
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Dismisses only a dialog that is showing, and does so before super.onDestroy, so it does
		// not outlive the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
