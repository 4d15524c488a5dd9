/*
 * Scans a QR code, checks its cash denomination breakdown against its stated total, and posts a
 * request built from it to a remote endpoint before moving on to the agent screen. onCreate reads
 * location extras and wires the scan button, whose click launches the ZXing scanner; the scan
 * comes back in onActivityResult, which parses the JSON, builds the post model, keeps it in
 * postModelicic and starts QrPostTask. The task writes server status fields into that model on
 * success, or leaves a message in Globals.lastErrMsg on failure. onPostExecute then either shows
 * that message through showErrorDialog or calls goNext, which forwards the model and finishes.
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

public class CmsConfidencePetroleumScanScreen extends Activity {

	private TextView screenTv, versionTv;
	private boolean goBack = false;
	private Context context;
	private DataSource dataSource;
	private CustomDialogRnfi errDlg;
	/**
	 * Set in the background task when the server returns one of two specific status codes;
	 * showErrorDialog reads it once, resets it, and passes true as the dialog's last argument in
	 * that case.
	 */
	private boolean isLogout;
	private Double latitude, longitude;
	/**
	 * Model from the last scan that passed the total check; QrPostTask adds the status id and
	 * transaction id to it, and goNext serializes it for the next screen.
	 */
	IciciQrPostModel postModelicic;
	private Button scanBtn;
	IciciQrResponse trResponse;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_icici_scan_screen);
		context = this;
		dataSource = new DataSource(this);

		Intent intent = getIntent();
		if (intent != null) {
			// getDoubleExtra returns 0 for a missing extra, so the fields stay null only when
			// there is no launching intent.
			latitude = intent.getDoubleExtra("LATITUDE", 0);
			longitude = intent.getDoubleExtra("LONGITUDE", 0);
		}
		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.confidence_petroleum));

		versionTv = (TextView) findViewById(R.id.tv_version);
		String version = Utils.getVersion(context);
		if (Utils.isValidString(version)) {
			versionTv.setText("Version : " + version);
		}
		scanBtn = (Button) findViewById(R.id.btn_scan_qr);
		scanBtn.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_scan_qr) {
				try {
					// The scanner runs as a separate activity and its result arrives in
					// onActivityResult; any Throwable from launching it is only logged.
					IntentIntegrator integrator = new IntentIntegrator(
							CmsConfidencePetroleumScanScreen.this);
					integrator.addExtra("SAVE_HISTORY", false);
					integrator.initiateScan();

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Returns true when no error message is pending; otherwise it builds and shows a
	 * non-cancelable dialog, clears the message so it is not shown twice, hides the progress
	 * dialog and returns false.
	 */
	private boolean showErrorDialog() {
		boolean ok = true;
		if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

			if (isLogout) {
				isLogout = false;
				errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false,
						true);
			} else {
				errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false,
						false);
			}

			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);

			ok = false;
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();

			errDlg.show();
		}
		return ok;
	}

	/**
	 * FLAG_ACTIVITY_FORWARD_RESULT passes any result the agent screen sets back to whoever started
	 * this screen, and finish removes this screen from the back stack.
	 */
	private void goNext() {
		Intent nextIntent = new Intent(context,
				CmsConfidencePetroleumAgentScreen.class);
		Gson gson = new Gson();
		nextIntent.putExtra("postmodel", gson.toJson(postModelicic));
		nextIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(nextIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {

		if (resultCode == RESULT_CANCELED) {
			goBack = false;
		}
		// parseActivityResult returns null for request codes that did not come from the scanner,
		// so other results are ignored.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);

		if (scanResult != null) {
			String contents = scanResult.getContents();
			if (Utils.isValidString(contents)) {
				goBack = true;
				Utils.logD("Scan Content : " + contents);
				String st = null;
				IciciQrInfo trinfo = null;
				// The scanned text must be JSON shaped as IciciQrInfo; a parse failure leaves
				// trinfo null and the scan is ignored.
				try {
					trinfo = gson.fromJson(contents, IciciQrInfo.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if (trinfo != null) {
					Utils.logD(trinfo.toString());

					/* verify icici total */
					long ten_den = trinfo.getDenominations10() * 10;
					long twenty_den = trinfo.getDenominations20() * 20;
					long fivety_den = trinfo.getDenominations50() * 50;
					long hundd_den = trinfo.getDenominations100() * 100;
					long twohundd_den = trinfo.getDenominations200() * 200;
					long fivehundd_den = trinfo.getDenominations500() * 500;
					long twotho_den = trinfo.getDenominations2000() * 2000;
					long coins_den = trinfo.getDenominationsCoins();

					// Note counts are multiplied by face value but the coins field is added as is;
					// for example 3 of 500, 2 of 100 and coins 5 give 1500 + 200 + 5 = 1705, which
					// must equal totalAmount exactly.
					long totalval = ten_den + twenty_den + fivety_den
							+ hundd_den + twohundd_den + fivehundd_den
							+ twotho_den + coins_den;

					final long val_inserted = trinfo.getTotalAmount();
					// On a mismatch only an alert is shown; no model is built and nothing is
					// posted.
					if (totalval == val_inserted) {
						IciciQrPostModel postModel = new IciciQrPostModel();

						IciciQrInfoPostModel iciciinfopostModel = new IciciQrInfoPostModel();

						// Text fields are copied only when Utils.isValidString accepts them, while
						// every denomination count and the total are copied unconditionally.
						st = trinfo.getBank();
						if (Utils.isValidString(st)) {
							iciciinfopostModel.setBank(st);
						}
						long denominationsCoins = trinfo.getDenominationsCoins();
						iciciinfopostModel
								.setDenominationsCoins(denominationsCoins);

						long denominations2000 = trinfo
								.getDenominations2000();
						iciciinfopostModel
								.setDenominations2000(denominations2000);

						long denominations500 = trinfo.getDenominations500();
						iciciinfopostModel
								.setDenominations500(denominations500);

						long denominations200 = trinfo.getDenominations200();
						iciciinfopostModel
								.setDenominations200(denominations200);

						long denominations100 = trinfo.getDenominations100();
						iciciinfopostModel
								.setDenominations100(denominations100);

						long denominations50 = trinfo.getDenominations50();
						iciciinfopostModel
								.setDenominations50(denominations50);

						long denominations20 = trinfo.getDenominations20();
						iciciinfopostModel
								.setDenominations20(denominations20);

						long denominations10 = trinfo.getDenominations10();
						iciciinfopostModel
								.setDenominations10(denominations10);

						st = trinfo.getStopID();
						if (Utils.isValidString(st)) {
							iciciinfopostModel.setStopID(st);
						}
						st = trinfo.getDivisionCode();
						if (Utils.isValidString(st)) {
							iciciinfopostModel.setDivisionCode(st);
						}
						st = trinfo.getSubCustCode();
						if (Utils.isValidString(st)) {
							iciciinfopostModel.setSubCustCode(st);
						}
						st = trinfo.getDepositSlipNumber();
						if (Utils.isValidString(st)) {
							iciciinfopostModel.setDepositSlipNumber(st);
						}
						Long totalamount = trinfo.getTotalAmount();
						iciciinfopostModel.setTotalAmount(totalamount);

						st = trinfo.getCustCode();
						if (Utils.isValidString(st)) {
							iciciinfopostModel.setCustCode(st);
						}
						st = trinfo.getHierarchyCode();
						if (Utils.isValidString(st)) {
							iciciinfopostModel.setHierarchyCode(st);
						}
						st = trinfo.getAccountNumber();
						if (Utils.isValidString(st)) {
							iciciinfopostModel.setAccountNumber(st);
						}
						postModel.setQrInfo(iciciinfopostModel);

						postModel.setBcLatitude(latitude);
						postModel.setBcLongitude(longitude);

						// The BC id is set only when merchant login data and its merchant id are
						// both present.
						if (Globals.merchantLoginData != null) {
							Integer pspBcid = Globals.merchantLoginData
									.getMerchantId();
							if (pspBcid != null) {
								postModel.setBcId(pspBcid);
							}
						}
						postModel.setBcLoginId(dataSource.shardPreferences
								.getValue("USERNAME_PREF"));
						postModel.setCorporateId(443);
						postModel.setImei(Utils.getImei(context));
						// Stored before the task starts so the task's success branch can update it
						// and goNext can forward it.
						postModelicic = postModel;
						Utils.logD("fp postmodel icici:"
								+ postModelicic.toString());
						QrPostTask qrTask = new QrPostTask();
						qrTask.execute(postModel);
					} else {
						Utils.showSimpleAlert(
								CmsConfidencePetroleumScanScreen.this,
								getString(R.string.total_mismatch));
					}
				}
			}
		}
	}

	class QrPostTask extends AsyncTask<IciciQrPostModel, Object, String> {

		@Override
		protected void onPreExecute() {

			// Any earlier progress dialog is dismissed before a new one is shown, and the error
			// slot is cleared so a stale message cannot stop navigation after this request.
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(IciciQrPostModel... params) {

			try {
				InputStream responseStream = null;
				String uri = FingPayUtils.getIciciQrPostUrl();
				String postData = "";
				IciciQrPostModel postModel = params[0];

				// When the URL is not valid or the model is null, postData stays empty, no request
				// is sent and no message is set, so onPostExecute goes straight to goNext.
				if (Utils.isValidString(uri) && postModel != null) {
					postData = gson.toJson(postModel);
				}

				if (Utils.isValidString(postData)) {
					Utils.logD(postData);
					responseStream = HttpRequest.postData(uri, postData,
							context);

					if (responseStream != null) {

						IciciQrResponse fingPayQrResponse = (IciciQrResponse) Utils
								.parseResponse(responseStream,
										IciciQrResponse.class);

						if (fingPayQrResponse != null) {
							Utils.logD(fingPayQrResponse.toString());

							long errCode = fingPayQrResponse.getStatusCode();

							// These two status codes set isLogout as well as the message, which
							// changes the dialog that showErrorDialog builds.
							if (errCode == 10006L
									|| errCode == 10018L) {
								isLogout = true;
								Globals.lastErrMsg = Utils.isValidString(fingPayQrResponse.getMessage()) ? fingPayQrResponse
										.getMessage() : getString(R.string.response_null);
							} else if (fingPayQrResponse.isStatus()) {
								Globals.qrResponse = fingPayQrResponse;
								String fingPayTransactionId = fingPayQrResponse
										.getData().getFingPayTransactionId();
								int statusId = fingPayQrResponse.getData()
										.getStatusId();

								postModel.setStatusId(statusId);
								postModelicic.setStatusId(statusId);

								postModel
										.setFingPayTransactionId(fingPayTransactionId);
								postModelicic
										.setFingPayTransactionId(fingPayTransactionId);

								Globals.qrInfo = postModel.getQrInfo();
							} else {
								Globals.lastErrMsg = Utils.isValidString(fingPayQrResponse.getMessage()) ? fingPayQrResponse
										.getMessage() : getString(R.string.response_null);
							}
						}else{
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					} else {
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				}
			} catch (Exception e) {
				// A message already set earlier in the task is kept; otherwise the exception text
				// becomes the message, so any failure here still ends in the error dialog.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread after the background work; navigation happens only when no
			// error message is pending.
			if (showErrorDialog()) {

				Utils.dismissProgressDialog();
				goNext();
			}
			super.onPostExecute(result);
		}
	}
}
