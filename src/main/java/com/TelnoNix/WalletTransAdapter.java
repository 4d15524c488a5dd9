/*
 * Binds wallet transaction rows to list items: getCount and getItem read straight from the list
 * passed in, and getView fills one newly inflated row per position with the amount, a Cr or Dr
 * marker, the date and the narration.
 */
package com.TelnoNix;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for wallet transactions; each row is a map with the keys "factor", "amount", "date"
 * and "narration".
 */
public class WalletTransAdapter extends BaseAdapter{

	Context context;
	Bitmap bitmap;
	/**
	 * Assigned from the constructor argument without copying, so the caller's later changes show
	 * up after notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, String>> list;
	/**
	 * Row currently being bound; overwritten on every getView call.
	 */
	HashMap<String, String> map;

	public WalletTransAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
		this.context=context;
		list = arrayList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and the incoming convertView is replaced, so no row
		// views are recycled.
		convertView = infalInflater.inflate(R.layout.wallettrans_list_item, null);

		ViewHolder ViewHolder= new ViewHolder();
		ViewHolder.amt =  (TextView) convertView.findViewById(R.id.amount);
		ViewHolder.crdr =  (TextView) convertView.findViewById(R.id.crdr);
		ViewHolder.date =  (TextView) convertView.findViewById(R.id.date);
		ViewHolder.narr =  (TextView) convertView.findViewById(R.id.narration);

		convertView.setTag(ViewHolder);

		map=list.get(position);

		// "Cr" rows are marked "Cr" and all others "Dr"; a missing "factor" key throws a
		// NullPointerException.
		if(map.get("factor").compareTo("Cr") == 0) {
		ViewHolder.amt.setText(map.get("amount"));
		ViewHolder.crdr.setText("Cr");

		} else {
		ViewHolder.amt.setText(map.get("amount"));
		ViewHolder.crdr.setText("Dr");
		}
		ViewHolder.date.setText(map.get("date"));
		ViewHolder.narr.setText(map.get("narration"));
		return convertView;
	}

	class ViewHolder {
		TextView sn,amt,crdr,date,narr,dr_amt;
	}

}
