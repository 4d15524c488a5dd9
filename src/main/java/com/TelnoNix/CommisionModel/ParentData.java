/*
 * Groups a header string and a service type string with the ChildData rows listed under them. The
 * adapter shows the header and service type on a group row and reads the child list to draw that
 * group's rows.
 */
package com.TelnoNix.CommisionModel;

import java.util.ArrayList;

public class ParentData {
	private String Header;
	private String GetServiceType;
	private ArrayList<ChildData> ChildList = new ArrayList<ChildData>();
	public ParentData(String header,
			String GetServicetype,ArrayList<ChildData> childList) {
		super();
		Header = header;
		// The list is kept by reference and replaces the empty default, so later changes to the
		// caller's list show through getChildList.
		ChildList=childList;
		GetServiceType=GetServicetype;
	}
	public String getHeader() {
		return Header;
	}
	public void setHeader(String header) {
		Header = header;
	}
	public String getGetServiceType() {
		return GetServiceType;
	}
	public void setGetServiceType(String getServiceType) {
		GetServiceType = getServiceType;
	}
	public ArrayList<ChildData> getChildList() {
		return ChildList;
	}
	public void setChildList(ArrayList<ChildData> childList) {
		ChildList = childList;
	}
	
}
