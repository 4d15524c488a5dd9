/*
 * Feeds an Android ExpandableListView with commission data: each ParentData is a group, and its
 * ChildData list supplies that group's rows. The accessors read the ParentList copy built in the
 * constructor. getGroupCount and getChildrenCount tell the view how many rows exist, and getGroup
 * and getChild fetch the backing objects by position. getGroupView and getChildView inflate a row
 * layout or reuse one, then fill its text views from those objects.
 */
package com.TelnoNix.CommisionModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.TelnoNix.R;

import java.util.ArrayList;

public class MyListAdapter extends BaseExpandableListAdapter {
	private ArrayList<ParentData> ParentList;
	private ArrayList<ParentData> originalList;
	private Context context;

	public MyListAdapter(Context context, ArrayList<ParentData> continentList) {
		this.context = context;
		ParentList = new ArrayList<ParentData>();
		// These are new lists, so later adds or removes on the caller's list do not change the
		// groups shown here, but the ParentData objects themselves are shared.
		this.ParentList.addAll(continentList);
		this.originalList = new ArrayList<ParentData>();
		this.originalList.addAll(continentList);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<ChildData> countryList = ParentList.get(groupPosition)
				.getChildList();
		return countryList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions within the group. Because hasStableIds returns true, the view
		// treats these ids as stable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildData detailInfo = (ChildData) getChild(groupPosition,
				childPosition);
		// A non-null convertView is a recycled row, so the layout is inflated only when no row is
		// offered for reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_commisiontextitem,
					null);
		}
		TextView CommissionValue = (TextView) convertView
				.findViewById(R.id.txtCommissionName);
		TextView Range = (TextView) convertView
				.findViewById(R.id.txtCommissionValue);
		TextView Type = (TextView) convertView
				.findViewById(R.id.txtOfferValue);
		// Type "1" shows Commission and "2" shows Surcharge, compared without regard to case. Any
		// other value sets empty text, so a reused row does not keep a label from a previous row.
		if(detailInfo.getType().compareToIgnoreCase("1")==0)
		{
			Type.setText("Commission");
		}else if(detailInfo.getType().compareToIgnoreCase("2")==0)
		{
			Type.setText("Surcharge");
		}else{
			Type.setText("");
		}
		CommissionValue.setText(detailInfo.getSlab());
		// ISflat "0" marks a percentage, so a range of "2.5" becomes "2.5 (%) ". ISflat "1" marks
		// a flat amount, giving "2.5 Flat ". For any other value the Range view is not set here.
		if(detailInfo.getISflat().compareToIgnoreCase("0")==0)
		{
			Range.setText(detailInfo.getRange()+" (%) ");
		}
		else if(detailInfo.getISflat().compareToIgnoreCase("1")==0){
			Range.setText(detailInfo.getRange()+" Flat ");
		}		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The layout is inflated or reused here, then filled with the group's header and service type.
		ParentData headerInfo = (ParentData) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(R.layout.row_singlecommisionitem, null);

		}
		
		TextView Commision = (TextView) convertView
				.findViewById(R.id.txtCommission);
		TextView Heading = (TextView) convertView
				.findViewById(R.id.txtHeading);
		Heading.setText(headerInfo.getHeader());
		Commision.setText(headerInfo.getGetServiceType());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<ChildData> countryList = ParentList.get(groupPosition)
				.getChildList();
		// An empty child list gives a group that expands to no rows, and a null child list throws
		// here.
		return countryList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ParentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return ParentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
