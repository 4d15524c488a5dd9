/*
 * Lists BBPS bill-payment transactions for a chosen date range and service type, fetched from a
 * server. onCreate wires date pickers, a service spinner and a search box, then getrefreshAPI
 * clears the parallel per-field lists, bumps loadSeq and calls getReportAPI, which sends the
 * request on a worker thread. A successful reply fills the lists under a lock on SrnoArray, and
 * setList turns them into BillPayTxnData rows on the UI thread for a new ListViewAdapter. The
 * adapter filters rows by text prefix, and tapping a row opens BBPSInstaTransReceipt with that
 * row's fields.
 */
package com.TelnoNix.BBPSInstaNew;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBPSInstaTransList extends AppCompatActivity {

	/**
	 * The activity itself, used as the Context for the dialog, the request helper, toasts and the
	 * adapter.
	 */
	private Context ctx = this;
	ListView list;
	ListViewAdapter adapter;
	Button fromdate,todate;
	RelativeLayout norecord;
	Button search;
	String currentdate;
	/**
	 * Request dates in month/day/year order; set to today in onCreate and replaced by the date
	 * pickers, which append a trailing space.
	 */
	String datefrm_string="";
	String dateto_string="";
	LinearLayout searchlayout;
	TextView editsearch;
	Spinner filterlist;
	/**
	 * Parallel per-field lists: index i of every list belongs to the same transaction. SrnoArray
	 * also serves as the lock guarding all of them between the worker thread and the UI thread.
	 */
	ArrayList<String> SrnoArray = new ArrayList<String>();
	ArrayList<String> MemberNameArray = new ArrayList<String>();
	ArrayList<String> OperatorNameArray = new ArrayList<String>();
	ArrayList<String> K_NumberArray = new ArrayList<String>();
	ArrayList<String> TransactionAmountArray = new ArrayList<String>();
	ArrayList<String> TransactionIdArray = new ArrayList<String>();
	ArrayList<String> StatusArray = new ArrayList<String>();
	ArrayList<String> MobileNumberArray = new ArrayList<String>();
	ArrayList<String> OperatorResponseArray = new ArrayList<String>();
	ArrayList<String> TransactionDateArray = new ArrayList<String>();
	ArrayList<String> ConsumerNameArray = new ArrayList<String>();
	ArrayList<String> ConvenienceFeesArray = new ArrayList<String>();
	ArrayList<String> TotalAmountArray = new ArrayList<String>();
	ArrayList<String> CustomerNoArray = new ArrayList<String>();
	ArrayList<String> ConsumerNoArray = new ArrayList<String>();
	SharedPreferences settings;
	private Dialog dialog;
	/**
	 * Rows built from the parallel lists; the adapter shows this same list object, so its filter
	 * clears and refills it.
	 */
	ArrayList<BillPayTxnData> arraylist = new ArrayList<BillPayTxnData>();
	ArrayList<String> FilterDataList = new ArrayList<String>();
	/**
	 * Sent as the servicetype value; the spinner position for it is found by exact match in
	 * FilterDataList.
	 */
	String selectedfilteritem = "All Service";
	/**
	 * Generation counter: each refresh increments it, and a worker whose captured value no longer
	 * matches discards its reply. It is volatile so the worker sees the UI thread's increment.
	 */
	private volatile int loadSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbpstrans_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("BBPS Transaction History");
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; the request strings are month-first while
		// currentdate, shown on the buttons, is day-first.
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DAY_OF_MONTH);
		datefrm_string = (month+"/"+date+"/"+year);
		dateto_string = (month+"/"+date+"/"+year);
		currentdate = date+"/"+month+"/"+year;
		list = findViewById(R.id.list_search);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Non-cancelable progress dialog shown in getReportAPI and dismissed by setList or the
		// error paths.
		dialog = new Dialog(ctx,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
		norecord = (RelativeLayout)findViewById(R.id.norecord);
		fromdate = (Button)findViewById(R.id.date_from);
		todate = (Button)findViewById(R.id.date_to);
		search = (Button)findViewById(R.id.search);
		searchlayout= (LinearLayout)findViewById(R.id.lll);
		editsearch =  findViewById(R.id.serch_et);
		fromdate.setText(currentdate);
		todate.setText(currentdate);
		filterlist = (Spinner) findViewById(R.id.filterlist);
		// Spinner entries; the selected text is sent unchanged as the service type, with All
		// Service as the default.
		FilterDataList.add("All Service");
		FilterDataList.add("Electricity");
		FilterDataList.add("Gas");
		FilterDataList.add("Water");
		FilterDataList.add("Broadband Postpaid");
		FilterDataList.add("Landline Postpaid");
		FilterDataList.add("Loan Repayment");
		FilterDataList.add("Fastag");
		FilterDataList.add("LPG Gas");
		FilterDataList.add("Insurance");
		FilterDataList.add("Cable TV");
		FilterDataList.add("Housing Society");
		FilterDataList.add("Municipal");
		FilterDataList.add("Subscription");
		FilterDataList.add("Education");

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,FilterDataList)
		{
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// Get the View from ArrayAdapter
				View view = super.getDropDownView(position, convertView, parent);
				// Set height of each spinner item.
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// Layout height is in pixels, so dropdown rows are 80 px tall whatever the screen
				// density.
				params.height = 80;
				return view;
			}
		};
		filterlist.setAdapter(spinnerArrayAdapter);
		// A caller may preselect the service through the operatorid extra; that text becomes the
		// filter and its position in FilterDataList is selected.
		if(getIntent().hasExtra("operatorid")) {
			try {
				selectedfilteritem = getIntent().getStringExtra("operatorid");
				int spinnerPosition = FilterDataList.indexOf(getIntent().getStringExtra("operatorid"));
				filterlist.setSelection(spinnerPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			filterlist.setSelection(0);
		filterlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// This also fires once the adapter and initial selection are set, which starts a
				// load over the one at the end of onCreate; the older reply is then dropped.
				selectedfilteritem = filterlist.getSelectedItem().toString();
				getrefreshAPI();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Only resets the filter text; no reload is started here.
				selectedfilteritem = FilterDataList.get(0).toString();
			}
		});

		editsearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3){
			}

			@Override
			public void afterTextChanged(Editable arg0){
				try {
					String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
					// adapter is null until the first reply reaches setList, so typing before then
					// throws inside the try and is caught here.
					adapter.filter(text);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		fromdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always opens on today, not on the date picked before.
				final Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int date = cal.get(Calendar.DAY_OF_MONTH);
				System.out.println("the selected "+date);
				DatePickerDialog datePicker = new DatePickerDialog(BBPSInstaTransList.this, new mDateSetListener(), year, month, date);
				datePicker.show();
			}
		});
		todate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int date = cal.get(Calendar.DAY_OF_MONTH);
				System.out.println("the selected "+date);
				DatePickerDialog datePicker = new DatePickerDialog(BBPSInstaTransList.this, new mDatetoSetListener(), year, month, date);
				datePicker.show();

			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onCreate sets both strings to today and the pickers only ever store non-empty
				// text, so in this code both checks pass and the toasts are not reached.
				if (datefrm_string.compareTo("") != 0) {
					if (dateto_string.compareTo("") != 0) {
						getrefreshAPI();
					} else {
						Toast.makeText(BBPSInstaTransList.this, "Please Select Date to",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BBPSInstaTransList.this, "Please Select date from",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Initial load for today's date and the chosen service.
		getrefreshAPI();
	}
	/**
	 * Immutable row for one transaction, built by setList from the same index of every parallel
	 * list. The constructor takes Status before MobileNumber and CustomerNo before ConsumerNo, and
	 * setList passes them in that order; K_Number holds the reply's BillNo field.
	 */
	public class BillPayTxnData {
		private String srno;
		private String MemberName;
		private String  OperatorName;
		private String  K_Number;
		private String  TransactionAmount;
		private String  TransactionId;
		private String  MobileNumber;
		private String  Status;
		private String  OperatorResponse;
		private String  TransactionDate;
		private String ConsumerName;
		private String Conveniencefees;
		private String totalAmount;
		private String CustomerNo;
		private String ConsumerNo;
		public BillPayTxnData(String Srno,String MemberName, String OperatorName, String Knumber, String TransactionAmount,
								   String TransactionId, String Status,String MobileNumber, String OperatorResponse,
						   String TransactionDate,String ConsumerName,String conveniencefees,String totalAmount,
						   String CustomerNo,String ConsumerNo)
		{
			this.srno = Srno;
			this.MemberName = MemberName;
			this.OperatorName = OperatorName;
			this.K_Number = Knumber;
			this.TransactionAmount = TransactionAmount;
			this.TransactionId = TransactionId;
			this.MobileNumber = MobileNumber;
			this.Status = Status;
			this.OperatorResponse = OperatorResponse;
			this.TransactionDate = TransactionDate;
			this.ConsumerName = ConsumerName;
			this.Conveniencefees = conveniencefees;
			this.totalAmount = totalAmount;
			this.CustomerNo=CustomerNo;
			this.ConsumerNo=ConsumerNo;
		}
		public String getSrno() {
			return srno;
		}
		public String getMemberName() {
			return MemberName;
		}
		public String getOperatorName() {
			return OperatorName;
		}
        public String getK_Number() { return K_Number; }
		public String getTransactionAmount() {
			return TransactionAmount;
		}
		public String getTransactionId() {
			return TransactionId;
		}
		public String getStatus() { return Status; }
		public String getMobileNumber() {
			return MobileNumber;
		}
        public String getTransactionDate() {
            return TransactionDate;
        }
		public String getOperatorResponse() {
			return OperatorResponse;
		}
        public String getConsumerName() {
            return ConsumerName;
        }
        public String getConveniencefees() { return Conveniencefees; }
        public String getTotalAmount() { return totalAmount; }
        public String getCustomerNo() {
            return CustomerNo;
        }
        public String getConsumerNo() {
            return ConsumerNo;
        }
	}
	/**
	 * Handles the to-date picker: i1 is the zero-based month and i2 the day. For day 5 of month
	 * index 2, the button shows 5/3/<year> and dateto_string becomes 3/5/<year> with a trailing
	 * space, month-first for the request.
	 */
	class mDatetoSetListener implements  DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int i1, int i2) {
			todate.setText(i2  + "/" + (i1 + 1) + "/" + selectedYear
					+ " ");
			dateto_string = ""+(i1 + 1) + "/" + i2 + "/" + selectedYear
					+ " " ;
			System.out.println(todate.getText().toString());
		}
	}

	/**
	 * Same as mDatetoSetListener, but for the from date and datefrm_string.
	 */
	class mDateSetListener implements  DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int i1, int i2) {
			fromdate.setText(i2  + "/" + (i1 + 1) + "/" + selectedYear
					+ " ");
			datefrm_string = ""+(i1 + 1) + "/" + i2 + "/" + selectedYear
					+ " ";
			System.out.println(fromdate.getText().toString());
		}
	}
	/**
	 * Builds the request as two index-aligned lists, key names and their values, so the order of
	 * add calls in both lists must match. Reads the login values saved under the sharedlogin
	 * preferences, captures loadSeq, shows the progress dialog, then waits for the reply on a new
	 * worker thread.
	 */
	private void getReportAPI() {

		settings =  getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String loginip  = settings.getString("devip", "");
		String deviceid = settings.getString("devid", "");
		String mcode = settings.getString("mcode", "");
		String operationname = "PBBPS_ListTran";
		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.domain_name));
		data.add(operationname);
		data.add(mcode);
		data.add(deviceid);
		data.add(loginip);
		data.add(datefrm_string);
		data.add(dateto_string);
		data.add(selectedfilteritem);
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("datefrom");
		key.add("dateto");
		key.add("servicetype");
		System.out.println("Key="+key+"Data="+data);
		// Captured before the thread starts; getrefreshAPI increments loadSeq, so a mismatch later
		// means a newer request has been issued.
		final int seq = loadSeq;
		dialog.show();
		Thread t = new Thread(){
			@Override
			public void run(){

				GetResponce sl = new GetResponce(ctx,key,data);
				try {
					// get() waits for the helper's result and can throw InterruptedException or
					// ExecutionException, which is why this runs on a worker thread rather than
					// the UI thread.
					String result = sl.execute().get().toString();
					// A stale reply is dropped before any parsing; the dialog is left for the
					// newer request to dismiss.
					if (seq != loadSeq) return;
					// The raw reply is only logged unless it contains Toast, in which case
					// showToast displays it.
					showToast(result);
					JSONObject jObject = new JSONObject(result);
					JSONArray jArray = jObject.getJSONArray("PBBPS_ListTran");
					// The first element carries the ResponseCode and ResponseStatus for the whole
					// reply; when the code is 1, every element, this one included, is read as a
					// transaction row.
					JSONObject object = jArray.getJSONObject(0);
					String resultcode = object.getString("ResponseCode");
					if(resultcode.compareToIgnoreCase("1")==0){
						int length = jArray.length();
						// Checked again under the lock, because a refresh may clear the lists and
						// bump loadSeq between the first check and here; without it old rows would
						// be appended to the new load's lists.
						synchronized (SrnoArray) {
						if (seq != loadSeq) return;
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);
							// optString gives an empty string for a missing field, so each list
							// gets exactly one entry per element and all the lists keep the same
							// length.
							SrnoArray.add(jsonObject.optString("Sno"));
							MemberNameArray.add(jsonObject.optString("MemberName"));
							OperatorNameArray.add(jsonObject.optString("OperatorName"));
							K_NumberArray.add(jsonObject.optString("BillNo"));
							TransactionAmountArray.add(jsonObject.optString("TransactionAmount"));
							TransactionIdArray.add(jsonObject.optString("TransactionId"));
							StatusArray.add(jsonObject.optString("Status"));
							MobileNumberArray.add(jsonObject.optString("MobileNumber"));
							OperatorResponseArray.add(jsonObject.optString("OperatorResponse"));
							TransactionDateArray.add(jsonObject.optString("TransactionDate"));
							ConsumerNameArray.add(jsonObject.optString("ConsumerName"));
							ConvenienceFeesArray.add(jsonObject.optString("ConvenienceFees"));
							TotalAmountArray.add(jsonObject.optString("TotalAmount"));
							ConsumerNoArray.add(jsonObject.optString("ConsumerNo"));
							CustomerNoArray.add(jsonObject.optString("CustomerNo"));

						}
						}
						dialog.dismiss();
						setList();
					}else{
						dialog.dismiss();
						// An inactive-account status opens Login; the Toast prefix makes showToast
						// display the text after its first space.
						if(object.getString("ResponseStatus").contains("Your account not active")){
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(ctx,Login.class));
						}else{
							// No Records Found clears every list and shows the empty-state view;
							// any other status clears them and hides it. Both are posted to the UI
							// thread because they touch views.
							if(object.getString("ResponseStatus").equals("No Records Found")){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										SrnoArray.clear();
										MemberNameArray.clear();
										OperatorNameArray.clear();
										K_NumberArray.clear();
										TransactionAmountArray.clear();
										TransactionIdArray.clear();
										StatusArray.clear();
										MobileNumberArray.clear();
										OperatorResponseArray.clear();
										TransactionDateArray.clear();
										ConsumerNameArray.clear();
										ConvenienceFeesArray.clear();
										TotalAmountArray.clear();
										ConsumerNoArray.clear();
										CustomerNoArray.clear();
										arraylist.clear();
										norecord.setVisibility(View.VISIBLE);
									}
								});
							}else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										SrnoArray.clear();
										MemberNameArray.clear();
										OperatorNameArray.clear();
										K_NumberArray.clear();
										TransactionAmountArray.clear();
										TransactionIdArray.clear();
										StatusArray.clear();
										MobileNumberArray.clear();
										OperatorResponseArray.clear();
										TransactionDateArray.clear();
										ConsumerNameArray.clear();
										ConvenienceFeesArray.clear();
										TotalAmountArray.clear();
										ConsumerNoArray.clear();
										CustomerNoArray.clear();
										arraylist.clear();
										norecord.setVisibility(View.GONE);
									}
								});
							}


						}
					}

				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					// A failed request or a malformed reply dismisses the dialog; the JSON case
					// only prints the stack trace.
					dialog.dismiss();
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Runs on the UI thread: rebuilds arraylist from the parallel lists under the same lock,
	 * toggles the empty-state view, installs a fresh adapter over arraylist and dismisses the
	 * progress dialog.
	 */
	public void setList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (SrnoArray) {
				arraylist.clear();
				// Every parallel list is indexed up to the size of SrnoArray, which holds because
				// all fifteen lists are appended together in getReportAPI's loop.
				for (int i = 0; i < SrnoArray.size(); i++) {
					String srno = SrnoArray.get(i);
					String MemberName = MemberNameArray.get(i);
					String OperatorName = OperatorNameArray.get(i);
					String K_Number = K_NumberArray.get(i);
					String TransactionAmount = TransactionAmountArray.get(i);
					String TransactionId = TransactionIdArray.get(i);
					String Status = StatusArray.get(i);
					String MobileNumber = MobileNumberArray.get(i);
					String OperatorResponse = OperatorResponseArray.get(i);
					String TransactionDate = TransactionDateArray.get(i);
					String ConsumerName = ConsumerNameArray.get(i);
					String Conveniencefees = ConvenienceFeesArray.get(i);
					String totalAmount = TotalAmountArray.get(i);
					String CustomerNo = CustomerNoArray.get(i);
					String ConsumerNo = ConsumerNoArray.get(i);
					BillPayTxnData player = new BillPayTxnData(srno, MemberName,OperatorName,K_Number, TransactionAmount, TransactionId, Status, MobileNumber, OperatorResponse,TransactionDate,ConsumerName,Conveniencefees,totalAmount,CustomerNo,ConsumerNo);
					arraylist.add(player);
				}
				}
				if (arraylist.size() == 0) {
					norecord.setVisibility(View.VISIBLE);
				} else {
					norecord.setVisibility(View.GONE);
				}
				// The new adapter takes its own snapshot of arraylist as the filter source; text
				// already in the search box is not applied to the new rows.
				adapter = new ListViewAdapter(ctx, arraylist);
				list.setAdapter(adapter);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Starts a new load. Clearing the parallel lists and incrementing loadSeq in one locked block
	 * means a worker either finishes adding before the clear or sees the new value and drops its
	 * rows.
	 */
	private void getrefreshAPI() {
		synchronized (SrnoArray) {
		SrnoArray.clear();
		MemberNameArray.clear();
		OperatorNameArray.clear();
		K_NumberArray.clear();
		TransactionAmountArray.clear();
		TransactionIdArray.clear();
		StatusArray.clear();
		MobileNumberArray.clear();
		OperatorResponseArray.clear();
		TransactionDateArray.clear();
		ConsumerNameArray.clear();
		ConvenienceFeesArray.clear();
		TotalAmountArray.clear();
		ConsumerNoArray.clear();
		CustomerNoArray.clear();
		loadSeq++;
		}
		// The adapter shows arraylist itself, so clearing it and notifying empties the visible
		// list while the request runs.
		arraylist.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		getReportAPI();
	}
	/**
	 * Posts to the UI thread so workers can call it. Text containing Toast is shown from its first
	 * space onward, dropping the first word: Toast ExecutionException shows as ExecutionException.
	 * Other text is only logged under the result tag.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast.contains("Toast")) {
					String result = toast;
					String str = result.substring(result.indexOf(' '));
					Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();
				} else {
					Log.d("result", toast);
				}

			}
		});
	}
	/**
	 * Adapter over the activity's row list, plus a private copy that serves as the filter source.
	 */
	class ListViewAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;
		/**
		 * The list being shown; it is the very list passed in, so filtering changes the caller's
		 * list too.
		 */
		private List<BillPayTxnData> datalist = null;
		/**
		 * Snapshot taken at construction; filter rebuilds datalist from it and never changes it.
		 */
		private ArrayList<BillPayTxnData> arraylist;

		public ListViewAdapter(Context context, List<BillPayTxnData> worldpopulationlist) {
			mContext = context;
			this.datalist = worldpopulationlist;
			inflater = LayoutInflater.from(mContext);
			this.arraylist = new ArrayList<BillPayTxnData>();
			this.arraylist.addAll(worldpopulationlist);
		}

		/**
		 * Holds the row's views for the current getView call only.
		 */
		public class ViewHolder {
			TextView srno;
			TextView transtype;
			TextView txnid;
			TextView txndate;
			TextView txnamount;
			TextView knumber;
			TextView operatorname;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			holder = new ViewHolder();
			// A new row is inflated on every call, so convertView is not reused.
			convertView = inflater.inflate(R.layout.row_billpayment, null);
			holder.srno = convertView.findViewById(R.id.srno);
			holder.transtype =  convertView.findViewById(R.id.transtype);
			holder.txnid =  convertView.findViewById(R.id.txnid);
			holder.txndate =  convertView.findViewById(R.id.txndate);
			holder.txnamount =  convertView.findViewById(R.id.txnamount);
			holder.knumber =  convertView.findViewById(R.id.knumber);
			holder.operatorname =  convertView.findViewById(R.id.operatorname);
			holder.srno.setText("#"+datalist.get(position).getSrno());
			// Status picks the icon case-insensitively: Failed gives wrong, Success gives right,
			// and anything else, an empty status included, gives pending.
			if(datalist.get(position).getStatus().compareToIgnoreCase("Failed")==0){
				holder.transtype.setBackgroundResource(R.drawable.wrong);
			}else if(datalist.get(position).getStatus().compareToIgnoreCase("Success")==0){
				holder.transtype.setBackgroundResource(R.drawable.right);
			}else{
				holder.transtype.setBackgroundResource(R.drawable.pending);
			}
			holder.txnid.setText("#"+datalist.get(position).getTransactionId());
			holder.txndate.setText(datalist.get(position).getTransactionDate());
			holder.txnamount.setText(datalist.get(position).getTransactionAmount()+" "+getString(R.string.rs));
			holder.knumber.setText("Bill No : "+datalist.get(position).getK_Number());
			holder.operatorname.setText(datalist.get(position).getOperatorName());
			// Opens the receipt screen with this row's fields; the extra keys differ from the
			// reply's names, for example BillNumber carries BillNo.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(BBPSInstaTransList.this, BBPSInstaTransReceipt.class);
					in.putExtra("MemberName", datalist.get(position).getMemberName());
					in.putExtra("OperatorName", datalist.get(position).getOperatorName());
					in.putExtra("BillNumber", datalist.get(position).getK_Number());
					in.putExtra("TransactionAmount", datalist.get(position).getTransactionAmount());
					in.putExtra("TransactionId", datalist.get(position).getTransactionId());
					in.putExtra("Status", datalist.get(position).getStatus());
					in.putExtra("MobileNumber", datalist.get(position).getMobileNumber());
					in.putExtra("OperatorResponse", datalist.get(position).getOperatorResponse());
					in.putExtra("TransactionDate", datalist.get(position).getTransactionDate());
					in.putExtra("ConsumerName", datalist.get(position).getConsumerName());
					in.putExtra("conveniencefees", datalist.get(position).getConveniencefees());
					in.putExtra("totalAmount", datalist.get(position).getTotalAmount());
					in.putExtra("CustomerNumber", datalist.get(position).getCustomerNo());
					in.putExtra("Consumernumber", datalist.get(position).getConsumerNo());
					startActivity(in);
				}
			});
			return convertView;
		}
		/**
		 * Keeps rows whose transaction ID or bill number starts with the text, compared in lower
		 * case in the default locale; searching ab keeps an ID AB123 but not XAB1. Empty text
		 * restores every snapshot row. The empty-state view follows the resulting count, then the
		 * list redraws.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			datalist.clear();
			if (charText.length() == 0) {
				if(arraylist.size()==0){
					norecord.setVisibility(View.VISIBLE);
				}else {
					norecord.setVisibility(View.GONE);
				}
				datalist.addAll(arraylist);
			} else {
				for (BillPayTxnData wp : arraylist) {
					if (wp.getTransactionId().toLowerCase(Locale.getDefault()).startsWith(charText) || wp.getK_Number().toLowerCase(Locale.getDefault()).startsWith(charText)) {
						datalist.add(wp);
					}
				}
				if(datalist.size()==0){
					norecord.setVisibility(View.VISIBLE);
				}else {
					norecord.setVisibility(View.GONE);
				}
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * The Up arrow enabled in onCreate closes this screen; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
