/*
 * Scans a cash-deposit QR code, checks that its declared total equals the sum of its note and coin
 * counts, and posts a deposit request built from it to the server. The scan button starts the
 * ZXing scanner. onActivityResult parses the JSON result into IciciQrInfo, builds a
 * BcCashDepositionRequestData and runs QrPostTask. The task reports failures through the shared
 * Globals.lastErrMsg and the isLogout flag, and onPostExecute hands them to showErrorDialog. When
 * no message is pending it opens CmsIciciTestScreen and closes this screen, and a successful
 * response is kept in Globals.cashDepositResponse.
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

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selbetix.ubercms_bc_sdk.cmsdata.BcCashDepositionRequestData;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrInfo;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrPostModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrResponse;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.BcCashDepositionBankResponse;
import com.selbetix.ubercms_bc_sdk.data.CashDepositResponse;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsIciciPostScreen extends Activity {

	private TextView screenTv, versionTv;
	private Context context;

	private DataSource dataSource;
	private Button scanBtn;
	private CustomDialogRnfi errDlg;
	/**
	 * Set on the background thread when the server answers with status 10006 or 10018.
	 * showErrorDialog reads it once and clears it, so the next dialog is built with false as its
	 * last argument again.
	 */
	private boolean isLogout;
	private boolean goBack = false;

	private Gson gson = new Gson();

	IciciQrPostModel postModelicic;
	IciciQrResponse trResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cms_icici_scan_screen);

		context = this;

		dataSource = new DataSource(this);

		screenTv = (TextView) this.findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.asaia));

		versionTv = (TextView) this.findViewById(R.id.tv_version);

		String version = Utils.getVersion(context);
		if (Utils.isValidString(version)) {
			versionTv.setText("Version : " + version);
		}

		scanBtn = (Button) this.findViewById(R.id.btn_scan_qr);
		scanBtn.setOnClickListener(listener);

	}

	/**
	 * Returns true when no error is pending, so the caller may continue. Otherwise it shows a
	 * non-cancelable dialog with Globals.lastErrMsg, clears the message so it is shown only once,
	 * closes the progress dialog and returns false.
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
	 * Falls back to the response_null string when the server message is null or rejected by
	 * Utils.isValidString.
	 */
	private String serverMessage(CashDepositResponse response) {
		String msg = response.getMessage();
		return Utils.isValidString(msg) ? msg : getString(R.string.response_null);
	}

	/**
	 * FLAG_ACTIVITY_FORWARD_RESULT passes any result this activity would return on to
	 * CmsIciciTestScreen. finish() removes this screen, so going back does not return to the scan
	 * page.
	 */
	private void goNext() {
		Intent intent = new Intent(context, CmsIciciTestScreen.class);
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
					// The scanner's answer arrives in onActivityResult. SAVE_HISTORY false asks
					// the scanner not to keep the scan, and any failure to start it is only
					// printed.
					IntentIntegrator integrator = new IntentIntegrator(
							CmsIciciPostScreen.this);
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

		// parseActivityResult returns null for results that are not the scanner's, so they fall
		// through untouched. A cancelled scan gives empty contents and nothing happens.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (scanResult != null) {
			String contents = scanResult.getContents();
			if (Utils.isValidString(contents)) {
				goBack = true;
				Utils.logD("Scan Content : " + contents);

				// A QR whose content is not valid JSON makes Gson throw here. That is caught
				// and the scan is ignored.
				IciciQrInfo addressScanResult = null;
				try {
					addressScanResult = gson.fromJson(contents,
							IciciQrInfo.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}

				if (addressScanResult != null) {

					Utils.logD(addressScanResult.toString());

					double totalAmount = addressScanResult.getTotalAmount();
					// Each note count is multiplied by its face value and the coin amount is added
					// as is. For example, 3 of 500, 2 of 100 and 5 in coins give 1500 + 200 + 5 =
					// 1705. The request is sent only when this equals totalAmount exactly;
					// otherwise a mismatch alert is shown.
					double calcTotalAmount = (addressScanResult
							.getDenominations10() * 10)
							+ (addressScanResult.getDenominations20() * 20)
							+ (addressScanResult.getDenominations50() * 50)
							+ (addressScanResult.getDenominations100() * 100)
							+ (addressScanResult.getDenominations200() * 200)
							+ (addressScanResult.getDenominations500() * 500)
							+ (addressScanResult.getDenominations2000() * 2000)
							+ addressScanResult.getDenominationsCoins();

					if (totalAmount == calcTotalAmount) {

						BcCashDepositionRequestData postIciciModel = new BcCashDepositionRequestData();

						int denominations10 = addressScanResult
								.getDenominations10();
						int denominations20 = addressScanResult
								.getDenominations20();
						int denominations50 = addressScanResult
								.getDenominations50();
						int denominations100 = addressScanResult
								.getDenominations100();
						int denominations200 = addressScanResult
								.getDenominations200();
						int denominations500 = addressScanResult
								.getDenominations500();
						int denominations2000 = addressScanResult
								.getDenominations2000();
						int denominationsCoins = addressScanResult
								.getDenominationsCoins();

						// The merchant id comes from the logged-in session. With no session or no
						// id, the request goes out without it.
						if (Globals.merchantLoginData != null) {
							Integer mid = Globals.merchantLoginData
									.getMerchantId();
							if (mid != null) {
								postIciciModel.setMerchantId(mid);
							}
						}

						// Stamped with the device clock at the moment of the scan, not with any
						// time carried in the QR.
						postIciciModel.setTransactionDate(Utils.getDate(
								new Date(), "dd-MM-yyyy HH:mm:ss"));

						postIciciModel.setAmount(totalAmount);

						String depositSlipNumber = addressScanResult
								.getDepositSlipNumber();
						// Optional text fields are copied only when Utils.isValidString accepts
						// them; otherwise the request field stays unset.
						if (Utils.isValidString(depositSlipNumber)) {
							postIciciModel
									.setDepositSlipNumber(depositSlipNumber);
						}

						String stopId = addressScanResult.getStopID();
						if (Utils.isValidString(stopId)) {
							postIciciModel.setStopId(stopId);
						}

						String customerCode = addressScanResult.getCustCode();
						if (Utils.isValidString(customerCode)) {
							postIciciModel.setCustomerCode(customerCode);
						}

						String hierarchyCode = addressScanResult
								.getHierarchyCode();
						if (Utils.isValidString(hierarchyCode)) {
							postIciciModel.setHierarchyCode(hierarchyCode);
						}

						// The counts travel as one JSON string in denominationDetails. The coin
						// key here is denominationCoins. If building the string throws, the
						// request is still sent without details.
						JSONObject obj = new JSONObject();
						try {
							obj.put("denominations10", denominations10);
							obj.put("denominations20", denominations20);
							obj.put("denominations50", denominations50);
							obj.put("denominations100", denominations100);
							obj.put("denominations200", denominations200);
							obj.put("denominations500", denominations500);
							obj.put("denominations2000", denominations2000);
							obj.put("denominationCoins", denominationsCoins);
							postIciciModel.setDenominationDetails(obj
									.toString());
							Utils.logD("obj :" + obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						postIciciModel.setDepositorMobileNumber("9876543210");
						postIciciModel.setRetailerCode("retailercode 1234");

						Utils.logD("fp qr icici:" + postIciciModel.toString());

						// The post runs on the AsyncTask; onPreExecute shows the progress dialog
						// on the UI thread first.
						QrPostTask qrPostTask = new QrPostTask();
						qrPostTask.execute(postIciciModel);
					} else {
						Utils.showSimpleAlert(this,
								getString(R.string.total_mismatch));
					}

				}

			}
		}
	}

	/**
	 * Posts the request JSON to FingPayUtils.getIciciQrTestUrl() off the UI thread and always
	 * returns null. Its outcome reaches onPostExecute only through Globals.lastErrMsg, isLogout
	 * and Globals.cashDepositResponse.
	 */
	class QrPostTask extends
			AsyncTask<BcCashDepositionRequestData, Object, String> {

		@Override
		protected void onPreExecute() {

			// Closes any earlier progress dialog and clears the message before a new one opens, so
			// a stale error from an earlier run cannot block goNext.
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(BcCashDepositionRequestData... params) {

			try {

				String url = FingPayUtils.getIciciQrTestUrl();
				String json = "";
				CashDepositResponse responseUqr = null;

				BcCashDepositionRequestData qrRequest = params[0];

				// With an invalid URL or a null request, json stays empty and no request is made.
				if (Utils.isValidString(url) && qrRequest != null) {
					json = gson.toJson(qrRequest);
				}

				if (Utils.isValidString(json)) {
					Utils.logD(json);
					InputStream in = HttpRequest.postData(url, json, context);

					if (in != null) {
						responseUqr = (CashDepositResponse) Utils
								.parseResponse(in, CashDepositResponse.class);
						if (responseUqr != null) {
							Utils.logD(responseUqr.toString());

							long statusCode = responseUqr.getStatusCode();

							// These two status codes are handled as a forced logout: the flag
							// makes showErrorDialog pass true as the dialog's last argument.
							if (statusCode == 10006 || statusCode == 10018) {
								isLogout = true;
								Globals.lastErrMsg = serverMessage(responseUqr);
							}

							else {

								// Success needs both the status flag and a data object. The
								// response is stored globally, and its data is only logged here.
								if (responseUqr.isStatus()
										&& responseUqr.getData() != null) {

									// Set qr response in global variable

									Globals.cashDepositResponse = responseUqr;

									Utils.logD("response :" + responseUqr);
									BcCashDepositionBankResponse responseData = responseUqr
											.getData();
									if (responseData != null) {

										Utils.logD("response data :"
												+ responseData);

										Utils.logD("amount :"
												+ responseData.getAmount());

									} else {
										Globals.lastErrMsg = "No data";
									}

								} else {
									Globals.lastErrMsg = serverMessage(responseUqr);
								}
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					}
				}
			} catch (Exception e) {
				// Keeps a message that was already set before the exception. Otherwise it uses the
				// exception text, so the failure still ends in a dialog.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread. Only when no error message is pending does it close the
			// progress dialog and move on.
			if (showErrorDialog()) {
				Utils.dismissProgressDialog();
				goNext();
			}

			super.onPostExecute(result);
		}

	}
}
