/*
 * Shows the customers of the selected branch group and their loan demands in an expandable list,
 * lets the user pick loans and adjust each deposit, and sends the picked loans as one payment
 * request. onCreate loads customers from DataSource into parallel working and master lists; the
 * adapter draws the working lists, and the search box rebuilds them either from the master copy or
 * from a regrouping of the loans that match. Checkbox listeners and the amount popup change
 * selectedList and each loan's paid amount, then refresh() redraws the list and recomputes the
 * total. The collect button checks the selection, stores a SamastaPaymentReqModel in Globals and
 * runs PaymentTask, whose outcome comes back through Globals as either an error dialog or a move
 * to CmsOtpScreen.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.CmsSamastaCustomerData;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaDemandData;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CmsSamastaCustomersScreen extends Activity {
	private TextView screenTv, versionTv, custDtlsTv,
			loanTv, actualTv, errorTv;
	private EditText totalEt, mobileEt, depAmtEt, searchEt;
	private Button collectBtn, saveBtn, cancelBtn;
	private ExpandableListView expLv;
	private View blurView;
	private CustomDialogRnfi errDlg;
	private Activity context;
	private ExpandableListAdapter adapter;
	private DataSource dataSource;
	private RelativeLayout amountLayout;
	/**
	 * Customers currently shown as groups; index i here always pairs with index i of childList,
	 * and the adapter reads both by group position.
	 */
	private ArrayList<CmsSamastaCustomerData> custList = new ArrayList<CmsSamastaCustomerData>();
	/**
	 * Loan rows per shown customer, each a copy of that customer's loan list made in resetData or
	 * resetFilterData.
	 */
	private ArrayList<ArrayList<SamastaDemandData>> childList = new ArrayList<ArrayList<SamastaDemandData>>();
	/**
	 * Full customer list from the last resetData; clearList never touches it, so clearing the
	 * search box can restore the whole list.
	 */
	private ArrayList<CmsSamastaCustomerData> masterCustList = new ArrayList<CmsSamastaCustomerData>();
	private ArrayList<ArrayList<SamastaDemandData>> masterChildList = new ArrayList<ArrayList<SamastaDemandData>>();
	/**
	 * Flat list of every loan of every loaded customer; getFilteredList searches this list, not
	 * the grouped lists.
	 */
	public ArrayList<SamastaDemandData> demandList = new ArrayList<SamastaDemandData>();
	/**
	 * Loans ticked for payment. Filtering rebuilds only the displayed lists, so ticks stay in
	 * place across searches and still count toward the total.
	 */
	public ArrayList<SamastaDemandData> selectedList = new ArrayList<SamastaDemandData>();
	/**
	 * Loan whose deposit is being edited in the amount popup; set by a tap on a row's deposit
	 * field and read by the save button.
	 */
	public SamastaDemandData selData;
	private String branch = "";
	private Gson gson = new Gson();
	/**
	 * Set on the background thread when the server returns status 10006, then passed to the error
	 * dialog built in showErrorDialog.
	 */
	private boolean isLogout = false;
	private Double latitude, longitude;

	/**
	 * Reads the branch and location from the intent (coordinates default to 0.0), binds the views
	 * and listeners, then loads customers for Globals.selectedBranchGrp. The screen finishes right
	 * away when no group is selected or the lookup returns no customers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_samasta_customers_screen);
		context = CmsSamastaCustomersScreen.this;
		dataSource = new DataSource(context);
		Intent intent = getIntent();
		if (intent != null) {
			branch = intent.getStringExtra("BRANCH_ID");
			latitude = intent.getDoubleExtra("LATITUDE", 0.0);
			longitude = intent.getDoubleExtra("LONGITUDE", 0.0);
		}
		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.customers));
		versionTv = (TextView) findViewById(R.id.tv_version);
		String version = Utils.getVersion(context);
		if (Utils.isValidString(version)) {
			versionTv.setText("Version : " + version);
		}
		searchEt = (EditText) findViewById(R.id.et_search);
		searchEt.addTextChangedListener(searchWatcher);
		expLv = (ExpandableListView) findViewById(R.id.explv_customers);
		adapter = new ExpandableListAdapter(context);
		expLv.setAdapter(adapter);
		totalEt = (EditText) findViewById(R.id.et_total_amount);
		mobileEt = (EditText) findViewById(R.id.et_mobile);
		collectBtn = (Button) findViewById(R.id.btn_collect);
		collectBtn.setOnClickListener(listener);

		amountLayout = (RelativeLayout) findViewById(R.id.layout_amount_popup);
		blurView = findViewById(R.id.view_blur_amount);
		blurView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/**
				 * To Receive Touch Events and avoid touch functionality for
				 * Below UI Components
				 **/
				return true;
			}
		});

		custDtlsTv = (TextView) findViewById(R.id.tv_cust_name_dtls);
		loanTv = (TextView) findViewById(R.id.tv_loan_id_dtls);
		actualTv = (TextView) findViewById(R.id.tv_actual_amt_details);
		errorTv = (TextView) findViewById(R.id.tv_error);
		depAmtEt = (EditText) findViewById(R.id.et_deposit_amount);
		saveBtn = (Button) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(listener);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(listener);
		/** Load the customers of the selected group **/
		if (Globals.selectedBranchGrp != null) {
			// Customers are looked up by branch and the group's code; a usable result fills the
			// working, master and flat loan lists through resetData.
			ArrayList<CmsSamastaCustomerData> list = dataSource.demandData
					.getCustomers(branch, Globals.selectedBranchGrp
							.getGroupCode(),
							String.valueOf(326));
			if (Utils.isValidArrayList(list)) {
				resetData(list);
			} else {
				Utils.showToast(context, "No data");
				finish();
			}
		} else {
			finish();
		}
	}

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed text that is not empty filters by name or loan number; an empty box restores
			// masterCustList. A search with no match shows an empty list rather than the last
			// result.
			String val = s.toString().trim();
			if (Utils.isValidString(val)) {
				ArrayList<CmsSamastaCustomerData> list = getFilteredList(val);
				if (Utils.isValidArrayList(list)) {
					resetFilterData(list);
				} else {
					resetFilterData(new ArrayList<CmsSamastaCustomerData>());
				}
			} else {
				resetFilterData(masterCustList);
			}
		}
	};

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves three buttons: collect sends the payment, save applies the popup
			// deposit to selData, cancel hides the popup without changing anything.
			int id = v.getId();
			if (id == R.id.btn_collect) {
				String val = totalEt.getText().toString().trim();
				String mobile = mobileEt.getText().toString().trim();
				// Checks run in order: a total other than "0", at least one ticked loan, no loan
				// paying more than it owes, then a 10-character mobile number. The first check
				// that fails shows its alert and stops.
				if (Utils.isValidString(val) && !val.equalsIgnoreCase("0")) {
					if (Utils.isValidArrayList(selectedList)) {
						boolean isValid = isAmountValid();
						if (isValid) {
							if (Utils.isValidString(mobile)
									&& mobile.length() == 10) {
								try {
									Utils.dismissKeyboard(mobileEt);
									SamastaPaymentReqModel model = new SamastaPaymentReqModel();
									model.setAgencyCode(branch);
									model.setCustomerData(selectedList);
									model.setMobileNumber(mobile);
									model.setCorporateSuperMerchantId(Globals.selectedCorporate);
									model.setDate(Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
									model.setBcLatitude(latitude);
									model.setBcLongitude(longitude);
									model.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
									// A total that cannot be parsed throws NumberFormatException;
									// the Throwable catch only prints it, so no request is sent
									// and no alert is shown.
									model.setAmount(Double.valueOf(val));
									// The model is kept in Globals before the task runs, so later
									// screens can read the same request.
									Globals.samastaPaymentReqModel = model;
									new PaymentTask().execute(Globals.samastaPaymentReqModel);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							} else {
								Utils.showSimpleAlert(context, getString(R.string.valid_mobile));
							}
						} else {
							Utils.showSimpleAlert(context, getString(R.string.amt_total));
						}
					} else {
						Utils.showSimpleAlert(context, getString(R.string.sel_one));
					}
				} else {
					Utils.showSimpleAlert(context, getString(R.string.sel_one));
				}
			} else if (id == R.id.btn_save) {
				// The deposit must be a non-empty text other than "0" that parses as a number and
				// is no larger than the loan's amount due. If the amount due is null, nothing
				// happens and the popup stays open.
				String depAmt = depAmtEt.getText().toString().trim();
				if (Utils.isValidString(depAmt)
						&& !depAmt.equalsIgnoreCase("0")) {
					Double amount = selData.getAmountToBePaid();
					if (amount != null) {
						double total = amount, dep;
						try {
							dep = Double.valueOf(depAmt);
						} catch (NumberFormatException e) {
							errorTv.setText(getString(R.string.valid_amount));
							errorTv.setVisibility(View.VISIBLE);
							return;
						}
						// Example: due 500, deposit 600 shows the amt_total error; deposit 300
						// sets paidAmount to 300, hides the popup, and refresh updates the row and
						// the total.
						if (dep <= total) {
							errorTv.setVisibility(View.INVISIBLE);
							Utils.dismissKeyboard(depAmtEt);
							selData.setPaidAmount(dep);
							amountLayout.setVisibility(View.GONE);
							refresh();
						} else {
							errorTv.setText(getString(R.string.amt_total));
							errorTv.setVisibility(View.VISIBLE);
						}
					}
				} else {
					errorTv.setText(getString(R.string.valid_amount));
					errorTv.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.btn_cancel) {
				amountLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Returns false once any ticked loan has a paid amount above its amount due; loans with a null
	 * amount on either side pass.
	 */
	private boolean isAmountValid() {
		boolean isValid = true;
		for (SamastaDemandData aData : selectedList) {
			Double total = aData.getAmountToBePaid();
			Double dep = aData.getPaidAmount();
			if (total != null && dep != null && dep > total) {
				isValid = false;
				break;
			}
		}
		return isValid;
	}

	/**
	 * Fills the popup from selData and prefills the deposit with the full amount due, putting the
	 * cursor after the text, then focuses the field and asks for the keyboard. The blur view under
	 * the popup takes all touches while it is shown.
	 */
	private void showAmountPopup() {
		if (selData != null) {
			String val = selData.getCustomerName();
			if (Utils.isValidString(val)) {
				custDtlsTv.setText(val);
			}
			val = selData.getLoanAccountNo();
			if (Utils.isValidString(val)) {
				loanTv.setText(val);
			}
			Double amount = selData.getAmountToBePaid();
			if (amount != null) {
				// The pattern #######0 has no fraction digits, so the amount is shown as a whole
				// number.
				val = Utils.getFormattedPrice(amount, "#######0");
				if (Utils.isValidString(val)) {
					actualTv.setText(val);
					depAmtEt.setText(val);
					depAmtEt.setSelection(val.length());
				} else {
					actualTv.setText(" 0.00");
					depAmtEt.setText(" 0.00");
				}
			}
			depAmtEt.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(depAmtEt, InputMethodManager.SHOW_IMPLICIT);
			amountLayout.setVisibility(View.VISIBLE);
		}
	}

	/** Expandable List Adapter **/
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;

		public ExpandableListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public SamastaDemandData getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids pack the group into multiples of 1024: group 2, child 3 gives 2051. They
			// stay unique only while a customer has fewer than 1024 loans.
			return groupPosition * 1024 + childPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Each child row is inflated fresh, and positions are stored as tags so the listeners
			// below can find the loan at event time.
			convertView = inflater.inflate(R.layout.cms_loan_child, parent,
					false);
			convertView.setTag(R.string.group_pos, groupPosition);
			convertView.setTag(R.string.child_pos, childPosition);
			SamastaDemandData data = getChild(groupPosition, childPosition);
			TextView loanNumTv = (TextView) convertView
					.findViewById(R.id.tv_loan_num);
			TextView actualAmtTv = (TextView) convertView
					.findViewById(R.id.tv_actual);
			TextView depAmtTv = (TextView) convertView
					.findViewById(R.id.tv_deposit);
			depAmtTv.setTag(R.string.group_pos, groupPosition);
			depAmtTv.setTag(R.string.child_pos, childPosition);
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_loan);
			checkBox.setTag(R.string.group_pos, groupPosition);
			checkBox.setTag(R.string.child_pos, childPosition);
			final String loanId = data.getLoanAccountNo();
			if (Utils.isValidString(loanId)) {
				loanNumTv.setText(loanId);
			}
			// The deposit column shows the paid amount if one is set and otherwise the amount due,
			// so an untouched row displays full payment.
			Double amt1 = data.getAmountToBePaid();
			Double amt2 = data.getPaidAmount();
			if (amt1 != null) {
				actualAmtTv.setText(Utils.getFormattedPrice(amt1, "#######0"));
				if (amt2 != null) {
					depAmtTv.setText(Utils.getFormattedPrice(amt2, "#######0"));
				} else {
					depAmtTv.setText(Utils.getFormattedPrice(amt1, "#######0"));
				}
			}
			/** Checking the Selected Or Not ***/
			if (isSelected(loanId)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// A loan is added only if its loan number is not already selected, so ticking
					// the same loan twice never adds a duplicate.
					int group = (Integer) buttonView.getTag(R.string.group_pos);
					int child = (Integer) buttonView.getTag(R.string.child_pos);
					if (isChecked) {
						if (!isSelected(loanId)) {
							selectedList.add((SamastaDemandData) getChild(
									group, child));
						}
					} else {
						boolean isSel = isSelected(loanId);
						if (isSel) {
							// Removal drops this child object from selectedList; refresh
							// afterwards redraws the group checkbox and the total.
							selectedList.remove((SamastaDemandData) getChild(
									group, child));
						}
					}
					refresh();
				}
			});
			depAmtTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tags give the tapped row's positions, which are looked up again so the popup
					// edits the loan that is shown now.
					int group = (Integer) v.getTag(R.string.group_pos);
					int child = (Integer) v.getTag(R.string.child_pos);
					SamastaDemandData data = (SamastaDemandData) getChild(
							group, child);
					if (data != null) {
						selData = data;
						showAmountPopup();
					}
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childList.get(groupPosition).size();
		}

		@Override
		public CmsSamastaCustomerData getGroup(int groupPosition) {
			return custList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return custList.size();
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group ids are the position times 1024, so they match getChildId with child 0, and
			// hasStableIds reports them as stable.
			return groupPosition * 1024;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group rows are reused; the tag, click listener and checkbox state are set again on
			// every bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cms_customer_child,
						parent, false);
			}
			convertView.setTag(groupPosition);
			convertView.setOnClickListener(groupClickListener);
			CmsSamastaCustomerData data = (CmsSamastaCustomerData) getGroup(groupPosition);
			/*** Customer Name **/
			TextView custNameTv = (TextView) convertView.findViewById(R.id.tv_customer_name);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_customer);
			checkBox.setTag(groupPosition);
			final String custName = data.getCustomerName();
			if (Utils.isValidString(custName)) {
				custNameTv.setText(custName);
			}
			// The customer box shows checked when isAllGroupSel finds none of this customer's
			// loans unselected.
			if (isAllGroupSel(groupPosition)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Ticking a customer adds every loan of that customer not yet selected,
					// matched by loan number.
					int group = (Integer) buttonView.getTag();
					if (isChecked) {
						CmsSamastaCustomerData data = getGroup(group);
						for (SamastaDemandData aData : data.getLoanList()) {
							if (!isSelected(aData.getLoanAccountNo())) {
								selectedList.add(aData);
							}
						}
					} else {
						CmsSamastaCustomerData data = getGroup(group);
						String name = data.getCustomerName();
						// On untick, the selected loans of this customer (matched by name) are
						// removed only when their count equals the customer's loan count. A box
						// that turns unchecked while only some loans are ticked therefore leaves
						// those ticks alone.
						ArrayList<CmsSamastaCustomerData> checkSelList = getGroupSelList(name);
						if (Utils.isValidArrayList(selectedList)
								&& Utils.isValidArrayList(checkSelList)
								&& getGroup(group).getLoanList().size() == checkSelList
										.get(0).getLoanList().size()) {
							selectedList.removeAll(custList.get(group)
									.getLoanList());
						}
					}
					refresh();
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Linear scan of selectedList comparing loan numbers without regard to case; false when
	 * nothing is selected.
	 */
	private boolean isSelected(String loanNum) {
		boolean isProductSelected = false;
		if (Utils.isValidArrayList(selectedList)) {
			for (SamastaDemandData aData : selectedList) {
				String loanNo = aData.getLoanAccountNo();
				if (loanNo.equalsIgnoreCase(loanNum)) {
					isProductSelected = true;
					break;
				}
			}
		}
		return isProductSelected;
	}

	/**
	 * Returns false at the first loan of the customer at this position that is not in
	 * selectedList.
	 */
	private boolean isAllGroupSel(int position) {
		boolean isGroupSelected = true;
		if (Utils.isValidArrayList(custList)) {
			CmsSamastaCustomerData data = custList.get(position);
			List<SamastaDemandData> loanList = data.getLoanList();
			if (Utils.isValidArrayList((ArrayList<SamastaDemandData>) loanList)) {
				for (SamastaDemandData aData : loanList) {
					String loanNum = aData.getLoanAccountNo();
					if (!isSelected(loanNum)) {
						isGroupSelected = false;
						break;
					}
				}
			}
		}
		return isGroupSelected;
	}

	/**
	 * Copies each customer into both the working and master lists and appends its loans to
	 * demandList. The same new loan list object is placed in both childList and masterChildList.
	 */
	public void resetData(ArrayList<CmsSamastaCustomerData> data) {
		clearList();
		if (Utils.isValidArrayList(data)) {
			for (CmsSamastaCustomerData aData : data) {
				custList.add(aData);
				masterCustList.add(aData);
				ArrayList<SamastaDemandData> list = new ArrayList<SamastaDemandData>();
				list.addAll(aData.getLoanList());
				childList.add(list);
				masterChildList.add(list);
				demandList.addAll(aData.getLoanList());
			}
		}
		refresh();
	}

	/**
	 * Rebuilds only the shown lists from a search result; master lists, demandList and
	 * selectedList are kept as they are.
	 */
	public void resetFilterData(ArrayList<CmsSamastaCustomerData> data) {
		clearList();
		if (Utils.isValidArrayList(data)) {
			for (CmsSamastaCustomerData aData : data) {
				Utils.logD(aData.toString());
				custList.add(aData);
				ArrayList<SamastaDemandData> list = new ArrayList<SamastaDemandData>();
				list.addAll(aData.getLoanList());
				childList.add(list);
			}
		}
		refresh();
	}

	/**
	 * Redraws the list, then writes the sum of selected paid amounts into the total field; the
	 * field is left as is when the formatted total fails the validity check.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		String total = getTotal();
		if (Utils.isValidString(total)) {
			totalEt.setText(total);
		}
	}

	/**
	 * Sums paid amounts of selected loans, skipping nulls: paid 150 and 200 gives "350". Loans
	 * with no paid amount add nothing.
	 */
	private String getTotal() {
		double total = 0;
		if (Utils.isValidArrayList(selectedList)) {
			for (SamastaDemandData aData : selectedList) {
				Double amt = aData.getPaidAmount();
				if (amt != null) {
					total = total + amt;
				}
			}
		}
		return Utils.getFormattedPrice(total, "#######0");
	}

	/**
	 * Empties only the displayed lists, recreating them if null, so the adapter sees an empty list
	 * rather than null.
	 */
	private void clearList() {
		if (custList != null) {
			custList.clear();
		} else {
			custList = new ArrayList<CmsSamastaCustomerData>();
		}
		if (childList != null) {
			childList.clear();
		} else {
			childList = new ArrayList<ArrayList<SamastaDemandData>>();
		}
	}

	/**
	 * The whole group row toggles expansion; the position comes from the row tag set in
	 * getGroupView.
	 */
	private OnClickListener groupClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int group = (Integer) v.getTag();
			if (expLv.isGroupExpanded(group)) {
				expLv.collapseGroup(group);
			} else {
				expLv.expandGroup(group);
			}
		}
	};

	/**
	 * Returns true when no error is pending. Otherwise it shows a non-cancelable dialog with
	 * Globals.lastErrMsg, clears the message, closes the progress dialog and returns false.
	 */
	private boolean showErrorDialog() {
		if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
			errDlg = new CustomDialogRnfi(CmsSamastaCustomersScreen.this,
					Globals.lastErrMsg, false, isLogout);
			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			errDlg.show();
			return false;
		} else
			return true;
	}

	/**
	 * Collects selected loans whose customer name matches without regard to case into at most one
	 * customer object, whose loan list grows with each match. An empty result means none of that
	 * customer's loans are selected.
	 */
	private ArrayList<CmsSamastaCustomerData> getGroupSelList(String custName) {
		ArrayList<CmsSamastaCustomerData> list = new ArrayList<CmsSamastaCustomerData>();
		if (Utils.isValidArrayList(selectedList)) {
			for (SamastaDemandData aData : selectedList) {
				String name = aData.getCustomerName();
				if (name.equalsIgnoreCase(custName)) {
					if (!Utils.isValidArrayList(list)) {
						CmsSamastaCustomerData data = new CmsSamastaCustomerData();
						data.setCustomerName(aData.getCustomerName());
						data.setCustomerCode(aData.getCustomerCode());
						List<SamastaDemandData> loanList = new ArrayList<SamastaDemandData>();
						loanList.add(aData);
						data.setLoanList(loanList);
						list.add(data);
					} else {
						CmsSamastaCustomerData data = list.get(0);
						List<SamastaDemandData> loanList = data.getLoanList();
						loanList.add(aData);
						data.setLoanList(loanList);
					}
				}
			}
		}
		return list;
	}

	/** Get Filtered List Here When User Types data in Search Field**/
	private ArrayList<CmsSamastaCustomerData> getFilteredList(String val) {
		// Keeps loans whose customer name or loan number contains the search text without regard
		// to case, then regroups them by customer name.
		ArrayList<CmsSamastaCustomerData> list = new ArrayList<CmsSamastaCustomerData>();
		ArrayList<SamastaDemandData> filetredList = new ArrayList<SamastaDemandData>();
		if (Utils.isValidArrayList(demandList)) {
			for (SamastaDemandData aData : demandList) {
				String name = aData.getCustomerName();
				String acNumber = aData.getLoanAccountNo();
				if ((Utils.isValidString(name) && name.toLowerCase().contains(
						val.toLowerCase()))
						|| (Utils.isValidString(acNumber) && acNumber
								.toLowerCase().contains(val.toLowerCase()))) {
					filetredList.add(aData);
				}
			}
		}
		if (Utils.isValidArrayList(filetredList)) {
			Utils.logD("Filtered Loan List : " + filetredList.toString());
			// Loans are grouped by exact customer name. Example: matches L1 and L2 of customer A
			// and L3 of customer B give two groups, A with [L1, L2] and B with [L3]. Group order
			// follows HashMap iteration, not load order.
			Map<String, List<SamastaDemandData>> map = new HashMap<String, List<SamastaDemandData>>();
			for (SamastaDemandData aData : filetredList) {
				String name = aData.getCustomerName();
				List<SamastaDemandData> loanList = null;
				if (map.containsKey(name)) {
					loanList = map.get(name);
					loanList.add(aData);
				} else {
					loanList = new ArrayList<SamastaDemandData>();
					loanList.add(aData);
				}
				map.put(name, loanList);
			}
			if (!map.isEmpty()) {
				Set<Entry<String, List<SamastaDemandData>>> mapSet = map
						.entrySet();
				for (Entry<String, List<SamastaDemandData>> aEntry : mapSet) {
					String name = aEntry.getKey();
					List<SamastaDemandData> dList = aEntry.getValue();
					CmsSamastaCustomerData data = new CmsSamastaCustomerData();
					data.setCustomerName(name);
					// The customer code is taken from the first loan in each group.
					String custId = dList.get(0).getCustomerCode();
					if (Utils.isValidString(custId)) {
						data.setCustomerCode(custId);
					}
					data.setLoanList(dList);
					list.add(data);
				}
			}
		}
		return list;
	}

	/** Call Payment Task Here **/
	class PaymentTask extends
			AsyncTask<SamastaPaymentReqModel, Object, String> {
		/**
		 * Clears any earlier error message before the request, so showErrorDialog reacts only to
		 * errors from this run.
		 */
		@Override
		protected void onPreExecute() {
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(SamastaPaymentReqModel... params) {
			try {
				String url = FingPayUtils.getSamastaPaymentUrl();
				String reqBody = "";
				SamastaPaymentReqModel reqModel = params[0];
				// No request is sent when the URL is invalid or no model was passed, because the
				// request body then stays empty.
				if (Utils.isValidString(url) && reqModel != null) {
					reqBody = gson.toJson(reqModel);
				}
				if (Utils.isValidString(reqBody)) {
					Utils.logD(reqBody);
					InputStream jsonStream = HttpRequest.postData(url, reqBody, context);
					if (jsonStream != null) {
						PaymentResponse response = (PaymentResponse) Utils.parseResponse(jsonStream, PaymentResponse.class);
						if (response != null) {
							Utils.logD(response.toString());
							// Status 10006 is checked before the success flag, so it is reported
							// as an error even if the status flag is set.
							if (response.getStatusCode() == 10006L) {
								isLogout = true;
								Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
							} else if (response.isStatus()) {
								Globals.paymentResponse = response;
							} else {
								Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					}
				}
			} catch (Exception e) {
				// An exception sets lastErrMsg only when no message was stored earlier in this
				// run, so a server message is kept.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread: errors become a dialog; otherwise the progress dialog
			// closes and a successful response whose message is non-empty moves on to the OTP
			// screen.
			if (showErrorDialog()) {
				Utils.dismissProgressDialog();
				if (Globals.paymentResponse != null
						&& Globals.paymentResponse.isStatus()) {
					// The message of a successful response is used as the transaction id that the
					// next screen reads from Globals.
					String transId = Globals.paymentResponse.getMessage();
					if (Utils.isValidString(transId)) {
						Globals.fingpayTransactionId = transId;
						goNext();
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result target on to CmsOtpScreen, and
	 * finishing keeps this screen out of the back stack.
	 */
	private void goNext() {
		Intent intent = new Intent(context, CmsOtpScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
}
