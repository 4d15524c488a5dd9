/*
 * Lists one-way flights for the route and date passed in. onCreate reads the search extras, splits
 * the stations to get their airport codes, wires row taps and calls getListData. That method posts
 * the availability request on a worker thread and flattens every segment of every ongoing flight
 * into the shared contents list. setList then binds the adapter on the UI thread. The UserTrackId
 * from the reply and the tapped row's fields go on to the details screen.
 */
package com.TelnoNix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-way flight list, opened by Flight_MainActivity with stationfrom/stationto ("City(Airport),CODE"),
 * doj (MM/dd/yyyy), classtype, the three passenger counts and bookingtype "O". It posts
 * "flightavilablelist" with the one-way availability body of FlightJsonWriterSample and lists the
 * segments of ListOngoingFlights; a tap opens Flight_DetailsActivity for that flight with
 * activity "departure".
 */
public class AvailableFlight extends AppCompatActivity {
	Context ctx = this;
	private Dialog dialog;
	ListView listView;
	TextView fromto;
	RelativeLayout norecordlayout;
	SharedPreferences settings;
	/**
	 * Holds one map per flight segment. It is filled on getListData's worker thread, read by the
	 * adapter and the tap handler, and bound only through setList after filling ends.
	 */
	ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
	/**
	 * sourcestation and destination are the station extras split at commas; index 1 is the airport
	 * code used in the title and the request.
	 */
	String station_from, station_to, sourcestation[], destination[], doj, classtype, adultcount, childcount, infantscount, bookingtype;
	/**
	 * Taken from the reply before the list is bound, so every tappable row can forward it to the
	 * details screen.
	 */
	String usertrakid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_flight);
		// Created once here, shown by getListData, then dismissed by setList or at the end of the
		// worker thread.
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
		listView = (ListView) findViewById(R.id.flight_list);
		fromto = (TextView) findViewById(R.id.fromto);
		norecordlayout = (RelativeLayout) findViewById(R.id.norecord);
		station_from = getIntent().getStringExtra("stationfrom");
		station_to = getIntent().getStringExtra("stationto");
		doj = getIntent().getStringExtra("doj");
		classtype = getIntent().getStringExtra("classtype");
		adultcount = getIntent().getStringExtra("adultcount");
		childcount = getIntent().getStringExtra("childcount");
		infantscount = getIntent().getStringExtra("infantscount");
		bookingtype = getIntent().getStringExtra("bookingtype");
		// The airport code is the part after the comma
		sourcestation = station_from.split(",");
		// Index 1 must exist, so each station extra must contain a comma; for example,
		// "Pune(PNQ),PNQ" splits into "Pune(PNQ)" and "PNQ".
		destination = station_to.split(",");
		// With the example above and a destination ending ",BOM", the header reads "PNQ to BOM"
		// followed by two spaces and the travel date.
		fromto.setText(sourcestation[1].trim() + " to " + destination[1].trim() + "  " + doj);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Copies the row's map so the extras below are read from a snapshot of that
				// segment.
				HashMap<String, String> flight = new HashMap<String, String>(contents.get(position));
				Intent intent = new Intent(AvailableFlight.this, Flight_DetailsActivity.class);
				intent.putExtra("station_from", station_from);
				intent.putExtra("station_to", station_to);
				intent.putExtra("doj", doj);
				intent.putExtra("NumberofStops", flight.get("NumberofStops"));
				intent.putExtra("Duration", flight.get("Duration"));
				intent.putExtra("depTime", flight.get("depTime"));
				intent.putExtra("ArivalTime", flight.get("ArivalTime"));
				intent.putExtra("AirlineCode", flight.get("AirlineCode"));
				// Only an exact "Refundable" FareType passes through; any other value becomes
				// "Non-Refundable", the same rule the list rows use.
				intent.putExtra("refund", flight.get("FareType").compareTo("Refundable") == 0 ? "Refundable" : "Non-Refundable");
				intent.putExtra("usertrackid", usertrakid);
				intent.putExtra("FlightId", flight.get("FlightId"));
				intent.putExtra("ClassCode", flight.get("ClassCode"));
				intent.putExtra("Amount", flight.get("Amount"));
				intent.putExtra("name", flight.get("name"));
				intent.putExtra("Img", flight.get("Img"));
				intent.putExtra("listConnectingFlight", flight.get("listConnectingFlight"));
				intent.putExtra("adultcount", adultcount);
				intent.putExtra("childcount", childcount);
				intent.putExtra("infantscount", infantscount);
				intent.putExtra("activity", "departure");
				startActivity(intent);
			}
		});
		// Loads the list once per screen; contents is never cleared, so this relies on being
		// called only here.
		getListData();
	}

	private void getListData() {
		dialog.show();
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devIp = settings.getString("devip", "").toString();
		String devId = settings.getString("devid", "").toString();
		String MCode = settings.getString("mcode", "").toString();
		// Builds the availability body from the airport codes, date, booking type, class and
		// passenger counts; prefixing "" turns the result into a String.
		String Source = "" + new FlightJsonWriterSample().FlightJsonWriterSample(this, sourcestation[1].trim(), destination[1].trim(), doj, bookingtype, classtype,
				adultcount, childcount, infantscount);
		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();
		// data and key are paired by position, so the seventh entry of each (body, classtype) must
		// stay aligned.
		data.add(getString(R.string.domain_name));
		data.add("flightavilablelist");
		data.add(MCode); data.add(devId); data.add(devIp); data.add(Source); data.add(classtype);
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode"); key.add("deviceid"); key.add("loginip"); key.add("body"); key.add("classtype");
		new Thread() {
			public void run() {
				GetResponce obj = new GetResponce(ctx, key, data);
				try {
					// A blocking wait, so it must stay on this worker thread and off the UI
					// thread.
					String result_values = obj.execute().get().toString();
					// The raw reply has no "Toast" tag, so showToast only logs it.
					showToast(result_values);
					JSONArray jArrayOut_values = new JSONObject(result_values).getJSONArray("flightavilablelist");
					JSONObject output_values = jArrayOut_values.getJSONObject(0);
					// Any ResponseCode other than exactly "0" is treated as a reply with flights;
					// "0" means ResponseStatus holds a plain message instead.
					if (output_values.getString("ResponseCode").compareTo("0") != 0) {
						// ResponseStatus, AvailabilityOutput and AvailableFlights are JSON held in
						// strings, as in Flight_returnActivity.
						JSONObject object = new JSONObject(output_values.getString("ResponseStatus"));
						usertrakid = object.getString("UserTrackId");
						String availableFlights = new JSONObject(object.getString("AvailabilityOutput")).getString("AvailableFlights");
						JSONArray ongoing = new JSONObject(availableFlights).getJSONArray("ListOngoingFlights");
						// Flattens segments across flights in order; for example, two ongoing
						// flights with 3 and 1 segments give 4 rows, the first flight's 3 coming
						// first.
						for (int i = 0; i < ongoing.length(); i++) {
							JSONArray segments = ongoing.getJSONObject(i).getJSONArray("ListAvailSegments");
							for (int j = 0; j < segments.length(); j++) {
								JSONObject data = segments.getJSONObject(j);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("FlightId", data.getString("FlightId"));
								map.put("AirlineCode", data.getString("AirlineCode"));
								map.put("FlightNumber", data.getString("FlightNumber"));
								map.put("DepartureDateTime", data.getString("DepartureDateTime"));
								map.put("ArrivalDateTime", data.getString("ArrivalDateTime"));
								map.put("Duration", data.getString("Duration"));
								map.put("NumberofStops", data.getString("NumberofStops"));
								// The connecting-flight array is stored as its JSON text, so the
								// details screen receives it as a string.
								map.put("listConnectingFlight", "" + data.getJSONArray("listConnectingFlight"));
								map.put("Amount", data.getString("Amount"));
								map.put("ClassCode", data.getString("ClassCode"));
								map.put("FareType", data.getString("FareType"));
								map.put("depTime", data.getString("depTime"));
								map.put("ArivalTime", data.getString("ArivalTime"));
								map.put("Img", data.getString("Img"));
								map.put("name", data.getString("name"));
								// getString throws on any missing key, which skips to the catch
								// before setList; the dialog is still dismissed at the end of run.
								contents.add(map);
							}
						}
						setList();
					} else {
						String message = output_values.getString("ResponseStatus");
						if (message.contains("Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(ctx, Login.class));
						} else {
							showToast("Toast " + message);
						}
						// contents is still empty on this path, so binding it shows the no-record
						// view.
						setList();
					}
				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					showToast("Toast wrong request format");
				}
				// Covers the exception paths, where setList is not reached; on the other paths
				// setList's own dismissal may already have run.
				dialog.dismiss();
			}
		}.start();
	}

	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Messages tagged with "Toast" are shown from the first space on; others are only
				// logged.
				if (toast.contains("Toast")) {
					// The substring starts at the first space, so that space stays in the text;
					// for example, "Toast No flights" shows " No flights".
					Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
	}

	/**
	 * Adapter changes and visibility must happen on the UI thread because the caller is the worker
	 * thread.
	 */
	public void setList() {
		runOnUiThread(new Runnable() {
			public void run() {
				listView.setAdapter(new ListViewAdapter());
				// An empty result swaps the list for the no-record layout, and a non-empty one
				// hides it.
				norecordlayout.setVisibility(contents.size() == 0 ? View.VISIBLE : View.GONE);
				if (dialog.isShowing()) dialog.dismiss();
			}
		});
	}

	class ListViewAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the tap handler and getView read contents by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Inflates a fresh row on every call and does not reuse the recycled view passed in.
			v = inflater.inflate(R.layout.available_flight_listitem, null);
			TextView airline_name = (TextView) v.findViewById(R.id.airline_name);
			TextView departure_time = (TextView) v.findViewById(R.id.departure_time);
			TextView arrival_time = (TextView) v.findViewById(R.id.arrival_time);
			TextView total_time = (TextView) v.findViewById(R.id.total_time);
			TextView stops = (TextView) v.findViewById(R.id.stops);
			TextView fare = (TextView) v.findViewById(R.id.fare);
			TextView refund = (TextView) v.findViewById(R.id.refund);
			ImageView air_logo = (ImageView) v.findViewById(R.id.air_logo);
			HashMap<String, String> flight = contents.get(position);
			airline_name.setText(flight.get("name"));
			departure_time.setText(flight.get("depTime"));
			arrival_time.setText(flight.get("ArivalTime"));
			total_time.setText(flight.get("Duration"));
			stops.setText(flight.get("NumberofStops"));
			fare.setText(getString(R.string.rs) + " " + flight.get("Amount"));
			refund.setText(flight.get("FareType").compareTo("Refundable") == 0 ? "Refundable" : "Non-Refundable");
			// Picasso fetches the airline logo from the row's Img URL in the background and sets
			// it when it arrives.
			Picasso.with(ctx).load(flight.get("Img")).into(air_logo);
			return v;
		}
	}
}
