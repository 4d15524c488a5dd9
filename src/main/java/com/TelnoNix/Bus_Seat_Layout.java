/*
 * Shows the seat map of one bus trip and lets the user pick seats before moving on to boarding
 * point selection. onCreate reads the trip from the launching Intent and wires the deck toggle and
 * Proceed buttons. It then calls getData, which fetches the layout on a worker thread through
 * GetResponce and parses each seat into contents. SortData splits the seats by zindex into lower
 * and upper deck lists. LowerLayout and UpperLayout, posted to the UI thread in that order, then
 * build one horizontal row of images per distinct row label. Clicking a free seat toggles it
 * through Btn_chk and Btn_unchek, which keep seat_count, total_fare, the seat text in sb and
 * send_seat_data in step, and Proceed forwards them to Bus_BoardingPoint.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSortedMultiset;
import com.google.common.collect.Lists;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also declared as a click listener, but every click is handled by the anonymous listeners created
 * in onCreate and in the layout builders.
 */
public class Bus_Seat_Layout extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every seat parsed from the response, in response order, as a String map. getData fills it
     * once; SortData and the Proceed handler read it.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    Context ctx = this;
    SharedPreferences settings;
    LinearLayout mainll, mainll_upper;
    /**
     * Seats whose zindex is "1". These are the same map objects held in contents, kept in response
     * order.
     */
    ArrayList<HashMap<String, String>> busupperlayout = new ArrayList<HashMap<String, String>>();
    /**
     * Seats whose zindex is "0", kept in response order; LowerLayout reads them by position.
     */
    ArrayList<HashMap<String, String>> buslowerlayout = new ArrayList<HashMap<String, String>>();
    /**
     * Seat maps currently selected, in click order. Btn_chk appends, Btn_unchek removes the first
     * entry with the same ID, and Proceed sends the list as the seatdata extra.
     */
    ArrayList<HashMap<String, String>> send_seat_data = new ArrayList<HashMap<String, String>>();

    TextView bustype, bustime, busname, seat, fare;

    Button upper, lower;
    String station_from, station_to, doj, businventtype, bussheduleid;

    RotateLayout rotateLayout_upper, rotateLayout_lower;
    private Dialog dialog;
    Button proceed;
    /**
     * Running position in a deck list while a layout is built. LowerLayout and UpperLayout both
     * reset it to 0 and share it, which works because both run one after the other on the UI
     * thread.
     */
    int k = 0;
    /**
     * Row label counts built by DuplicateRemove and sorted by String order, so "10" comes before
     * "2". Each distinct label becomes one screen row holding as many images as its count.
     */
    ImmutableMultiset<String> entryList_upper, entryList_lower;

    /**
     * select_bus is 0 while the lower deck is shown and 1 for the upper deck. seat_count and
     * total_fare rise and fall with each selection toggle.
     */
    int countX, select_bus, seat_count = 0, total_fare = 0;
    List<String> num_col;
    /**
     * Only free lower deck seater seats (Len 1, width 1) are added to imageViews and id.
     */
    List<ImageView> imageViews = new ArrayList<>();
    List<String> id = new ArrayList<>();
    /**
     * Selected seat IDs, each followed by a comma, for example "A1,B2,". The seat text shows this
     * string, and Btn_unchek relies on the trailing commas.
     */
    StringBuilder sb = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_seat_layout);
        // Spinner dialog shown while the layout loads. getData shows it, and the worker thread
        // dismisses it.
        this.dialog = new Dialog(ctx,R.style.Theme_Dialog);
        this.dialog.setContentView(R.layout.customdialodspinner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These five values are sent to the server in getData and forwarded again to
        // Bus_BoardingPoint.
        station_from = getIntent().getStringExtra("station_from");
        station_to = getIntent().getStringExtra("station_to");
        doj = getIntent().getStringExtra("doj");
        businventtype = getIntent().getStringExtra("businventype");
        bussheduleid = getIntent().getStringExtra("busshedulid");
        mainll = (LinearLayout) findViewById(R.id.main_ll);
        mainll_upper = (LinearLayout) findViewById(R.id.main_ll_upper);
        rotateLayout_lower = (RotateLayout) findViewById(R.id.layout_lower);
        rotateLayout_upper = (RotateLayout) findViewById(R.id.layout_upper);
        seat = (TextView) findViewById(R.id.no_seat);
        fare = (TextView) findViewById(R.id.fare);
        proceed = (Button) findViewById(R.id.proceed);
        lower = (Button) findViewById(R.id.lower);
        upper = (Button) findViewById(R.id.upper);

        CollapsingToolbarLayout collapsingtool = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingtool.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingtool.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        // The header texts live inside the collapsing toolbar, so they are looked up through it.
        busname = (TextView) collapsingtool.findViewById(R.id.busname);
        bustime = (TextView) collapsingtool.findViewById(R.id.bustime);
        bustype = (TextView) collapsingtool.findViewById(R.id.busseatstye);

        busname.setText(getIntent().getStringExtra("opname"));
        bustype.setText(getIntent().getStringExtra("busType"));
        bustime.setText(getIntent().getStringExtra("departuretime"));

        // Both deck views exist at the same time, so switching only flips visibility and
        // highlights the matching button. Selections made on the other deck stay counted.
        lower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lower.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                upper.setBackgroundColor(getResources().getColor(R.color.gray));
                select_bus = 0;
                rotateLayout_lower.setVisibility(View.VISIBLE);
                rotateLayout_upper.setVisibility(View.GONE);
            }
        });
        upper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lower.setBackgroundColor(getResources().getColor(R.color.gray));
                upper.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                select_bus = 1;
                rotateLayout_lower.setVisibility(View.GONE);
                rotateLayout_upper.setVisibility(View.VISIBLE);
            }
        });
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Proceed is refused while no seat is selected, and a toast asks for a selection
                // instead.
                if (seat_count != 0) {
                    Intent i = new Intent(Bus_Seat_Layout.this, Bus_BoardingPoint.class);
                    // The boarding point and AC values come from the second parsed seat (contents
                    // index 1), not from a selected seat, so contents must hold at least two
                    // entries here.
                    HashMap<String, String> map = new HashMap<String, String>(contents.get(1));
                    i.putExtra("boardingpoint", map.get("bp"));
                    // Count and total are sent as Strings by appending "".
                    i.putExtra("total_seat", seat_count + "");
                    i.putExtra("total_amount", total_fare + "");
                    // The selected seat maps are passed as a Serializable ArrayList of HashMaps.
                    i.putExtra("seatdata", send_seat_data);
                    i.putExtra("sourcecity", station_from);
                    i.putExtra("destinationcity", station_to);
                    i.putExtra("doj", doj);
                    i.putExtra("routeScheduleId", bussheduleid);
                    i.putExtra("inventoryType", businventtype);
                    i.putExtra("ac", map.get("Ac"));
                    i.putExtra("opname", getIntent().getStringExtra("opname"));
                    i.putExtra("departuretime", getIntent().getStringExtra("departuretime"));
                    startActivity(i);
                } else {
                    Toast.makeText(Bus_Seat_Layout.this, "please select atleast one seat", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Loading starts last, after every view field is set, because the worker thread and the
        // runnables it posts use those views.
        getData();
    }

    private void getData() {

        // The dialog is shown on the UI thread before the worker starts, so it is visible for the
        // whole request.
        this.dialog.show();
        settings = this.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // A preference that has never been saved comes back as "".
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel lists: the name at each position in key labels the value at
        // the same position in data. For example, position 1 pairs "OPERATIONNAME" with
        // "busseatlayout1", so both lists must be extended in the same order.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        data.add(getString(R.string.domain_name));
        data.add("busseatlayout1");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(station_from);
        data.add(station_to);
        data.add(doj);
        data.add(businventtype);
        data.add(bussheduleid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bussrc");
        key.add("busdst");
        key.add("busdoj");
        key.add("businvtype");
        key.add("busschduleid");
        System.out.println("key" + key + "data" + data);
        // The request runs on its own thread, because get() blocks the calling thread until
        // GetResponce finishes, and the UI thread must stay free.
        new Thread() {
            public void run() {
                GetResponce cr = new GetResponce(ctx, key, data);
                try {
                    String result = cr.execute().get().toString();
                    // Unless the raw result contains "Toast", showToast only logs it under the
                    // "result" tag.
                    showToast(result);
                    JSONArray jArray = null;
                    // Expected shape: an object whose "busseatlayout1" array holds, at index 0, an
                    // entry with ResponseCode and ResponseStatus.
                    jArray = new JSONObject(result).getJSONArray("busseatlayout1");
                    JSONObject json = jArray.getJSONObject(0);
                    String responsecode = json.getString("ResponseCode");
                    // For ResponseCode "0", ResponseStatus is a plain message. The "Toast " prefix
                    // makes showToast display it, and no layout is built.
                    if (responsecode.compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + json.getString("ResponseStatus"));
                    } else {
                        dialog.cancel();
                        String responsestatus = jArray.getJSONObject(0).getString("ResponseStatus");
                        // For any other code, ResponseStatus is a string that itself holds a JSON
                        // array of seats.
                        JSONArray bus_layout = new JSONArray(responsestatus);
                        for (int i = 0; i < bus_layout.length(); i++) {
                            JSONObject jsnobject = bus_layout.getJSONObject(i);
                            // Every key is read with getString. A missing key throws
                            // JSONException, which stops parsing, keeps the seats read so far and
                            // skips SortData and both layout builders.
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("zindex", jsnobject.getString("zindex"));
                            map.put("row", jsnobject.getString("row"));
                            map.put("Len", jsnobject.getString("Len"));
                            map.put("width", jsnobject.getString("width"));
                            map.put("ladiesSeat", jsnobject.getString("ladiesSeat"));
                            map.put("Isavilable", jsnobject.getString("Isavilable"));
                            map.put("ID", jsnobject.getString("ID"));
                            map.put("fare", jsnobject.getString("fare"));
                            map.put("TfareWithTax", jsnobject.getString("TfareWithTax"));
                            map.put("Issleeper", jsnobject.getString("Issleeper"));
                            map.put("bp", jsnobject.getString("bp"));
                            map.put("Ac", jsnobject.getString("Ac"));
                            contents.add(map);
                        }
                        // SortData must fill the deck lists before the layout builders read them.
                        // select_bus is reset to 0 to match the lower deck that Seat_Visible
                        // shows.
                        SortData();
                        select_bus = 0;
                        // Each builder posts its work to the UI thread. The posted runnables run
                        // in posting order: Seat_Visible first, then the lower deck, then the
                        // upper deck.
                        LowerLayout();
                        UpperLayout();
                    }
                } catch (InterruptedException ex) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException ex) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, after the "0" response code and after each caught
                // exception, so the spinner never stays up in those cases.
                dialog.dismiss();
            }
        }.

                start();
    }

    // Messages containing "Toast" are shown (text after the first space), everything else is only logged.
    public void showToast(final String toast) {
        // Posting to the UI thread lets getData's worker thread call this method, since a Toast
        // must be created on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The substring starts at the space itself, so "Toast Seat full" shows " Seat
                    // full" with a leading space.
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Splits contents by zindex, putting "1" into busupperlayout and "0" into buslowerlayout. A
     * seat with any other zindex is left out of both decks and is never drawn. Runs on the worker
     * thread, so the visibility change goes through Seat_Visible.
     */
    private void SortData() {
        System.out.println("size of contents" + contents.size());
        for (int i = 0; i < contents.size(); i++) {
            // The copy is only used to read zindex; the original map from contents is what each
            // deck list receives.
            HashMap<String, String> map1 = new HashMap<String, String>(contents.get(i));

            if (map1.get("zindex").compareTo("1") == 0) {
                busupperlayout.add(contents.get(i));
            }
            if (map1.get("zindex").compareTo("0") == 0) {
                buslowerlayout.add(contents.get(i));
            }
        }
        Seat_Visible();
    }

    /**
     * Builds the lower deck in mainll, one horizontal LinearLayout per row label in
     * entryList_lower. Each seat becomes an image chosen by its shape and state, wrapped in a
     * RelativeLayout with 10/30 margins.
     */
    private void LowerLayout() {
        runOnUiThread(new Runnable() {
            public void run() {
                // This runs on the UI thread, where runOnUiThread executes its runnable at once,
                // so entryList_lower is filled before the loop below reads it.
                DuplicateRemove();
                k = 0;
                // Rows come out in String order. For labels "2","1","2","10" the screen rows are
                // "1", "10", "2", holding 1, 1 and 2 images.
                for (final String rowKey : entryList_lower.elementSet()) {
                    LinearLayout hori_ll = new LinearLayout(Bus_Seat_Layout.this);
                    hori_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    hori_ll.setOrientation(LinearLayout.HORIZONTAL);

                    for (int i = 0; i < entryList_lower.count(rowKey); i++) {
                        // k walks buslowerlayout in list order across all rows; the row label only
                        // decides how many images each screen row takes. For lower rows
                        // "0","0","1", the first screen row uses list indexes 0 and 1, and the
                        // second uses index 2.
                        final HashMap<String, String> lay_content = new HashMap<String, String>(buslowerlayout.get(k));
                        // Len 1 with width 1 is drawn as a seater image.
                        if (lay_content.get("Len").compareTo("1") == 0 && lay_content.get("width").compareTo("1") == 0) {
                            // The ladies check comes first, so a ladies seat gets no click
                            // listener even when it is available.
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {
                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);

                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);
                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                // The view id is the position within the row plus one, so ids
                                // repeat from row to row.
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.seater_ladies);
                                frameRelative.addView(im);
                                hori_ll.addView(frameRelative);
                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {

                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);
                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);

                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.seater_book);
                                frameRelative.addView(im);

                                hori_ll.addView(frameRelative);
                            } else {

                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);
                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);

                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);

                                im.setId(i + 1);
                                // Only free lower deck seaters carry their seat ID as a tag.
                                im.setTag(lay_content.get("ID"));
                                im.setLayoutParams(lpIm);
                                // A white background marks an unselected seat; the click listener
                                // compares against it.
                                im.setBackgroundColor(getResources().getColor(R.color.white));
                                im.setImageResource(R.drawable.seater);
                                imageViews.add(im);

                                // Only "fare" is used, not TfareWithTax. The value must parse as a
                                // whole number.
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                id.add(lay_content.get("ID"));
                                im.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Selection state is kept in the background colour itself:
                                        // a white background selects the seat, any other colour
                                        // deselects it.
                                        int white = R.color.white;

                                        // The cast holds because the background is only ever set
                                        // through setBackgroundColor, which gives a ColorDrawable.
                                        ColorDrawable cd = (ColorDrawable) v.getBackground();
                                        int color = cd.getColor();

                                        if (color == getResources().getColor(white)) {
                                            Btn_chk(im, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(im, fare, sea_id);
                                        }
                                    }
                                });
                                frameRelative.addView(im);
                                hori_ll.addView(frameRelative);
                            }
                        }
                        // Len 1 with width 2 is drawn as a vertical sleeper. Free sleepers are
                        // selectable but are not added to imageViews or id.
                        if (lay_content.get("Len").compareTo("1") == 0 && lay_content.get("width").compareTo("2") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {
                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);
                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);

                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.sleeper_vertical_ladies);
                                frameRelative.addView(im);
                                hori_ll.addView(frameRelative);
                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {

                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);
                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);

                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.sleeper_vertical_book);

                                frameRelative.addView(im);
                                hori_ll.addView(frameRelative);
                            } else {

                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);
                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);

                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);

                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setBackgroundColor(getResources().getColor(R.color.white));

                                im.setImageResource(R.drawable.sleeper_vertical);
                                im.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int white = R.color.white;

                                        ColorDrawable cd = (ColorDrawable) v.getBackground();
                                        int color = cd.getColor();
                                        if (color == getResources().getColor(white)) {
                                            Btn_chk(im, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(im, fare, sea_id);
                                        }
                                    }
                                });


                                frameRelative.addView(im);
                                hori_ll.addView(frameRelative);
                            }
                        }
                        // Len 2 with width 1 is drawn as a horizontal sleeper. Any other Len/width
                        // pair draws nothing.
                        if (lay_content.get("Len").compareTo("2") == 0 && lay_content.get("width").compareTo("1") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {
                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);
                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);

                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.sleeper_horizontal_ladies);
                                frameRelative.addView(im);
                                hori_ll.addView(frameRelative);
                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {


                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);
                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);

                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.sleeper_horizontal_book);

                                frameRelative.addView(im);
                                hori_ll.addView(frameRelative);
                            } else {

                                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpBtn.setMargins(10, 30, 0, 0);
                                RelativeLayout frameRelative = new RelativeLayout(Bus_Seat_Layout.this);
                                frameRelative.setLayoutParams(lpBtn);

                                RelativeLayout.LayoutParams lpIm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setBackgroundColor(getResources().getColor(R.color.white));

                                im.setImageResource(R.drawable.sleeper_horizontal);
                                im.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int white = R.color.white;
                                        ColorDrawable cd = (ColorDrawable) v.getBackground();
                                        int color = cd.getColor();
                                        if (color == getResources().getColor(white)) {
                                            Btn_chk(im, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(im, fare, sea_id);
                                        }
                                    }
                                });

                                frameRelative.addView(im);
                                hori_ll.addView(frameRelative);
                            }
                        }
                        // k advances for every entry, including ones whose Len/width pair draws
                        // nothing, so every following seat still reads its own list slot.
                        k++;
                    }
                    // The finished row is appended below the previous one in mainll.
                    mainll.addView(hori_ll);
                }
            }
        });
    }

    /**
     * Builds the upper deck in mainll_upper the same way as LowerLayout, walking busupperlayout
     * with k. Images are added straight to the row with 30/30 margins and no RelativeLayout
     * wrapper. Only the two sleeper shapes are drawn here, so an upper seat with Len 1 and width 1
     * gets no image but still uses its slot.
     */
    private void UpperLayout() {
        runOnUiThread(new Runnable() {
            public void run() {

                k = 0;
                // DuplicateRemove rebuilds both count lists. Because the deck lists have not
                // changed since the lower call, entryList_upper comes out the same.
                DuplicateRemove();
                for (final String rowKey : entryList_upper.elementSet()) {
                    LinearLayout hori_ll = new LinearLayout(Bus_Seat_Layout.this);
                    hori_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    hori_ll.setOrientation(LinearLayout.HORIZONTAL);

                    for (int i = 0; i < entryList_upper.count(rowKey); i++) {
                        // Read by position, as in LowerLayout. The map is copied, and that copy
                        // becomes the seat data sent on selection.
                        final HashMap<String, String> lay_content = new HashMap<String, String>(busupperlayout.get(k));

                        if (lay_content.get("Len").compareTo("1") == 0 && lay_content.get("width").compareTo("2") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {

                                LinearLayout.LayoutParams lpIm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.setMargins(30, 30, 0, 0);

                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.sleeper_vertical_ladies);
                                hori_ll.addView(im);

                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {

                                LinearLayout.LayoutParams lpIm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.setMargins(30, 30, 0, 0);
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.sleeper_vertical_book);
                                hori_ll.addView(im);
                            } else {

                                LinearLayout.LayoutParams lpIm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.setMargins(30, 30, 0, 0);
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setBackgroundColor(getResources().getColor(R.color.white));
                                im.setImageResource(R.drawable.sleeper_vertical);
                                im.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int white = R.color.white;

                                        ColorDrawable cd = (ColorDrawable) v.getBackground();
                                        int color = cd.getColor();

                                        if (color == getResources().getColor(white)) {
                                            Btn_chk(im, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(im, fare, sea_id);
                                        }
                                    }
                                });
                                hori_ll.addView(im);
                            }
                        }
                        // Len 2 with width 1 is a horizontal sleeper. The ladies and booked checks
                        // again come before the selectable case.
                        if (lay_content.get("Len").compareTo("2") == 0 && lay_content.get("width").compareTo("1") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {

                                LinearLayout.LayoutParams lpIm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.setMargins(30, 30, 0, 0);

                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.sleeper_horizontal_ladies);
                                hori_ll.addView(im);

                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {

                                LinearLayout.LayoutParams lpIm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.setMargins(30, 30, 0, 0);

                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setImageResource(R.drawable.sleeper_horizontal_book);
                                hori_ll.addView(im);


                            } else {
                                LinearLayout.LayoutParams lpIm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lpIm.setMargins(30, 30, 0, 0);
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                final ImageView im = new ImageView(Bus_Seat_Layout.this);
                                im.setId(i + 1);
                                im.setLayoutParams(lpIm);
                                im.setBackgroundColor(getResources().getColor(R.color.white));
                                im.setImageResource(R.drawable.sleeper_horizontal);
                                im.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int white = R.color.white;

                                        ColorDrawable cd = (ColorDrawable) v.getBackground();
                                        int color = cd.getColor();

                                        if (color == getResources().getColor(white)) {
                                            Btn_chk(im, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(im, fare, sea_id);
                                        }
                                    }
                                });
                                hori_ll.addView(im);
                            }
                        }
                        // Advances once per counted entry, whether or not an image was added.
                        k++;
                    }
                    // Rows stack in mainll_upper in the sorted label order.
                    mainll_upper.addView(hori_ll);
                }
            }
        });
    }

    /**
     * Counts how many seats each row label has on each deck. HashMultiset keeps duplicate labels
     * as counts, and ImmutableSortedMultiset.copyOf orders the labels by String compareTo. For
     * example, rows "2","1","2","10" give elements "1","10","2" with counts 1, 1 and 2.
     */
    private void DuplicateRemove() {
        // Both callers are already on the UI thread, so this runnable runs immediately rather than
        // being queued.
        runOnUiThread(new Runnable() {
            public void run() {
                List<String> column = new ArrayList<String>();
                for (int i = 0; i < busupperlayout.size(); i++) {
                    HashMap<String, String> map1 = new HashMap<String, String>(busupperlayout.get(i));
                    column.add(map1.get("row"));
                    System.out.println("testing loop" + map1.get("row"));
                }
                HashSet<String> hsColumn = Sets.newHashSet(column);
                num_col = Lists.newArrayList(hsColumn);
                Multiset<String> entry = HashMultiset.create(column);
                countX = entry.count(entry.elementSet());
                // Stored for UpperLayout, which iterates its elementSet and reads a count per
                // label.
                entryList_upper = ImmutableSortedMultiset.copyOf(entry);
                System.out.println("number of coloumn" + entryList_upper.elementSet());

                List<String> low_column = new ArrayList<String>();
                for (int i = 0; i < buslowerlayout.size(); i++) {
                    HashMap<String, String> map1 = new HashMap<String, String>(buslowerlayout.get(i));
                    low_column.add(map1.get("row"));
                    System.out.println("testing loop" + map1.get("row"));
                }
                HashSet<String> hsColumn1 = Sets.newHashSet(low_column);
                num_col = Lists.newArrayList(hsColumn1);
                Multiset<String> entry1 = HashMultiset.create(low_column);
                countX = entry1.count(entry1.elementSet());
                // Stored for LowerLayout. Its total count equals the size of buslowerlayout, which
                // bounds k.
                entryList_lower = ImmutableSortedMultiset.copyOf(entry1);
                System.out.println("number of coloumn" + entryList_lower.elementSet());
            }
        });
    }

    /**
     * Marks a seat as selected. It appends the ID to sb, adds the fare, bumps the count, refreshes
     * both texts, tints the image and queues seat_data. The background switches to colorPrimary,
     * so the next click on this image goes to Btn_unchek. For example, selecting fares 500 and 650
     * shows "Fare:" plus the rupee string and 1150.
     */
    private void Btn_chk(ImageView im, int fare_amt, String seat_id, HashMap<String, String> seat_data) {
        sb.append(seat_id + ",");
        total_fare = total_fare + fare_amt;
        seat_count = seat_count + 1;
        seat.setText("Seats:" + sb);
        fare.setText("Fare:" + getString(R.string.rs) + " " + total_fare);
        // Changing the colour away from white is what flips this image's next click to deselect.
        im.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        im.setColorFilter(Color.rgb(123, 73, 122), PorterDuff.Mode.MULTIPLY);
        // seat_data is the map copied for this seat in the layout builder. A later reselect adds
        // that same map object again.
        send_seat_data.add(seat_data);
    }

    /**
     * Reverses Btn_chk for the count, the total, the seat text and the queued seat data. Removing
     * B2 from "A1,B2," deletes 3 characters starting where B2 begins, which leaves "A1,". The
     * match must start the text or follow a comma, so "1" never matches inside "A1,".
     */
    private void Btn_unchek(ImageView im, int fare_amt, String seat_id) {
        // Undoes the fare and count that Btn_chk added; the caller passes the same fare value.
        total_fare = total_fare - fare_amt;
        seat_count = seat_count - 1;
        int index = ("," + sb).indexOf("," + seat_id + ",");
        sb.delete(index, (index + seat_id.length() + 1));
        seat.setText("Seats:" + sb);
        fare.setText("Fare:" + getString(R.string.rs) + " " + total_fare);
        // Back to white, so the next click on this image selects it again.
        im.setBackgroundColor(getResources().getColor(R.color.white));
        // Multiplying by white leaves each pixel unchanged, which undoes the tint set in Btn_chk.
        im.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
        // Only the first map with a matching ID is removed, which matches the one entry Btn_chk
        // added.
        for (int j = 0; j < send_seat_data.size(); j++) {
            if (seat_id.equals(send_seat_data.get(j).get("ID"))) {
                send_seat_data.remove(j);
                break;
            }
        }
    }

    /**
     * Shows the lower deck and hides the upper one, matching select_bus 0. It is posted because
     * SortData calls it from the worker thread.
     */
    private void Seat_Visible() {
        runOnUiThread(new Runnable() {
            public void run() {
                rotateLayout_lower.setVisibility(View.VISIBLE);
                rotateLayout_upper.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Nothing registers the activity itself as a listener, so this body is empty.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The imagepopup item is consumed without any action.
            case R.id.imagepopup:
                return true;

            // The up arrow enabled in onCreate closes this screen and returns to the previous
            // activity.
            case android.R.id.home:
                finish();
                return true;
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
