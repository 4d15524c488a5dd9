/*
 * Shows a list of center loan rows taken from a global response, lets the agent tick rows and edit
 * each row's amount in a popup, and keeps a running total of the ticked amounts. Tapping collect
 * checks the mobile number and selection, builds a payment request from the ticked rows and posts
 * it as JSON in a background task. The task reports only through Globals: an error message, or a
 * response whose message becomes the transaction id before moving on to the OTP screen. Ticks live
 * in mChecked, keyed by list position, and the row being edited is held in selData.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaCenterData;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaCenterSubmitData;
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
import java.util.List;

public class CmsSamastaCenterScreen extends Activity {

	private Context context;

	private ListView listView;
	private EditText mobileEt, amountEt;
	private TextView custDtlsTv, loanTv, actualTv, errorTv , screenTv , versionTv;

	private EditText paidAmtEt;
	private Button collectBtn, saveBtn, cancelBtn;
	private boolean isLogout;

	private DataSource dataSource;
	private RelativeLayout amountLayout;
	private View blurView;
	private CustomDialogRnfi errDlg;

	/**
	 * Backing list for the adapter, filled by reloadData; positions in it are the keys used in
	 * mChecked.
	 */
	private List<SamastaCenterData> list = new ArrayList<SamastaCenterData>();
	/**
	 * Rebuilt on each collect tap from the ticked rows that have a user amount.
	 */
	private List<SamastaCenterSubmitData> selectedList = new ArrayList<SamastaCenterSubmitData> ();
	private Gson gson = new Gson();
	/**
	 * Written by MyAdapter.getCount and read by setTotal as its loop bound, so setTotal depends on
	 * getCount having run since the list last changed.
	 */
	private int count;
	private MyAdapter adapter;
	/**
	 * Maps list position to ticked; unchecking deletes the key instead of storing false.
	 */
	SparseBooleanArray mChecked = new SparseBooleanArray();
	private double totalListAmount = 0;
	/**
	 * Row whose edit icon was tapped last; Save writes the entered amount into it.
	 */
	private SamastaCenterData selData;
	/**
	 * Sent as the agency code and also passed into every submit item.
	 */
	private String centerId ;
	private Double latitude,longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cms_samasta_center_screen);
		this.context = this;
		this.dataSource = new DataSource(this);

		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		if (Globals.selectedCorporateModel != null) {
			String screenName = Globals.selectedCorporateModel
					.getSuperMerchantName();
			if (Utils.isValidString(screenName)) {
				screenTv.setText(screenName);
			}
		}

		Intent intent = getIntent();
		if (intent != null ){
			centerId = intent.getStringExtra("CENTER_ID");
			// getDoubleExtra falls back to 0 when an extra is absent, so a missing location is
			// sent as 0,0.
			latitude = intent.getDoubleExtra("LATITUDE",0);
			longitude = intent.getDoubleExtra("LONGITUDE",0);

		}
		versionTv = (TextView) findViewById(R.id.tv_version);
		String versionName = Utils.getVersion(context);
		if (Utils.isValidString(versionName)) {
			String version = "Version : " + versionName;
			versionTv.setText(version);
		}

		mobileEt = (EditText) findViewById(R.id.et_mobile);

		amountEt = (EditText) findViewById(R.id.et_amt);
		listView = (ListView) findViewById(R.id.lv_centers);
		collectBtn = (Button) findViewById(R.id.btn_collect);
		collectBtn.setOnClickListener(listener);

		amountLayout = (RelativeLayout) findViewById
				(R.id.layout_amount_popup_samasta_center);

		blurView = (View) findViewById(R.id.view_blur_amount);
		// Returning true consumes every touch on the blur view, so touches on it never reach the
		// views behind it.
		blurView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});

		custDtlsTv = (TextView) findViewById(R.id.tv_client_name_dtls);
		loanTv = (TextView) findViewById(R.id.tv_loan_id_dtls);
		actualTv = (TextView) findViewById(R.id.tv_actual_amt_details);
		errorTv = (TextView) findViewById(R.id.tv_error);

		paidAmtEt = (EditText) findViewById(R.id.et_paid_amount);
		saveBtn = (Button) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(listener);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(listener);

		setData();
	}

	/**
	 * Loads rows only when the global response holds a non-empty list; otherwise no adapter is
	 * ever set and the list view stays empty.
	 */
	private void setData (){
		if (Globals.samastaCenterResponse != null){
			List<SamastaCenterData > list = Globals.samastaCenterResponse.getData();
			if (Utils.isValidArrayList((ArrayList<?>) list)){
				reloadData(list);
			}

		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// One listener serves collect, save and cancel, so the view id picks the branch.
			int id = view.getId();
			if (id   == R.id.btn_collect) {
				String mobile = mobileEt.getText().toString().trim();
				double totalCollection = 0.0D;
				// rebuild the selection on every attempt so repeated taps don't duplicate entries
				selectedList.clear();

				// Each ticked position maps to its row through the list view, and rows with an
				// empty user amount are left out of both the total and the submitted list. For
				// example, ticked rows holding "500" and "250" give a totalCollection of 750 and
				// two submit items.
				if (mChecked != null && mChecked.size() > 0) {

					SparseBooleanArray sp = mChecked;

					for (int index=0; index < sp.size(); index++) {

						boolean val = sp.valueAt(index);
						if (val) {
							SamastaCenterData d = (SamastaCenterData) listView.getItemAtPosition(sp.keyAt(index));
							if (d != null) {
								String userInput = d.getUserAmt();
								if (Utils.isValidString(userInput)) {
									totalCollection += Double.parseDouble(userInput);
									Utils.logD("request" + d.toString());
									SamastaCenterSubmitData sd = new
											SamastaCenterSubmitData(d,centerId);
									selectedList.add(sd);
								}
							}
						}
					}
				}

				// Only the trimmed length is checked here, and this check runs before the
				// selection check, so a bad number is reported first.
				if (Utils.isValidString(mobile) && mobile.length() == 10) {
					// Both a non-empty selection and a positive total are required before anything
					// is sent.
					if (Utils.isValidArrayList((ArrayList<?>) selectedList) && totalCollection > 0) {
						Utils.dismissKeyboard(mobileEt);
						SamastaPaymentReqModel reqModel = new SamastaPaymentReqModel();
						reqModel.setAgencyCode(centerId);
						reqModel.setMobileNumber(mobile);
						// The same fixed super-merchant id is sent with every request from this
						// screen.
						reqModel.setCorporateSuperMerchantId(326);
						reqModel.setDate
								(Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
						reqModel.setBcLatitude(latitude);
						reqModel.setBcLongitude(longitude);
						String loginId = dataSource.shardPreferences.getValue
								("USERNAME_PREF");
						reqModel.setBcLoginId(loginId);
						reqModel.setAmount(totalCollection);
						reqModel.setSamastaCenterDemand(selectedList);
						reqModel.setIsCenter(1);
						// The request runs off the UI thread, and its outcome is read back from
						// Globals in onPostExecute.
						new PaymentTask().execute(reqModel);
					} else {
						Utils.
								showSimpleAlert(CmsSamastaCenterScreen.this,getString(R.string.select_data));
					}
				} else {
					Utils.
							showSimpleAlert(CmsSamastaCenterScreen.this,getString(R.string.valid_mobile));
				}
			}


			else if (id  == R.id.btn_save) {
				// The entered amount must be non-empty and not the literal "0", must parse, and
				// must not exceed the row's total due. For example, with a due of "1200", entering
				// "1500" shows the amt_total error, while "800" stores "800", hides the popup and
				// refreshes.
				String amt = paidAmtEt.getText().toString().trim();
				if (Utils.isValidString(amt) && !amt.equalsIgnoreCase("0")) {
					String actual = selData.getTotalAmount();
					// If the row has no total amount, Save does nothing and the popup stays open
					// with no message.
					if (Utils.isValidString(actual)) {
						double total = Double.parseDouble(actual);
						Double enterAmt;
						try {
							enterAmt = Double.valueOf(amt);
						} catch (NumberFormatException e) {
							errorTv.setText(getString(R.string.valid_amount));
							errorTv.setVisibility(View.VISIBLE);
							return;
						}
						if (enterAmt <= total) {
							errorTv.setVisibility(View.INVISIBLE);
							Utils.dismissKeyboard(paidAmtEt);
							// The trimmed text is stored as typed, not the parsed number.
							selData.setUserAmt(amt);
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
			}
			else if (id   == R.id.btn_cancel) {
				// Cancel hides the popup without changing the row's amount.
				amountLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Fills the popup from selData and pre-fills the paid field with the due amount formatted with
	 * the pattern "#######0", so the user can accept the full due or edit it. Nothing happens when
	 * no row has been picked.
	 */
	private void showAmountPopup() {

		if (selData != null) {
			// show popup
			String clientId = selData.getClientId();
		    if (Utils.isValidString(clientId)){
			    custDtlsTv.setText(clientId);
		    }

			String loanId = selData.getLoanSeries();
			if (Utils.isValidString(loanId)){
				loanTv.setText(loanId);
			}

			String dueAmt = selData.getTotalAmount();
			if (Utils.isValidString(dueAmt)) {
				double tmpDueAmt = Double.parseDouble(dueAmt);
				String amt = Utils.getFormattedPrice(Double
						.valueOf(tmpDueAmt).doubleValue(),"#######0");


				if (Utils.isValidString(amt)) {
					actualTv.setText(amt);
					paidAmtEt.setText(amt);
					// Puts the cursor at the end so typing continues after the pre-filled amount.
					paidAmtEt.setSelection(amt.length());
				} else {
					actualTv.setText(" 0.00");
					paidAmtEt.setText(" 0.00");
				}
			}
			paidAmtEt.requestFocus();
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(paidAmtEt,
					InputMethodManager.SHOW_IMPLICIT);
			amountLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Called after any tick or amount change: it redraws the rows first, then recomputes the total
	 * field.
	 */
	private void refresh() {

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setTotal();
	}

	/**
	 * Sums the user amounts of the ticked positions below count and shows them with the pattern
	 * "#####.00", or "0" when the sum is zero. For example, ticked amounts of 500 and 250.5
	 * produce 750.50.
	 */
	private void setTotal() {


		ArrayList<SamastaCenterData> l = new ArrayList<SamastaCenterData>();
		double total = 0.0;

		if (mChecked.size() > 0) {

			for (int i = 0; i < count; i++) {
				if (mChecked.get(i)) {
					l.add(list.get(i));
				}
			}

			if (Utils.isValidArrayList(l)) {

				Utils.logD(l.toString());
				for (SamastaCenterData data : l) {

					String ua = data.getUserAmt();
					if (Utils.isValidString(ua) ) {
						Utils.logD("Due " + data.getTotalAmount());

						Utils.logD("User Input " + data.getUserAmt());
						total += Double.parseDouble(ua);
					}
				}
			}

		}

		if (total != 0.0) {
			String tot = Utils.getFormattedPrice(total,
					"#####.00");

			amountEt.setText(tot);
		} else {
			amountEt.setText("0");
		}

	}

	/**
	 * Points list at a new empty list and refreshes; the adapter keeps its old list until
	 * reloadData builds a new adapter.
	 */
	private void clearList() {
		if ((list) != null) {
			list = new ArrayList<SamastaCenterData>();
		} else {
			list.clear();
		}
		refresh();
	}


	/**
	 * Every non-null row starts with its user amount set to its full due, or "0" when it has none,
	 * and null rows are dropped. A fresh adapter is then bound over list.
	 */
	private void reloadData(List<SamastaCenterData> data) {

		clearList();
		if (Utils.isValidArrayList((ArrayList<?>) data)) {

			for (SamastaCenterData d : data) {
				if (d != null) {
					String due = d.getTotalAmount();
					if (Utils.isValidString(due)) {
						d.setUserAmt(due);
					} else {
						d.setUserAmt("0");
					}
					list.add(d);
				}
			}
		}
		Utils.logD("reload data: " + data.size());

		adapter = new MyAdapter(context, R.layout.samasta_center_child, list);
		listView.setAdapter(adapter);
		refresh();
	}

	/**
	 * Reports nothing through its return value, which is always null; the outcome travels through
	 * Globals.lastErrMsg and Globals.paymentResponse.
	 */
	class PaymentTask extends AsyncTask<SamastaPaymentReqModel, Object, String> {

		protected void onPreExecute() {
			// Clears any open dialog and any old message before showing a new progress dialog, so
			// an earlier error is not reported as this request's failure.
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";

			Utils.getProgressDialog(CmsSamastaCenterScreen.this.context);
		}

		protected String doInBackground(SamastaPaymentReqModel... params) {

			try {

				String url = FingPayUtils.getSamastaPaymentNewUrl();
				SamastaPaymentReqModel model= null;
				String input = "";

				model = params[0];

				if (Utils.isValidString(url) && model != null) {
					input = gson.toJson(model);
				}

				if (Utils.isValidString(input)) {

					Utils.logD(input);
					// The request model is stored globally before the post is made.
					Globals.samastaPaymentReqModel = model;
					InputStream is = HttpRequest.postData(url, input,  CmsSamastaCenterScreen.this.context);

					// A null stream records no error message.
					if (is != null) {

						PaymentResponse pr = (PaymentResponse) Utils
								.parseResponse(is, PaymentResponse.class);
						if (pr != null) {
							Utils.logD(pr.toString());
							long code = pr.getStatusCode();
							// This status code sets isLogout and records the server message, or a
							// fallback when the message is empty.
							if (code == 10006L) {
								isLogout = true;
								Globals.lastErrMsg = Utils.isValidString(pr.getMessage()) ? pr.getMessage() : getString(R.string.response_null);
							} else if (pr.isStatus()) {
								Globals.paymentResponse = pr;
							} else {
								Globals.lastErrMsg = Utils.isValidString(pr.getMessage()) ? pr.getMessage() : getString(R.string.response_null);
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					}
				}
			} catch (Exception ex) {
				// Keeps any message already recorded and only otherwise uses the exception's text.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = ex.toString();
				}
			}

			return null;
		}

		protected void onPostExecute(String result) {

			// showErrorDialog returns true only when no error is pending. The screen moves on only
			// if the stored response has a true status and a non-empty message, which becomes the
			// transaction id.
			if (showErrorDialog()) {
				Utils.dismissProgressDialog();
				/* if has to change to otp screen */
				if (Globals.paymentResponse != null
						&& Globals.paymentResponse.isStatus()) {
					String s = Globals.paymentResponse.getMessage();
					if (Utils.isValidString(s)) {
						Globals.fingpayTransactionId = s;
						goNextOtp();
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows a non-cancelable dialog with the pending message and clears it so it is shown once,
	 * then returns false; returns true when nothing is pending.
	 */
	private boolean showErrorDialog() {
		boolean b = false;

		if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

			errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false,
					false);

			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			errDlg.show();
		} else {
			b = true;
		}

		return b;
	}

	/**
	 * FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the OTP screen, and
	 * finish removes this screen so Back does not return to it. The extras mark the customer and
	 * center flow.
	 */
	private void goNextOtp() {

		Intent i = new Intent(context, CmsOtpScreen.class);
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		i.putExtra("IS_CUSTOMER", true);
		i.putExtra("IS_CENTER", true);
		startActivity(i);
		finish();
	}

	public class MyAdapter extends ArrayAdapter<SamastaCenterData> {

		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int layout,
				List<SamastaCenterData> list) {
			// Passes 0 as the resource because getView inflates layoutId itself.
			super(context, 0, list);
			this.layoutId = layout;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}



		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call and convertView is ignored, so tags and
			// listeners are always bound to the current position.
			View row = this.inflater.inflate(this.layoutId, parent, false);

			ViewHolder holder = new ViewHolder();

			holder.clientNameTv = (TextView) row.findViewById(R.id.tv_client_name);
			holder.loanIdTv = (TextView) row.findViewById(R.id.tv_loan_id);
			holder.amountChildTv = (TextView) row.findViewById(R.id.tv_amount_child);
			holder.editIv = (ImageView) row.findViewById(R.id.iv_edit);
			// The position tag is read back in the click handlers to fetch the row.
			holder.editIv.setTag(position);

			holder.checkBox = (CheckBox) row.findViewById(R.id.cb_center);
			holder.checkBox.setTag(position);

			// Even and odd positions get alternating backgrounds.
			if ((position % 2) == 0) {
				row.setBackgroundColor(Color.parseColor("#FAD7CE"));
			} else {
				row.setBackgroundColor(Color.parseColor("#FDECE9"));
			}

			SamastaCenterData data = (SamastaCenterData) this.getItem(position);

			String clientName = data.getName();
			if (Utils.isValidString(clientName)) {
				holder.clientNameTv.setText(clientName);
			} else {
				holder.clientNameTv.setText("");
			}

			String loanID = data.getLoanSeries();
			if (Utils.isValidString(loanID)) {
				holder.loanIdTv.setText(loanID);
			} else {
				holder.loanIdTv.setText("");
			}

			String amtDue = data.getUserAmt();
			// An empty user amount leaves the amount text as inflated.
			if (Utils.isValidString(amtDue)) {
				holder.amountChildTv.setText(amtDue);
			}

			holder.editIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = (Integer) v.getTag();
					SamastaCenterData data = (SamastaCenterData) getItem(pos);
					if (data != null) {
						selData = data;
						showAmountPopup();

					}
				}
			});

			// The tick is restored from mChecked before the listener is attached, so this
			// setChecked call fires no callback.
			holder.checkBox.setChecked(mChecked.get(position) ? true : false);

			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int pos = (Integer) buttonView.getTag();
							SamastaCenterData data = (SamastaCenterData) getItem(pos);

							// Ticking only records the position and keeps the row's current
							// amount.
							if (isChecked) {

								mChecked.put(pos, isChecked);
							} else {

								// Unchecking removes the position from mChecked and puts the user
								// amount back to the due amount, so any edit made earlier
								// is lost.
								mChecked.delete(pos);
								String due = data.getTotalAmount();
								if (Utils.isValidString(due)) {
									data.setUserAmt(due);
                                    // The row object's own checked flag is cleared only here, when
                                    // a due amount exists; the screen reads ticks from mChecked
                                    // instead.
                                    data.setChecked(false);
								}
							}
							refresh();
						}
					});

			return row;
		}

		@Override
		public int getCount() {
			// Saves the size into count so setTotal loops over the same range the list view shows.
			count = (list.size());
			return (list.size());
		}
	}

	/**
	 * Groups one row's views; a new holder is made in each getView call and is not stored on the
	 * row.
	 */
	public class ViewHolder {
		public TextView clientNameTv, loanIdTv, amountChildTv;
		public ImageView editIv;
		public CheckBox checkBox;
	}

}
