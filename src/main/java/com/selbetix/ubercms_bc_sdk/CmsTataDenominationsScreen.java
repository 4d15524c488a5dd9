/*
 * Collects cash note counts for a collection whose due amount sits in a shared global agent
 * response, shows each denomination's value and the running sum, and on the send-OTP button checks
 * that sum against the due amount before posting a payment-initiation request. onCreate binds the
 * views, attaches one TextWatcher per note field and reads the caller's extras. Each watcher
 * writes count times face value into its matching TextView and calls setTotal, which adds those
 * TextViews into the total view. The click listener sums the same TextViews again, validates,
 * builds the request from the raw counts and runs InitiateTask. The task posts the JSON off the UI
 * thread and stores the reply or an error in Globals; onPostExecute then shows the error dialog,
 * or opens the OTP screen and finishes.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialog;
import com.selbetix.ubercms_bc_sdk.data.DenominationData;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.GenericQrDenominations;
import com.selbetix.ubercms_bc_sdk.data.ScanQrInitiatePaymentModel;
import com.selbetix.ubercms_bc_sdk.data.TataCapitalAgentResponse;
import com.selbetix.ubercms_bc_sdk.data.TataInitiatePaymentRequestModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CmsTataDenominationsScreen extends Activity {
	private TextView screenTv, versionTv;
	private TextView receiptsTv, totalAmtTv;
	private Button sendOtpBtn;
	private List<DenominationData> denominationList = new ArrayList<DenominationData>();
	private EditText et2000, et500, et200, et100, et50, et20, et10, et5, et2, et1;
	private TextView tv2000, tv500, tv200, tv100, tv50, tv20, tv10, tv5, tv2,
			tv1, totalCountTv;
	private EditText countdenominations1Et, countdenominations2Et,
			countdenominations3Et;
	private EditText denomination1Et, denomination2Et, denomination3Et;
	/**
	 * Serializes the request model in InitiateTask.doInBackground.
	 */
	private Gson gson = new Gson();
	private CustomDialog errDlg;
	private boolean isLogout = false;
	/**
	 * Static, and reassigned to the newest instance in onCreate; InitiateTask uses it for the
	 * progress dialog, the HTTP post and the OTP intent.
	 */
	private static Context context;
	private Gson imageGson = new GsonBuilder().disableHtmlEscaping().create();
	private DataSource dataSource;
	private String mobileNumber;
	private String email, superMerchId, bathcId;
	private boolean checked = false;
	private Double latitude;
	private Double longitude;
	private String imei;
	int total = 0;
	int totalCount = 0;
	/**
	 * Evaluated when the activity object is constructed, before onCreate, so
	 * Globals.tataAgentResponse must already be set or construction throws NullPointerException;
	 * the click checks unbox it, so a null total amount also throws there.
	 */
	Double dueAmount = Globals.tataAgentResponse.getTotalAmount();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_tata_denominations_screen);
		// Must be set before anything below or InitiateTask reads context.
		context = this;

		dataSource = new DataSource(this);

		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		screenTv.setText("Tata Capital");

		versionTv = (TextView) findViewById(R.id.tv_version);

		String version = Utils.getVersion(context);
		// The version label keeps its layout text when no valid version string comes back.
		if (Utils.isValidString(version)) {
			versionTv.setText("Version : " + version);
		}

		receiptsTv = (TextView) findViewById(R.id.tv_receipts);
		totalAmtTv = (TextView) findViewById(R.id.tv_total_amount);
		sendOtpBtn = (Button) findViewById(R.id.btn_send_otp);

		// One shared listener; onClick dispatches on the view id.
		sendOtpBtn.setOnClickListener(listener);

		et2000 = (EditText) findViewById(R.id.et_twothousand);
		// Each watcher runs on every edit, including deletions, so the value views and the total
		// stay current as the user types.
		et2000.addTextChangedListener(Twothousandwatcher);

		et500 = (EditText) findViewById(R.id.et_fivehundred);
		et500.addTextChangedListener(fivehundredWatcher);

		et200 = (EditText) findViewById(R.id.et_twohundred);
		et200.addTextChangedListener(twohundredWatcher);

		et100 = (EditText) findViewById(R.id.et_hundred);
		et100.addTextChangedListener(hundredWatcher);

		et50 = (EditText) findViewById(R.id.et_fifty);
		et50.addTextChangedListener(fiftyWatcher);

		et20 = (EditText) findViewById(R.id.et_twenty);
		et20.addTextChangedListener(twentyWatcher);

		et10 = (EditText) findViewById(R.id.et_ten);
		et10.addTextChangedListener(tenWatcher);

		et5 = (EditText) findViewById(R.id.et_five);
		et5.addTextChangedListener(fiveWatcher);

		et2 = (EditText) findViewById(R.id.et_two);
		et2.addTextChangedListener(twoWatcher);

		et1 = (EditText) findViewById(R.id.et_one);
		et1.addTextChangedListener(oneWatcher);

		tv2000 = (TextView) findViewById(R.id.tv2000);
		tv500 = (TextView) findViewById(R.id.tv_500);
		tv200 = (TextView) findViewById(R.id.tv200);
		tv100 = (TextView) findViewById(R.id.tv100);
		tv50 = (TextView) findViewById(R.id.tv50);
		tv20 = (TextView) findViewById(R.id.tv20);
		tv10 = (TextView) findViewById(R.id.tv10);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv1 = (TextView) findViewById(R.id.tv1);
		totalCountTv = (TextView) findViewById(R.id.tv_total_count);
		
		// Extras come from the calling screen; getStringExtra gives null for any missing key.
		Intent intent = getIntent();
		if (intent != null) {
			this.imei = intent.getStringExtra("IMEI");
			this.superMerchId = intent
					.getStringExtra("SUPER_MERCHANTID");
			mobileNumber = intent.getStringExtra("MOBILE_NUMBER");
			this.email = intent.getStringExtra("EMAIL_ID");
			this.bathcId = intent.getStringExtra("BATCH_ID");
			Utils.logD("superMerchId id: in tata denomination " + superMerchId);

			// Missing coordinates default to 0.0, and these values go straight into the request
			// model.
			latitude = intent.getDoubleExtra("LATITUDE", 0.0);
			longitude = intent.getDoubleExtra("LONGITUDE", 0.0);

		}

		// Runs after the views are bound, since setData writes into receiptsTv and totalAmtTv.
		setData();

	}

	/**
	 * Reports failure to the caller: TRANS_STATUS is false either way, and the result code is
	 * RESULT_OK when a non-empty message is present, RESULT_CANCELED otherwise, before the
	 * activity finishes.
	 */
	public void closeError(String message) {
		Utils.logD("closeError");
		Intent intent = new Intent();
		intent.putExtra("TRANS_STATUS", false);
		Utils.logD("TRANS_STATUS : " + false);
		intent.putExtra("MESSAGE", message);
		Utils.logD("MESSAGE : " + message);
		if (Utils.isValidString(message)) {
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}

	/**
	 * Copies the receipt count and the formatted due amount from the global agent response into
	 * their labels; each label is left untouched when the response or that value is null, or the
	 * formatted price is not a valid string.
	 */
	private void setData() {
		if (Globals.tataAgentResponse != null) {
			Integer noOfReciepts = Globals.tataAgentResponse
					.getNumberOfReceipts();
			if (noOfReciepts != null) {
				receiptsTv.setText(String.valueOf(noOfReciepts));
			}

			Double totalAmt = Globals.tataAgentResponse.getTotalAmount();
			if (totalAmt != null) {
				String price = Utils.getFormattedPrice(totalAmt);
				if (Utils.isValidString(price)) {
					totalAmtTv.setText(price);
				}
			}

		}
	}

	/* Textchange Listeners setting the denom in corresponding textview */

	private TextWatcher Twothousandwatcher = new TextWatcher() {

		// Reads the field itself rather than s; a count of 3 gives 2000 * 3 = 6000 in tv2000.
		// Integer.parseInt throws NumberFormatException on text that is not a plain integer.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String countText = et2000.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 2000 * num;

				tv2000.setText(String.valueOf(res));
				total = total + res;

				setTotal();

			} else {
				// An empty or blank field clears the value view, so setTotal skips this
				// denomination.
				tv2000.setText("");
				setTotal();

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher fivehundredWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same pattern as the 2000 watcher with a face value of 500; for example 4 notes show
			// 2000.
			String countText = et500.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 500 * num;

				tv500.setText(String.valueOf(res));
				total = total + res;

				setTotal();

			} else {
				tv500.setText("");
				setTotal();

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher twohundredWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Face value 200: a count of 5 puts 1000 in tv200.
			String countText = et200.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 200 * num;

				tv200.setText(String.valueOf(res));
				total = total + res;

				setTotal();

			} else {
				tv200.setText("");
				setTotal();

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher hundredWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Face value 100: a count of 7 puts 700 in tv100.
			String countText = et100.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 100 * num;

				tv100.setText(String.valueOf(res));
				total = total + res;

				setTotal();

			} else {
				tv100.setText("");
				setTotal();

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher fiftyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Face value 50: a count of 4 puts 200 in tv50.
			String countText = et50.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 50 * num;

				tv50.setText(String.valueOf(res));
				total = total + res;

				setTotal();

			} else {
				tv50.setText("");
				setTotal();

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher twentyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Face value 20: a count of 6 puts 120 in tv20.
			String countText = et20.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 20 * num;

				tv20.setText(String.valueOf(res));

				total = total + res;

				setTotal();

			} else {
				tv20.setText("");
				setTotal();

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher tenWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Face value 10: a count of 9 puts 90 in tv10.
			String countText = et10.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 10 * num;

				tv10.setText(String.valueOf(res));
				total = total + res;
				setTotal();

			} else {
				tv10.setText("");
				setTotal();

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher fiveWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Face value 5: a count of 3 puts 15 in tv5.
			String countText = et5.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 5 * num;

				tv5.setText(String.valueOf(res));
				total = total + res;

				setTotal();

			} else {
				tv5.setText("");
				setTotal();

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher twoWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Face value 2: a count of 8 puts 16 in tv2.
			String countText = et2.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 2 * num;

				tv2.setText(String.valueOf(res));
				total = total + res;

				setTotal();

			} else {
				tv2.setText("");
				setTotal();

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private TextWatcher oneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Face value 1, so the value view simply repeats the count.
			String countText = et1.getText().toString().trim();
			if (Utils.isValidString(countText)) {
				int num = Integer.parseInt(countText);
				int res = 1 * num;

				tv1.setText(String.valueOf(res));
				total = total + res;

				Utils.logD("total :" + total);
				setTotal();

			} else {
				tv1.setText("");
				setTotal();
				total = total + 0;
				Utils.logD("total :" + total);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/* Setting the total amt to total text view */
	private void setTotal() {

		// Recomputes the sum from the ten value TextViews on every call instead of adjusting a
		// stored figure, so clearing or lowering a count lowers the displayed total.
		Utils.logD("set total");

		String strtwothousand = tv2000.getText().toString().trim();
		String strfivehundred = tv500.getText().toString().trim();
		String strtwohundred = tv200.getText().toString().trim();
		String strhundred = tv100.getText().toString().trim();
		String strfifty = tv50.getText().toString().trim();
		String strtwenty = tv20.getText().toString().trim();
		String strten = tv10.getText().toString().trim();
		String strfive = tv5.getText().toString().trim();
		String strtwo = tv2.getText().toString().trim();
		String strone = tv1.getText().toString().trim();
		// This local shadows the field of the same name; only the local is shown.
		int total = 0;
		// Blank value views are skipped; for example 3 x 2000 and 4 x 50 give 6000 + 200 = 6200.
		if (Utils.isValidString(strtwothousand)) {
			total = total + Integer.parseInt(strtwothousand);
		}
		if (Utils.isValidString(strfivehundred)) {
			total = total + Integer.parseInt(strfivehundred);
		}
		if (Utils.isValidString(strtwohundred)) {
			total = total + Integer.parseInt(strtwohundred);
		}
		if (Utils.isValidString(strhundred)) {
			total = total + Integer.parseInt(strhundred);
		}
		if (Utils.isValidString(strfifty)) {
			total = total + Integer.parseInt(strfifty);
		}
		if (Utils.isValidString(strtwenty)) {
			total = total + Integer.parseInt(strtwenty);
		}
		if (Utils.isValidString(strten)) {
			total = total + Integer.parseInt(strten);
		}
		if (Utils.isValidString(strfive)) {
			total = total + Integer.parseInt(strfive);
		}
		if (Utils.isValidString(strtwo)) {
			total = total + Integer.parseInt(strtwo);
		}

		if (Utils.isValidString(strone)) {
			total = total + Integer.parseInt(strone);
		}
		Utils.logD("total test :" + total);
		Utils.logD("total amount :" + total);
		// Zero shows a plain "0"; any other sum goes through getFormattedPrice2. The click
		// listener later parses this text with Double.parseDouble, so that format has to stay
		// parseable or the send step throws.
		if (total != 0) {
			String amt = Utils.getFormattedPrice2(total);

			totalCountTv.setText(amt);

		} else {
			totalCountTv.setText("0");

		}

	}

	/* Send Otp Button */

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the send-OTP button is handled; other ids do nothing.
			int id = v.getId();
			if (id == R.id.btn_send_otp) {
				String strtwothousand = tv2000.getText().toString().trim();
				String strfivehundred = tv500.getText().toString().trim();
				String strtwohundred = tv200.getText().toString().trim();
				String strhundred = tv100.getText().toString().trim();
				String strfifty = tv50.getText().toString().trim();
				String strtwenty = tv20.getText().toString().trim();
				String strten = tv10.getText().toString().trim();
				String strfive = tv5.getText().toString().trim();
				String strtwo = tv2.getText().toString().trim();
				String strone = tv1.getText().toString().trim();
				// Same sum as setTotal, taken from the value TextViews, but kept as a double for
				// the comparisons with dueAmount.
				double totalamt = 0;
				if (Utils.isValidString(strtwothousand)) {
					totalamt = totalamt + Integer.parseInt(strtwothousand);
				}

				if (Utils.isValidString(strfivehundred)) {
					totalamt = totalamt + Integer.parseInt(strfivehundred);
				}
				if (Utils.isValidString(strtwohundred)) {
					totalamt = totalamt + Integer.parseInt(strtwohundred);
				}
				if (Utils.isValidString(strhundred)) {
					totalamt = totalamt + Integer.parseInt(strhundred);
				}
				if (Utils.isValidString(strfifty)) {
					totalamt = totalamt + Integer.parseInt(strfifty);
				}
				if (Utils.isValidString(strtwenty)) {
					totalamt = totalamt + Integer.parseInt(strtwenty);
				}
				if (Utils.isValidString(strten)) {
					totalamt = totalamt + Integer.parseInt(strten);
				}
				if (Utils.isValidString(strfive)) {
					totalamt = totalamt + Integer.parseInt(strfive);
				}
				if (Utils.isValidString(strtwo)) {
					totalamt = totalamt + Integer.parseInt(strtwo);
				}

				if (Utils.isValidString(strone)) {
					totalamt = totalamt + Integer.parseInt(strone);
				}
				Utils.logD("totalamount " + totalamt);

				/* Sending request model to the server */

				if (Globals.tataAgentResponse != null) {
					// A zero total shows the amount_match alert and sends nothing.
					if (Double.parseDouble(String.valueOf(totalamt)) == 0) {
						Utils.showSimpleAlert(CmsTataDenominationsScreen.this,
								getString(R.string.amount_match), false, false,
								false, false, false);
						return;
					}
					// A total above the due amount is rejected with the same alert; for example
					// 6500 against a due of 6200 stops here.
					if (Double.parseDouble(String.valueOf(totalamt)) > dueAmount) {
						Utils.showSimpleAlert(CmsTataDenominationsScreen.this,
								getString(R.string.amount_match), false, false,
								false, false, false);
						return;
					}

					// When the due-amount label holds more than one character, the displayed total
					// must equal the due amount exactly; with a due of 6200.0, a total text of
					// "6200" passes and "6000" returns.
					if (totalAmtTv.getText().toString().trim().length() > 1) {
						if (dueAmount != Double.parseDouble(totalCountTv
								.getText().toString().trim())) {
							Utils.showSimpleAlert(
									CmsTataDenominationsScreen.this,
									getString(R.string.amount_match), false,
									false, false, false, false);
							return;
						}
					}

					TataInitiatePaymentRequestModel model = new TataInitiatePaymentRequestModel();
					// Marks the request as made by an agent, not a customer.
					model.setIsCustomer(0);

					model.setMobileNumber(mobileNumber);

					// Email is set only when a valid string came in the extras.
					if (Utils.isValidString(email)) {
						model.setEmialId(email);
					}

					model.setCorporateIdentifier(bathcId);

					System.out.println(superMerchId + "checkinggggggggg8");
					// Integer.parseInt throws NumberFormatException here if the SUPER_MERCHANTID
					// extra was missing or not numeric, and nothing in this handler catches it.
					model.setCorporateSuperMerchantId(Integer
							.parseInt(superMerchId));

					model.setBcLatitude(latitude);
					model.setBcLongitude(longitude);
					// The login id is read from shared preferences under USERNAME_PREF.
					model.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
					GenericQrDenominations dmnMdl = new GenericQrDenominations();
					// The denomination model carries the raw note counts from the edit fields, not
					// the computed values shown in the TextViews.
					String bigthousand = et2000.getText().toString().trim();
					String bfivehundred = et500.getText().toString().trim();
					String btwohundred = et200.getText().toString().trim();
					String bhundred = et100.getText().toString().trim();
					String bfifty = et50.getText().toString().trim();
					String btwenty = et20.getText().toString().trim();
					String bten = et10.getText().toString().trim();
					String bfive = et5.getText().toString().trim();
					String btwo = et2.getText().toString().trim();
					String bone = et1.getText().toString().trim();
					// notesType becomes 1 as soon as any count is present; with every field blank
					// it keeps the model's default.
					if (Utils.isValidString(bone)) {
						dmnMdl.setDenominations1(Integer.parseInt(bone));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(btwo)) {
						dmnMdl.setDenominations2(Integer.parseInt(btwo));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(bfive)) {
						dmnMdl.setDenominations5(Integer.parseInt(bfive));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(bten)) {
						dmnMdl.setDenominations10(Integer.parseInt(bten));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(btwenty)) {
						dmnMdl.setDenominations20(Integer.parseInt(btwenty));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(bfifty)) {
						dmnMdl.setDenominations50(Integer.parseInt(bfifty));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(bhundred)) {
						dmnMdl.setDenominations100(Integer.parseInt(bhundred));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(btwohundred)) {
						dmnMdl.setDenominations200(Integer.parseInt(btwohundred));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(bfivehundred)) {
						dmnMdl.setDenominations500(Integer
								.parseInt(bfivehundred));
						dmnMdl.setNotesType(1);
					}
					if (Utils.isValidString(bigthousand)) {
						dmnMdl.setDenominations2000(Integer
								.parseInt(bigthousand));
						dmnMdl.setNotesType(1);
					}
					// Parsed without trim, unlike the other reads of this view.
					dmnMdl.setTotalAmount(Double
							.parseDouble(totalCountTv.getText().toString()));

					model.setGenericQrDenominations(dmnMdl);

					// dropAmount is set only when the total view has text.
					if (totalCountTv.getText().toString().trim().length() > 0) {

						model.setDropAmount(Double.parseDouble(totalCountTv
								.getText().toString().trim()));
					}
					// The whole global agent response travels with the request.
					model.setTataCapDemandResponse(Globals.tataAgentResponse);

					// A new task per click, since an AsyncTask instance can execute only once.
					InitiateTask iTask = new InitiateTask();
					iTask.execute(model);
				}
			}
		}

	};

	/**
	 * Returns true when no error is pending. Otherwise it builds a non-cancelable dialog with
	 * Globals.lastErrMsg, clears that message so it is not shown twice, dismisses the progress
	 * dialog, shows the dialog and returns false.
	 */
	private boolean showErrorDialog() {
		boolean success = true;
		String errMsg = Globals.lastErrMsg;
		if (errMsg != null && errMsg.length() > 0) {
			// isLogout picks the dialog variant whose third argument is true, and is reset so only
			// this one dialog uses it.
			if (isLogout) {
				isLogout = false;
				errDlg = new CustomDialog(this, Globals.lastErrMsg, true,
						false, false, true, false, true);
			} else {
				errDlg = new CustomDialog(this, Globals.lastErrMsg, false,
						false, false, true, false, true);
			}

			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			errDlg.show();
			success = false;
		}
		return success;
	}

	/**
	 * Posts the payment-initiation request on a background thread and hands over to the OTP
	 * screen; results pass through Globals, not the return value, which is always null.
	 */
	class InitiateTask extends
			AsyncTask<TataInitiatePaymentRequestModel, Object, Object> {
		private String inputJson;

		@Override
		protected void onPreExecute() {
			// Clears any earlier message so a stale error cannot block this run's success path.
			Globals.lastErrMsg = "";
			try {
				// Any open progress dialog is dismissed before a new one is shown, so only one is
				// visible.
				Utils.dismissProgressDialog();
				Utils.getProgressDialog(context);
			} catch (Exception e) {
				Utils.logE(e.toString());
			}
		}

		@Override
		protected Object doInBackground(
				TataInitiatePaymentRequestModel... params) {
			try {
				String serverUrl = FingPayUtils.getTataAgentInitPaymentUrl();

				TataInitiatePaymentRequestModel postModel = params[0];
				// If the URL is invalid or the model is null nothing is posted and no error is
				// recorded, so onPostExecute decides from Globals.requestModel alone.
				if (Utils.isValidString(serverUrl) && postModel != null) {

					inputJson = gson.toJson(postModel);

					if (Utils.isValidString(inputJson)) {

						InputStream datais = HttpRequest.postData(serverUrl,
								inputJson, context);
						if (datais != null) {
							Utils.isGzipEnabled(context);

							TataCapitalAgentResponse jsonObject = (TataCapitalAgentResponse) Utils
									.parseResponse(datais,
											TataCapitalAgentResponse.class);

							if (jsonObject != null) {
								Utils.logD(jsonObject.toString());
								// On success the reply's data and transaction id go into Globals
								// for onPostExecute to read.
								if (jsonObject.isStatus()) {
									Globals.requestModel = jsonObject
											.getData();
									Globals.fingpayTransactionId = Globals.requestModel
											.getFingpayTxnId();
								} else {
									// Uses the server's message when it has one, else the generic
									// response_null text.
									Globals.lastErrMsg = Utils.isValidString(jsonObject.getMessage()) ? jsonObject
											.getMessage() : getString(R.string.response_null);
								}
							} else {
								// An unparseable or empty reply is reported as response_null.
								String string = CmsTataDenominationsScreen.this
										.getString(R.string.response_null);
								Globals.lastErrMsg = string;

							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception only fills the error message when no message was already set, so a
				// server message takes priority.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A true result means no error was pending, so the task may move on to the OTP step.
			if (showErrorDialog()) {

				if (Globals.requestModel != null) {

					ScanQrInitiatePaymentModel postModel = new ScanQrInitiatePaymentModel();

					postModel.setMobileNumber(mobileNumber);
					postModel.setFingpayTxnId(Globals.fingpayTransactionId);
					postModel.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
					// The corporate id here comes from Globals.selectedCorporate, not the
					// SUPER_MERCHANTID extra used in the first request.
					postModel.setCorporateSuperMerchantId(Globals.selectedCorporate);
					// The drop amount sent on is the due amount from the global response, not the
					// counted total; it is left unset when that amount is null.
					Double amount = Globals.tataAgentResponse.getTotalAmount();
					if (amount != null) {

						postModel.setDropAmount(amount);
					}

					postModel.setTxnRefNum(Globals.tataAgentResponse
							.getTxnRefNum());

					Intent sendOtp = new Intent(context,
							CmsTataOtpScreen.class);
					// FLAG_ACTIVITY_FORWARD_RESULT sends the OTP screen's result to this
					// activity's caller, which is why this screen can finish right after starting
					// it.
					sendOtp.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					sendOtp.putExtra("IMEI", imei);
					sendOtp.putExtra("IS_AGENT_FLAG_SATYA", true);
					sendOtp.putExtra("MOBILE", mobileNumber);
					sendOtp.putExtra("postmodel", postModel);
					sendOtp.putExtra("SUPER_MERCHANTID",
					superMerchId+"");
					sendOtp.putExtra("BATCH_ID", bathcId);

					startActivity(sendOtp);
					// Finishing removes this screen from the back stack once the OTP screen is
					// open.
					finish();
				}

			}
			// Runs on both paths, so the progress dialog is also dismissed when the error dialog
			// shows or no request model arrived.
			Utils.dismissProgressDialog();
			super.onPostExecute(result);
		}

	}

}
