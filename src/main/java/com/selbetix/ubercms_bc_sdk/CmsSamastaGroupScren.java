/*
 * Lists the groups of the branch passed in by intent, lets the user narrow them by search text,
 * and opens the customers screen for the tapped group. onCreate loads the unfiltered list once
 * through dataSource.demandData.filterGroup and keeps it in the static Globals.grpList. The search
 * watcher repeats that query with the typed text, and an emptied box restores Globals.grpList.
 * reloadData copies whichever list it receives into the adapter's backing list. A tap stores the
 * chosen row in Globals.selectedBranchGrp, forwards branch and coordinates, and closes this
 * screen.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaDemandData;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CmsSamastaGroupScren extends Activity {

	/**
	 * Created in onCreate; its demandData field supplies every group list shown here.
	 */
	private DataSource dataSource;

	private ListView groupLv;
	private MyAdapter adapter;
	private TextView screenTv;
	private EditText searchEt;
	private Context context;
	private TextView versionTv;
	/**
	 * Filled from getDoubleExtra, so a missing extra becomes a boxed 0. Both are passed on
	 * unchanged in goNext.
	 */
	private Double latitude;
	private Double longitude;

	/**
	 * Backing list of every adapter built here; reloadData clears and refills this same instance.
	 */
	private List<SamastaDemandData> list = new ArrayList<SamastaDemandData>();

	/**
	 * getStringExtra may replace this default with null when the extra is absent, which is why the
	 * watcher checks for null.
	 */
	private String branch = "";

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
			// Reads the item from the adapter, so the position maps onto the currently filtered
			// rows, not the full list.
			SamastaDemandData data = (SamastaDemandData) parentView.getAdapter().getItem(position);

			if (data != null) {
				// The choice goes into static shared state before navigating; the intent itself
				// carries only branch and coordinates.
				Globals.selectedBranchGrp = data;
				goNext();

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_samasta_group_screen);
		context = this;

		dataSource = new DataSource(this);

		Intent intent = getIntent();
		if(intent != null){
			branch = intent.getStringExtra("BRANCH_ID");
			latitude = intent.getDoubleExtra("LATITUDE", 0);
			longitude = intent.getDoubleExtra("LONGITUDE", 0);
		}

		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.groups));

		versionTv = (TextView) findViewById(R.id.tv_version);

		String version = Utils.getVersion(context);
		if (Utils.isValidString(version)) {
			versionTv.setText("Version : " + version);
		}

		searchEt = (EditText) findViewById(R.id.et_search);

		searchEt.addTextChangedListener(searchWatcher);

		groupLv = (ListView) findViewById(R.id.lv_group);

		groupLv.setOnItemClickListener(itemClickListener);

		// Reset before loading so a list from an earlier visit is not left behind when the branch
		// is invalid.
		Globals.grpList = new ArrayList<SamastaDemandData>();

		if (Utils.isValidString(branch)) {
			// Same query the search watcher runs, with empty text in place of the typed text.
			List<SamastaDemandData> tmpList = dataSource.demandData.filterGroup(branch, String
					.valueOf(326), "");
			// The cast requires filterGroup to return an ArrayList. An invalid result shows a
			// toast and closes the screen.
			if (Utils.isValidArrayList((ArrayList<SamastaDemandData>) tmpList)) {
				Globals.grpList = tmpList;

				reloadData(tmpList);
			} else {
				Utils.showToast(context, "No data");
				finish();
			}
		}

	}

	/**
	 * Clears in place so the adapter holding this same list reference sees the change when refresh
	 * notifies it.
	 */
	private void clearList() {
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<SamastaDemandData>();
		}

		refresh();
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && Utils.isValidString(s.toString())) {

				// Filtering keys on the branch passed in to this screen.
				if (branch != null) {
					String productId = branch;
					if (Utils.isValidString(productId)) {
						List<SamastaDemandData> tmpList = dataSource.demandData.filterGroup(productId, String
								.valueOf(326), s.toString());
						// When a search yields no valid list, the previous rows stay on screen.
						if (Utils.isValidArrayList((ArrayList<SamastaDemandData>) tmpList)) {
							reloadData(tmpList);
						}
					}
				}

			} else {
				// empty search restores the full group list
				reloadData(Globals.grpList);
			}
		}
	};

	private void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		
	}

	/**
	 * The incoming list may be Globals.grpList itself. Copying it into the separate list keeps
	 * clearList from emptying the saved full list needed to restore an empty search.
	 */
	private void reloadData(List<SamastaDemandData> tmpList) {
		clearList();
		for (SamastaDemandData data : tmpList) {
			list.add(data);
		}

		// A new adapter is built on every reload, but over the same backing list instance.
		adapter = new MyAdapter(context, R.layout.group_child, list);
		
		groupLv.setAdapter(adapter);
		refresh();
	}

	public class MyAdapter extends ArrayAdapter<SamastaDemandData> {

		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int layoutId, List<SamastaDemandData> list) {
			super(context, 0, list);
			this.layoutId = layoutId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for each position; convertView is not reused, and the tag is
			// set but never read back.
			View view = inflater.inflate(layoutId, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.corpTv = (TextView) view.findViewById(R.id.tv_grp_name);
			view.setTag(viewHolder);
			SamastaDemandData data = getItem(position);

			// A row for group name Alpha with code 12 reads "Alpha - 12".
			viewHolder.corpTv.setText(data.getGroupName()+" - "+data.getGroupCode());
			return view;
		}
	}

	class ViewHolder {
		public TextView corpTv;
	}

	private void goNext() {
		Intent intent = new Intent(context, CmsSamastaCustomersScreen.class);
		intent.putExtra("BRANCH_ID", branch);
		// FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the customers screen,
		// and finish then drops this screen so that screen replies to the original caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.putExtra("LATITUDE", latitude);
		intent.putExtra("LONGITUDE", longitude);
		startActivity(intent);
		finish();
	}

}
