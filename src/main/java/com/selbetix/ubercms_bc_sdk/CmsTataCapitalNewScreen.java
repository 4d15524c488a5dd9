/*
 * Collects a loan repayment through one of three paths: a customer path, a QR scan, or an agent
 * path, chosen with radio groups handled by one shared listener. For the customer path, a loan
 * account number is looked up by CustLoanTask, which stores the record in pgsCustData and fills
 * the outstanding fields. The Next button then checks the entered amount and charges against that
 * record and forwards everything through goNext. A QR scan returns in onActivityResult, where
 * AmountTask posts the scanned text and goNextScan opens the result screen. For the agent path,
 * AgentTask posts the entered details and stores the reply in Globals.tataAgentResponse before
 * opening the agent denominations screen. The three tasks share Globals.lastErrMsg and isLogout:
 * onPreExecute clears the message, doInBackground sets it on failure, and showErrorDialog in
 * onPostExecute decides whether navigation goes ahead.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalQrResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalQrResponseModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.PGSCustData;
import com.selbetix.ubercms_bc_sdk.data.PGSCustDataResponse;
import com.selbetix.ubercms_bc_sdk.data.QrRequestModel;
import com.selbetix.ubercms_bc_sdk.data.TataCapAgentResponse;
import com.selbetix.ubercms_bc_sdk.data.TataCapDemandResponse;
import com.selbetix.ubercms_bc_sdk.data.TataCapitalsDemandFetchReqModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

/**
 * 
 *         <p>
 *         CMS - TATA CAPITALS Screen
 *         </p>
 *
 */
public class CmsTataCapitalNewScreen extends Activity {

	/**
	 * Display views for the fetched customer name, outstanding amount, charges and total, filled
	 * by CustLoanTask.onPostExecute.
	 */
	private TextView versionTv,tv_outstanding,tv_outstanding_total,tv_outstanding_charges,tv_employee_name,total_outstanding_txt_colon,total_outstanding_txt;
	private Button btn_scan_qr;
	private DataSource dataSource;
	private RadioGroup rg_type;
	private TextView or_txt;
	private ImageView iv_go;
	/**
	 * Set to this activity in onCreate and used by the tasks, toasts and alerts that need a
	 * Context.
	 */
	private CmsTataCapitalNewScreen context;
	private LinearLayout layout_amount_mobile,layout_customer, layout_customer_ml;
	private TextView screenTv;
	/**
	 * Set true when a scan returns content and false when the scan activity comes back cancelled.
	 */
	private boolean goBack;
	private EditText et_outstanding_amount,et_outstanding_charges,et_mobile,et_email,et_loan_id;
	/**
	 * Filled by AmountTask on a successful scan lookup and handed to the next screen by
	 * goNextScan.
	 */
	private TataCapitalQrResponseModel responseModel;
	private CustomDialogRnfi errDlg;
	private Gson gson = new Gson();
	/**
	 * Customer loan record from the last successful CustLoanTask; its outstanding amount and
	 * charges act as the limits the Next button checks.
	 */
	PGSCustData pgsCustData;
	/**
	 * Set by a task when the status code calls for a logout; showErrorDialog reads it to choose
	 * the dialog variant and then resets it.
	 */
	private boolean isLogout=false;
	private Button btn_next;
	private LinearLayout agentLayout;
	/**
	 * Comes from the SUPER_MERCHANTID extra, -1 when the extra is absent, and is forwarded to
	 * later screens as a String.
	 */
	private int superMerchantId;
	/**
	 * Read from the launching intent with 0.0 as the default; put into QR requests and forwarded
	 * to the next screen.
	 */
	private Double latitude, longitude;
	/**
	 * IMEI passed in by the caller; it may be null, so AmountTask only sets it when it is
	 * non-empty.
	 */
	private String imei;
	private Button proceedBtn;
	/**
	 * Inputs for the agent path, read again when AgentTask finishes so that their current values
	 * are forwarded.
	 */
	private EditText batchEt, mCollectEt, mobileEt, emailEt;
	private RadioGroup customerRg, agentRg;

