/*
 * Shows the buses found for one route and date, fetches them from the server, and lets the user
 * filter, sort and pick one. onCreate reads the stations and date from the launching intent and
 * calls getListData. getListData fetches and parses on a worker thread and splits rows into RSRTC
 * and other lists, which the UI thread then passes to showorHide and setList. The JSON array kept
 * in json is reused by onActivityResult to rebuild the main list from the filter screen's choices.
 * Tapping a row opens Bus_Seat_Layout with that row's fields, read from whichever list is not
 * empty.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_Available_Busses extends AppCompatActivity {
    Context ctx = this;
    /**
     * Rows for buses whose operator name does not contain RSRTC. Each map holds the string fields
     * copied from one JSON bus object, and ListViewAdapter and the item-click handler index it by
     * list position.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    /**
     * Rows whose operator name contains RSRTC; they appear in the list only after the show link
     * swaps in ListRsrctAdapter.
     */
    ArrayList<HashMap<String, String>> contents_rsrtc = new ArrayList<HashMap<String, String>>();
    SharedPreferences settings;
    RelativeLayout norecordlayout;
    /**
     * Last bus array parsed from the server response. It is null until the first successful fetch,
     * which the filter loop checks for.
     */
    JSONArray json;
    ListView lv;
    String station_from, station_to, doj;
    /**
     * Request code for the filter screen; onActivityResult checks for it.
     */
    int filterRequestCode = 1;
    /**
     * Operator names and bus types gathered from parsed rows and sent to the filter screen.
     * Nothing in this class clears them, so each fetch, and each operator match in the filter,
     * appends more entries, duplicates included.
     */
    ArrayList<String> travel_op = new ArrayList<>();
    ArrayList<String> bustype = new ArrayList<>();
    ArrayList<String> travel_boarding = new ArrayList<>();
    private Dialog dialog;
    LinearLayout rsrct_layout;
    TextView show, hide, bus_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avilable_buses_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        rsrct_layout = (LinearLayout) findViewById(R.id.rsrct_layout);
        bus_count = (TextView) findViewById(R.id.bus_count);
        show = (TextView) findViewById(R.id.show);
        hide = (TextView) findViewById(R.id.hide);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // One dialog is built here and reused: getListData shows it, and the worker thread or
        // setList dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);
        // The same three extras set the toolbar title, go to the server as the search, and are
        // forwarded to the seat screen.
        station_from = getIntent().getStringExtra("stationfrom");
        station_to = getIntent().getStringExtra("stationto");
        doj = getIntent().getStringExtra("doj");
        getSupportActionBar().setTitle(station_from + " to " + station_to);
        lv = (ListView) findViewById(R.id.listfund);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Which list is read depends on which one is non-empty. The show link clears
                // contents before listing RSRTC rows, so when contents is empty, pos indexes
                // contents_rsrtc; while contents has rows, pos indexes contents.
                if (contents.size() != 0) {

                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash = new HashMap<>(contents.get(pos));

                    // Only the text "0" blocks booking; any other value, such as "12", opens the
                    // seat screen.
                    if (hash.get("availableSeats").compareToIgnoreCase("0") == 0) {
                        Toast.makeText(ctx, "No Seat Available Please Select Another Bus !!!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(New_Available_Busses.this, Bus_Seat_Layout.class);
                        i.putExtra("station_from", station_from);
                        i.putExtra("station_to", station_to);
                        i.putExtra("doj", doj);
                        i.putExtra("businventype", hash.get("inventoryType"));
                        i.putExtra("busshedulid", hash.get("routeScheduleId"));
                        i.putExtra("boardingpoint", hash.get("BordingPoints"));
                        i.putExtra("opname", hash.get("operator"));
                        // busType carries the whole bustype list collected from every row, not the
                        // type of the tapped bus.
                        i.putExtra("busType", bustype);
                        i.putExtra("departuretime", hash.get("dtime"));
                        startActivity(i);
                    }

                } else if (contents_rsrtc.size() != 0) {
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash = new HashMap<>(contents_rsrtc.get(pos));

                    if (hash.get("availableSeats").compareToIgnoreCase("0") == 0) {
                        Toast.makeText(ctx, "No Seat Available Please Select Another Bus !!!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(New_Available_Busses.this, Bus_Seat_Layout.class);
                        i.putExtra("station_from", station_from);
                        i.putExtra("station_to", station_to);
                        i.putExtra("doj", doj);
                        i.putExtra("businventype", hash.get("inventoryType"));
                        i.putExtra("busshedulid", hash.get("routeScheduleId"));
                        i.putExtra("boardingpoint", hash.get("BordingPoints"));
                        i.putExtra("opname", hash.get("operator"));
                        i.putExtra("busType", bustype);
                        i.putExtra("departuretime", hash.get("dtime"));
                        startActivity(i);
                    }

                }
            }
        });

        getListData();

    }

    /**
     * Builds the request as two parallel lists where key[n] names data[n], so key "bussrc" pairs
     * with station_from; the order of the adds must stay matched. Login values come from the
     * shared preferences file named by R.string.sharedlogin and default to empty strings.
     */
    private void getListData() {
        dialog.show();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String deviceIp = settings.getString("devip", "").toString();
        String deviceId = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        data.add(getString(R.string.domain_name));
        data.add("buslist");
        data.add(mcode);
        data.add(deviceId);
        data.add(deviceIp);
        data.add(station_from);
        data.add(station_to);
        data.add(doj);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bussrc");
        key.add("busdst");
        key.add("busdoj");
        System.out.println("key" + key + "data" + data);

        // The request and parsing run on a plain thread because get() waits for the response.
        // Every view change goes back through runOnUiThread, by way of showToast, showorHide and
        // setList.
        new Thread() {
            public void run() {
                String result;
                GetResponce task = new GetResponce(New_Available_Busses.this.ctx, key, data);
                try {
                    // The raw response goes to showToast, which only logs it unless the text
                    // contains "Toast".
                    result = task.execute().get().toString();
                    showToast(result);
                    JSONObject my_Object = new JSONObject(result);
                    JSONArray my_Array = my_Object.getJSONArray("buslist");
                    JSONObject buslist = my_Array.getJSONObject(0);

                    // The first element of the "buslist" array carries the status. ResponseCode
                    // "0" means no list, and ResponseStatus then holds a message that is toasted.
                    // Any other code means ResponseStatus holds the bus array itself as JSON text.
                    if (buslist.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + buslist.getString("ResponseStatus"));
                    } else {
                        dialog.cancel();
                        JSONArray my_Array2 = my_Object.getJSONArray("buslist");
                        JSONObject buslist2 = my_Array2.getJSONObject(0);
                        String buslistobject = buslist2.getString("ResponseStatus");
                        // Kept in the field so onActivityResult can rebuild rows later without a
                        // new request.
                        json = new JSONArray(buslistobject);
                        // Rows gather in local lists and are copied into the shared fields only on
                        // the UI thread, so the adapters never see the lists change while they
                        // read them.
                        final ArrayList<HashMap<String, String>> rsrtcRows = new ArrayList<HashMap<String, String>>();
                        final ArrayList<HashMap<String, String>> otherRows = new ArrayList<HashMap<String, String>>();

                        // Each getString throws JSONException if a key is missing, which ends the
                        // whole parse; rows already gathered in the local lists are then dropped.
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject obj = json.getJSONObject(i);
                            HashMap<String, String> hash = new HashMap<String, String>();
                            hash.put("serviceid", obj.getString("serviceId"));
                            hash.put("amount", obj.getString("fare"));
                            hash.put("bustype", obj.getString("busType"));
                            hash.put("dtime", obj.getString("departureTime"));
                            hash.put("operator", obj.getString("operatorName"));
                            hash.put("inventoryType", obj.getString("inventoryType"));
                            hash.put("routeScheduleId", obj.getString("routeScheduleId"));
                            hash.put("availableSeats", obj.getString("availableSeats"));
                            hash.put("arrivalTime", obj.getString("arrivalTime"));
                            hash.put("idProofRequired", obj.getString("idProofRequired"));
                            hash.put("partialCancellationAllowed", obj.getString("partialCancellationAllowed"));
                            hash.put("operatorId", obj.getString("operatorId"));
                            hash.put("commPCT", obj.getString("commPCT"));
                            hash.put("mTicketAllowed", obj.getString("mTicketAllowed"));
                            hash.put("L_H", obj.getString("L_H"));
                            hash.put("Lf", obj.getString("Lf"));
                            hash.put("Hf", obj.getString("Hf"));
                            hash.put("BordingPoints", obj.getString("BordingPoints"));
                            travel_op.add(obj.getString("operatorName"));
                            bustype.add(obj.getString("busType"));
                            String[] splitType = obj.getString("busType").split("\\s+");
                            // The split is a substring test on the operator name: "RSRTC Express"
                            // goes to rsrtcRows, and any name without RSRTC goes to otherRows.
                            if (hash.get("operator").contains("RSRTC")) {
                                rsrtcRows.add(hash);
                            } else {
                                otherRows.add(hash);
                            }

                            showorHide(contents_rsrtc);
                            JSONArray jj = obj.getJSONArray("BordingPoints");
                        }
                        // Runs after the loop. It fills both shared lists, updates the RSRTC
                        // banner count, then sets the main adapter.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                contents_rsrtc.addAll(rsrtcRows);
                                contents.addAll(otherRows);
                                showorHide(contents_rsrtc);
                                setList();
                            }
                        });
                    }

                } catch (InterruptedException e) {
                    // The "Toast " prefix makes showToast display the text after the first space
                    // instead of logging it.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after success and after each caught exception, so the loading dialog
                // closes on each of those paths.
                dialog.dismiss();
            }
        }.start();

    }

    /**
     * Runs on the UI thread. Text containing "Toast" is shown from its first space onward, so
     * "Toast ExecutionException" shows " ExecutionException" with the leading space kept. Any
     * other text, such as the raw response, goes only to the debug log under the tag "result".
     */
    public void showToast(final String string) {
        runOnUiThread(new Runnable() {

            public void run() {
                if (string.contains("Toast")) {
                    int i = string.indexOf(' ');
                    String substring = string.substring(i);
                    Toast.makeText(ctx, substring, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", string);
                }
            }
        });
    }

    /**
     * Attaches a fresh adapter over contents and shows the no-record layout when contents is
     * empty. It checks only contents, so when every bus is an RSRTC bus, the no-record layout
     * shows alongside the RSRTC banner.
     */
    public void setList() {
        runOnUiThread(new Runnable() {

            public void run() {
                lv.setAdapter(new ListViewAdapter());

                if (contents.size() == 0) {
                    norecordlayout.setVisibility(View.VISIBLE);
                } else {
                    norecordlayout.setVisibility(View.GONE);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Switches the list to the RSRTC rows; the show link calls it right after clearing contents.
     */
    public void setRsrtcList() {
        runOnUiThread(new Runnable() {

            public void run() {
                lv.setAdapter(new ListRsrctAdapter());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.avail_bus_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sends the collected operator names and bus types to Bus_Filter; its reply arrives in
        // onActivityResult under filterRequestCode.
        if (id == R.id.filter) {
            Intent i = new Intent(this, Bus_Filter.class);
            i.putStringArrayListExtra("opname", travel_op);
            i.putStringArrayListExtra("bustype", bustype);
            startActivityForResult(i, filterRequestCode);
            return true;
        } else if (id == android.R.id.home) {
            // The toolbar up arrow just closes this screen and returns to whatever launched it.
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only the filter reply is handled, and only when it carries an intent; with no intent the
        // list stays as it is.
        if (requestCode == filterRequestCode) {

            if (result != null) {
                String fare_val = result.getStringExtra("fare");
                String seater_val = result.getStringExtra("seater");
                String ac_val = result.getStringExtra("ac");
                String travel_val = result.getStringExtra("travel");
                String boarding_val = result.getStringExtra("boardingpoint");
                System.out.println("onresult activity" + fare_val + seater_val + ac_val + travel_val + boarding_val);

                try {

                    // contents is cleared once before the loop, so every matching bus is kept.
                    // The second test checks busType against the
                    // "boardingpoint" extra. If both tests hit the same object, the same map is
                    // added twice.
                    contents.clear();
                    // Rebuilds from the full parsed array, so matching RSRTC buses are also placed
                    // in contents. A null json, before any fetch, leaves contents empty.
                    for (int i = 0; json != null && i < json.length(); i++) {
                        JSONObject obj = json.getJSONObject(i);
                        HashMap<String, String> hash = new HashMap<String, String>();
                        // A bus matches when its operator name equals the "travel" extra, ignoring
                        // case.
                        if (obj.getString("operatorName").compareToIgnoreCase(travel_val) == 0) {
                            hash.put("serviceid", obj.getString("serviceId"));
                            hash.put("amount", obj.getString("fare"));
                            hash.put("bustype", obj.getString("busType"));
                            hash.put("dtime", obj.getString("departureTime"));
                            hash.put("operator", obj.getString("operatorName"));
                            hash.put("inventoryType", obj.getString("inventoryType"));
                            hash.put("routeScheduleId", obj.getString("routeScheduleId"));
                            hash.put("availableSeats", obj.getString("availableSeats"));
                            hash.put("arrivalTime", obj.getString("arrivalTime"));
                            hash.put("idProofRequired", obj.getString("idProofRequired"));
                            hash.put("partialCancellationAllowed", obj.getString("partialCancellationAllowed"));
                            hash.put("operatorId", obj.getString("operatorId"));
                            hash.put("commPCT", obj.getString("commPCT"));
                            hash.put("mTicketAllowed", obj.getString("mTicketAllowed"));
                            hash.put("L_H", obj.getString("L_H"));
                            hash.put("Lf", obj.getString("Lf"));
                            hash.put("Hf", obj.getString("Hf"));
                            hash.put("BordingPoints", obj.getString("BordingPoints"));
                            // Each operator match also appends to travel_op, so the filter screen
                            // receives that name again next time.
                            travel_op.add(obj.getString("operatorName"));
                            String[] splitType = obj.getString("busType").split("\\s+");
                            contents.add(hash);
                        }

                        if (obj.getString("busType").compareToIgnoreCase(boarding_val) == 0) {
                            hash.put("serviceid", obj.getString("serviceId"));
                            hash.put("amount", obj.getString("fare"));
                            hash.put("bustype", obj.getString("busType"));
                            hash.put("dtime", obj.getString("departureTime"));
                            hash.put("operator", obj.getString("operatorName"));
                            hash.put("inventoryType", obj.getString("inventoryType"));
                            hash.put("routeScheduleId", obj.getString("routeScheduleId"));
                            hash.put("availableSeats", obj.getString("availableSeats"));
                            hash.put("arrivalTime", obj.getString("arrivalTime"));
                            hash.put("idProofRequired", obj.getString("idProofRequired"));
                            hash.put("partialCancellationAllowed", obj.getString("partialCancellationAllowed"));
                            hash.put("operatorId", obj.getString("operatorId"));
                            hash.put("commPCT", obj.getString("commPCT"));
                            hash.put("mTicketAllowed", obj.getString("mTicketAllowed"));
                            hash.put("L_H", obj.getString("L_H"));
                            hash.put("Lf", obj.getString("Lf"));
                            hash.put("Hf", obj.getString("Hf"));
                            hash.put("BordingPoints", obj.getString("BordingPoints"));
                            travel_op.add(obj.getString("operatorName"));
                            String[] splitType = obj.getString("busType").split("\\s+");
                            contents.add(hash);
                        }
                    }

                    // fare "0" sorts by L_H ascending and "1" descending; any other value keeps
                    // the server order. L_H is compared as text, so "1200" sorts before "950".
                    if (fare_val.compareTo("0") == 0) {
                        Collections.sort(contents, new MapComparator("L_H"));
                    }
                    if (fare_val.compareTo("1") == 0) {
                        Collections.sort(contents, new MapComparatorDecending("L_H"));
                    }
                    // setList replaces the adapter and hides the no-record layout only if the
                    // filter kept at least one bus.
                    setList();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Adapter over contents. The list is read live on each call, so a later clear or addAll shows
     * once the adapter is set again or notified.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null, so rows must be read from contents by position, as the click handler
            // does.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder = new ViewHolder();
            // A new row view is inflated on each call, and the recycled view passed in is ignored.
            arg1 = inflater.inflate(R.layout.list_card_view, null);
            holder.operator_name = (TextView) arg1.findViewById(R.id.opertaor);
            holder.dtime = (TextView) arg1.findViewById(R.id.dtime);
            holder.type = (TextView) arg1.findViewById(R.id.type);
            holder.atime = (TextView) arg1.findViewById(R.id.atime);
            holder.avail_seat = (TextView) arg1.findViewById(R.id.a_seates);
            holder.amount = (TextView) arg1.findViewById(R.id.fare);
            holder.cardview = (CardView) arg1.findViewById(R.id.cardview);
            arg1.setId(arg0);

            HashMap<String, String> hash = new HashMap<String, String>();
            // Works on a copy of the row map, which is only read here.
            hash = new HashMap<>(contents.get(arg0));

            holder.operator_name.setText(hash.get("operator"));
            holder.dtime.setText(hash.get("dtime"));
            holder.type.setText(hash.get("bustype"));
            holder.atime.setText(hash.get("arrivalTime"));
            holder.avail_seat.setText(hash.get("availableSeats") + " Seat");
            // The fare shown is the L_H field, the same field the filter sorts on, after the
            // R.string.rs text.
            holder.amount.setText(getString(R.string.rs) + " " + hash.get("L_H"));

            return arg1;
        }

        public class ViewHolder {
            TextView operator_name, dtime, type, atime, avail_seat, amount, rating;
            CardView cardview;
        }
    }

    /**
     * Same row layout and fields as ListViewAdapter, but it reads contents_rsrtc.
     */
    class ListRsrctAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents_rsrtc.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder = new ViewHolder();
            arg1 = inflater.inflate(R.layout.list_card_view, null);
            holder.operator_name = (TextView) arg1.findViewById(R.id.opertaor);
            holder.dtime = (TextView) arg1.findViewById(R.id.dtime);
            holder.type = (TextView) arg1.findViewById(R.id.type);
            holder.atime = (TextView) arg1.findViewById(R.id.atime);
            holder.avail_seat = (TextView) arg1.findViewById(R.id.a_seates);
            holder.amount = (TextView) arg1.findViewById(R.id.fare);
            holder.cardview = (CardView) arg1.findViewById(R.id.cardview);
            arg1.setId(arg0);

            HashMap<String, String> hash = new HashMap<String, String>();
            hash = new HashMap<>(contents_rsrtc.get(arg0));

            holder.operator_name.setText(hash.get("operator"));
            holder.dtime.setText(hash.get("dtime"));
            holder.type.setText(hash.get("bustype"));
            holder.atime.setText(hash.get("arrivalTime"));
            holder.avail_seat.setText(hash.get("availableSeats") + " Seat");
            holder.amount.setText(getString(R.string.rs) + " " + hash.get("L_H"));

            return arg1;
        }

        public class ViewHolder {
            TextView operator_name, dtime, type, atime, avail_seat, amount, rating;
            CardView cardview;
        }
    }

    /**
     * Orders rows by the text of one field in ascending String order, for example "100" < "20" <
     * "9".
     */
    class MapComparator implements Comparator<HashMap<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(HashMap<String, String> first,
                           HashMap<String, String> second) {
            // TODO: Null checking, both for maps and values
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            return firstValue.compareTo(secondValue);
        }
    }

    class MapComparatorDecending implements Comparator<HashMap<String, String>> {
        private final String key;

        public MapComparatorDecending(String key) {
            this.key = key;
        }

        @Override
        public int compare(HashMap<String, String> first,
                           HashMap<String, String> second) {
            // TODO: Null checking, both for maps and values
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            // Swapping the arguments reverses the ascending order, giving "9" before "20" before
            // "100".
            return secondValue.compareTo(firstValue);
        }
    }

    /**
     * Shows the RSRTC banner with its count, so 3 RSRTC rows give "3 Buses Found", or hides it
     * when the list passed in is empty. It then attaches the show and hide handlers; each call
     * replaces the listeners, so only the last pair is active.
     */
    private void showorHide(final ArrayList<HashMap<String, String>> rsrtcContents) {
        runOnUiThread(new Runnable() {

            public void run() {

                if (rsrtcContents.size() == 0) {
                    rsrct_layout.setVisibility(View.GONE);
                } else {
                    rsrct_layout.setVisibility(View.VISIBLE);
                    bus_count.setText(contents_rsrtc.size() + " Buses Found");
                }

                show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing contents empties the main list and also makes the item-click
                        // handler fall through to contents_rsrtc.
                        contents.clear();
                        setRsrtcList();
                        hide.setVisibility(View.VISIBLE);
                        show.setVisibility(View.GONE);
                    }
                });

                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hide discards both lists and fetches again from the server, because show
                        // cleared the non-RSRTC rows and only getListData rebuilds them.
                        contents_rsrtc.clear();
                        contents.clear();
                        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                        getListData();
                        hide.setVisibility(View.GONE);
                        show.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

    }
}
