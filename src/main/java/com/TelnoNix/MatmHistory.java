/*
 * Shows device booking records for a chosen date range and filter, fetched from a server and
 * rendered as expandable cards. onCreate wires up the spinner, the date pickers, the search button
 * and the text filter, then calls getReportAPI once for the first filter entry. getReportAPI posts
 * the request on a worker thread and fills eight parallel string lists. setList zips those lists
 * into DataPOJO rows and hands them to a new ListViewAdapter. Every reload path clears arraylist
 * and the parallel lists first, because setList only appends. The search box narrows the current
 * rows by mobile-number prefix without another request.
 */
package com.TelnoNix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import androidx.cardview.widget.CardView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatmHistory extends AppCompatActivity{
	 /**
	  * Context used for dialogs, toasts, the request object and the adapter; it is the activity
	  * itself.
	  */
	 private Context ctx = this;
	 /**
	  * Progress dialog shown at the start of getReportAPI and dismissed on the data, empty and
	  * error paths; it is made non-cancelable, so the user cannot close it while waiting.
	  */
	 private Dialog dialog;
	 Button fromdate,todate,search;
	 /**
	  * Dates sent as dtfrom and dtto, in month/day/year form with a trailing space. Both stay
	  * empty until a picker sets them, and an empty from-date blocks the search button.
	  */
	 String datefrm_string="",dateto_string="";
	 ListView list;
	    ListViewAdapter adapter;
	    RelativeLayout norecord;
	    /**
	     * Rows the list shows. setList appends to it and the adapter's filter rewrites it in
	     * place, so it has to be cleared before each reload or rows would repeat.
	     */
	    ArrayList<DataPOJO> arraylist = new ArrayList<DataPOJO>();   
	    /**
	     * These eight lists are parallel: index i in each holds one field of the i-th record, so
	     * they are always filled and cleared together and must end up the same length.
	     */
	    ArrayList<String> SNOList = new ArrayList<String>();
	    ArrayList<String> MobileNoList = new ArrayList<String>();
	    ArrayList<String> AddressList = new ArrayList<String>();
	    ArrayList<String> ZipList = new ArrayList<String>();
	    ArrayList<String> QuantityList = new ArrayList<String>();
	    ArrayList<String> AmountList = new ArrayList<String>();
	    ArrayList<String> RemarkList = new ArrayList<String>();
	    ArrayList<String> StatusList = new ArrayList<String>();
	    /**
	     * Spinner labels and the operation IDs sent to the server, aligned by position; the ID
	     * also names the JSON array read from the response.
	     */
	    ArrayList<String> FilterDataList = new ArrayList<String>();
	    ArrayList<String> FilterDataListId = new ArrayList<String>();
	    TextView editsearch;
	    LinearLayout searchlayout;
	    Spinner filterlist;
	    /**
	     * Set to false once the first spinner event is consumed and never reset, so every later
	     * selection triggers a reload.
	     */
	    boolean firstSelection = true;
 		/**
 		 * Preset values that onCreate replaces before the initial load; the spinner only offers
 		 * "Micro ATM", so the ID becomes "matmdhist" before any later search.
 		 */
 		String selectedfilteritem="Mantra Device";
 		String selectedfilteritemId="mantradhist";
 		SharedPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matm_history);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Device Booking History");
		list = (ListView) findViewById(R.id.list_search);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
	 	norecord=(RelativeLayout) findViewById(R.id.norecord);
	 	fromdate=(Button)findViewById(R.id.date_from);
	 	todate=(Button)findViewById(R.id.date_to);
	 	search=(Button)findViewById(R.id.search); 
	    filterlist=(Spinner) findViewById(R.id.filterlist);
	 	FilterDataList.add("Micro ATM");
	 	FilterDataListId.add("matmdhist");
	 	// Adapter over FilterDataList; each drop-down row's height is forced to 80 pixels.
	 	ArrayAdapter mobileoperatorid = new ArrayAdapter(this,android.R.layout.simple_list_item_1, FilterDataList){
	 		 @Override
	 		 public View getDropDownView(int position, View convertView, ViewGroup parent) {
	 		     View mView = super.getDropDownView(position, convertView, parent);
	 		     mView.getLayoutParams().height = 80;
	 		     return mView;
	 		 }
	 		};
	 	filterlist.setAdapter(mobileoperatorid);
	 	filterlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner's first selection repeats the initial load from onCreate.
				if (firstSelection) { firstSelection = false; return; }
				selectedfilteritem=filterlist.getSelectedItem().toString();
 				// The position indexes FilterDataListId, which is why the two filter lists must
 				// stay aligned.
 				selectedfilteritemId=FilterDataListId.get(position).toString();
				// Clear everything before reloading, because setList appends rather than replaces.
				arraylist.clear();
					SNOList.clear();
					MobileNoList.clear();
					AddressList.clear();
					ZipList.clear();
					QuantityList.clear();
					AmountList.clear();
					RemarkList.clear();
					StatusList.clear();
					getReportAPI();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Only the label is reset here; the ID keeps its last value.
				selectedfilteritem=FilterDataList.get(0).toString();
			}
		});
	 	searchlayout = (LinearLayout) findViewById(R.id.lll);
	 	editsearch = (TextView) findViewById(R.id.serch_et);
	 	// Re-filters the current adapter on every edit. adapter is only assigned once setList has
	 	// run, so typing before the first load ends in the catch below.
	 	editsearch.addTextChangedListener(new TextWatcher() {

	 		@Override
	 		public void afterTextChanged(Editable arg0) {
	 			try {

	 				String text = editsearch.getText().toString()

	 					.toLowerCase(Locale.getDefault());

	 				adapter.filter(text);

	 			} catch (Exception e) {

	 				e.printStackTrace();

	 			}
	 		}

	 		@Override
	 		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,

	 			int arg3) {

	 		}

	 		@Override
	 		public void onTextChanged(CharSequence arg0, int arg1, int arg2,

	 			int arg3) {

	 		}
	 	});
	 	fromdate.setOnClickListener(new View.OnClickListener()
	 	{
	 		 @Override
	 		 public void onClick(View view)
	 		 {
		 		 Calendar c = Calendar.getInstance();
		 		int year = c.get(Calendar.YEAR);
		 		int month = c.get(Calendar.MONTH);
		 		int day = c.get(Calendar.DAY_OF_MONTH);
		 		System.out.println("the selected " + day);

		 		// The picker opens on today and today is the latest selectable day. Adding zero
		 		// days leaves the calendar unchanged, so the limit is the current moment.
		 		DatePickerDialog dialog = new DatePickerDialog(MatmHistory.this, new mDateSetListener(), year, month, day);
		 		c.add(Calendar.DAY_OF_MONTH, 0);
		 		dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
		 		dialog.show();
	 		 }
	 	});
	 	todate.setOnClickListener(new View.OnClickListener()
	 	{
	 		 @Override
	 		 public void onClick(View view)
	 		 {
		 		 Calendar c = Calendar.getInstance();
		 		int year = c.get(Calendar.YEAR);
		 		int month = c.get(Calendar.MONTH);
		 		int day = c.get(Calendar.DAY_OF_MONTH);
		 		System.out.println("the selected " + day);
		 		// Unlike the from-date picker, this one sets no upper bound.
		 		DatePickerDialog dialog = new DatePickerDialog(MatmHistory.this, new mDatetoSetListener(), year, month, day);
		 		dialog.show();
	 		 }
	 	});
	 	
		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			 	// Only the from-date is required; an empty to-date is sent as it is.
			 	if(datefrm_string.compareTo("")!=0)
			 	{
			 		arraylist.clear();
					SNOList.clear();
					MobileNoList.clear();
					AddressList.clear();
					ZipList.clear();
					QuantityList.clear();
					AmountList.clear();
					RemarkList.clear();
					StatusList.clear();
					getReportAPI();
			 	}
			 	else
			 	{
			 	Toast.makeText(MatmHistory.this, "Please Select Date", Toast.LENGTH_SHORT).show();
			 	}
			 }
		});
		// The initial load uses the first filter entry, which overrides the field presets.
		selectedfilteritem=FilterDataList.get(0);
		selectedfilteritemId=FilterDataListId.get(0);
		getReportAPI();
	}
	/**
	 * Posts the stored login values, the operation ID and the date range, then fills the parallel
	 * lists from the JSON array named after the operation ID. The progress dialog is dismissed on
	 * every outcome.
	 */
	private void getReportAPI()
	{
		// The dialog is shown on the caller's thread before the worker starts.
		dialog.show();
		 	settings          = getSharedPreferences	 	(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip			= 		settings.getString	("devip", "")		.toString();
        String devid			= 		settings.getString	("devid", "")		.toString();
        String mcode			= 		settings.getString	("mcode", "")		.toString();
        String urlID			= 		getString		 	(R.string.domain_name);

		// Key and Data are index-aligned: the i-th key names the i-th value, seven pairs in all,
		// and GetResponce receives both lists.
		ArrayList<String> Key=new ArrayList<String>();
		ArrayList<String> Data=new ArrayList<String>();
        Data.add(urlID);
        Data.add(selectedfilteritemId);
        Data.add(mcode);
        Data.add(devid);
        Data.add(devip);
        Data.add(datefrm_string);
        Data.add(dateto_string);
		Key.add("url");	
		Key.add("OPERATIONNAME");	
		Key.add("mcode");	
		Key.add("deviceid");	
		Key.add("loginip");	
		Key.add("dtfrom");	
		Key.add("dtto");	
		System.out.println("Key="+Key+"Data="+Data);

		// The blocking get() call runs on this worker thread rather than on the UI thread.
		new Thread(){

			@Override
			public void run(){
				String result;
				JSONArray jsonmainArr;
				GetResponce obj = new GetResponce(ctx, Key, Data);
				try
				{
				result  = obj.execute().get().toString();
				// The raw result goes through showToast, which only logs it unless it contains the
				// word Toast.
				showToast(result);
				JSONObject jsonObject = new JSONObject(result);
				// The response is an object whose array is keyed by the current operation ID. An
				// empty array makes getJSONObject(0) throw, which lands in the JSONException path
				// and shows the empty state.
				jsonmainArr = jsonObject.getJSONArray(selectedfilteritemId);
				JSONObject jsonChildNode = jsonmainArr.getJSONObject(0);
		    	// A first element with Sno means data rows; otherwise the first element carries a
		    	// ResponseStatus message.
		    	if(jsonChildNode.has("Sno"))
				{
				for(int i=0;i<jsonmainArr.length();i++)
				{
				// A row missing any of the eight fields throws JSONException, and the catch clears
				// everything parsed so far.
				JSONObject jsonChildNode1 = jsonmainArr.getJSONObject(i);
				SNOList.add(jsonChildNode1.getString("Sno"));
				MobileNoList.add(jsonChildNode1.getString("Mobile_No"));
				AddressList.add(jsonChildNode1.getString("Address"));
				ZipList.add(jsonChildNode1.getString("Zip"));
				QuantityList.add(jsonChildNode1.getString("Quantity"));
				AmountList.add(jsonChildNode1.getString("Amount"));
				RemarkList.add(jsonChildNode1.getString("Remark"));
				StatusList.add(jsonChildNode1.getString("Status"));
				}
				setList();
				}
					else
					{
						dialog.dismiss();
						// An inactive-account status sends the user back to Login. The Toast
						// prefix on the message makes showToast display the rest of the text.
						if(jsonChildNode.getString("ResponseStatus").contains("Your account not active"))
						{
						showToast("Toast Other Device Is Logged Please Login Again !!");
						startActivity(new Intent(ctx, Login.class));
						}
						else if (jsonChildNode.getString("ResponseStatus").equals("No Record Found"))
						{

							// With no records, the lists are cleared and setList is called, so the
							// no-record view appears and an empty adapter replaces the previous
							// one.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									arraylist.clear();
									SNOList.clear();
									MobileNoList.clear();
									AddressList.clear();
									ZipList.clear();
									QuantityList.clear();
									AmountList.clear();
									RemarkList.clear();
									StatusList.clear();
									dialog.dismiss();
									setList();
								}
							});

						}
						else
						showToast("Toast "+jsonChildNode.getString("ResponseStatus"));
						}
				}catch (InterruptedException e) 
				{
				dialog.dismiss();
				showToast("Toast InterruptedException");
				}catch (ExecutionException e){
				dialog.dismiss();
				showToast("Toast ExecutionException");
				}catch (JSONException e) 
				{


					// These clears run on the UI thread, where the adapter reads the same lists.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
					arraylist.clear();
					SNOList.clear();
					MobileNoList.clear();
					AddressList.clear();
					ZipList.clear();
					QuantityList.clear();
					AmountList.clear();
					RemarkList.clear();
					StatusList.clear();
					dialog.dismiss();
					setList();
						}
					});
				e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Builds one DataPOJO per index of the parallel lists, appends each to arraylist, then shows
	 * or hides the no-record view and binds a fresh adapter. Its work is posted to the UI thread,
	 * so the worker may call it directly. It does not clear arraylist itself.
	 */
	public void setList()
	{
		runOnUiThread(new Runnable() 
		{
			 	@Override public void run()
		     {
	 			for (int i = 0; i < SNOList.size(); i++)
				 {
					 // For index 0, SNOList.get(0) through StatusList.get(0) become one row; a
					 // shorter list would throw here.
					 DataPOJO wp = new DataPOJO(SNOList.get(i),MobileNoList.get(i),AddressList.get(i),ZipList.get(i),QuantityList.get(i),AmountList.get(i)
							 ,RemarkList.get(i),StatusList.get(i));
					 arraylist.add(wp);
		     	}
		     	if (arraylist.size() == 0) 
		     	{
		     			norecord.setVisibility(View.VISIBLE);
		     	} else 
		     	{
		     			norecord.setVisibility(View.GONE);
		     	}
		     	// The adapter keeps arraylist itself as its visible list and takes a separate copy
		     	// as the full set used by filter.
		     	adapter = new ListViewAdapter(ctx, arraylist);
		     	list.setAdapter(adapter);
		     	// Close the progressdialog
		     	dialog.dismiss();
		     }
		});
	 }
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	       // The action bar's up arrow closes the activity.
	       switch (item.getItemId()){
	           case android.R.id.home:
	               finish();
	               return true;
	           default:
	               return super.onOptionsItemSelected(item);
	       }
	} 
	/**
	 * Runs on the UI thread. Text containing Toast is shown from its first space onward, so Toast
	 * followed by a message displays the message with a leading space. Any other text is only
	 * logged under the tag result.
	 */
	public void showToast(final String toast)
	{
		runOnUiThread(new Runnable() 
		{
			@Override public void run()
			{
			if(toast.contains("Toast"))
			{
			String toastText=toast.substring(toast.indexOf(" "));
			Toast.makeText(ctx, toastText, Toast.LENGTH_LONG).show();
			}
			else
			{
				Log.d("result",toast);
			}
		}});
	}
	/****************************To DateListener***********************/
	class mDatetoSetListener implements DatePickerDialog.OnDateSetListener
	{
		 @Override
		 public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		 { 	
			 	// monthOfYear is zero-based, so a picked value of 2 is shown and sent as 3. The
			 	// button shows day/month/year while dateto_string is month/day/year; both end with
			 	// a space.
			 	todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year+" ");
			 	dateto_string = ""+(monthOfYear + 1) + "/" + dayOfMonth + "/" + year+" ";
			 	System.out.println(todate.getText().toString());
		 }
	}

	/****************FROMDATE LISTENER**************/
	class mDateSetListener implements DatePickerDialog.OnDateSetListener
	{
		 @Override
		 public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		 {	
			 	// Uses the same formats as the to-date listener; this is the value the search
			 	// button checks for emptiness.
			 	fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year+" ");
			 	datefrm_string =""+ (monthOfYear + 1) + "/" + dayOfMonth + "/" + year+" ";
			 	System.out.println(fromdate.getText().toString());

		 }
	}
	/**
	 * One booking row. Fields are set only in the constructor, whose argument order matches the
	 * call in setList.
	 */
	public class DataPOJO {
		 
	    private String Sno,MobileNo,Address,Zip,Quantity,Amount,Remark,Status;
	 
	    public DataPOJO(String Sno,String MobileNo,String Address,String Zip,String Quantity,String Amount,
	    								String Remark,String Status) {
	        this.Sno = Sno;
	        this.MobileNo = MobileNo;
	        this.Address = Address;
	        this.Zip = Zip;
	        this.Quantity = Quantity;
	        this.Amount = Amount;
	        this.Remark = Remark;
	        this.Status = Status;
	    }
	   
	    public String getSno() {
	    	return Sno;
	    }

	    public String getMobileNo() {
	        return MobileNo;
	    }
	    
	    public String getAddress() {
	        return Address;
	    }
	    
	    public String getZip() {
	        return Zip;
	    }
	    
	    public String getQuantity() {
	        return Quantity;
	    }
	    
	    public String getAmount() {
	        return Amount;
	    }
	    
	    public String getRemark() {
	        return Remark;
	    }
	    
	    public String getStatus() {
	        return Status;
	    }
	}
	/**
	 * Binds DataPOJO rows to expandable cards. datalist is the caller's list, shown and rewritten
	 * by filter, while arraylist is a private snapshot of all rows taken at construction.
	 */
	class ListViewAdapter extends BaseAdapter {
	    // Declare Variables
	    Context mContext;
	    LayoutInflater inflater;
	    private List<DataPOJO> datalist = null;

	    private ArrayList<DataPOJO> arraylist;
	    public ListViewAdapter(Context context,
	            List<DataPOJO> worldpopulationlist) {
	        mContext = context;
	        this.datalist = worldpopulationlist;
	        inflater = LayoutInflater.from(mContext);
	        // The snapshot is needed because filter clears datalist; without it the full set would
	        // be lost after the first search.
	        this.arraylist = new ArrayList<DataPOJO>();
	        this.arraylist.addAll(worldpopulationlist);
	    }
	    public class ViewHolder {
	    	TextView Sno,mobileno,transtype,quantity,amount,deliveryaddress,remark,status;
	    	CardView cardview;
			ExpandableRelativeLayout explayout;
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
		/**
		 * Inflates a fresh row on every call instead of reusing view. Each card therefore starts
		 * collapsed and gets its own click listener, which toggles its expandable section.
		 */
		@Override
	    public View getView(final int position, View view, ViewGroup parent) {
	        final ViewHolder holder = new ViewHolder();
	        view = inflater.inflate(R.layout.row_matmledbooking, null);
	        holder.Sno= (TextView) view.findViewById(R.id.Sno);
	        holder.mobileno= (TextView) view.findViewById(R.id.mobileno);
	        holder.quantity= (TextView) view.findViewById(R.id.quantity);
	        holder.amount= (TextView) view.findViewById(R.id.amount);
	        holder.deliveryaddress= (TextView) view.findViewById(R.id.deliveryaddress);
	        holder.remark= (TextView) view.findViewById(R.id.remark);
	        holder.transtype= (TextView) view.findViewById(R.id.transtype);
			holder.cardview=(CardView)view.findViewById(R.id.cardview);
	    	holder.explayout=(ExpandableRelativeLayout)view.findViewById(R.id.explayout);

	        // Status is matched ignoring case. Failed, Success and Pending each get their own
	        // amount color and icon, and any other value falls back to the pending icon.
	        if(datalist.get(position).getStatus().compareToIgnoreCase("Failed")==0)
	        {
	        	holder.amount.setTextColor(Color.parseColor("#F31809"));
	        	holder.transtype.setBackgroundResource(R.drawable.wrong);
	        }
	        else if(datalist.get(position).getStatus().compareToIgnoreCase("Success")==0)
	        {
	        	holder.amount.setTextColor(Color.parseColor("#144415"));
	        	holder.transtype.setBackgroundResource(R.drawable.right);
	        }
	        else if(datalist.get(position).getStatus().compareToIgnoreCase("Pending")==0)
	        {
	        	holder.amount.setTextColor(Color.parseColor("#B19E01"));
	        	holder.transtype.setBackgroundResource(R.drawable.pending);
	        }
	        else
	        {
	        	holder.amount.setTextColor(Color.parseColor("#000000"));
	        	holder.transtype.setBackgroundResource(R.drawable.pending);
	        }
	    	holder.Sno.setText("#"+datalist.get(position).getSno());
	    	holder.mobileno.setText("Mob No. :  "+datalist.get(position).getMobileNo()); 
	    	holder.quantity.setText("Quantity : "+ datalist.get(position).getQuantity());
	    	holder.amount.setText("  "+ datalist.get(position).getAmount() + " Rs. "); 
	    	holder.deliveryaddress.setText(datalist.get(position).getAddress() +" "+datalist.get(position).getZip());
	    	holder.remark.setText(""+datalist.get(position).getRemark());
			holder.explayout.collapse();
			holder.cardview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.explayout.toggle();
				}
			});
	        return view;
	    }
	    // Filter Class
	    public void filter(String charText) {
	        // Rebuilds datalist from the snapshot and refreshes the list. An empty query restores
	        // all rows. Otherwise only rows whose mobile number starts with the query stay: 98
	        // keeps a number beginning 98 but drops one that only contains it. The no-record view
	        // follows the resulting size.
	        charText = charText.toLowerCase(Locale.getDefault());
	        datalist.clear();
	        if (charText.length() == 0) {
	        	datalist.addAll(arraylist);
		     	if (arraylist.size() == 0) 
		     	{
		     			norecord.setVisibility(View.VISIBLE);
		     	} else 
		     	{
		     			norecord.setVisibility(View.GONE);
		     	}
	        } 
	        else 
	        {
	            for (DataPOJO wp : arraylist) 
	            {
	                if (wp.getMobileNo().toLowerCase(Locale.getDefault())
	                        .startsWith(charText)) {
	                	datalist.add(wp);
	                }
	            }
		     	if (datalist.size() == 0) 
		     	{
		     			norecord.setVisibility(View.VISIBLE);
		     	} else 
		     	{
		     			norecord.setVisibility(View.GONE);
		     	}
	        }
	        notifyDataSetChanged();
	    } 
	}
}