	/**
	 * One listener serves rg_type, rg_customer and rg_agent, branching on the group id first and
	 * then on the checked button id.
	 */
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int id) {

			int radioGroupId = group.getId();

			if (radioGroupId ==R.id.rg_type) {
				int radioButtonId = id;
				if (radioButtonId ==R.id.rb_agent) {
					layout_customer.setVisibility(View.GONE);
					agentLayout.setVisibility(View.VISIBLE);
					
				} else if (radioButtonId ==R.id.rb_customer) {
					layout_customer.setVisibility(View.VISIBLE);
					agentLayout.setVisibility(View.GONE);
				}
			}

			else if (radioGroupId ==R.id.rg_customer) {
				int radioButtonId = id;
				if (radioButtonId ==R.id.rb_customer_yes) {
					layout_amount_mobile.setVisibility(View.VISIBLE);
				} else if (radioButtonId ==R.id.rb_customer_no) {
					// Answering no clears every customer input and hides the detail blocks, so a
					// fresh lookup is needed before Next can be used.
					Utils.showToast(context, getString(R.string.re_loan_account_number));
					et_loan_id.setText("");
					// clearCheck fires this listener again with id -1, which matches no branch, so
					// the nested call changes nothing.
					customerRg.clearCheck();
					et_email.setText("");
					et_mobile.setText("");
					et_outstanding_amount.setText("");
					et_outstanding_charges.setText("");
					layout_amount_mobile.setVisibility(View.GONE);
					// Hides the block that CustLoanTask made visible after a lookup.
					layout_customer_ml.setVisibility(View.GONE);
				}
			}	else if (radioGroupId ==R.id.rg_agent) {
				int radioButtonId = id;
				if (radioButtonId ==R.id.rb_agent_yes) {
					proceedBtn.setVisibility(View.VISIBLE);
				} else if (radioButtonId ==R.id.rb_agent_no) {
					Utils.showToast(context, getString(R.string.re_enter_details));
					batchEt.setText("");
					mCollectEt.setText("");
					mobileEt.setText("");
					emailEt.setText("");
					// As in the customer branch, the -1 callback from clearCheck falls through
					// every branch.
					agentRg.clearCheck();
					proceedBtn.setVisibility(View.GONE);
				}
			}
			
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or those calls find
		// nothing.
		setContentView(R.layout.activity_cms_tatacapital);

		context = this;
		versionTv =(TextView)findViewById(R.id.tv_version);
		String verName= Utils.getVersion(context);
		// The version label is only written when the version string is non-empty.
		if(Utils.isValidString(verName)){
			versionTv.setText("Version : " + verName);
		}

		et_loan_id=(EditText)findViewById(R.id.et_loan_id);
		dataSource=new DataSource(context);
		iv_go=(ImageView)findViewById(R.id.iv_go);
		tv_outstanding=(TextView)findViewById(R.id.tv_outstanding_amount);

		tv_outstanding_total=(TextView)findViewById(R.id.tv_outstanding_total);

		tv_outstanding_charges=(TextView)findViewById(R.id.tv_outstanding_charges);
		tv_employee_name=(TextView)findViewById(R.id.tv_employee_name);
		layout_customer_ml=(LinearLayout)findViewById(R.id.layout_customer_ml);
		// Customer details stay hidden until a loan lookup succeeds.
		layout_customer_ml.setVisibility(View.GONE);

		btn_next = (Button)findViewById(R.id.btn_next);
		// The listener field is declared below onCreate, but field initializers run at
		// construction, so it is already non-null here.
		btn_next.setOnClickListener(listener);
		

		btn_scan_qr=(Button)findViewById(R.id.btn_scan_qr);
		or_txt=(TextView)findViewById(R.id.or_txt);
		rg_type=(RadioGroup)findViewById(R.id.rg_type);


		total_outstanding_txt=(TextView)findViewById(R.id.total_outstanding_txt);
		total_outstanding_txt_colon=(TextView)findViewById(R.id.total_outstanding_txt_colon);
		layout_amount_mobile = (LinearLayout)findViewById(R.id.layout_amount_mobile);
		layout_customer =(LinearLayout)findViewById(R.id.layout_customer);
		et_outstanding_amount=(EditText)findViewById(R.id.et_outstanding_amount);
		et_outstanding_charges=(EditText)findViewById(R.id.et_outstanding_charges);
		et_mobile=(EditText)findViewById(R.id.et_cust_mobile);
		et_email=(EditText)findViewById(R.id.et_cust_email);
		
		agentLayout = (LinearLayout) findViewById(R.id.layout_agent);
		batchEt = (EditText) findViewById(R.id.et_batch_id);
		mCollectEt = (EditText) findViewById(R.id.et_mcollect_id);
		mobileEt = (EditText) findViewById(R.id.et_mobile);
		emailEt = (EditText) findViewById(R.id.et_email);
		
		agentRg = (RadioGroup) findViewById(R.id.rg_agent);
		agentRg.setOnCheckedChangeListener(changeListener);
		
		proceedBtn = (Button) findViewById(R.id.btn_proceed);
		proceedBtn.setOnClickListener(listener);
		btn_scan_qr.setOnClickListener(listener);
		iv_go.setOnClickListener(listener);
		customerRg = (RadioGroup)findViewById(R.id.rg_customer);
		customerRg.setOnCheckedChangeListener(changeListener);
		// All three radio groups share changeListener; its id checks keep their behaviours apart.
		rg_type.setOnCheckedChangeListener(changeListener);

		
		screenTv = (TextView)findViewById(R.id.tv_screen_name);
		// Globals.selectedCorporateModel is dereferenced here, so an earlier screen has to set it
		// before this activity starts.
		screenTv.setText(Globals.selectedCorporateModel.getSuperMerchantName());
		Intent intent = getIntent();
		if (intent != null) {
			// Default values apply when the caller omits an extra: -1 for the id and 0.0 for the
			// coordinates.
			superMerchantId = intent.getIntExtra("SUPER_MERCHANTID", -1);
			latitude = intent.getDoubleExtra("LATITUDE", 0.0);
			longitude = intent.getDoubleExtra("LONGITUDE", 0.0);
			imei = intent.getStringExtra("IMEI");
		}
		System.out.println(superMerchantId + " in tata capital");
	}
	
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Click handling branches on the view id; each branch covers one button.
			if(v.getId()==R.id.btn_scan_qr){
				try{
					// The ZXing IntentIntegrator launches the scanner, and its result comes back
					// through onActivityResult; any Throwable is caught so a failed launch does
					// not end the activity.
					IntentIntegrator scanIntegrator = new IntentIntegrator(CmsTataCapitalNewScreen.this);
					scanIntegrator.addExtra("SAVE_HISTORY", false);
					scanIntegrator.initiateScan();

				}catch(Throwable t){
					t.printStackTrace();
				}
			}else if(v.getId()==R.id.iv_go){
				String loan_id=et_loan_id.getText().toString();
				if(Utils.isValidString(loan_id)){
					TataCapitalsDemandFetchReqModel model = new TataCapitalsDemandFetchReqModel();
					model.setLoanAccountNumber(loan_id);
					// isCustomer 1 marks a customer lookup; the agent path sends 0 to the same
					// URL.
					model.setIsCustomer(1);
					// Runs in the background, and on success fills pgsCustData and the outstanding
					// fields.
					new CustLoanTask().execute(model);
				}else{
					Utils.showSimpleAlert(context,getString(R.string.valid_loan_account_number));
				}
			}else if(v.getId()==R.id.btn_next){
				// Next checks amount, charges, mobile and email in that order; the first failure
				// shows one alert and stops.
				String mobileNum=et_mobile.getText().toString();
				String outstandingAmount=et_outstanding_amount.getText().toString();
				String outstandingCharges=et_outstanding_charges.getText().toString();
				String email=et_email.getText().toString();
				// Reads the limits from the record fetched by CustLoanTask, so a lookup has to
				// have succeeded first.
				String maxOd_amount=pgsCustData.getOdAmount();
				String maxOd_charges=pgsCustData.getOdCharges();
				// A limit that is missing stays 0, so only an entry of 0 or less passes that
				// check.
				double maxAmount=0;
				double maxCharges=0;
				if(Utils.isValidString(maxOd_amount)){
					maxAmount=Double.parseDouble(maxOd_amount);
				}
				if(Utils.isValidString(maxOd_charges)){
					maxCharges=Double.parseDouble(maxOd_charges);
				}
				// Double.parseDouble throws NumberFormatException on text that is not a number.
				// That case is reported as an invalid amount.
				try {
				if(Utils.isValidString(outstandingAmount)){
					// Example: with odAmount "1500.50", maxAmount is 1500.5; an entry of 1500
					// passes, while 1600 shows the alert quoting 1500.50.
					if(Double.parseDouble(outstandingAmount) <= maxAmount ){
						if(Utils.isValidString(outstandingCharges)){
							if(Double.parseDouble(outstandingCharges) <= maxCharges ){
								if(Utils.isValidString(mobileNum)){
									// Email is optional here, because isValidEmail accepts an
									// empty string.
									if(isValidEmail(email)){
										goNext();
									}  else{
										Utils.showSimpleAlert(context,getString(R.string.valid_email));
									}
								}else{
									Utils.showSimpleAlert(context,getString(R.string.valid_mobile));
								}
							}else{
								Utils.showSimpleAlert(context,"Please make sure outstanding Charges should not be more than "+pgsCustData.getOdCharges());
							}

						}else{
							Utils.showSimpleAlert(context,getString(R.string.valid_charges));
						}
					}else{
						Utils.showSimpleAlert(context,"Please make sure outstanding amount should not be more than "+pgsCustData.getOdAmount());
					}

				}else{
					Utils.showSimpleAlert(context,getString(R.string.valid_amount));
				}
				} catch (NumberFormatException e) {
					Utils.showSimpleAlert(context,getString(R.string.valid_amount));
				}
			} else if (v.getId() == R.id.btn_proceed) {
				// Agent inputs are trimmed first, so input made only of spaces counts as empty.
				String batch, mCollect, mobile, email;
				batch = batchEt.getText().toString().trim();
				mCollect = mCollectEt.getText().toString().trim();
				mobile = mobileEt.getText().toString().trim();
				email = emailEt.getText().toString().trim();
				if (Utils.isValidString(batch)) {
					if (Utils.isValidString(mCollect)) {
						// The mobile number must be exactly 10 characters long, so "98765" is
						// rejected.
						if (Utils.isValidString(mobile) && mobile.length() == 10) {
							// email is optional, but must be valid when entered
							if (Utils.isValidString(email) && (!Utils.isValidString(email) || !Utils.isEmailValid(email))) {
								Utils.showSimpleAlert(context, getString(R.string.valid_email));
							} else {
								TataCapitalsDemandFetchReqModel model = new TataCapitalsDemandFetchReqModel();
								// isCustomer 0 marks an agent request; the batch id, the mCollect
								// id and the mobile number are all required.
								model.setIsCustomer(0);
								model.setBatchId(batch);
								model.setmCollectId(mCollect);
								model.setMobileNumber(mobile);
								// The email is only set on the model when one was entered.
								if (Utils.isValidString(email)) {
									model.setEmailId(email);
								}

								new AgentTask().execute(model);
							}
						} else {
							Utils.showSimpleAlert(context, getString(R.string.valid_mobile));
						}
					} else {
						Utils.showSimpleAlert(context, getString(R.string.valid_mcollect_id));
					}
				} else {
					Utils.showSimpleAlert(context, getString(R.string.valid_batch_id));
				}
			}
		}
	};

	/**
	 * Returns true for an empty string and otherwise defers to Utils.isEmailValid; the caller
	 * passes text from getText().toString(), which is never null.
	 */
	private boolean isValidEmail(String email){
		boolean valid=false;

		if (email.isEmpty()) {
			valid= true;
		} else{
			if(Utils.isEmailValid(email)){
				valid=true;
			}
		}
		return valid;
	}
	/**
	 * Returns true when no error is pending. Otherwise it shows a non-cancellable dialog, whose
	 * fourth argument is true after a logout status, and returns false so the caller does not
	 * navigate.
	 */
	private boolean showErrorDialog() {

		if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

				if (isLogout){
					isLogout = false;
					errDlg =new CustomDialogRnfi(this, Globals.lastErrMsg, false,true);
				}else{
					errDlg =new CustomDialogRnfi(this, Globals.lastErrMsg, false,false);
				}
			
			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			// Clearing the message here stops the same error from being shown again on a later
			// check.
			Globals.lastErrMsg = "";
			// Dismisses the task's progress dialog before the error dialog appears.
			Utils.dismissProgressDialog();
			errDlg.show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Forwards the checked customer inputs as Strings together with the fetched record.
	 * FLAG_ACTIVITY_FORWARD_RESULT passes any requested result on to the next screen, and finish
	 * removes this screen from the back stack.
	 */
	private void goNext() {
		Intent i = new Intent(this, CmsIciciDenominationsScreen.class);
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		i.putExtra("IS_FROM_TATA_CAPITAL", true);
		// putExtra accepts pgsCustData only because PGSCustData is Serializable or Parcelable.
		i.putExtra("TATA_CAPITAL_MODEL", pgsCustData);
		i.putExtra("OD_AMOUNT", et_outstanding_amount.getText().toString());
		i.putExtra("OD_CHARGES", et_outstanding_charges.getText().toString());
		i.putExtra("EMAIL_ID", et_email.getText().toString());
		i.putExtra("LOAN_ACC_NUM", et_loan_id.getText().toString());
		Utils.logD("superMerchantId >>> " + superMerchantId);
		// The id is sent as text, for example 42 becomes "42", and "-1" is sent when the caller
		// gave none.
		i.putExtra("SUPER_MERCHANTID", String.valueOf(superMerchantId));
		i.putExtra("MOBILE_NUMBER", et_mobile.getText().toString());
		i.putExtra("LATITUDE", latitude);
		i.putExtra("LONGITUDE", longitude);
		// The IMEI is read again through Utils.getImei here, while AgentTask forwards the imei
		// field instead.
		i.putExtra("IMEI", Utils.getImei(this));
		startActivity(i);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if(resultCode == RESULT_CANCELED){
			goBack = false;
		}

		// parseActivityResult returns null for request codes that do not belong to the scanner, so
		// other results are ignored.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanningResult != null) {
			//we have a result
			String scanContent = scanningResult.getContents();
			// A cancelled or empty scan has no content, so no request is sent for it.
			if(Utils.isValidString(scanContent)){
				goBack = true;
				Utils.logD("Scan Content : " + scanContent);
				QrRequestModel qrReq = new QrRequestModel();
				qrReq.setBcLatitude(latitude);
				qrReq.setBcLongitude(longitude);
				// The saved login name is added to the QR request only when one is stored.
				String username=dataSource.shardPreferences.getValue("USERNAME_PREF");
				if(Utils.isValidString(username))
					qrReq.setBcLoginId(username);

				qrReq.setScannedQr(scanContent);

				if(Utils.isValidString(imei)){
					qrReq.setImei(imei);
				}
				new AmountTask().execute(qrReq);
			}
		}
	}

	/**
	 * Opens the QR result screen with responseModel, which AmountTask must already have set.
	 */
	private void goNextScan(){

		Intent intent = new Intent(context, CmsTataCapitalScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.putExtra("RESP_MODEL", responseModel);
		startActivity(intent);
		finish();
	}

	/**
	 * Posts the scanned QR request to the scan URL and keeps the data in responseModel; the
	 * outcome is passed on only through the shared fields, because the task returns null.
	 */
	class AmountTask extends AsyncTask<QrRequestModel, Object, String>{

		@Override
		protected void onPreExecute(){
			// Any open progress dialog is dismissed before a new one is shown, so two never stack.
			Utils.dismissProgressDialog();
			// Clears the shared error message so a message left by an earlier task cannot block
			// this one.
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
			// Of the three tasks, only this one resets isLogout before it runs.
			isLogout = false;
		}

		@Override
		protected String doInBackground(QrRequestModel... values) {

			try{
				// If the URL or the request is missing, json stays empty. No request is sent and
				// the error is set, so onPostExecute does not go ahead.
				String url = FingPayUtils.getTataCapitalScanUrl();
				String json = "";
				QrRequestModel qrReq = values[0];
				if(Utils.isValidString(url) && qrReq != null){
					json = gson.toJson(qrReq);
				}

				if(Utils.isValidString(json)){
					Utils.logD(json);
					InputStream inputStream = HttpRequest.postData(url, json, context);

					if(inputStream != null){
						TataCapitalQrResponse resp = (TataCapitalQrResponse)Utils.parseResponse(inputStream, TataCapitalQrResponse.class);

						if(resp != null){
							Utils.logD(resp.toString());

							long statusCode = resp.getStatusCode();
							// these status codes force a logout
							if(statusCode==10006L ||
									statusCode==10018L){

								isLogout = true;
								Globals.lastErrMsg = Utils.isValidString(resp.getMessage()) ? resp.getMessage() : getString(R.string.response_null);
							}
							else if(resp.isStatus()){

								TataCapitalQrResponseModel redeemResp = resp.getData();
								if(redeemResp != null){

									responseModel = redeemResp;

								} else{
									Globals.lastErrMsg = "No data";
								}
							}else {
								Globals.lastErrMsg = Utils.isValidString(resp.getMessage()) ? resp.getMessage() : getString(R.string.response_null);
							}
						}else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					} else {
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				} else {
					Globals.lastErrMsg = getString(R.string.response_null);
				}

			}catch (Exception ex) {

				// A message set before the exception is kept; only an empty one is replaced by the
				// exception text.
				if(!Utils.isValidString(Globals.lastErrMsg)){
					Globals.lastErrMsg = ex.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Navigation only happens when showErrorDialog finds no pending message.
			if (showErrorDialog()) {
				Utils.dismissProgressDialog();
				goNextScan();
					
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Looks up a customer loan from the demand-fetch URL, and on success stores the result in
	 * pgsCustData for the display and for the Next checks.
	 */
	class CustLoanTask extends AsyncTask<TataCapitalsDemandFetchReqModel, Object, String>{

		@Override
		protected void onPreExecute(){
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(TataCapitalsDemandFetchReqModel... values) {
			try{
				String url = FingPayUtils.getTatacapitalDemandFetchURL();
				String json = "";
				TataCapitalsDemandFetchReqModel tatacapitalsDemandFetchReqModel = values[0];
				if (Utils.isValidString(url) && tatacapitalsDemandFetchReqModel != null) {
					json = gson.toJson(tatacapitalsDemandFetchReqModel);
				}

				if (Utils.isValidString(json)) {
					Utils.logD(json);
					InputStream inputStream = HttpRequest.postData(url, json,context);

					if (inputStream != null) {

						PGSCustDataResponse pgsCustDataResponse = (PGSCustDataResponse) Utils.parseResponse(inputStream, PGSCustDataResponse.class);

						if (pgsCustDataResponse != null) {

							Utils.logD(pgsCustDataResponse.toString());

							long statusCode = pgsCustDataResponse.getStatusCode();

							// In this task only 10006 sets the logout flag.
							if (statusCode == 10006L) {

								isLogout = true;
								Globals.lastErrMsg = Utils.isValidString(pgsCustDataResponse.getMessage()) ? pgsCustDataResponse.getMessage() : getString(R.string.response_null);
							} else if (pgsCustDataResponse.isStatus()) {

								PGSCustData data = pgsCustDataResponse.getData();

								if (data != null) {

									// If the lookup fails, pgsCustData keeps whatever an earlier
									// lookup stored.
									pgsCustData = data;

								} else {

									Globals.lastErrMsg = "No data";
								}
							} else {
								Globals.lastErrMsg = Utils.isValidString(pgsCustDataResponse.getMessage()) ? pgsCustDataResponse.getMessage() : getString(R.string.response_null);
								
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}


					}

				}


			}catch (Exception ex) {

				ex.printStackTrace();
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = ex.toString();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (showErrorDialog()) {

				Utils.dismissProgressDialog();

				// pgsCustData can still be null here when the task set no message, so the fields
				// are only filled when a record exists.
				if (pgsCustData != null) {
					layout_customer_ml.setVisibility(View.VISIBLE);
					String custName=pgsCustData.getCustomerName();
					if (Utils.isValidString(custName)) {
						tv_employee_name.setText(custName);
					} else {
						tv_employee_name.setText("");
					}


					String outstandingCharges=pgsCustData.getOdCharges();
					if (Utils.isValidString(outstandingCharges)) {
						tv_outstanding_charges.setText(outstandingCharges);
						// The editable fields are prefilled with the fetched values, which are
						// also the highest values Next accepts.
						et_outstanding_charges.setText(outstandingCharges);
					} else {
						tv_outstanding_charges.setText("");
						et_outstanding_charges.setText("");
					}


					String outStanding=pgsCustData.getOdAmount();
					if (Utils.isValidString(outStanding)) {
						tv_outstanding.setText(outStanding);
						et_outstanding_amount.setText(pgsCustData.odAmount);
					} else {
						tv_outstanding.setText("");
						et_outstanding_amount.setText("");
					}


					String odAmount=pgsCustData.getOdAmount();
					String odCharges=pgsCustData.getOdCharges();
					double amount=0;
					double charges=0;
					if(Utils.isValidString(odAmount)){
						amount=Double.parseDouble(odAmount);
					}
					if(Utils.isValidString(odCharges)){
						charges=Double.parseDouble(odCharges);
					}
					// Example: an amount of "1200.00" with charges of "50.5" gives a total of
					// 1250.5, shown as "1250.5"; missing charges count as 0, which shows "1200.0".
					double totalAmount=amount+charges;
					tv_outstanding_total.setText(String.valueOf(totalAmount));
				}
			}
		}
		
		
		
	}
	
	
	/**
	 * Posts the agent details to the same demand-fetch URL, parses the reply as an agent response,
	 * and publishes its data through Globals.tataAgentResponse for the next screen.
	 */
	class AgentTask extends AsyncTask<TataCapitalsDemandFetchReqModel, Object, String>{

		@Override
		protected void onPreExecute(){
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(TataCapitalsDemandFetchReqModel... values) {
			try{
				String url = FingPayUtils.getTatacapitalDemandFetchURL();
				String json = "";
				TataCapitalsDemandFetchReqModel tatacapitalsDemandFetchReqModel = values[0];
				if (Utils.isValidString(url) && tatacapitalsDemandFetchReqModel != null) {
					json = gson.toJson(tatacapitalsDemandFetchReqModel);
				}

				if (Utils.isValidString(json)) {
					Utils.logD(json);
					InputStream inputStream = HttpRequest.postData(url, json,context);

					if (inputStream != null) {

						TataCapAgentResponse tatacapitalsDemandFetchResponse = (TataCapAgentResponse) Utils.parseResponse(inputStream, TataCapAgentResponse.class);

						if (tatacapitalsDemandFetchResponse != null) {

							Utils.logD(tatacapitalsDemandFetchResponse.toString());

							long statusCode = tatacapitalsDemandFetchResponse.getStatusCode();

							if (statusCode == 10006L) {

								isLogout = true;
								Globals.lastErrMsg = Utils.isValidString(tatacapitalsDemandFetchResponse.getMessage()) ? tatacapitalsDemandFetchResponse.getMessage() : getString(R.string.response_null);
							} else if (tatacapitalsDemandFetchResponse.isStatus()) {

								TataCapDemandResponse agentData = tatacapitalsDemandFetchResponse.getData();

								if (agentData != null) {

									// The result is kept in a global rather than an extra, so the
									// denominations screen has to read it from Globals.
									Globals.tataAgentResponse = agentData;

								} else {

									Globals.lastErrMsg = getString(R.string.no_data);
								}
							} else {
								Globals.lastErrMsg = Utils.isValidString(tatacapitalsDemandFetchResponse.getMessage()) ? tatacapitalsDemandFetchResponse.getMessage() : getString(R.string.response_null);
								
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}


					} else {
						Globals.lastErrMsg = getString(R.string.response_null);
					}

				}


			} catch(Exception ex) {

				ex.printStackTrace();
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = ex.toString();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The agent fields are read again at this point, so any edits made while the request
			// was running are the values forwarded.
			if (showErrorDialog()) {

				Utils.dismissProgressDialog();
				Intent intent = new Intent(context, CmsTataDenominationsScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				Log.d("in tata capital post",String.valueOf(superMerchantId));
				intent.putExtra("SUPER_MERCHANTID", String.valueOf(superMerchantId));
				// Forwards the imei passed in by the caller, which may be null.
				intent.putExtra("IMEI", imei);
				intent.putExtra("LATITUDE", latitude);
				intent.putExtra("LONGITUDE", longitude);
				intent.putExtra("MOBILE_NUMBER", mobileEt.getText().toString().trim());
				String email = emailEt.getText().toString().trim();
				if (Utils.isValidString(email)) {
					// The email extra is only added when one was entered, matching the request
					// model.
					intent.putExtra("EMAIL_ID", email);
				}

				intent.putExtra("BATCH_ID", batchEt.getText().toString().trim());
				startActivity(intent);
				finish();
					
			}
		}




	}
	
}
