/*
 * Shows one plan's commission or surcharge slabs. onCreate parses the JSON passed in the
 * "Headerdata" extra and copies each "Plan" entry's fields into parallel lists. setList then turns
 * those lists into ChildData rows for a ListView. The inner adapter turns each row's type, slab
 * and flat flag into display text.
 */
package com.TelnoNix;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.CommisionModel.ChildData;
import com.TelnoNix.CommisionModel.MyListAdapter;
import com.TelnoNix.CommisionModel.ParentData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//    to Show Commission Details of all Plans
public class CommStructureDetails extends AppCompatActivity {

    ListView listview;
    /**
     * All seven lists are filled together, so index i in each one holds a field of Plan entry i.
     */
    ArrayList<String> NameArray = new ArrayList<>();
    ArrayList<String> earntypeArray = new ArrayList<>();
    ArrayList<String> SLabArray = new ArrayList<>();
    ArrayList<String> RangeArray = new ArrayList<>();
    ArrayList<String> EndWithArray = new ArrayList<>();
    ArrayList<String> TransTypeArray = new ArrayList<>();
    ArrayList<String> IsFlatArray = new ArrayList<>();
    private MyListAdapter listAdapter;
    private ArrayList<ParentData> parentList = new ArrayList<>();
    String name, fetchdata, earning_type;
    ArrayList<ChildData> arraylist = new ArrayList<>();
    ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_structure_details);
        // Enables the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // String concatenation turns a missing headerName into "null Commission".
        getSupportActionBar().setTitle(getIntent().getStringExtra("headerName") + " Commission");

        listview = (ListView) findViewById(R.id.listview);
//      fetch data from previous activity
        fetchdata = getIntent().getStringExtra("Headerdata");
//      set Data on table
        try {
            // optString returns "" for absent keys, so a Plan entry missing a field still adds one
            // value to every list.
            JSONArray jsonarray = new JSONObject(fetchdata).getJSONArray("Plan");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobj = jsonarray.getJSONObject(i);

//                Add all value in array so that value can retrieve later
                NameArray.add(jsonobj.optString("servicename"));
                earntypeArray.add(jsonobj.optString("EarningType"));
                // Slab text joins both bounds: StartFrom "100" and EndsWith "500" give "100 -
                // 500".
                SLabArray.add(jsonobj.optString("StartFrom") + " - " + jsonobj.optString("EndsWith"));
                RangeArray.add(jsonobj.optString("MarginDetail"));
                IsFlatArray.add(jsonobj.optString("IsFlat"));
                TransTypeArray.add(jsonobj.optString("TranType"));
                EndWithArray.add(jsonobj.optString("EndsWith"));
            }
            setList();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setList() {

        // Called from onCreate, which is already on the UI thread, so the Runnable runs
        // immediately.
        CommStructureDetails.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < NameArray.size(); i++) {

                    String m_slab = SLabArray.get(i);
                    String m_range = RangeArray.get(i);
                    String m_isflat = IsFlatArray.get(i);
                    String m_type = earntypeArray.get(i);
                    String m_trantype = TransTypeArray.get(i);
                    String m_endwith = EndWithArray.get(i);

                    // Argument order is slab, range, isflat, type, trantype, endwith. The
                    // adapter's getters read them back under those roles.
                    ChildData worldpopulation = new ChildData(m_slab, m_range, m_isflat, m_type, m_trantype, m_endwith);

                    // Rows are appended to arraylist, so every call to setList adds another full
                    // set.
                    arraylist.add(worldpopulation);
                }
                adapter = new ListViewAdapter(CommStructureDetails.this, arraylist);
                listview.setAdapter(adapter);

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Formats each ChildData into commission name, value and offer-type text.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<ChildData> datalist = null;
        private ArrayList<ChildData> arraylist;

        public ListViewAdapter(Context context, List<ChildData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(context);
            // Keeps its own copy of the rows. getCount and getView read only datalist.
            this.arraylist = new ArrayList<ChildData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView txtCommissionName;
            TextView txtCommissionValue, txtOfferValue;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public ChildData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            // Every call inflates a fresh row and ignores the passed-in view, so rows are never
            // reused.
            final ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_commisiontextitem, null);

            holder.txtCommissionName = (TextView) view.findViewById(R.id.txtCommissionName);
            holder.txtCommissionValue = (TextView) view.findViewById(R.id.txtCommissionValue);
            holder.txtOfferValue = (TextView) view.findViewById(R.id.txtOfferValue);

            // EarningType "1" shows "Commission", "2" shows "Surcharge", and any other value
            // leaves the field blank.
            if (datalist.get(position).getType().compareToIgnoreCase("1") == 0) {
                holder.txtOfferValue.setText("Commission");

            } else if (datalist.get(position).getType().compareToIgnoreCase("2") == 0) {

                holder.txtOfferValue.setText("Surcharge");
            } else {
                holder.txtOfferValue.setText("");
            }

            // A non-zero EndsWith shows the slab range. EndsWith "0" shows the transaction type
            // instead.
            if (datalist.get(position).getEndWith().compareToIgnoreCase("0") != 0) {
                holder.txtCommissionName.setText(datalist.get(position).getSlab());

            } else {
                holder.txtCommissionName.setText(datalist.get(position).getTranType());

            }

            // MarginDetail "2.5" shows "2.5 (%) " when IsFlat is "0" and "2.5 Flat " when it is
            // "1". Any other IsFlat shows "2.5" unchanged.
            if (datalist.get(position).getISflat().compareToIgnoreCase("0") == 0) {
                holder.txtCommissionValue.setText(datalist.get(position).getRange() + " (%) ");

            } else if (datalist.get(position).getISflat().compareToIgnoreCase("1") == 0) {
                holder.txtCommissionValue.setText(datalist.get(position).getRange() + " Flat ");

            } else {
                holder.txtCommissionValue.setText(datalist.get(position).getRange());
            }

            return view;
        }

    }
}
