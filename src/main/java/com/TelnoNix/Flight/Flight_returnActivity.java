/*
 * Shows the outgoing and return flight options for a round trip in two lists side by side, and
 * forwards the chosen pair to Flight_DetailsActivity. onCreate reads the search criteria from the
 * launch intent, wires the row clicks and the book button, and then calls getListData. getListData
 * sends the search request on a worker thread, flattens the segments of ListOngoingFlights and
 * ListRetrunFlights into contents and contents_return, and hands off to setList, which attaches
 * the two adapters on the UI thread. A row click copies that segment's fields into the departure
 * or return fields and updates the totals. A horizontal swipe resizes the two lists.
 */
package com.TelnoNix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flight_returnActivity extends AppCompatActivity{
	private GestureDetector gesturedetector= null;
	Context ctx=this;
	/**
	 * dialog is the spinner shown while getListData is loading. The three amount labels and the
	 * book button are filled by the click handlers in onCreate.
	 */
	private Dialog dialog;ListView departure_time,return_time;FrameLayout frameLayout;TextView departure_amt,return_amt,total_amt;	Button book;
	SharedPreferences settings;
	/**
	 * Holds one map per ongoing segment. Index i is row i of departure_time, because
	 * ListViewAdapter and the click handler both read contents.get(position).
	 */
	ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
	/**
	 * Same as contents, but for the return segments that back return_time and
	 * ListViewAdapter_Return.
	 */
	ArrayList<HashMap<String, String>> contents_return = new ArrayList<HashMap<String, String>>();
	/**
	 * sourcestation and destination hold the comma-split station strings. Only their element at
	 * index 1, trimmed, is sent in the request.
	 */
	String station_from,station_to,sourcestation[],destination[],doj,classtype,adultcount,childcount,infantscount,bookingtype;
	String listConnectingFlight,numofstops,duration,dep_time,arrival_time,airlinecode,FlightId,ClassCode,Amount,name,Img;
	String listConnectingFlight_return,numofstops_return,duration_return,dep_time_return,arrival_time_return,airlinecode_return,FlightId_return,ClassCode_return,Amount_return,name_return,Img_return,return_doj;
	/**
	 * A dep_amt or ret_amt of 0 means that leg has no selection, and the book button checks for
	 * exactly this. A flight whose Amount parses to 0 is therefore treated as not chosen. dep and
	 * ret count the clicks on each list.
	 */
	int resultCode = 1 ,dep_amt=0,ret_amt=0,tot_amt=0,dep=0,ret=0;
	/**
	 * usertrakid comes from the search response's ResponseStatus and is passed on when booking. It
	 * stays null until a successful response has been parsed.
	 */
	String usertrakid,send_refund,fareType,fareType_return;
	RelativeLayout norecordlayout;
	ArrayList<String> travel_op = new ArrayList<String>();ArrayList<String> bustype = new ArrayList<String>();ArrayList<String> travel_boarding = new ArrayList<String>();
	JSONArray jsonArray,jsonArray1,jsonArray1_return,json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_return_layout);
		// The dialog is only created here. getListData shows it, at the end of onCreate.
		dialog=new Dialog(ctx,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);		
		departure_time=(ListView)findViewById(R.id.departue_time); 
		return_time=(ListView)findViewById(R.id.return_time);
        frameLayout=(FrameLayout)findViewById(R.id.framelayout);
        departure_amt=(TextView)findViewById(R.id.departure_amt);
        return_amt=(TextView)findViewById(R.id.return_amt);
        total_amt=(TextView)findViewById(R.id.total_amt);
        book=(Button)findViewById(R.id.book);
        // All launch values are read as string extras. station_from and station_to must be
        // non-null, because they are split below.
        station_from=getIntent().getStringExtra("stationfrom");
        station_to=getIntent().getStringExtra("stationto");
        doj=getIntent().getStringExtra("doj");
        classtype=getIntent().getStringExtra("classtype");
        adultcount=getIntent().getStringExtra("adultcount");
        childcount=getIntent().getStringExtra("childcount");
        infantscount=getIntent().getStringExtra("infantscount");
        bookingtype=getIntent().getStringExtra("bookingtype");
        return_doj=getIntent().getStringExtra("return_doj");
		// These arrays are replaced by the split results, so the size 2 does not bound them. For
		// example, "X, Y" splits into {"X", " Y"}, and the request uses "Y". A station string
		// without a comma gives a one-element array, and index 1 at the request build throws
		// ArrayIndexOutOfBoundsException.
		sourcestation = new String[2]; 
		destination=new String[2];
		sourcestation=station_from.split(",");
		destination=station_to.split(",");
        gesturedetector = new GestureDetector(new MyGestureListener());
		// Every touch on the frame is fed to the gesture detector and reported as consumed, so a
		// swipe over the frame reaches MyGestureListener.onFling.
		frameLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gesturedetector.onTouchEvent(event);
				return true;
			}});
		// Before any row is picked, the departure, return and total labels show 0.
		departure_amt.setText(getString(R.string.rs)+" "+dep_amt);
		departure_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				HashMap<String,String> parentArray = new HashMap<String, String>();                       
				// The row position maps straight into contents. The handler copies that segment's
				// fields into the departure fields that the book button sends.
				parentArray = new HashMap<String, String>(contents.get(position));
				departure_amt.setText(getString(R.string.rs)+" "+parentArray.get("Amount"));
				numofstops=parentArray.get("NumberofStops");
				duration=parentArray.get("Duration");
				dep_time=parentArray.get("depTime");
				arrival_time=parentArray.get("ArivalTime");
				airlinecode=parentArray.get("AirlineCode");
				FlightId=parentArray.get("FlightId");
				ClassCode=parentArray.get("ClassCode");
				Amount=parentArray.get("Amount");
				name=parentArray.get("name"); 
                Img=parentArray.get("Img");
				listConnectingFlight=parentArray.get("listConnectingFlight");
				fareType=parentArray.get("FareType");
				
				if(dep>0) {dep_amt=0;}
				// The total depends on Amount parsing as a whole number. A value such as "4500.50"
				// throws NumberFormatException inside this handler.
				dep_amt=Integer.parseInt(parentArray.get("Amount"));
				// A new pick replaces the old departure fare rather than adding to it. For
				// example, departure 4500 plus return 3800 shows 8300; picking a 5000 departure
				// then shows 8800.
				tot_amt=dep_amt+ret_amt;
				total_amt.setText(getString(R.string.rs)+" "+tot_amt);
				dep++;
			}});

		return_amt.setText(getString(R.string.rs)+" "+ret_amt);
		total_amt.setText(getString(R.string.rs)+" "+tot_amt);
		return_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
				HashMap<String,String> parentArray = new HashMap<String, String>();                       
				// Mirrors the departure handler but reads contents_return and fills the _return
				// fields. A pick replaces ret_amt in the same way.
				parentArray = new HashMap<String, String>(contents_return.get(position));
				return_amt.setText(getString(R.string.rs)+" "+parentArray.get("Amount"));
				numofstops_return=parentArray.get("NumberofStops");
				duration_return=parentArray.get("Duration");
				dep_time_return=parentArray.get("depTime");
				arrival_time_return=parentArray.get("ArivalTime");
				airlinecode_return=parentArray.get("AirlineCode");
				FlightId_return=parentArray.get("FlightId");
				ClassCode_return=parentArray.get("ClassCode");
				Amount_return=parentArray.get("Amount");
				name_return=parentArray.get("name"); 
                Img_return=parentArray.get("Img");
				listConnectingFlight_return=parentArray.get("listConnectingFlight");
				fareType_return=parentArray.get("FareType");
				
				if (ret>0){ret_amt=0;}
				ret_amt=Integer.parseInt(parentArray.get("Amount"));
				tot_amt=dep_amt+ret_amt;
				total_amt.setText(getString(R.string.rs)+" "+tot_amt);
				ret++;	
			}});
		book.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The departure leg is checked first, so with nothing chosen the user sees the
				// departure message. The return check only runs once a departure fare is set.
				if(dep_amt!=0){
					if(ret_amt!=0) {
						// Both legs go to Flight_DetailsActivity under matching keys, with the
						// return leg's keys ending in _return. The extra "activity" is set to
						// "return".
						Intent intent=new Intent(Flight_returnActivity.this,Flight_DetailsActivity.class);
						intent.putExtra("station_from",station_from); 
						intent.putExtra("station_to",station_to);	
						intent.putExtra("doj",doj);
						intent.putExtra("NumberofStops",numofstops);
						intent.putExtra("Duration",duration);
						intent.putExtra("depTime",dep_time);
						intent.putExtra("ArivalTime",arrival_time);
						intent.putExtra("AirlineCode",airlinecode);
						// The trip is refundable only when both selected flights are refundable.
						send_refund=("Refundable".equals(fareType)&&"Refundable".equals(fareType_return))?"Refundable":"Non-Refundable";
						intent.putExtra("refund",send_refund);
						intent.putExtra("usertrackid",usertrakid); 
						intent.putExtra("FlightId",FlightId);
						intent.putExtra("ClassCode",ClassCode);
						intent.putExtra("Amount",Amount);
						intent.putExtra("name",name); 
                        intent.putExtra("Img",Img);
						intent.putExtra("listConnectingFlight",listConnectingFlight);
						intent.putExtra("adultcount",adultcount); 
						intent.putExtra("childcount",childcount);
						intent.putExtra("infantscount",infantscount);
						intent.putExtra("NumberofStops_return",numofstops_return); 
						intent.putExtra("Duration_return",duration_return);
						intent.putExtra("depTime_return",dep_time_return);
						intent.putExtra("ArivalTime_return",arrival_time_return); 
						intent.putExtra("AirlineCode_return",airlinecode_return);
						intent.putExtra("FlightId_return",FlightId_return); 
						intent.putExtra("ClassCode_return",ClassCode_return);
						intent.putExtra("Amount_return",Amount_return);
						intent.putExtra("name_return",name_return);
                        intent.putExtra("Img_return",Img_return);
						intent.putExtra("listConnectingFlight_return",listConnectingFlight_return);
						intent.putExtra("return_doj",return_doj);
						intent.putExtra("activity","return");
						startActivity(intent);	
					}
					else{Toast.makeText(Flight_returnActivity.this, "please select return flight", Toast.LENGTH_SHORT).show();}
				}
				else {Toast.makeText(Flight_returnActivity.this, "please select departure flight", Toast.LENGTH_SHORT).show();}				
			}
		});
		// The fetch starts only after all listeners are attached, and the rows appear once setList
		// installs the adapters.
		getListData();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
	    super.dispatchTouchEvent(e);
	    return gesturedetector.onTouchEvent(e);
	}	
	 private void getListData() {
			dialog.show();
			// The merchant code, device id and device IP come from the login preferences. A
			// missing key becomes an empty string.
			settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);		 
	    	String devIp = settings.getString("devip", "").toString();
	    	String devId = settings.getString("devid", "").toString();
	    	String MCode=settings.getString("mcode", "").toString();
	       // FlightJsonWriterSample builds the request body from the station codes at index 1, the
	       // travel date and return date, the class, the booking type and the passenger counts.
	       String Source = ""+new FlightJsonWriterSample().FlightJsonWriterSampleReturnAvailable(this,sourcestation[1].trim(),destination[1].trim(),doj,bookingtype,classtype,
					   adultcount,childcount,infantscount,return_doj);
	   		// key and data are parallel lists that GetResponce pairs by index. For example, index
	   		// 0 pairs "url" with the domain name, and index 5 pairs "body" with Source. Any
	   		// insertion must keep both lists in the same order.
	   		final ArrayList<String> key= new ArrayList<String>();
			final  ArrayList<String> data= new ArrayList<String>();
			data.add(getString(R.string.domain_name));  
			data.add("flightavilablelist");
			data.add(MCode);data.add(devId);data.add(devIp);data.add(Source);data.add(classtype);
			key.add("url"); 
			key.add("OPERATIONNAME");
			key.add("mcode");key.add("deviceid");key.add("loginip");key.add("body");key.add("classtype");
			System.out.println("key"+key+"data"+data);
	    // This runs on a separate thread because execute().get() blocks until GetResponce
	    // finishes, and that wait must not happen on the UI thread.
	    new Thread()
		    {
		         public void run()
		         {
		        	 String result_values="";
		        	 GetResponce obj = new GetResponce(ctx, key, data);
		        	 try
		        	 {
		        		 result_values= obj.execute().get().toString();
		        		 // The raw response goes to showToast. Unless it contains "Toast", it is
		        		 // only logged.
		        		 showToast(result_values);
		        		 JSONObject jResponseMessage_values = new JSONObject(result_values);	
				    		JSONArray jArrayOut_values = jResponseMessage_values.getJSONArray("flightavilablelist");
			    			JSONObject output_values= jArrayOut_values.getJSONObject(0);
							// A ResponseCode other than "0" takes the parsing branch. A
							// ResponseCode of "0" takes the error branch, which shows
							// ResponseStatus.
							if(output_values.getString("ResponseCode").compareTo("0")!=0)
							{
								dialog.cancel(); 
								// ResponseStatus, AvailabilityOutput and AvailableFlights are each
								// nested JSON held as strings, so every level is parsed again from
								// text.
								String responseStatus=jArrayOut_values.getJSONObject(0).getString("ResponseStatus");
								JSONObject object=new JSONObject(responseStatus);
								usertrakid=object.getString("UserTrackId");
								String availabilityOutput=object.getString("AvailabilityOutput");
								String availableFlights=new JSONObject(availabilityOutput).getString("AvailableFlights");
								JSONObject flights=new JSONObject(availableFlights);
								jsonArray=flights.getJSONArray("ListOngoingFlights");
								JSONArray jRetArar= flights.getJSONArray("ListRetrunFlights");
								// Each ongoing flight's ListAvailSegments is flattened into
								// contents, one row per segment. A flight with two segments
								// therefore produces two selectable rows.
								for(int i=0;i<jsonArray.length();i++)
								{
									JSONObject jResponseMessage = jsonArray.getJSONObject(i);
									jsonArray1=jResponseMessage.getJSONArray("ListAvailSegments");
									System.out.println("listviewsegment array:----"+jsonArray1);

									for (int j=0;j<jsonArray1.length();j++)
									{		
										JSONObject data = jsonArray1.getJSONObject(j);
										HashMap<String, String> map = new HashMap<String, String>();                       
										// Each field is read with getString. If any key is
										// missing, a JSONException is thrown, caught below, and
										// the lists stay partly filled or empty.
										map.put("FlightId", data.getString("FlightId"));
										map.put("AirlineCode", data.getString("AirlineCode"));
										map.put("FlightNumber", data.getString("FlightNumber"));
										map.put("AirCraftType", data.getString("AirCraftType"));
										map.put("Origin", data.getString("Origin"));
										map.put("OriginAirportTerminal",data.getString("OriginAirportTerminal"));
										map.put("Destination", data.getString("Destination"));
										map.put("DestinationAirportTerminal", data.getString("DestinationAirportTerminal"));
										map.put("DepartureDateTime", data.getString("DepartureDateTime"));
										map.put("ArrivalDateTime", data.getString("ArrivalDateTime"));
										map.put("Duration", data.getString("Duration"));
										map.put("NumberofStops", data.getString("NumberofStops"));
										map.put("Via", data.getString("Via"));
										map.put("CurrencyCode", data.getString("CurrencyCode"));
										map.put("Currency_Conversion_Rate", data.getString("Currency_Conversion_Rate"));
										// The nested fare and connecting-flight arrays are stored
										// as their JSON text. listConnectingFlight is later
										// forwarded unchanged when booking.
										map.put("ListAvailPaxFareDetails", ""+data.getJSONArray("ListAvailPaxFareDetails"));
										map.put("listConnectingFlight", ""+data.getJSONArray("listConnectingFlight"));
										map.put("Amount", data.getString("Amount"));
										map.put("ClassType", data.getString("ClassType"));
										map.put("ClassCode", data.getString("ClassCode"));
										map.put("FareType", data.getString("FareType"));
										map.put("depTime", data.getString("depTime"));
										map.put("ArivalTime", data.getString("ArivalTime"));
                                        map.put("Img", data.getString("Img"));
                                        map.put("name", data.getString("name"));
										contents.add(map);				
									}
								}
								// The return flights go through the same flattening into
								// contents_return. The keys are identical, so both click handlers
								// read the same names.
								for(int i=0;i<jRetArar.length();i++)
								{
									JSONObject jResponseMessage = jRetArar.getJSONObject(i);
									jsonArray1_return=jResponseMessage.getJSONArray("ListAvailSegments");
									System.out.println("listviewsegment array return:----"+jsonArray1_return);

									for (int j=0;j<jsonArray1_return.length();j++)
									{		
										JSONObject data = jsonArray1_return.getJSONObject(j);
										HashMap<String, String> map = new HashMap<String, String>();                       
										map.put("FlightId", data.getString("FlightId"));
										map.put("AirlineCode", data.getString("AirlineCode"));
										map.put("FlightNumber", data.getString("FlightNumber"));
										map.put("AirCraftType", data.getString("AirCraftType"));
										map.put("Origin", data.getString("Origin"));
										map.put("OriginAirportTerminal",data.getString("OriginAirportTerminal"));
										map.put("Destination", data.getString("Destination"));
										map.put("DestinationAirportTerminal", data.getString("DestinationAirportTerminal"));
										map.put("DepartureDateTime", data.getString("DepartureDateTime"));
										map.put("ArrivalDateTime", data.getString("ArrivalDateTime"));
										map.put("Duration", data.getString("Duration"));
										map.put("NumberofStops", data.getString("NumberofStops"));
										map.put("Via", data.getString("Via"));
										map.put("CurrencyCode", data.getString("CurrencyCode"));
										map.put("Currency_Conversion_Rate", data.getString("Currency_Conversion_Rate"));
										map.put("ListAvailPaxFareDetails", ""+data.getJSONArray("ListAvailPaxFareDetails"));
										map.put("listConnectingFlight", ""+data.getJSONArray("listConnectingFlight"));
										map.put("Amount", data.getString("Amount"));
										map.put("ClassType", data.getString("ClassType"));
										map.put("ClassCode", data.getString("ClassCode"));
										map.put("FareType", data.getString("FareType"));
										map.put("depTime", data.getString("depTime"));
										map.put("ArivalTime", data.getString("ArivalTime"));
                                        map.put("Img", data.getString("Img"));
                                        map.put("name", data.getString("name"));
										contents_return.add(map);				
									}
								}
								HashMap<String,String> parentArray = new HashMap<String, String>();                       
								// The first ongoing segment is logged only when one came back.
								if(!contents.isEmpty()){
								parentArray = new HashMap<String, String>(contents.get(0));
								System.out.println("flight response"+parentArray.get("FlightId"));
								}
								// The adapters are attached only in the parsing branch. After an
								// error response or an exception, the lists stay empty.
								setList();
							}
			    			else{
			    				dialog.cancel();
			    				String message=jArrayOut_values.getJSONObject( 0).getString("ResponseStatus");
			    				// The "Toast " prefix makes showToast display the server's status
			    				// instead of just logging it.
			    				showToast("Toast "+message);
			    			}			    			
			        	 } catch (InterruptedException e) {showToast("Toast InterruptedException");
			        	 } catch (ExecutionException e) {showToast("Toast ExecutionException");
				     	} catch (JSONException e) {e.printStackTrace();}
			        	 // This runs after either branch and after any caught exception, so the
			        	 // spinner is closed whatever the outcome.
			        	 dialog.dismiss();				
		         }
		    }.start();
	}
        /**
         * The Runnable runs on the UI thread, so this can be called from the worker thread. Text
         * containing "Toast" is shown from its first space onward, so "Toast ExecutionException"
         * shows " ExecutionException". Other text is logged under the tag "result". A "Toast" text
         * without a space makes indexOf return -1, and substring(-1) throws.
         */
        public void showToast(final String toast)
         {
               runOnUiThread(new Runnable() {
                     public void run()
                     {
                    	 if(toast.contains("Toast")){Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                    	 }
                    	 else{Log.d("result",toast);}
                     }
               });
         }
        /**
         * Posted to the UI thread because getListData calls it from the worker thread. The spinner
         * is closed here too, if it is still showing.
         */
        public void setList(){
    		runOnUiThread(new Runnable() {
    			public void run() {
    				departure_time.setAdapter(new ListViewAdapter());
    				return_time.setAdapter(new ListViewAdapter_Return());
    				int size=contents.size();
       				if(dialog.isShowing()) dialog.dismiss();}});}
     /**
      * Builds the departure list rows from contents. getItem returns null, so the click handler
      * reads contents directly instead.
      */
     class ListViewAdapter extends BaseAdapter {  
    	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    	    @Override
    	    public int getCount() {return contents.size();}  
    	    @Override
    	    public Object getItem(int position) {return null;}  
    	    @Override
    	    public long getItemId(int position) {return position;}  
    	    @Override
    	    public View getView(final int position, View v, ViewGroup parent)
    	    {  
    	    	ViewHolder holder = new ViewHolder();  
    	    	// A new row is inflated on every call, and any recycled view passed in is
    	    	// replaced.
    	    	v = inflater.inflate(R.layout.available_flight_listitem,null); 
    	    	holder.airline_name=(TextView)v.findViewById(R.id.airline_name);
    	    	holder.departure_time=(TextView)v.findViewById(R.id.departure_time);
    	    	holder.arrival_time=(TextView)v.findViewById(R.id.arrival_time);
    	    	holder.total_time=(TextView)v.findViewById(R.id.total_time);
    	    	holder.stops=(TextView)v.findViewById(R.id.stops);
    	    	holder.fare=(TextView)v.findViewById(R.id.fare);
    	    	holder.refund=(TextView)v.findViewById(R.id.refund);
                holder.air_logo = (ImageView) v.findViewById(R.id.air_logo);
    	    	// The row's view id is set to its position in contents.
    	    	v.setId(position);
    	    	HashMap<String,String> parentArray = new HashMap<String, String>();                       
    			parentArray = new HashMap<String, String>(contents.get(position));
    			parentArray.get("DepartureDateTime").split("\\s+");
    			parentArray.get("ArrivalDateTime").split("\\s+");
    			holder.airline_name.setText(parentArray.get("name"));

    			holder.departure_time.setText(parentArray.get("depTime"));
    			holder.arrival_time.setText(parentArray.get("ArivalTime"));
    			holder.total_time.setText(parentArray.get("Duration"));
    			holder.stops.setText(parentArray.get("NumberofStops"));
    			holder.fare.setText(getString(R.string.rs)+" "+parentArray.get("Amount"));
    			// Only a FareType of exactly "Refundable" is shown as is. Any other value is shown
    			// as "Non-Refundable". send_refund follows the last row drawn, and the book button
    			// recomputes it from the two selected legs.
    			if (parentArray.get("FareType").compareTo("Refundable")==0)
                {
                    holder.refund.setText(parentArray.get("FareType"));
                    send_refund= parentArray.get("FareType");}
                    else
                    {
                        holder.refund.setText("Non-Refundable");
                        send_refund="Non-Refundable";}
                    // Picasso loads the airline logo from the segment's Img value into the row's
                    // image view asynchronously.
                    Picasso.with(ctx).load(parentArray.get("Img")).into(holder.air_logo);
    			return v;}
    	    public class ViewHolder {
    	    	TextView airline_name,departure_time,arrival_time,total_time,stops,fare,refund;
                ImageView air_logo;}}
    /**
     * Same row building as ListViewAdapter, but it reads contents_return for the return list.
     */
    class ListViewAdapter_Return extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @Override
        public int getCount() {return contents_return.size();}
        @Override
        public Object getItem(int position) {return null;}
        @Override
        public long getItemId(int position) {return position;}
        @Override
        public View getView(final int position, View v, ViewGroup parent)
        {
            ViewHolder holder = new ViewHolder();
            v = inflater.inflate(R.layout.available_flight_listitem,null);
            holder.airline_name=(TextView)v.findViewById(R.id.airline_name);
            holder.departure_time=(TextView)v.findViewById(R.id.departure_time);
            holder.arrival_time=(TextView)v.findViewById(R.id.arrival_time);
            holder.total_time=(TextView)v.findViewById(R.id.total_time);
            holder.stops=(TextView)v.findViewById(R.id.stops);
            holder.fare=(TextView)v.findViewById(R.id.fare);
            holder.refund=(TextView)v.findViewById(R.id.refund);
            holder.air_logo=(ImageView)v.findViewById(R.id.air_logo);
            v.setId(position);
            HashMap<String,String> parentArray = new HashMap<String, String>();
            parentArray = new HashMap<String, String>(contents_return.get(position));
            parentArray.get("DepartureDateTime").split("\\s+");
            parentArray.get("ArrivalDateTime").split("\\s+");
            holder.airline_name.setText(parentArray.get("name"));

            holder.departure_time.setText(parentArray.get("depTime"));
            holder.arrival_time.setText(parentArray.get("ArivalTime"));
            holder.total_time.setText(parentArray.get("Duration"));
            holder.stops.setText(parentArray.get("NumberofStops"));
            holder.fare.setText(getString(R.string.rs)+" "+parentArray.get("Amount"));
            if (parentArray.get("FareType").compareTo("Refundable")==0)
            {
                holder.refund.setText(parentArray.get("FareType"));
                send_refund= parentArray.get("FareType");}
            else
            {
                holder.refund.setText("Non-Refundable");
                send_refund="Non-Refundable";}
            Picasso.with(ctx).load(parentArray.get("Img")).into(holder.air_logo);
            return v;}
        public class ViewHolder {
            TextView airline_name,departure_time,arrival_time,total_time,stops,fare,refund;
            ImageView air_logo;}}

		/**
		 * Resizes the two lists on a horizontal fling so that one list gets more width than the
		 * other.
		 */
		class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
			   
			   /**
			    * The distances are in pixels and the velocity is in pixels per second. A
			    * horizontal fling must move at least 20 px, drift under 100 px vertically and
			    * reach 100 px/s horizontally.
			    */
			   private static final int SWIPE_MIN_DISTANCE = 20;
			   private static final int SWIPE_MAX_OFF_PATH = 100;
			   private static final int SWIPE_THRESHOLD_VELOCITY = 100;
			   
			   @Override
			   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
			   {
			         // diff is positive for a rightward fling. diffY is positive when the finger
			         // moves upward.
			         float diff = e2.getX() - e1.getX();
			         float diffY = e1.getY() - e2.getY();
			         
			         // horizontal swipe: widen one list and shrink the other
			         if (Math.abs(diffY) < SWIPE_MAX_OFF_PATH && Math.abs(velocityX)>=SWIPE_THRESHOLD_VELOCITY && Math.abs(diff) >= SWIPE_MIN_DISTANCE) 
			         {
			            // A rightward fling sets the departure list to a fixed 550 px wide, and a
			            // leftward one sets it to 100 px. In both cases the return list gets
			            // FILL_PARENT.
			            if(diff>0)
			            {
								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						                LinearLayout.LayoutParams.FILL_PARENT);
								LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(550,
						                LinearLayout.LayoutParams.FILL_PARENT);
								return_time.setLayoutParams(params);
								departure_time.setLayoutParams(params1);
			            }
			            else
			            {
			            	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			                        LinearLayout.LayoutParams.FILL_PARENT);
			            	LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(100,
			                        LinearLayout.LayoutParams.FILL_PARENT);
			            	return_time.setLayoutParams(params);
							departure_time.setLayoutParams(params1);
			            }
			            return true;
			         }
			         // A vertical fling that passes the same thresholds with the axes swapped
			         // returns true but changes no layout.
			         return Math.abs(diff) < SWIPE_MAX_OFF_PATH && Math.abs(velocityY)>=SWIPE_THRESHOLD_VELOCITY && Math.abs(diffY) >= SWIPE_MIN_DISTANCE;
			   }
			  }
}
