/*
 * Scans a QR code and runs a two-step cash-drop exchange. AmountTask posts the scanned text,
 * coordinates and stored user id to fetch an amount, and a confirmation popup shows it. On yes,
 * SubmitTask posts the same kind of request to a second URL. Results are kept in
 * Globals.cmsResponse and Globals.cmsResponseModel and shown in the details panel. The OK button
 * returns them to the caller through close. Errors pass through Globals.lastErrMsg: each task
 * clears it first, the background work sets it, and onPostExecute shows it as a dialog.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.CmsResponse;
import com.selbetix.ubercms_bc_sdk.data.CmsResponseModel;
import com.selbetix.ubercms_bc_sdk.data.CollectCashResponse;
import com.selbetix.ubercms_bc_sdk.data.CollectCashResponseModel;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.QrRequestModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

public class CmsScanQrScreen extends Activity {

	private TextView screenTv;
	private TextView versionTv;
	private Button scanBtn;
	private DataSource dataSource;
	private Context context;
	/**
	 * Boxed 0 defaults when the extras are absent; copied into every request model.
	 */
	private Double latitude;
	private Double longitude;
	private String title;
	private LinearLayout detailsLayout;
	private ImageView statusIv;
	private TextView statusTv;
	private TextView amountTv;
	private CustomDialogRnfi errDlg;
	private Button okBtn;
	/**
	 * The last scanned text; it is handed to the popup so the submit posts the same QR the amount
	 * was fetched for.
	 */
	private String scanContent;
	/**
	 * Written on AmountTask's background thread and read in its onPostExecute.
	 */
	private CollectCashResponseModel cashResponseModel;

	private boolean goBack = false;

	/**
	 * Set on the background thread for status codes 10006 or 10018. showErrorDialog consumes it
	 * once, building the dialog with its last flag true.
	 */
	private boolean isLogout = false;

	private Gson gson = new Gson();

	private boolean inProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_scanqr_screen);
		context = this;
		dataSource = new DataSource(this);
		Intent intent = getIntent();
		if (intent != null) {
			latitude = intent.getDoubleExtra("LATITUDE", 0);
			longitude = intent.getDoubleExtra("LONGITUDE", 0);
			title = intent.getStringExtra("title");
		}

		versionTv = (TextView) findViewById(R.id.tv_version);

		String version = Utils.getVersion(context);
		if (Utils.isValidString(version)) {
			versionTv.setText("Version : " + version);
		}

		scanBtn = (Button) findViewById(R.id.btn_scan);
		scanBtn.setOnClickListener(listener);

		detailsLayout = (LinearLayout) findViewById(R.id.layout_details);
		statusIv = (ImageView) findViewById(R.id.iv_status);
		statusTv = (TextView) findViewById(R.id.tv_status);
		amountTv = (TextView) findViewById(R.id.tv_amount);
		okBtn = (Button) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(listener);

		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		screenTv.setText(title);

		// A true is_from_satya_flow extra launches the scanner immediately after setup, without
		// waiting for the button.
		if (intent.hasExtra("is_from_satya_flow") && intent.getBooleanExtra("is_from_satya_flow", false)) {
			scanQr();
		}

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_scan) {
				scanQr();
			} else if (v.getId() == R.id.btn_ok) {
				// OK only closes the screen once a submit response exists; before that the tap
				// does nothing.
				if (Globals.cmsResponse != null) {
					close(Globals.cmsResponse);
				}
			}
		}
	};

	private void scanQr() {
		// Hides the previous result so it is not shown beside a new scan.
		detailsLayout.setVisibility(View.GONE);
		try {
			IntentIntegrator itg = new IntentIntegrator(this);
			itg.addExtra("SAVE_HISTORY", false);

			itg.initiateScan();

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Returns true when no error is pending. Otherwise it shows the message with both dialog flags
	 * true, clears it, and returns false.
	 */
	private boolean showErrorDialogSession() {
		boolean flag = false;
		try {
			if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
				errDlg = new CustomDialogRnfi(CmsScanQrScreen.this, Globals.lastErrMsg, true, true);
				errDlg.setTitle(getString(R.string.alert_dialog_title));
				errDlg.setCancelable(false);
				Globals.lastErrMsg = "";
				Utils.dismissProgressDialog();

				try {
					errDlg.show();
				} catch (Exception e) {
					Utils.logD(e.toString());
				}

			} else {
				flag = true;
			}
		} catch (Exception e) {
			Utils.logD(e.toString());
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_CANCELED) {
			goBack = false;
		}

		// IntentIntegrator.parseActivityResult returns null for request codes it did not start, so
		// other results are ignored.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null) {
			scanContent = result.getContents();
			// A cancelled scan yields no contents, so no request is sent.
			if (Utils.isValidString(scanContent)) {
				goBack = true;

				Utils.logD("Scan Content : " + scanContent);

				QrRequestModel model = new QrRequestModel();
				model.setBcLatitude(latitude);
				model.setBcLongitude(longitude);

				// The login id comes from shared preferences under USERNAME_PREF and is left unset
				// when missing.
				String userId = dataSource.shardPreferences.getValue("USERNAME_PREF");
				if (Utils.isValidString(userId)) {
					model.setBcLoginId(userId);
				}

				model.setScannedQr(scanContent);

				new AmountTask().execute(model);
			}
		}

	}

	private void showPopup(double amount, String content) {
		CustomPopUp popUp = new CustomPopUp(amount, content);
		popUp.show();
		popUp.setCancelable(false);
	}

	/**
	 * Returns true only when no error is pending. Otherwise it shows the message, clears
	 * lastErrMsg so it is not shown twice, and returns false. isLogout picks the dialog's last
	 * flag and is reset once used.
	 */
	private boolean showErrorDialog() {
		boolean flag = false;
		if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
			if (isLogout) {
				isLogout = false;
				errDlg = new CustomDialogRnfi(CmsScanQrScreen.this, Globals.lastErrMsg, false, true);
			} else {
				errDlg = new CustomDialogRnfi(CmsScanQrScreen.this, Globals.lastErrMsg, false, false);
			}
			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			errDlg.show();
		} else {
			flag = true;
		}
		return flag;
	}


	public class CustomPopUp extends Dialog {

		private TextView messageTv;
		private Button yesBtn;
		private Button noBtn;

		private String cont;
		private double amt;

		public CustomPopUp(double amt, String cont) {
			// Built on the outer activity, so the popup's strings and the request fields come from
			// this screen.
			super(CmsScanQrScreen.this, R.style.CustomAlertDialog);
			this.amt = amt;
			this.cont = cont;

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.custom_popup);

			messageTv = (TextView) findViewById(R.id.tv_message);

			// The formatted amount sits between the two resource strings, so an amount of 500
			// reads as the amount text, the formatted 500, a full stop, then the confirmation
			// text.
			String message = getString(R.string.cash_drop_amt) + " " + Utils.getFormattedPrice(amt) + ". "
					+ getString(R.string.cash_drop_conf);

			messageTv.setText(message);

			yesBtn = (Button) findViewById(R.id.btn_yes);
			yesBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Dismissed before submitting so only the progress dialog remains while
					// SubmitTask runs.
					dismiss();

					// A fresh request with the current coordinates and user id, and cont as the
					// scanned QR.
					QrRequestModel model = new QrRequestModel();
					model.setBcLatitude(latitude);
					model.setBcLongitude(longitude);

					String userId = dataSource.shardPreferences.getValue("USERNAME_PREF");
					if (Utils.isValidString(userId)) {
						model.setBcLoginId(userId);
					}

					model.setScannedQr(cont);

					new SubmitTask().execute(model);

				}
			});

			noBtn = (Button) findViewById(R.id.btn_no);
			noBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	class AmountTask extends AsyncTask<QrRequestModel, Object, String> {

		@Override
		protected void onPreExecute() {

			// Closes any open progress dialog and clears stale errors so onPostExecute judges only
			// this request.
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(QrRequestModel... params) {
			try {
				// Reset so a stale amount from an earlier scan cannot trigger the popup.
				cashResponseModel = null;

				String url = FingPayUtils.getAmountUrl();
				
				QrRequestModel model = params[0];
				
				String postData = "";
				// Without a URL or model, postData stays empty and nothing is posted. No error is
				// set either, so onPostExecute shows neither a dialog nor the popup.
				if (Utils.isValidString(url) && model != null) {
					postData = gson.toJson(model);
				}
				if (Utils.isValidString(postData)) {
					Utils.logD(postData);
					InputStream is = HttpRequest.postData(url, postData, context);
					// A null stream likewise leaves no error and no amount, and the task ends
					// without any message.
					if (is != null) {
						CollectCashResponse response = (CollectCashResponse) Utils.parseResponse(is, CollectCashResponse.class);
						if (response != null) {
							Utils.logD(response.toString());
							long statusCode = response.getStatusCode();
							// These two codes are kept apart from ordinary failures: they set
							// isLogout so the error dialog is built with its last flag true.
							if (statusCode == 10006 || statusCode == 10018) {
								isLogout = true;
								Globals.lastErrMsg = response.getMessage();
							} else {
								if (response.isStatus()) {
									CollectCashResponseModel data = response.getData();
									if (data != null) {
										// cashResponseModel holds the amount from this request;
										// onPostExecute uses it only when no error is pending.
										cashResponseModel = data;
									} else {
										Globals.lastErrMsg = "No data";
									}
								} else {
									Globals.lastErrMsg = response.getMessage();
								}
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}

					}
				}
			} catch (Exception e) {
				// The exception text is used only when no more specific message was already set.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {

			// showErrorDialog returns true only with no pending error, so the popup appears only
			// after a clean response with data.
			if (showErrorDialog()) {
				Utils.dismissProgressDialog();
				if (cashResponseModel != null) {
					double amount = cashResponseModel.getAmount();
					showPopup(amount, scanContent);
				}

			}

			super.onPostExecute(s);
		}
	}

	class SubmitTask extends AsyncTask<QrRequestModel, Object, String> {

		@Override
		protected void onPreExecute() {

			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(QrRequestModel... params) {
			try {
				// Shared results are cleared first so the panel and the OK button never act on a
				// previous submit.
				Globals.cmsResponseModel = null;
				Globals.cmsResponse = null;

				String url = FingPayUtils.getBcReqUrl();

				QrRequestModel model = params[0];

				String postData = "";
				if (Utils.isValidString(url) && model != null) {
					postData = gson.toJson(model);
				}
				if (Utils.isValidString(postData)) {
					Utils.logD(postData);
					InputStream is = HttpRequest.postData(url, postData, context);
					if (is != null) {
						CmsResponse response = (CmsResponse) Utils.parseResponse(is, CmsResponse.class);
						if (response != null) {
							// Stored before the status checks so a failed response still reaches
							// the details panel and close.
							Globals.cmsResponse = response;

							Utils.logD(response.toString());
							long statusCode = response.getStatusCode();
							if (statusCode == 10006 || statusCode == 10018) {
								isLogout = true;
								Globals.lastErrMsg = response.getMessage();
							} else {
								if (response.isStatus()) {
									CmsResponseModel data = response.getData();
									if (data != null) {
										Globals.cmsResponseModel = data;
									} else {
										Globals.lastErrMsg = "No data";
									}
								} else {
									Globals.lastErrMsg = response.getMessage();
								}
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}

					}
				}
			} catch (Exception e) {
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			Utils.dismissProgressDialog();

			// A successful status with data shows status, drop amount and the right icon. A failed
			// status shows its message, or "Failed", with the failure icon. A successful status
			// without data leaves the panel hidden, and "No data" arrives through the dialog
			// below.
			if (Globals.cmsResponse != null) {
				if (Globals.cmsResponse.isStatus()) {
					if (Globals.cmsResponseModel != null) {
						String status = Globals.cmsResponseModel.getStatusCode();
						if (Utils.isValidString(status)) {
							statusTv.setText("Status : " + status);
						}

						Double amount = Globals.cmsResponseModel.getDropAmount();
						if (amount != null) {
							String formatted = Utils.getFormattedPrice(amount);
							if (Utils.isValidString(formatted)) {
								amountTv.setText("Drop Amount : " + formatted);
							}
						}

						statusIv.setImageResource(R.drawable.right_icon);
						detailsLayout.setVisibility(View.VISIBLE);
					}
				} else {
					String message = Globals.cmsResponse.getMessage();
					if (!Utils.isValidString(message)) {
						message = "Failed";
					}
					statusTv.setText("Status : " + message);
					statusIv.setImageResource(R.drawable.failure_icon);
					detailsLayout.setVisibility(View.VISIBLE);
				}
			}

			// Runs after the panel update so any error dialog appears over the shown result; with
			// no pending error it does nothing.
			showErrorDialog();

			super.onPostExecute(s);
		}
	}

	/**
	 * Returns the submit result to the caller. TRANS_STATUS comes from isStatus and MESSAGE from
	 * the response. TXN_ID and TRANS_TIMESTAMP are added only when the data holds valid values,
	 * and finish then ends the screen.
	 */
	public void close(CmsResponse response) {
		Utils.logD("close : " + response.toString());
		String message = response.getMessage();
		Toast.makeText(context, "message :" + message, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		boolean status = response.isStatus();
		intent.putExtra("TRANS_STATUS", status);
		Utils.logD("TRANS_STATUS : true");
		intent.putExtra("MESSAGE", message);
		Utils.logD("MESSAGE : " + message);

		CmsResponseModel model = response.getData();
		if (model != null) {
			String tx_id = model.getMerchantTxnId();
			if (Utils.isValidString(tx_id)) {
				intent.putExtra("TXN_ID", tx_id);
				Utils.logD("TX_ID : " + tx_id);
			}

			String txstamp = model.getTransactionTimestamp();
			if (Utils.isValidString(txstamp)) {
				intent.putExtra("TRANS_TIMESTAMP", txstamp);
				Utils.logD("TRANS_TIMESTAMP : " + txstamp);
			}
		}

		if (response != null) {
			Utils.logD("Result ok");
			setResult(RESULT_OK, intent);
		} else {
			Utils.logD("Result cancelled");
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}

}
