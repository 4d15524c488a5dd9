/*
 * Shows mobile plans for one operator and circle in five swipeable tabs. onCreate puts the layout
 * into the inherited drawer and reads the operator and circle codes from the launching intent. It
 * then empties the five static plan lists, links the tabs to the pager, shows a modal dialog and
 * calls downloadData. downloadData posts the request on a worker thread and sorts each plan in the
 * JSON reply into the list for its category. It then calls setList, which gives the pager a new
 * adapter on the UI thread, and the dialog is dismissed when the thread ends or in onDestroy.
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

public class TabPagerActivity extends MainActivity {
    // Declaring Your View and Variables
	
	TabLayout tabLayout;
    ViewPager viewPager;
    private Dialog dialog;
    String useridd,membertype;
	String op_name,circle_name,op_code,circle_code;
   

	// Tab titles
    private String[] tabs = { "TOPUP", "FULL TALKTIME", "DATA", "SPECIAL", "ROAMING"};
    private  TabsPagerAdapter mAdapter;
    Context ctx=this;
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> show_list = new ArrayList<HashMap<String, String>>();
	/**
	 * These are public static, so other classes can read the parsed plans without a reference to
	 * this activity, and they survive between instances until onCreate clears them; each map has
	 * Description, Validity and Price keys.
	 */
	public static ArrayList<HashMap<String, String>> show_listtopup = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> show_listftt = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> show_listdata = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> show_listspecial = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> show_listroaming = new ArrayList<HashMap<String,String>>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LayoutInflater inflater =(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//inflate your activity layout here!
		View contentView = inflater.inflate(R.layout.activity_tab_pager, null, false);
		// drawer is used here before it is reassigned below, so it must already be set when
		// super.onCreate returns.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Initilization
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		getSupportActionBar().setTitle("All Plans "+"( "+getIntent().getStringExtra("op_name")+" , "+getIntent().getStringExtra("circle_name")+" )");


		SharedPreferences prefrences = getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
		useridd = prefrences.getString("userid","").toString();
		membertype = prefrences.getString("membertype","").toString();
		op_name = getIntent().getStringExtra("op_name");
		circle_name = getIntent().getStringExtra("circle_name");
		// downloadData sends these codes, not the display names, as operatorid and circleid.
		op_code = getIntent().getStringExtra("operator");
		circle_code = getIntent().getStringExtra("circlepic");
		System.out.println("bplan codes "+op_code+",cf"+circle_code);

		// Initilization

		show_listtopup.clear();
		show_listftt.clear();
		show_listdata.clear();
		show_listspecial.clear();
		show_listroaming.clear();
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		for (String tab_name : tabs)
		{
			tabLayout.addTab(tabLayout.newTab().setText(tab_name));
		}
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setSelectedTabIndicatorColor(Color.BLACK);
		// Color.parseColor throws IllegalArgumentException unless primarycolor holds a colour such
		// as "#RRGGBB".
		tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor(getString(R.string.primarycolor)));

		viewPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		// Together with the tab listener below, a swipe moves the tab indicator and a tab tap
		// moves the pager.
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


    
	private void downloadData()
	{
		dialog.show();

		// The device values come from the sharedlogin preferences, not LoginPrefs; a missing entry
		// becomes an empty string.
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devIp = settings.getString("devip", "").toString();
		String devId = settings.getString("devid", "").toString();
		String mCode = settings.getString("mcode", "").toString();


		// key and data are parallel lists: the name at position i in key goes with the value at
		// position i in data, for example operatorid with op_code. A new field must be added to
		// both at the same position; there are eight pairs here.
		final ArrayList key = new ArrayList();
		final ArrayList data = new ArrayList();
		data.add(getString(R.string.domain_name));
		data.add("bplan1");
		data.add(mCode);
		data.add(devId);
		data.add(devIp);
		data.add(op_code);
		data.add(circle_code);
		data.add("NOBLE");
		
		
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("operatorid");
		key.add("circleid");
		key.add("planid");

		
		System.out.println("key="+key+"data="+data);
		// The request runs on a plain Thread so that waiting on get() does not block the UI
		// thread; all screen work goes through runOnUiThread in showToast and setList.
		new Thread() {
			public void run() {
				GetResponce getResponce = new GetResponce(ctx,
						key,
						data
						);
				try {
					String result = getResponce.execute().get().toString();
					showToast(result);
					JSONObject jsonObjectresult = new JSONObject(result);
					JSONArray array;
					JSONObject jsonObjectData=null;
					// getJSONObject throws JSONException when "data" is missing or not an object;
					// the catch below handles it, and setList is skipped.
					jsonObjectData = jsonObjectresult.getJSONObject("data");
					if (jsonObjectData != null)
					{
						// Each category key present in "data" fills one list: TOPUP fills
						// show_listtopup, FTT fills show_listftt, data fills show_listdata, SPL
						// fills show_listspecial and ROM fills show_listroaming. An absent key
						// leaves its list empty. Each plan's details, validity and amount become
						// Description, Validity and Price, and optString gives "" for a missing
						// field.
						if (jsonObjectData.has("TOPUP"))
						{
							array = jsonObjectData.getJSONArray("TOPUP");
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject jsonObject = array.getJSONObject(i);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("Description",jsonObject.optString("details"));
								hashMap.put("Validity",jsonObject.optString("validity"));
								hashMap.put("Price", jsonObject.optString("amount"));
								show_listtopup.add(hashMap);
							}
						}
						if (jsonObjectData.has("FTT"))
						{
							array = jsonObjectData.getJSONArray("FTT");
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject jsonObject = array.getJSONObject(i);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("Description",jsonObject.optString("details"));
								hashMap.put("Validity",jsonObject.optString("validity"));
								hashMap.put("Price", jsonObject.optString("amount"));
								show_listftt.add(hashMap);
							}
						}
						if (jsonObjectData.has("data"))
						{
							array = jsonObjectData.getJSONArray("data");
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject jsonObject = array.getJSONObject(i);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("Description",jsonObject.optString("details"));
								hashMap.put("Validity",jsonObject.optString("validity"));
								hashMap.put("Price", jsonObject.optString("amount"));
								show_listdata.add(hashMap);
							}
						}
						if (jsonObjectData.has("SPL"))
						{
							array = jsonObjectData.getJSONArray("SPL");
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject jsonObject = array.getJSONObject(i);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("Description",jsonObject.optString("details"));
								hashMap.put("Validity",jsonObject.optString("validity"));
								hashMap.put("Price", jsonObject.optString("amount"));
								show_listspecial.add(hashMap);
							}
						}
						if (jsonObjectData.has("ROM"))
						{
							array = jsonObjectData.getJSONArray("ROM");
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject jsonObject = array.getJSONObject(i);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("Description",jsonObject.optString("details"));
								hashMap.put("Validity",jsonObject.optString("validity"));
								hashMap.put("Price", jsonObject.optString("amount"));
								show_listroaming.add(hashMap);
							}
						}
						// This is reached only when parsing finished, so a reply that fails
						// partway leaves some lists filled but the pager unchanged.
						setList();
					}else
					{
						dialog.dismiss();
					}
					      
				}
				catch (InterruptedException e)
				{
					// The "Toast " prefix makes showToast display this text instead of logging it.
					showToast("Toast" + " " + "InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast" + " " + "ExecutionException");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success and after each of the three caught exceptions.
				dialog.dismiss();
			}
		}.start();
	}
 
	/**
	 * A message containing "Toast" is shown as a short toast of everything from its first space
	 * on, so "Toast ExecutionException" shows " ExecutionException"; anything else goes to the
	 * debug log under "result". It posts to the UI thread so the worker thread can call it.
	 */
	public void showToast(final String toast)
	{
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
	 * Creates a new adapter on the UI thread and hands it to the pager, so the pages are set up
	 * again once the lists are filled.
	 */
	public void setList()
	{
		runOnUiThread(new Runnable() {
					public void run() {
						mAdapter =  new TabsPagerAdapter(getSupportFragmentManager());
						viewPager.setAdapter(mAdapter);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// dialog is null only if onCreate stopped before creating it; dismissing before
		// super.onDestroy keeps the dialog from outliving the activity's window.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

}
