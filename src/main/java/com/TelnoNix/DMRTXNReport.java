/*
 * Loads the signed-in user's transaction list from a remote service and shows it in a list, with
 * an empty-state layout when nothing comes back. onCreateView binds the views, builds a
 * non-cancelable dialog, makes the search row open a date picker, and then calls fetchData.
 * fetchData sends paired key and value lists through GetResponce. Its onPostExecute parses the
 * reply into six parallel string lists, and setList turns those into RechargeData rows that
 * ListViewAdapter binds to the ListView. The six lists must stay the same length, because setList
 * reads them all by one shared index.
 */
package com.TelnoNix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRTXNReport extends Fragment {
ListView list;
	ListViewAdapter adapter;
	TextView editsearch;
	RelativeLayout norecord;
SharedPreferences settings;
	
	DatePicker picker;
	String userid;
LinearLayout searchlayout;
ArrayList<String> data;
/**
 * Together with the lists below, index i across nm, dt, charge, transid, amt and imps describes
 * one transaction, so they are always cleared and filled together.
 */
ArrayList<String> nm=new ArrayList<String>();
ArrayList<String> dt=new ArrayList<String>();
ArrayList<String>charge=new ArrayList<String>();
ArrayList<String>transid=new ArrayList<String>();
ArrayList<String>amt=new ArrayList<String>();
ArrayList<String>imps=new ArrayList<String>();
	/**
	 * Holds the built rows, and the adapter is given this same list; it must be cleared before
	 * each refill or rows repeat.
	 */
	ArrayList<RechargeData> arraylist=new ArrayList<RechargeData>();
	
	private Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.dmrtxnreport,container, false);
		userid=getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("userid", "").toString();

		list=(ListView)view.findViewById(R.id.list_search);
		// With setCancelable(false) the back key cannot close the dialog; the code dismisses it in
		// the non-success branch of the reply handler and at the end of setList.
		dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
       
        dialog.setCancelable(false);
		searchlayout=(LinearLayout)view.findViewById(R.id.lll);
		
		editsearch=(TextView)view.findViewById(R.id.serch_et);
	searchlayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogFragment newFragment = new DatePickerFragment();
            // The platform fragment manager is needed because DatePickerFragment extends
            // android.app.DialogFragment, not the androidx class this fragment uses.
            newFragment.show(getActivity().getFragmentManager(), "datePicker");
		}
	});
		norecord=(RelativeLayout)view.findViewById(R.id.norecord);
		  
		      // Runs on every view creation, so each rebuild of the view sends a fresh request.
		      fetchData();
			
		return view;
	}
	private void fetchData() {
		
		settings=getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

		// Missing preference keys fall back to empty strings, which are then sent as they are.
		String ip=settings.getString("devip", "").toString();
		String id=settings.getString("devid", "").toString();
		String mcode=settings.getString("mcode", "").toString();
		 ArrayList<String> value=new ArrayList<String>();
		 ArrayList<String> keys=new ArrayList<String>();
		   // value and keys are matched by position: url with the domain, OPERATIONNAME with
		   // "dmrmytranlist", then mcode, deviceid and loginip; reordering one list without the
		   // other mismatches them.
		   value.add(getString(R.string.domain_name));
		   value.add("dmrmytranlist");
		value.add(mcode);
		value.add(id);
		value.add(ip);
	
	
		keys.add("url");
	       keys.add("OPERATIONNAME");
	     
	       keys.add("mcode");
	       keys.add("deviceid");
	       keys.add("loginip");

	        GetResponce getResponse=new GetResponce(getActivity(), keys, value) {
	        @Override
	        protected void onPostExecute(String jsonMainNode) {
	          // The reply arrives on the UI thread after onCreateView has returned; the user may
	          // have left the screen by then.
	          if (getActivity() == null) {
	              return;
	          }
	        try {

	          // The raw reply is only logged unless it contains "Toast", in which case part of it
	          // is shown to the user.
	          showToast(jsonMainNode);
	
		JSONObject jsonmain=new JSONObject(jsonMainNode);
	 
	      JSONArray mainarry=jsonmain.getJSONArray("dmrmytranlist");
	      // Status fields are read from the first element only. Any ResponseCode containing the
	      // character 1, such as "1" or "10", takes the success branch.
	      JSONObject jo=mainarry.getJSONObject(0);
	      String msg=jo.getString("ResponseCode");
	      if(msg.contains("1"))
	       		{
	      	
	       			norecord.setVisibility(View.GONE);
	       		nm.clear(); amt.clear(); charge.clear(); transid.clear(); imps.clear(); dt.clear(); arraylist.clear();
	       		// The loop starts at 0, so the first element is both the status carrier and the
	       		// first row.
	       		for(int i=0;i<mainarry.length();i++)
	       		{
	       			JSONObject main=mainarry.getJSONObject(i);
	       	
	       			// getString throws JSONException on a missing key, which abandons the loop and
	       			// skips setList; rows added before that remain in the lists.
	       			nm.add(main.getString("name"));
	       		amt.add(main.getString("amount"));
	       	charge.add(main.getString("Charges"));
	       			transid.add(main.getString("TxnId"));
	       			imps.add(main.getString("IMPSref"));
	       		dt.add(main.getString("Createdate"));
	       		}
	       		setList();
	       	
	       		}else
	       			
	       			{
	       			dialog.dismiss();
	       			// The message starts with "Toast" so that showToast displays it, and then the
	       			// Login screen is opened.
	       			if(jo.getString("ResponseStatus").contains("Your account not active"))
	       			{
	       				showToast("Toast Other Device Is Logged Please Login Again !!");
	       				Intent i=new Intent(getActivity(),Login.class);
	       				startActivity(i);
	       				
	       			}
	       			else
	       			
	       			if(jo.getString("ResponseStatus").equals("No Record Found"))
	       			{
	       				norecord.setVisibility(View.VISIBLE);
	       			}else
	       				norecord.setVisibility(View.GONE);
	     			
	       			}
	        	
	}catch (JSONException e1) {
	  		  // Parse failures are only printed; the list and dialog are left as they were.
	  		  e1.printStackTrace();
	  	  }
	        }
	        };
	        getResponse.execute();

	}

	
	/**
	 * When msg contains "Toast", the text from the first space onward is shown. For example,
	 * "Toast Other Device Is Logged Please Login Again !!" shows " Other Device Is Logged Please
	 * Login Again !!", keeping the leading space. Any other text goes only to the debug log.
	 */
	public void showToast(final String msg) {
		if(msg.contains("Toast"))
		{    
			int pos=msg.indexOf(' ');
			String message = msg.substring(pos);
		    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

		}
		else
		{
		 Log.d("result", msg);
		}
		}
	
	/**
	 * It is a non-static inner class, so onDateSet can write to the enclosing fragment's
	 * editsearch field.
	 */
	public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * No zero padding is applied: day 7 with month index 0 yields "7/1/" followed by the year.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
             //Display selected date in TextBox (month is zero-based)
        	 editsearch.setText(String.valueOf(day)+"/"+String.valueOf(month + 1)+"/"+String.valueOf(year));
        }
    }

	
	 public class RechargeData {

			private String name;
			private String date;
			
			private String charge;
			private String txnid;
			private String amt;
			private String impsno;
			/**
			 * The argument order (name, txn id, amount, IMPS ref, date, charge) differs from the
			 * field order; setList passes them in this argument order.
			 */
			public RechargeData(String nm,String transac,String Amount,String IMPSRef,String dt,String sc) {
				name = nm;
				date = dt;
			
				charge = sc;

				txnid = transac;
				amt = Amount;
		
				impsno= IMPSRef;
			}
			public String getName() {
				return name;
			}
			public String getAmt() {
				return amt;
			}
			public String getTran() {
				return txnid;
			}
			public String getDate() {
				return date;
			}
			
			
			public String getImps() {
				return impsno;
			}
			public String getcharge() {
				return charge;
			}
		
	
		}
	 /**
	  * getCount, getItem and getView read datalist, the list object passed in, so they see any
	  * later changes to it.
	  */
	 class ListViewAdapter extends BaseAdapter {

			Context mContext;
			LayoutInflater inflater;
			private List<RechargeData> datalist=null;
			private ArrayList<RechargeData> arraylist;

			public ListViewAdapter(Context context,
					List<RechargeData> worldpopulationlist) {
				mContext = context;
				datalist = worldpopulationlist;
				inflater = LayoutInflater.from(context);
				this.arraylist = new ArrayList<RechargeData>();
				this.arraylist.addAll(worldpopulationlist);
				
			}

			public class ViewHolder {
				TextView nm;
				TextView amount;
				TextView dt;
				TextView charg;
				TextView trans;
				TextView imps;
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
			 * Ignores the view passed in and inflates a fresh row on every call, then fills each
			 * TextView from the RechargeData at that position.
			 */
			@Override
			public View getView(final int position, View view, ViewGroup parent) {
				final ViewHolder holder;
					holder = new ViewHolder();
					view = inflater.inflate(R.layout.txnreportlayout, null);
					// Locate the TextViews
					holder.nm = (TextView) view.findViewById(R.id.to);
				holder.amount = (TextView) view .findViewById(R.id.acno);
				holder.charg=(TextView)view.findViewById(R.id.chrg);
				
					holder.trans = (TextView) view .findViewById(R.id.transid);
					
					holder.dt=(TextView)view.findViewById(R.id.date);
					holder.imps=(TextView)view.findViewById(R.id.impsno);
					
					view.setTag(holder);
				holder.nm.setText(datalist.get(position).getName());
				holder.trans.setText(datalist.get(position).getTran());
				holder.dt.setText(datalist.get(position).getDate());
							holder.amount.setText(datalist.get(position).getAmt());
						
					holder.charg.setText(datalist.get(position).getcharge());
			
					holder.imps.setText(datalist.get(position).getImps());
			
			return view;
			}
		}	
		/**
		 * Iterates up to nm.size() and reads the other five lists at the same index, so any of
		 * them being shorter throws IndexOutOfBoundsException. A new adapter is built and attached
		 * on every call.
		 */
		public void setList() {
			
				for (int i = 0; i < nm.size(); i++) {

					RechargeData worldpopulation = new RechargeData(nm.get(i),transid.get(i),
							amt.get(i),imps.get(i),dt.get(i),charge.get(i) );

					arraylist.add(worldpopulation);

				}
				// arraylist is a field; fetchData clears it before each fill, so a second fetch
				// does not append to earlier rows.
				if(arraylist.size()==0)
				{
					norecord.setVisibility(View.VISIBLE);
				}else
					norecord.setVisibility(View.GONE);

		// Pass results to ListViewAdapter Class
				adapter = new ListViewAdapter(getActivity(), arraylist);

				// Binds the Adapter to the ListView
				list.setAdapter(adapter);
				// Runs only after the adapter is attached, so the dialog closes once the rows are
				// bound.
				dialog.dismiss();

			}
	
}
