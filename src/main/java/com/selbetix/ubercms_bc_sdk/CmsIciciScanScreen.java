/*
 * Scans a cash-deposit QR code, checks its total against the note and coin counts, and posts the
 * QR data to the server together with location, login and device details. The location comes from
 * the LATITUDE and LONGITUDE intent extras. onActivityResult builds an IciciQrPostModel, keeps it
 * in postModelicic and runs QrPostTask. On success the task writes the returned transaction and
 * status ids into that same model and publishes the response and QR info through Globals.
 * onPostExecute then either shows the pending error or passes the model as JSON to
 * CmsIciciAgentScreen; errors travel through Globals.lastErrMsg and isLogout.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrInfo;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrInfoPostModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrPostModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrResponse;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

public class CmsIciciScanScreen extends Activity {

	private TextView screenTv, versionTv;
	private Context context;

	private DataSource dataSource;
	private Button scanBtn;
	private CustomDialogRnfi errDlg;
	private boolean isLogout;
	private boolean goBack = false;
	/**
	 * These stay null when the activity has no intent, and become 0.0 when an extra is absent.
	 */
	private Double latitude;
	private Double longitude;

	private Gson gson = new Gson();

	/**
	 * Holds the request built from the last valid scan. The background task writes the server's
	 * status id and transaction id into it, and goNext serialises it for the next screen, so it
	 * must be set before QrPostTask runs.
	 */
	IciciQrPostModel postModelicic;
	IciciQrResponse trResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cms_icici_scan_screen);

		context = this;

		dataSource = new DataSource(this);

		// Get the lat long value from intent

		Intent intent = getIntent();

		if (intent != null) {
			latitude = intent.getDoubleExtra("LATITUDE", 0.0);
			longitude = intent.getDoubleExtra("LONGITUDE", 0.0);

		}

		screenTv = (TextView) this.findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.icici));

		versionTv = (TextView) this.findViewById(R.id.tv_version);

		String version = Utils.getVersion(context);
		if (Utils.isValidString(version)) {
			versionTv.setText("Version : " + version);
		}

		scanBtn = (Button) this.findViewById(R.id.btn_scan_qr);
		scanBtn.setOnClickListener(listener);

	}

	/**
	 * Returns true when no error is pending. Otherwise it shows the non-cancelable error dialog
	 * once, clears the message, closes the progress dialog and returns false.
	 */
	private boolean showErrorDialog() {
		boolean isContinue = true;
		if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
			if (isLogout == true) {
				isLogout = false;
				errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false,
						true);
			} else {
				errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false,
						false);
			}
			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			errDlg.show();
			isContinue = false;
		}
		return isContinue;
	}

	/**
	 * Sends postModelicic as a JSON string extra named postmodel; Gson writes a null model as the
	 * text null. FORWARD_RESULT hands any result on to the agent screen, and finish() drops this
	 * screen from the back stack.
	 */
	private void goNext() {
		Intent intent = new Intent(context, CmsIciciAgentScreen.class);
		Gson gson = new Gson();
		intent.putExtra("postmodel", gson.toJson(postModelicic));
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_scan_qr) {

				try {
					// The result comes back through onActivityResult. SAVE_HISTORY false asks the
					// scanner not to keep the scan, and a failure to start it is only printed.
					IntentIntegrator integrator = new IntentIntegrator(
							CmsIciciScanScreen.this);
					integrator.addExtra("SAVE_HISTORY", false);
					integrator.initiateScan();
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (RESULT_CANCELED == resultCode) {
			goBack = false;
		}

		// Returns null for results that are not the scanner's; a cancelled scan gives empty
		// contents and is ignored.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (scanResult != null) {
			String contents = scanResult.getContents();
			if (Utils.isValidString(contents)) {
				goBack = true;
				// Parsing and building the request all sit inside this try, so invalid JSON or any
				// other failure here shows a short toast instead of ending the activity.
				try{
				Utils.logD("Scan Content : " + contents);

				IciciQrInfo addressScanResultIcic = gson.fromJson(contents,
						IciciQrInfo.class);

				if (addressScanResultIcic != null) {

					Utils.logD(addressScanResultIcic.toString());

					double totalAmount = addressScanResultIcic.getTotalAmount();
					// Note counts times face value plus the coin amount as is. For example, 1 of
					// 2000, 4 of 50 and 10 in coins give 2000 + 200 + 10 = 2210. The request is
					// posted only when this equals totalAmount exactly.
					double calcTotalAmount = (addressScanResultIcic
							.getDenominations10() * 10)
							+ (addressScanResultIcic.getDenominations20() * 20)
							+ (addressScanResultIcic.getDenominations50() * 50)
							+ (addressScanResultIcic.getDenominations100() * 100)
							+ (addressScanResultIcic.getDenominations200() * 200)
							+ (addressScanResultIcic.getDenominations500() * 500)
							+ (addressScanResultIcic.getDenominations2000() * 2000)
							+ addressScanResultIcic.getDenominationsCoins();

					if (totalAmount == calcTotalAmount) {
						IciciQrPostModel postModelIci = new IciciQrPostModel();

						// Counts and the total are always copied. Text fields are copied only when
						// valid. The local names differ from the fields they carry: custCode holds
						// the stop id, merchantCode the division code and retailerCode the
						// sub-customer code.
						IciciQrInfoPostModel iciciQrInfo = new IciciQrInfoPostModel();

						String bank = addressScanResultIcic.getBank();

						if (Utils.isValidString(bank)) {
							iciciQrInfo.setBank(bank);
						}

						int denominationsCoins = addressScanResultIcic
								.getDenominationsCoins();
						iciciQrInfo.setDenominationsCoins(denominationsCoins);

						int denominations2000 = addressScanResultIcic
								.getDenominations2000();
						iciciQrInfo.setDenominations2000(denominations2000);

						int denominations500 = addressScanResultIcic
								.getDenominations500();
						iciciQrInfo.setDenominations500(denominations500);

						int denominations200 = addressScanResultIcic
								.getDenominations200();
						iciciQrInfo.setDenominations200(denominations200);

						int denominations100 = addressScanResultIcic
								.getDenominations100();
						iciciQrInfo.setDenominations100(denominations100);

						int denominations50 = addressScanResultIcic
								.getDenominations50();
						iciciQrInfo.setDenominations50(denominations50);

						int denominations20 = addressScanResultIcic
								.getDenominations20();
						iciciQrInfo.setDenominations20(denominations20);

						int denominations10 = addressScanResultIcic
								.getDenominations10();
						iciciQrInfo.setDenominations10(denominations10);

						String custCode = addressScanResultIcic.getStopID();
						if (Utils.isValidString(custCode)) {
							iciciQrInfo.setStopID(custCode);
						}

						String merchantCode = addressScanResultIcic
								.getDivisionCode();

						if (Utils.isValidString(merchantCode)) {
							iciciQrInfo.setDivisionCode(merchantCode);
						}

						String retailerCode = addressScanResultIcic
								.getSubCustCode();
						if (Utils.isValidString(retailerCode)) {
							iciciQrInfo.setSubCustCode(retailerCode);
						}

						String key = addressScanResultIcic
								.getDepositSlipNumber();
						if (Utils.isValidString(key)) {
							iciciQrInfo.setDepositSlipNumber(key);
						}

						double amount = addressScanResultIcic.getTotalAmount();
						iciciQrInfo.setTotalAmount(amount);

						String customerCode = addressScanResultIcic
								.getCustCode();
						if (Utils.isValidString(customerCode)) {
							iciciQrInfo.setCustCode(customerCode);
						}

						String hierarchyCode = addressScanResultIcic
								.getHierarchyCode();
						if (Utils.isValidString(hierarchyCode)) {
							iciciQrInfo.setHierarchyCode(hierarchyCode);
						}

						String accountNumber = addressScanResultIcic
								.getAccountNumber();
						if (Utils.isValidString(accountNumber)) {
							iciciQrInfo.setAccountNumber(accountNumber);
						}

						postModelIci.setQrInfo(iciciQrInfo);
						// These are null when the activity was started without an intent.
						postModelIci.setBcLatitude(latitude);
						postModelIci.setBcLongitude(longitude);

						if (Globals.merchantLoginData != null) {
							Integer mid = Globals.merchantLoginData
									.getMerchantId();
							if (mid != null) {
								postModelIci.setBcId(mid);
							}
						}

						// The login id is read from the stored USERNAME_PREF preference. The
						// corporate id is fixed at 443 and the IMEI comes from Utils.getImei.
						postModelIci.setBcLoginId(dataSource.shardPreferences
								.getValue("USERNAME_PREF"));
						postModelIci.setCorporateId(443);
						postModelIci.setImei(Utils.getImei(context));

						// Stored before the task starts, because both the task and goNext read
						// this field.
						postModelicic = postModelIci;
						Utils.logD("fp postmodel icici:"
								+ postModelicic.toString());

						QrPostTask qrPostTask = new QrPostTask();
						qrPostTask.execute(postModelIci);
					} else {
						Utils.showSimpleAlert(this,
								getString(R.string.total_mismatch));
					}

				}
				}catch(Exception e){
					Toast.makeText(context, "Please Scan Valid QR", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the model JSON to FingPayUtils.getIciciQrPostUrl() off the UI thread and returns null.
	 * Results are carried in Globals and in postModelicic.
	 */
	class QrPostTask extends AsyncTask<IciciQrPostModel, Object, String> {

		@Override
		protected void onPreExecute() {

			Utils.dismissProgressDialog();
			// Clearing the message first means only an error from this run can stop goNext.
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(IciciQrPostModel... params) {

			try {

				String url = FingPayUtils.getIciciQrPostUrl();
				String json = "";
				IciciQrResponse responseUqr = null;

				IciciQrPostModel qrRequest = params[0];

				if (Utils.isValidString(url) && qrRequest != null) {
					json = gson.toJson(qrRequest);
				}

				if (Utils.isValidString(json)) {
					Utils.logD(json);
					InputStream in = HttpRequest.postData(url, json, context);

					if (in != null) {
						responseUqr = (IciciQrResponse) Utils.parseResponse(in,
								IciciQrResponse.class);
						if (responseUqr != null) {
							Utils.logD(responseUqr.toString());

							long statusCode = responseUqr.getStatusCode();

							// These two status codes are treated as a forced logout, so the dialog
							// gets true as its last argument.
							if (statusCode == 10006 || statusCode == 10018) {
								isLogout = true;
								Globals.lastErrMsg = Utils.isValidString(responseUqr.getMessage()) ? responseUqr.getMessage() : getString(R.string.response_null);
							}

							else {

								// The scan passes postModelicic itself to execute, so qrRequest
								// and postModelicic are the same object here. The ids are written
								// to it before the QR info is published in Globals.qrInfo.
								if (responseUqr.isStatus()) {
									
									// Set qr response in global variable

									Globals.qrResponse = responseUqr;

									String fingPayTransactionId = responseUqr
											.getData().getFingPayTransactionId();
									int statusId = responseUqr.getData()
											.getStatusId();
									qrRequest.setStatusId(statusId);
									postModelicic.setStatusId(statusId);
									qrRequest
											.setFingPayTransactionId(fingPayTransactionId);
									postModelicic
											.setFingPayTransactionId(fingPayTransactionId);
									
									
									// Set the qr model data in global variable 

									Globals.qrInfo = qrRequest.getQrInfo();
									
								} else {
									Globals.lastErrMsg = Utils.isValidString(responseUqr.getMessage()) ? responseUqr.getMessage() : getString(R.string.response_null);
								}
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					} else {
						// A null stream is reported like an empty response, so the user sees an
						// error instead of moving on.
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				}
			} catch (Exception e) {
				// Keeps a message that was already set, and otherwise uses the exception text so a
				// failure still shows a dialog.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread. It moves to the agent screen only when no error message is
			// pending.
			if (showErrorDialog()) {
				Utils.dismissProgressDialog();
				goNext();
			}

			super.onPostExecute(result);
		}

	}
}
