/*
 * Holds one commission row as six strings that are set through the constructor or the setters and
 * read back without any parsing or checks. The adapter reads Type and ISflat as code strings when
 * it draws a child row.
 */
package com.TelnoNix.CommisionModel;

public class ChildData {

	private String Slab;
	private String Range;
	private String ISflat;
	private String Type;
	private String TranType;
	private String EndWith;

	public String getSlab() {
		return Slab;
	}

	public void setSlab(String slab) {
		this.Slab = slab;
	}

	public String getRange() {
		return Range;
	}

	public void setRange(String range) {
		this.Range = range;
	}

	public String getISflat() {
		return ISflat;
	}

	public void setISflat(String iSflat) {
		this.ISflat = iSflat;
	}

	public void setType(String type) {
		this.Type = type;
	}

	public String getType() {
		return Type;
	}

	public String getTranType() {
		return TranType;
	}

	public void setTranType(String tranType) {
		this.TranType = tranType;
	}
	public String getEndWith() {
		return EndWith;
	}

	public void setEndWith(String EndWith) {
		this.EndWith = EndWith;
	}

	/**
	 * The arguments are stored in the order they are declared. Type and ISflat must not be null,
	 * because the adapter calls compareToIgnoreCase on them.
	 */
	public ChildData(String slab, String range, String isflat, String type,
			String trantype,String endWith) {
		super();
		this.Slab = slab;
		this.Range = range;
		this.ISflat = isflat;
		this.Type = type;
		this.TranType = trantype;
		this.EndWith = endWith;
	}

}
