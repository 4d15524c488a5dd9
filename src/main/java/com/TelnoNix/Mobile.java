/*
 * Drives a mobile recharge form for either prepaid or postpaid service, chosen once from the
 * stored "prepost" login preference. onCreate fills the operator spinner from a local database row
 * and the circle spinner from a stored JSON preference. It then requests recent recharges for the
 * list shown under the number field. While the number is typed, one watcher filters that list, and
 * a second one asks the server for the number's operator and circle at ten digits and preselects
 * them. Promo checks and offer lookups run on worker threads that block on a GetResponce task and
 * post results back through runOnUiThread. The recharge button validates the form and hands every
 * chosen value to OrderPage as intent extras.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the recharge form. It shares one progress dialog and many parallel lists between
 * its listeners, worker threads and inner adapters, so those fields must stay in step by index.
 */
public class Mobile extends MainActivity implements
		NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

	String data = "";
	/**
	 * Context handed to adapters, dialogs, toasts and the GetResponce tasks that are started from
	 * worker threads, where "this" would mean the thread object.
	 */
	Context ctx = this;
	ListView recent;
	EditText enteredMobile, enteredAmount, promocodevalue;
	Button applypromo;
	TextView viewDetails,cashback, nopromo;
	LinearLayout Contants;
	RelativeLayout recLayout;
	ImageView contct,norecord;

	String promotype, promocode, promoamt;

	RadioButton pre, post;
	/**
	 * True means that reaching ten digits in prepaid mode triggers a server lookup of operator and
	 * circle. A tap on a recent-list row sets it false so the stored operator is kept. Any length
	 * other than ten sets it back to true.
	 */
	Boolean isAutoFetch = true;
	SharedPreferences settings;

	ArrayList<String> worldlist;
	ListViewAdapter adapter;

	/**
	 * Filled by the operator and circle spinner listeners and cleared to "" when the placeholder
	 * row is selected. The recharge, browse and promo actions read these values.
	 */
	String operatorcode, operatorname="", circlecode,circlename="";
	/**
	 * mobile, transactionid, cr, datentime, status, amountlist and historyOpName are parallel
	 * lists filled by fetchData. Index i in each belongs to the same past recharge, and setList
	 * joins them into RechargeData objects.
	 */
	ArrayList<String> mobile = new ArrayList<String>();
	ArrayList<String> transactionid = new ArrayList<String>();
	ArrayList<String> cr = new ArrayList<String>();

	ArrayList<String> datentime = new ArrayList<String>();
	ArrayList<String> status = new ArrayList<String>();
	ArrayList<String> amountlist = new ArrayList<String>();
	ArrayList<String> historyOpName = new ArrayList<String>();
	ArrayList<String> historyCirName = new ArrayList<String>();
	/**
	 * Rows of the recent list, built by setList. This same list object is the live data of
	 * ListViewAdapter, so its filter clears and refills it in place.
	 */
	ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
	/**
	 * Operator entries including the "Select Operator" placeholder at index 0, so a spinner
	 * position indexes it directly.
	 */
	ArrayList<WorldPopulation> world;
	/**
	 * Circle entries without a placeholder, so spinner position p maps to index p - 1 here.
	 */
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist1;
	/**
	 * Circle names and codes shown by the circle spinner. Each list starts with a placeholder, so
	 * index j in both lines up with spinner position j.
	 */
	ArrayList<String> circle = new ArrayList<String>();
	ArrayList<String> circleCode = new ArrayList<String>();
	CustemAdepterSpinner customSpinnerAdapter1;

	TextView postpaid, datacard, land, dth, elec, insu;
	String acti = "", mobilenumber, service_name,
			responsestring;
	String amount, balan;
	String history_id, membertype, servicetype, profile_code, useridrecharge,
			useridd;
	LinearLayout promo_layout, mainViewDeatilsLayout, browseplan;

	/**
	 * Request code that onActivityResult matches to recognise the contact picker's result.
	 */
	static final int PICK_CONTACT = 1;

	/* operation and circle variable */
	Spinner op, cir;

	JSONObject jsonObject;
	MyAdapter myadpOper;
	private Dialog dialog;

	/**
	 * Array copy of worldlist handed to MyAdapter. MyAdapter draws its rows from the operator
	 * lists below by position, not from this array.
	 */
	String[] spinnerValues;
	/**
	 * Operator names, codes and image keys for prepaid (Pri) and postpaid (Post). Each starts with
	 * a "Select Operator" placeholder, so index j matches spinner position j.
	 */
	ArrayList<String> operatorsPri = new ArrayList<>();
	ArrayList<String> opcPri = new ArrayList<>();
	ArrayList<String> opcPost = new ArrayList<>();
	ArrayList<String> operatorsPost = new ArrayList<>();
	ArrayList<String> codePri = new ArrayList<>();
	ArrayList<String> codePost = new ArrayList<>();

	/**
	 * Second watcher on the number field, registered after the filtering watcher. It manages
	 * layout visibility and, for prepaid, looks up the operator and circle once exactly ten
	 * characters are present.
	 */
	private final TextWatcher numberWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		}

		@Override
		public void afterTextChanged(final Editable s) {

			// Postpaid ("2") never auto-fetches and keeps the plan browser hidden. It only clears
			// any shown offer details and reveals the form contents.
			if (servicetype.compareTo("2") == 0) {
				if (enteredMobile.getText().length() == 10) {

					// Replaces the offer-details adapter with a fresh one and hides its list, so
					// details fetched for a previous number are not left on screen.
					runOnUiThread(new Runnable() {
						public void run() {
							try {

								newadapter = new viewDetailsListViewAdapter();
								newadapter.notifyDataSetChanged();
								listviewdetails.setVisibility(View.GONE);
								mainViewDeatilsLayout.setVisibility(View.GONE);


							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					Contants.setVisibility(View.VISIBLE);
					browseplan.setVisibility(View.GONE);
					recLayout.setVisibility(View.GONE);
				}
                else {
					// Fewer or more than ten characters hides the form; an empty field also hides
					// the recent list.
					if (enteredMobile.getText().length() == 0) {
						recLayout.setVisibility(View.GONE);
						browseplan.setVisibility(View.GONE);

						Contants.setVisibility(View.GONE);
					} else {
						browseplan.setVisibility(View.GONE);
						Contants.setVisibility(View.GONE);
					}
					isAutoFetch = true;
				}

			} else {

				if (enteredMobile.getText().length() == 10) {
					
					Contants.setVisibility(View.VISIBLE);
					browseplan.setVisibility(View.VISIBLE);
					recLayout.setVisibility(View.GONE);
					// Skips the lookup when the number was filled from a recent-list row, because
					// that row's operator and circle were already selected.
					if (isAutoFetch) {
						dialog.show();
						settings = getSharedPreferences(
								getString(R.string.sharedlogin),
								Context.MODE_PRIVATE);
						String uid = settings.getString("devip","").toString();
						String did = settings.getString("devid","").toString();
						String url = settings.getString("mcode", "").toString();
						// key and value are parallel lists: key[i] names the request field that
						// value[i] carries, so both must be appended in the same order.
						final ArrayList<String> key = new ArrayList<String>();
						final ArrayList<String> value = new ArrayList<String>();

						value.add(getString(R.string.domain_name));
						value.add("opcdata");
						value.add(url);
						value.add(did);
						value.add(uid);
						value.add(enteredMobile.getText().toString());
						key.add("url");
						key.add("OPERATIONNAME");
						key.add("mcode");
						key.add("deviceid");
						key.add("loginip");
						key.add("mobile");
						// The text holds no "Toast" marker, so showToast only writes it to the
						// debug log.
						showToast("key=" + key + "data=" + value);
						// Runs on its own thread because res.get() blocks until the request
						// finishes, which must not happen on the UI thread.
						Thread fpt = new Thread() {
							public void run() {
								GetResponce fp = new GetResponce(ctx, key, value);

								String opcData = "";
								try {

									AsyncTask<String, String, String> res = fp.execute();

									String result = res.get();
									showToast(result.toString());
									opcData = result;
									JSONObject jobj = new JSONObject(opcData);
									JSONArray jsonArray = jobj.getJSONArray("opcdata");
									// Only the first array element's ResponseCode is checked, with
									// contains, so a code of "1" or "10" is read as success while
									// "0" is not.
									JSONObject jobj1 = jsonArray.getJSONObject(0);
									String rs = jobj1.getString("ResponseCode");
									if (rs.contains("1")) {

										String operator = jobj1.getString("operatorcode");
										String circle = jobj1.getString("circlecode");

										// Hands the codes to setCirAndOperator, which moves the
										// spinner changes onto the UI thread.
										setCirAndOperator(operator, circle);

									} else {
										dialog.dismiss();
										// This status sends the user to the Login screen; other
										// failures only dismiss the dialog.
										if (jobj1.getString("ResponseStatus").contains("Your account not active")) {
											showToast("Toast Other Device Is Logged Please Login Again !!");
											Intent i = new Intent (getApplicationContext(),Login.class);
											startActivity(i);
										}
									}

								} catch (InterruptedException e) {
									showToast("Toast "+ "InterruptedException");
								} catch (ExecutionException e) {
									showToast("Toast "+ "ExecutionException");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Reached after success and after every caught exception, so the
								// progress dialog shown before the request is closed on every
								// path.
								dialog.dismiss();
							}
						};
						fpt.start();
					}
				} else {

					if (enteredMobile.getText().length() == 0) {
						recLayout.setVisibility(View.GONE);
						browseplan.setVisibility(View.GONE);

						Contants.setVisibility(View.GONE);
					} else {
						browseplan.setVisibility(View.GONE);
						Contants.setVisibility(View.GONE);
					}
					isAutoFetch = true;
				}

			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the form layout and inserts it as the first child of drawer, so it sits beneath
		// the views drawer already holds.
		LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_mobile, null, false);


		drawer.addView(view, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Recharge");


		// Binds Contants and the title views before the watchers and listeners that use them are
		// attached.
		SetId();

		// A non-empty "activity" extra makes onBackPressed open Dashboard instead of closing
		// normally.
		if (getIntent().hasExtra("activity")) {
			Bundle bun = getIntent().getExtras();
			acti = bun.getString("activity");
		}

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("Recharge");
		settings = getSharedPreferences(getString(R.string.sharedlogin),
				Context.MODE_PRIVATE);
		membertype = settings.getString("membertype", "").toString();
		
		recLayout = (RelativeLayout) findViewById(R.id.layRecent);
		
		// Single progress dialog shared by every network request on this screen; each request
		// shows it and dismisses it when done.
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		enteredMobile = (EditText) findViewById(R.id.number);
		enteredAmount = (EditText) findViewById(R.id.amount);
		promocodevalue = (EditText) findViewById(R.id.promocode);
		browseplan = (LinearLayout) findViewById(R.id.browse);
		promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
		cashback = (TextView) findViewById(R.id.cashback);
		nopromo = (TextView) findViewById(R.id.no_promo);
		recent = (ListView) findViewById(R.id.recentrecharge);

		op = (Spinner) findViewById(R.id.spinner2);
		cir = (Spinner) findViewById(R.id.spinner1);
		contct = (ImageView) findViewById(R.id.contact);
		Button recharge = (Button) findViewById(R.id.recharge);
		pre = (RadioButton) findViewById(R.id.pre);
		post = (RadioButton) findViewById(R.id.post);
		applypromo = (Button) findViewById(R.id.promo_submit);

		viewDetails = (TextView) findViewById(R.id.viewDetails);
		mainViewDeatilsLayout = (LinearLayout) findViewById(R.id.mainViewDeatilsLayout);
		listviewdetails = (ListView) findViewById(R.id.listviewdetails);
		// Created before the first watcher is attached because that watcher calls
		// newadapter.filter on every edit.
		newadapter = new viewDetailsListViewAdapter();


		// The stored preference decides the service type: "prepaid" sets servicetype "1" and
		// "postpaid" sets "2". Each branch loads its own operator set and the circles.
		String prepost1 = settings.getString("prepost", null);
		if (prepost1.contains("prepaid")) {
			viewDetails.setVisibility(View.VISIBLE);
			servicetype = "1";
			service_name = "Prepaid-Mobile";
			pre.setVisibility(View.GONE);
			post.setVisibility(View.GONE);
			getOPerator("prepaid");
			getCircle();
		}
		if (prepost1.contains("postpaid")) {
			mainViewDeatilsLayout.setVisibility(View.GONE);
			viewDetails.setVisibility(View.GONE);

			servicetype = "2";
			service_name = "Postpaid-Mobile";

			pre.setVisibility(View.GONE);
			post.setVisibility(View.GONE);
			getOPerator("postpaid");
			getCircle();
		}
		// At this point arraylist is still empty, so this adapter's snapshot is empty. setList
		// later replaces the adapter once history arrives.
		adapter = new ListViewAdapter(this, arraylist);

		// Filters the recent list by the typed text whenever the field is non-empty and its length
		// is not ten. For example, "98" shows only rows whose mobile contains "98". It also clears
		// any offer details shown for an earlier number.
		enteredMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!enteredMobile.getText().toString().equals("")
						&& (enteredMobile.getText().toString().length()!= 10)) {
					recLayout.setVisibility(View.VISIBLE);
					String text = enteredMobile.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filter(text);
					newadapter.filter(text);
				} else {
					recLayout.setVisibility(View.GONE);
				}
			}
		});

		// Only member types whose first two letters are "CT" (any case) see the promo box. A
		// membertype shorter than two characters, such as the empty default, does not match.
		if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
			promo_layout.setVisibility(View.VISIBLE);
		} else {
			promo_layout.setVisibility(View.GONE);
		}

		// Checks in order that an amount is present, that it has at least two characters ("5" is
		// rejected, "50" passes) and that a promo code is present. Only then does it send the
		// "promo" request with the selected operator code.
		applypromo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				amount = enteredAmount.getText().toString();
				promocode = promocodevalue.getText().toString();
				if (enteredAmount.getText().toString().compareToIgnoreCase("") == 0) {
					Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
				} else if (enteredAmount.getText().toString().length() < 2) {
					Toast.makeText(ctx, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
				} else if (promocodevalue.getText().toString().compareToIgnoreCase("") == 0) {
					Toast.makeText(ctx, "Please Enter Promo Code", Toast.LENGTH_SHORT).show();
				} else {
					String uid = settings.getString("devip", "").toString();
					String did = settings.getString("devid", "").toString();
					String url = settings.getString("mcode", "").toString();
					final ArrayList<String> key = new ArrayList<String>();
					final ArrayList<String> value = new ArrayList<String>();

					value.add(getString(R.string.domain_name));
					value.add("promo");
					value.add(url);
					value.add(did);
					value.add(uid);
					value.add(amount);
					value.add(operatorcode);
					value.add(promocode);
					key.add("url");
					key.add("OPERATIONNAME");
					key.add("mcode");
					key.add("deviceid");
					key.add("loginip");
					key.add("amount");
					key.add("operatorcode");
					key.add("promo");
					System.out.print( "amount" + amount + "promocode"+ promocode);
					System.out.print("key=" + key + "data=" + value);
					// Shown here and dismissed on the worker thread on every path: success,
					// failure status and each caught exception.
					dialog.show();
					Thread fpt = new Thread() {
						public void run() {
							GetResponce fp = new GetResponce(ctx, key, value);
							String promocodefinal = "";
							try {
								AsyncTask<String, String, String> res = fp.execute();
								String result = res.get();
								showToast(result.toString());
								promocodefinal = result;
								JSONObject jobj =new JSONObject(promocodefinal);
								JSONArray jsonArray = jobj.getJSONArray("promo");
								JSONObject jobj1 = jsonArray.getJSONObject(0);
								String rs = jobj1.getString("ResponseCode");
								// On success the ResponseStatus text becomes the cashback message
								// and the apply button stops taking clicks. On other failures the
								// promo field is cleared and the status is shown as a toast.
								if (rs.contains("1")) {
									responsestring = jobj1.getString("ResponseStatus");
									Promocodesuccess();
									dialog.dismiss();
								} else {
									dialog.dismiss();
									if (jobj1.getString("ResponseStatus").contains("Your account not active")) {
										showToast("Toast Other Device Is Logged Please Login Again !!");
										Intent i = new Intent(ctx,Login.class);
										startActivity(i);
									} else {
										Resetdata();
										showToast("Toast "+ jobj1.getString("ResponseStatus"));
									}
								}

							} catch (InterruptedException e) {
								dialog.dismiss();
								showToast("Toast "+ "InterruptedException");
							} catch (ExecutionException e) {
								dialog.dismiss();
								showToast("Toast "+ "ExecutionException");
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
								showToast("Toast JSONException");
							}
						}
					};
					fpt.start();
				}
			}
		});

		// Validates in a fixed order: ten-character number, then operator, then circle, then a
		// non-empty amount, then an amount of at least 4. "3" and "3.5" get the minimum-amount
		// toast; "4" proceeds to OrderPage.
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ((enteredMobile.getText().length() == 10) && (enteredMobile.getText().toString() != "")) {
					if (operatorcode.compareTo("") != 0) {
						if (circlename.compareTo("") != 0) {
							if ((enteredAmount.getText().length() != 0) && (enteredAmount.getText().toString() != "")) {
								if (Double.parseDouble(enteredAmount.getText()
										.toString()) < 4) {
									Toast.makeText(ctx,
											"Please Enter Amount More Then Rs 3",
											Toast.LENGTH_SHORT).show();
								} else {
									try {
										mobilenumber = enteredMobile.getText().toString();
										amount = enteredAmount.getText().toString();
										// An empty promo field is sent to OrderPage as promo code
										// "0".
										if (promocodevalue.getText().toString().compareTo("") != 0
												&& promocodevalue.getText().toString().length() != 0) {
											promocode = promocodevalue.getText().toString();
										} else
											promocode = "0";
										// Passes the form to OrderPage. papply is always "N",
										// promoamt and promotype are "0", and payamt equals the
										// entered amount.
										Intent ord = new Intent(ctx, OrderPage.class);
										ord.putExtra("cat", "mob");
										ord.putExtra("number", mobilenumber);
										ord.putExtra("papply", "N");
										ord.putExtra("op_name", operatorname);
										ord.putExtra("op_code", operatorcode);
										ord.putExtra("cir_code", circlecode);
										ord.putExtra("promoCode", promocode);
										ord.putExtra("promoamt", "0");
										ord.putExtra("servicetype", servicetype);
										ord.putExtra("promotype", "0");
										ord.putExtra("service_name", service_name);
										ord.putExtra("amount", amount);
										ord.putExtra("promomessage", "");
										ord.putExtra("payamt", amount);
										startActivity(ord);
										useridrecharge = useridd;

									} catch (Exception e) {
										Toast.makeText(ctx, "request Failed",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else
								Toast.makeText(ctx, "Please Enter Amount",
										Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(ctx, "Please Select Circle",
									Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(ctx, "Please Select Operator",Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(ctx, "Enter valid Mobile number",Toast.LENGTH_SHORT).show();
			}
		});

		// Opens a phone-number contact picker. resolveActivity returns null when no installed app
		// can handle the pick, and then nothing is launched.
		contct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(intent, PICK_CONTACT);
				}
			}
		});

		// Sets the initial plan-browser visibility from the service type: hidden for postpaid,
		// shown otherwise.
		if (servicetype.compareTo("2") == 0) {
			browseplan.setVisibility(View.GONE);
		} else {
			browseplan.setVisibility(View.VISIBLE);
		}

		// Added after the filtering watcher, so on each edit the filter runs first and the
		// operator lookup second.
		enteredMobile.addTextChangedListener(numberWatcher);

		browseplan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the amount field to BrowsePrice before the plan screen opens, along with
				// the current operator and circle codes and names.
				BrowsePrice.setId(enteredAmount);

				Intent iv = new Intent(ctx, TabPagerActivity.class);
				iv.putExtra("operator", operatorcode);
				iv.putExtra("circlepic", circlecode);
				iv.putExtra("op_name", operatorname);
				iv.putExtra("circle_name", circlename);
				System.out.println("codes " + operatorcode + ",cf"
						+ circlecode);
				startActivity(iv);
			}
		});

		// Starts the recent-recharge request once all views and listeners exist.
		setFunctions();
		// Offers are requested only when the number has at least ten characters and an operator is
		// selected; each missing part gets its own toast.
		viewDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (enteredMobile.getText().toString().compareToIgnoreCase("") == 0) {
					Toast.makeText(ctx, "Please Enter Mobile Number",Toast.LENGTH_SHORT).show();
				} else if (enteredMobile.getText().toString().length() < 10) {
					Toast.makeText(ctx, "Please Enter Valid Mobile Number",Toast.LENGTH_SHORT).show();
				} else if (operatorcode.compareToIgnoreCase("") == 0) {
					Toast.makeText(ctx, "Please Select Operator",Toast.LENGTH_SHORT).show();
				} else {
					ViewMobileDetails();
				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Requests past recharges: "lastpp" for prepaid and "lastpo" for postpaid. The response array
	 * is read under the same name as the operation sent.
	 */
	private void fetchData() {
		settings = getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE);
		String uid = settings.getString("devip", "").toString();
		String did = settings.getString("devid", "").toString();
		String url = settings.getString("mcode", "").toString();
		final ArrayList<String> key = new ArrayList<>();
		final ArrayList<String> value = new ArrayList<>();
		final String ur = getString(R.string.domain_name);
		if (servicetype.equals("1")) {
			value.add(ur);
			value.add("lastpp");
			value.add(url);
			value.add(did);
			value.add(uid);
			key.add("url");
			key.add("OPERATIONNAME");
			key.add("mcode");
			key.add("deviceid");
			key.add("loginip");
		} else {
			value.add(ur);
			value.add("lastpo");
			value.add(url);
			value.add(did);
			value.add(uid);
			key.add("url");
			key.add("OPERATIONNAME");
			key.add("mcode");
			key.add("deviceid");
			key.add("loginip");
		}
		Thread fpt = new Thread() {
			public void run() {
				JSONArray jsonArray;
				GetResponce fp = new GetResponce(ctx, key, value);
				String history = "";
				try {
					AsyncTask<String, String, String> res = fp.execute();
					String result = res.get();
					showToast(result.toString());
					history = result;
					JSONObject jobj = new JSONObject(history);
					if (servicetype.equals("1"))
						jsonArray = jobj.getJSONArray("lastpp");
					else
						jsonArray = jobj.getJSONArray("lastpo");
					JSONObject jobj1 = jsonArray.getJSONObject(0);
					String rs = jobj1.getString("ResponseCode");
					// Every element is read once the first element reports success. Records are
					// appended to the history lists, which are not cleared first.
					if (rs.contains("1")) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							mobile.add(object.getString("Mobile"));
							transactionid.add(object.getString("TransId"));
							status.add(object.getString("status"));
							datentime.add(object.getString("Date"));
							amountlist.add(object.getString("amount"));
							historyOpName.add(object.getString("Operatorname"));
							cr.add(object.getString("CircleName"));
						}

						setList();
					} else {
						// On failure the dialog is closed here. It is closed again after the try,
						// so both paths end with it dismissed.
						dialog.dismiss();
						if (jobj1.getString("ResponseStatus").contains("Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							Intent i = new Intent(getApplicationContext(),Login.class);
							startActivity(i);
						}
					}

				} catch (InterruptedException e) {
					showToast("Toast "+ "InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast "+ "ExecutionException");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
		fpt.start();
	}

	/**
	 * Text containing "Toast" is shown to the user from its first space onward, so "Toast
	 * ExecutionException" shows " ExecutionException". Any other text is only logged under the
	 * "result" tag. Posting to the UI thread makes it callable from worker threads.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {


			public void run() {
				if (toast.contains("Toast")) {
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);

				}
			}
		});
	}

	/**
	 * Turns index i of each history list into one RechargeData, in the constructor's order:
	 * mobile, transaction id, date, status, amount, operator, circle. It appends these to
	 * arraylist and installs a new adapter whose snapshot holds the full set for later filtering.
	 */
	public void setList() {
		runOnUiThread(new Runnable() {

			public void run() {

				for (int i = 0; i < mobile.size(); i++) {
					RechargeData worldpopulation = new RechargeData(
							mobile.get(i), transactionid.get(i),
							datentime.get(i), status.get(i), amountlist.get(i), historyOpName.get(i),cr.get(i));
					arraylist.add(worldpopulation);
				}
				adapter = new ListViewAdapter(ctx, arraylist);
				recent.setAdapter(adapter);
			}
		});
	}

	/**
	 * Binds the content container and the service title views by id; it must run before the number
	 * watchers touch Contants.
	 */
	private void SetId() {

		Contants = (LinearLayout) findViewById(R.id.layoutContents);

		postpaid = (TextView) findViewById(R.id.postpaidtitle);
		datacard = (TextView) findViewById(R.id.datacardtitle);
		land = (TextView) findViewById(R.id.landlinetitle);
		dth = (TextView) findViewById(R.id.dthtitle);
		elec = (TextView) findViewById(R.id.electricitytitle);
		insu = (TextView) findViewById(R.id.insurencetitle);

	}

	/**
	 * Called from onCreate on the UI thread, so the Runnable runs at once. fetchData then starts
	 * its own worker thread for the request.
	 */
	private void setFunctions() {

		runOnUiThread(new Runnable() {
			public void run() {
				fetchData();
			}
		});

	}

	/**
	 * Selects spinner entries for server-returned codes, skipping index 0 because it is the
	 * placeholder. Prepaid codes must match ignoring case. A postpaid entry matches when its code
	 * contains the returned one, so a stored "12" matches a returned "2", and the first match
	 * wins.
	 */
	public void setCirAndOperator(final String opcode, final String crcode) {
		runOnUiThread(new Runnable() {
			public void run() {
				showToast(servicetype);
				if (servicetype.equals("1")) {
					for (int j = 1; j < codePri.size(); j++) {
						showToast(codePri.get(j).toString() + "==="+ opcode);
						if (codePri.get(j).toString().equalsIgnoreCase(opcode)) {
							op.setSelection(j);
							showToast(opcode);
							break;
						}
					}
				} else {
					for (int j = 1; j < codePost.size(); j++) {
						showToast(codePost.get(j).toString() + "==="+ opcode);
						if (codePost.get(j).toString().contains(opcode)) {
							op.setSelection(j);
							showToast(opcode);
							break;
						}
					}
				}

				// Circle codes are compared ignoring case and the first hit is selected. Index j
				// of circleCode is the same as spinner position j because both lists start with a
				// placeholder.
				for (int j = 0; j < circleCode.size(); j++) {
					showToast(circleCode.get(j).toString().toLowerCase()+ "===" + crcode);
					if (circleCode.get(j).toString().equalsIgnoreCase(crcode)) {
						cir.setSelection(j);
						showToast(crcode);
						break;
					}
				}
			}
		});
	}

	/**
	 * Handles only the contact picker result. Any exception, for example from a null data intent,
	 * is caught and printed, leaving the number field unchanged.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
			case (PICK_CONTACT):
				try {
					Uri contactData = data.getData();
					String[] projection = {
							ContactsContract.CommonDataKinds.Phone.NUMBER};
					Cursor c = getContentResolver().query(contactData,
							projection, null, null, null);
					if (c != null)
						if (c.moveToFirst()) {
							int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							// Strips dashes, spaces, parentheses and the "+91" prefix, so "+91
							// (98765) 43210" becomes "9876543210". Results of ten or more
							// characters are placed in the field as they are.
							String number = c.getString(phoneIndex).replaceAll("-", "").toString().replace("-", "").replace(" ", "").replace("(", "").replace(")", "").replace("+91", "").replace(" ", "");
							if (number.toString().length() >= 10) {
								enteredMobile.setText(number);
							} else {
								Toast.makeText(ctx, "Choose Valid mobile number",Toast.LENGTH_SHORT).show();
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Removes every non-digit and keeps the last ten digits: "+91-98765 43210" gives
	 * "919876543210", then "9876543210". Fewer than ten digits makes substring throw.
	 */
	private static String deleteAllNonDigit(String number) {
		number = number.replaceAll("\\D", "");
		number = number.substring(number.length() - 10, number.length());
		return number;
	}

	/**
	 * Fills the circle spinner from the "circle" preference, a JSON array whose objects carry
	 * CircleName and Circlecode. A parse error shows a toast and leaves only the entries read so
	 * far.
	 */
	private void getCircle() {

		world1 = new ArrayList<WorldPopulation1>();

		circle.clear();
		// The placeholder at index 0 is why the selection listener subtracts one when indexing
		// world1.
		circle.add("Select Your Circle");
		circleCode.add("Select Your CircleCode");
		String data = getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE)
				.getString("circle", "").toString();

		try {
			JSONArray arr = new JSONArray(data);
			for (int i = 0; i < arr.length(); i++) {

				jsonObject = arr.getJSONObject(i);

				String circleame = jsonObject.getString("CircleName");
				String circleCode1 = jsonObject.getString("Circlecode");
				WorldPopulation1 worldpopulation = new WorldPopulation1();

				worldpopulation.setRank(circleCode1);
				System.out.println(circleCode1);
				System.out.println(circleame);
				worldpopulation.setCountry(circleame);
				world1.add(worldpopulation);

				circle.add(circleame);
				circleCode.add(circleCode1);

			}

			Log.d("res=", jsonObject.toString());

		} catch (JSONException ex) {
			Toast.makeText(ctx, "Error in Facting data-" + ex.toString(),
					Toast.LENGTH_SHORT).show();
		}

		customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, circle);

		cir.setAdapter(customSpinnerAdapter1);

		customSpinnerAdapter1.notifyDataSetChanged();

		cir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {

				if (position != 0) {

					// Position 3 reads world1[2], the entry that was appended as circle[3].
					circlecode = world1.get(position - 1).getRank();
					circlename = world1.get(position - 1).getCountry();
				} else {
					circlename = "";
					circlecode = "";
				}
				showbrowse();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Loads operators for the given service type from the local database. The table's "data"
	 * column holds JSON whose "prepaid" or "postpaid" array contains comma-separated strings. The
	 * names, codes and image keys go into the parallel lists, and world gets the same entries
	 * including the placeholder.
	 */
	private void getOPerator(String prepost) {

		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();
		ArrayList<String> worldlist2 = new ArrayList<String>();
		if (!worldlist.isEmpty())
			worldlist.clear();

		if (prepost.contains("prepaid")) {

			operatorsPri.add("Select Operator");
			codePri.add("Select Operator");
			opcPri.add("Select Operator");

			String url = "";
			TestAdapter dbH = new TestAdapter(ctx);
			dbH.createDatabase();
			dbH.open();
			String qry = "SELECT * FROM oppre";
			Cursor setdata = dbH.selectQuery(qry);

			if (setdata != null && setdata.getCount() != 0) {
				if (setdata.moveToFirst()) {

					do {
						// Every row is visited but each overwrites url, so only the last row's
						// data is parsed.
						url = setdata.getString(setdata.getColumnIndex("data"));
					} while (setdata.moveToNext());
				}

			}
			String id = "", shmnme = "", opc = "";
			try {

				JSONObject operatorJson = new JSONObject(url);
				JSONArray pre = operatorJson.optJSONArray("prepaid");
				showToast("--------op-----------op-------" + pre);
				// A missing "prepaid" key gives null, the loop is skipped, and the spinner holds
				// only the placeholder.
				for (int j = 0; pre != null && j < pre.length(); j++) {
					showToast(pre.get(j) + "data");
					// Field order in each entry is code, name, image key: "5,Name,key" gives code
					// "5", name "Name" and image key "key".
					String[] parts = pre.get(j).toString().split(",");
					shmnme = parts[1];
					id = parts[0];
					opc = parts[2];
					operatorsPri.add(shmnme);
					showToast(shmnme);
					codePri.add(id);
					opcPri.add(opc);
				}

				// Iterating from index 0 copies the placeholder as well, which keeps world index
				// equal to spinner position.
				for (int i = 0; i < operatorsPri.size(); i++) {

					String shname = operatorsPri.get(i);
					String eencode = codePri.get(i);

					WorldPopulation worldpopulation = new WorldPopulation();
					worldpopulation.setRank(eencode);
					worldpopulation.setCountry(shname);
					world.add(worldpopulation);
					worldlist.add(shname);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (prepost.contains("postpaid")) {

			operatorsPost.add("Select Operator");
			codePost.add("Select Operator");
			opcPost.add("Select Operator");

			String url = "";
			TestAdapter dbH = new TestAdapter(ctx);
			dbH.createDatabase();
			dbH.open();
			String qry = "SELECT * FROM oppost";
			Cursor setdata = dbH.selectQuery(qry);

			if (setdata != null && setdata.getCount() != 0) {
				if (setdata.moveToFirst()) {

					do {
						url = setdata.getString(setdata.getColumnIndex("data"));
					} while (setdata.moveToNext());
				}

			}

			String id = "", shmnme = "", opc = "";
			try {

				JSONObject operatorJson = new JSONObject(url);
				JSONArray pre = operatorJson.optJSONArray("postpaid");
				showToast("--------op-----------op-------" + pre);
				for (int j = 0; pre != null && j < pre.length(); j++) {
					showToast(pre.get(j) + "data");
					String[] parts = pre.get(j).toString().split(",");
					shmnme = parts[1];
					id = parts[0];
					opc = parts[2];
					operatorsPost.add(shmnme);
					codePost.add(id);
					opcPost.add(opc);
				}

				for (int i = 0; i < operatorsPost.size(); i++) {

					String shname = operatorsPost.get(i);
					String eencode = codePost.get(i);
					WorldPopulation worldpopulation = new WorldPopulation();
					worldpopulation.setRank(eencode);
					worldpopulation.setCountry(shname);
					world.add(worldpopulation);
					worldlist.add(shname);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Copies worldlist into the array form MyAdapter's constructor takes.
		spinnerValues = new String[worldlist.size()];

		for (int i = 0; i < worldlist.size(); i++) {
			spinnerValues[i] = worldlist.get(i);
		}

		myadpOper = new MyAdapter(ctx, R.layout.customspinnerlayout,
				spinnerValues);

		op.setAdapter(myadpOper);

		myadpOper.notifyDataSetChanged();

		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {

				if (position != 0) {

					// Indexed by position directly because world holds the placeholder at index 0,
					// unlike world1.
					operatorcode = world.get(position).getRank();
					operatorname = world.get(position).getCountry();
				} else {
					operatorcode = "";
					operatorname = "";
				}

				showbrowse();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * The plan browser stays visible only while both an operator and a circle name are chosen.
	 * Otherwise it becomes INVISIBLE, which keeps its space in the layout, unlike the GONE used by
	 * the number watchers.
	 */
	public void showbrowse() {

		System.out.println("opname " + operatorname + " circlename "
				+ circlename);

		if (operatorname.compareTo("") != 0 && circlename.compareTo("") != 0) {
			System.out.println("visible");
			browseplan.setVisibility(View.VISIBLE);
		} else {
			System.out.println("invisible");
			browseplan.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Opens Dashboard when the screen was started with a non-empty "activity" extra; otherwise it
	 * uses the default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (!acti.isEmpty()) {
			Intent in = new Intent(ctx, Dashboard.class);
			startActivity(in);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Has no cases, so clicks routed through this listener do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * Adapter for the recent-recharge list. datalist is the caller's list itself and is what the
	 * list shows. arraylist is a copy taken at construction and is the source that filter draws
	 * from.
	 */
	class ListViewAdapter extends BaseAdapter {

		// Declare Variables
		Context mContext;

		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;

		public ListViewAdapter(Context context,
							   List<RechargeData> worldpopulationlist) {
			mContext = context;
			this.datalist = worldpopulationlist;
			inflater = LayoutInflater.from(mContext);
			this.arraylist = new ArrayList<>();
			this.arraylist.addAll(worldpopulationlist);
		}
		 @Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public RechargeData getItem(int position) {
			return datalist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call and ignores the recycled view. The row hides its add
		 * button, and tapping it copies that record's number, operator and circle into the form.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.searchlistitem, null);
			holder.mob = (TextView) view.findViewById(R.id.mob);
			holder.add = (Button) view.findViewById(R.id.add_bt);
			holder.trans = (TextView) view.findViewById(R.id.transaction);
			holder.dt = (TextView) view.findViewById(R.id.date);
			holder.amount = (TextView) view.findViewById(R.id.amt);
			holder.stat = (TextView) view.findViewById(R.id.status);
			LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.layoutsearchlistitem);
			view.setTag(holder);


			holder.mob.setText(datalist.get(position).getMob());
			holder.trans.setText(datalist.get(position).getTran());
			holder.dt.setText(datalist.get(position).getDate());
			holder.stat.setText(datalist.get(position).getStatus());
			holder.amount.setText(datalist.get(position).getAmt());

			holder.add.setVisibility(View.GONE);
			mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {



					// Cleared before setText so the number watcher does not run a server lookup
					// that would override the operator chosen below.
					isAutoFetch = false;
					enteredMobile.setText(datalist.get(position).getMob());
					enteredAmount.requestFocus();
					showToast(datalist.get(position).getOp());

					showToast(servicetype);
					// Prepaid names must match ignoring case and the first match wins. Postpaid
					// selects each name that contains the record's operator, case-sensitive and
					// without stopping, so the last such entry ends up selected.
					if (servicetype.equals("1")) {
						for (int j = 1; j < operatorsPri.size(); j++) {
							showToast(operatorsPri.get(j).toString() + "==="+ datalist.get(position).getOp());
							if (operatorsPri.get(j).toString().equalsIgnoreCase( datalist.get(position).getOp())) {
								op.setSelection(j);
								showToast(datalist.get(position).getOp());
								break;
							}
						}
					} else {
						for (int j = 1; j < operatorsPost.size(); j++) {
							showToast(operatorsPost.get(j).toString() + "==="+ datalist.get(position).getOp().toLowerCase());
							if (operatorsPost.get(j).toString().contains(datalist.get(position).getOp())) {

								op.setSelection(j);
								showToast(datalist.get(position).getOp());
							}
						}
					}

					// Circle names are compared ignoring case from index 1 onward, skipping the
					// placeholder.
					for (int j = 1; j < circle.size(); j++) {
						showToast(circle.get(j).toString().toLowerCase() + "==="+ datalist.get(position).getCir());
						if (circle.get(j).toString().equalsIgnoreCase(datalist.get(position).getCir())) {
							cir.setSelection(j);
							showToast(datalist.get(position).getCir());
							break;
						}
					}
				}
			});

			return view;
		}


		// Filter Class
		public void filter(String charText) {
			// An empty query restores the whole snapshot; otherwise rows whose mobile contains the
			// query are kept. The recent-list container is hidden when nothing matches.
			charText = charText.toLowerCase(Locale.getDefault());
			datalist.clear();
			if (charText.length() == 0) {
				datalist.addAll(arraylist);
			} else {
				for (RechargeData wp : arraylist) {
					if (wp.getMob().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						datalist.add(wp);
					}
				}
			}
			if (datalist.size() == 0) {
				recLayout.setVisibility(View.GONE);
			}

			notifyDataSetChanged();
		}

		public class ViewHolder {
			TextView mob;
			Button add;
			TextView trans, amount, dt, stat;
		}


	}


	// ViewDetailsStarts
	ListView listviewdetails;
	viewDetailsListViewAdapter newadapter;
	ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

	/**
	 * Draws the operator spinner. Rows are built from operatorsPri/opcPri or operatorsPost/opcPost
	 * by position, chosen by servicetype, rather than from the array passed to the constructor.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
			super(ctx, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {

			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * Position 0 is styled as a bold header with a down-arrow drawable and no icon. Other rows
		 * show the operator name and an icon looked up by image key.
		 */
		public View getCustomView(int pos, View convertView, ViewGroup prnt) {

			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.customspinnerlayout,
					prnt, false);
			TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
			if (servicetype.contains("1")) {

				if (pos == 0) {

					ImageView leftIcon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
					leftIcon.setVisibility(View.GONE);
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.down, 0);
					main_text.setTypeface(Typeface.DEFAULT_BOLD);
					main_text.setTextSize(15);
					main_text
							.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
					main_text.setText(operatorsPri.get(pos));
				}

				else {

					String operator = opcPri.get(pos).toString();
					showToast("current image......................................" + operator);
					main_text.setText(operatorsPri.get(pos));
					main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					// An image key of "0" shows the gallery icon. Otherwise the key is looked up
					// as a drawable name, and getIdentifier's 0 for an unknown name falls back to
					// the same gallery icon.
					if (operator.equals("0")) {
						ImageView leftIcon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
						leftIcon.setImageResource(R.drawable.ic_menu_gallery);

					} else {
						int resID = getResources().getIdentifier(
								operator, "drawable", ctx.getPackageName());
						Drawable myImage = getResources().getDrawable(resID != 0 ? resID : R.drawable.ic_menu_gallery);

						ImageView leftIcon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
						leftIcon.setImageDrawable(myImage);
					}

				}

			} else {
				if (pos == 0) {

					ImageView leftIcon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
					leftIcon.setVisibility(View.GONE);
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.down, 0);
					main_text.setTypeface(Typeface.DEFAULT_BOLD);
					main_text.setTextSize(15);
					main_text
							.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
					main_text.setText(operatorsPost.get(pos));

				} else {
					String operator = opcPost.get(pos).toString();

					main_text.setText(operatorsPost.get(pos));

					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							0);
					main_text
							.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
					if (operator.equals("0")) {
						ImageView leftIcon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
						leftIcon.setImageResource(R.drawable.ic_menu_gallery);

					} else {
						int resID = getResources().getIdentifier(
								operator, "drawable", ctx.getPackageName());
						Drawable myImage = getResources().getDrawable(resID != 0 ? resID : R.drawable.ic_menu_gallery);

						ImageView leftIcon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
						leftIcon.setImageDrawable(myImage);
					}
				}
			}
			return mySpinner;
		}

	}

	/**
	 * Sends an "offerinfo" request with the operator name under the "opcode" key and the entered
	 * number. The reply is a top-level JSON array whose Value and Details fields become the rows
	 * of the offer list.
	 */
	private void ViewMobileDetails() {

		String uid = settings.getString("devip", "").toString();
		String did = settings.getString("devid", "").toString();
		String url = settings.getString("mcode", "").toString();
		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> value = new ArrayList<String>();

		value.add(getString(R.string.domain_name));
		value.add("offerinfo");
		value.add(url);
		value.add(did);
		value.add(uid);
		value.add(operatorname);
		value.add(enteredMobile.getText().toString());
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("opcode");
		key.add("number");
		System.out.println("key=" + key + "data=" + value);

		dialog.show();
		Thread fpt = new Thread() {
			public void run() {

				GetResponce fp = new GetResponce(ctx, key, value);
				String history = "";
				try {

					AsyncTask<String, String, String> res = fp.execute();
					String result = res.get();
					showToast(result.toString());

					history = result;

					// The dialog closes as soon as any reply arrives, before parsing. A JSON error
					// then leaves the list unchanged.
					if (history != null) {
						dialog.dismiss();
					}

					JSONArray jsonArray = new JSONArray(history);
					final ArrayList<HashMap<String, String>> parsed = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("value", jsonObject.getString("Value"));
						map.put("description", jsonObject.getString("Details"));
						parsed.add(map);

					}

					// values is read by viewDetailsListViewAdapter, so it is replaced only on the
					// UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							values.clear();
							values.addAll(parsed);
							setViewMobileList();
						}
					});

				} catch (InterruptedException e) {
					System.out.println("" + e.toString());
					dialog.dismiss();
					showToast("Toast "+ "InterruptedException");
				} catch (ExecutionException e) {
					dialog.dismiss();
					showToast("Toast "+ "ExecutionException");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		fpt.start();
	}

	/**
	 * Shows the offer section and binds a new adapter over values, then closes the dialog if it is
	 * still showing.
	 */
	public void setViewMobileList() {
		runOnUiThread(new Runnable() {

			public void run() {

				mainViewDeatilsLayout.setVisibility(View.VISIBLE);
				listviewdetails.setVisibility(View.VISIBLE);
				newadapter = new viewDetailsListViewAdapter();
				listviewdetails.setAdapter(newadapter);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Adapter for the offer rows, read straight from the activity's values list; getItem returns
	 * null for every position.
	 */
	public class viewDetailsListViewAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		viewDetailsListViewAdapter() {
		}

		public int getCount() {
			return values.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public class HolderView {
			TextView row_view, row_description;
			LinearLayout row_viewMobileLayout;
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {

			final HolderView holder = new HolderView();
			View rowView = inflater.inflate(R.layout.row_mobileviewdetails,	null);
			holder.row_viewMobileLayout = (LinearLayout) rowView.findViewById(R.id.row_viewMobileLayout);
			holder.row_view = (TextView) rowView.findViewById(R.id.row_view);
			holder.row_description = (TextView) rowView.findViewById(R.id.row_description);
			rowView.setId(position);

			// Even and odd positions get two different backgrounds so neighbouring rows stand
			// apart.
			if (position % 2 == 0) {
				holder.row_viewMobileLayout.setBackgroundColor(Color
						.parseColor("#FFE7E1E1"));
			} else {
				holder.row_viewMobileLayout.setBackgroundColor(Color
						.parseColor("#A9A9A9"));
			}

			HashMap<String, String> hm = new HashMap<>(values.get(position));
			holder.row_view.setText(hm.get("value"));
			holder.row_description.setText(hm.get("description"));

			return rowView;
		}

		// Filter Class
		public void filter(String charText) {
			// The text is lowercased but never compared: every call clears values and hides the
			// offer section, so any edit of the number removes shown offers.
			charText = charText.toLowerCase(Locale.getDefault());
			mainViewDeatilsLayout.setVisibility(View.GONE);
			listviewdetails.setVisibility(View.GONE);
			values.clear();
			notifyDataSetChanged();
		}
	}

	// ViewDetails Ends
	public void Resetdata() {
		// Clears the promo field on the UI thread after a rejected code.
		runOnUiThread(new Runnable() {
			public void run() {
				promocodevalue.setText("");
			}
		});
	}

	/**
	 * Shows the server's success text as the cashback message, hides the no-promo text and stops
	 * the apply button from taking more clicks, all on the UI thread.
	 */
	public void Promocodesuccess() {
		runOnUiThread(new Runnable() {
			public void run() {
				applypromo.setClickable(false);
				cashback.setVisibility(View.VISIBLE);
				cashback.setText(responsestring);
				nopromo.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * One past recharge as shown in the recent list. Constructor arguments run mobile, transaction
	 * id, date, status, amount, operator, circle, which differs from the field order.
	 */
	public class RechargeData {

		private String mob;
		private String amt;
		private String tran;
		private String datentime;
		private String status;
		private String oper;
		private String cir;

		public RechargeData(String mob,String tran,  String datentime, String status,String amt, String oper, String cir) {
			this.status = status;
			this.datentime = datentime;
			this.mob = mob;
			this.tran = tran;
			this.amt = amt;
			this.oper = oper;
			this.cir = cir;
		}

		public String getCir() {
			return cir;
		}
		public String getMob() {
			return mob;
		}
		public String getOp() {
			return oper;
		}
		public String getAmt() {
			return amt;
		}
		public String getTran() {
			return tran;
		}
		public String getDate() {
			return datentime;
		}
		public String getStatus() {
			return status;
		}
	}

}
