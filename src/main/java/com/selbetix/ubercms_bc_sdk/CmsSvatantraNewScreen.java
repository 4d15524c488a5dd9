/*
 * Runs a collection screen with two paths, picked by the type radio group: a customer path that
 * looks up a group by group ID and SFO code, and an agent path that looks up a token. GroupTask,
 * TokenTask and PaymentInitTask each post a Gson-serialized request in the background and report
 * failure only through Globals.lastErrMsg, which showErrorDialog reads after each task finishes.
 * The customer path ends by opening CmsSvatantraCustNewScreen. The agent path reveals a mobile
 * field once the token's amount is confirmed, builds three request models from the token result,
 * posts one of them and opens CmsOtpScreen. Results move between screens through Globals fields
 * rather than intent extras, so those fields must be set before each next screen starts.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraAgentDropReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraAgentPaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraAgentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraAgentRespModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraAgentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraCustNewResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraCustResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraCustomerRequest;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraDemandData;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraDemandFetchResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraGroupNewResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraPaymentRequestFromDeviceDataModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.CollectCashResponseModel;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CmsSvatantraNewScreen extends Activity {
	/**
	 * One Gson instance shared by all three tasks to serialize their request bodies.
	 */
	private Gson gson=new Gson();
	private Context context;
	private DataSource dataSource;
	private TextView screenTv,versionTv;
	/**
	 * merchantid, imei and superMerchId are filled from the launching intent's extras in onCreate.
	 */
	private String merchantid,scanContent,uniqueid,txnId,amount,name,mobileNumber,secretkey,imei,superMerchId;
	private CollectCashResponseModel responseModel;
	private SvatantraCustResponseModel custResponseModel;
	private SvatantraCustNewResponseModel svatantraCustNewResponseModel;
	/**
	 * Token lookup result; TokenTask resets it to null before each lookup and sets it only on a
	 * successful response with data, so a non-null value means the last lookup succeeded.
	 */
	private SvatantraAgentRespModel agentRespModel;
	private CustomDialogRnfi errDlg;
	private EditText mobileEt,grpIdEt,sfoEt,tokenIdEt;
	private RadioGroup grpRg,typeRg,amtRg;
	private RelativeLayout grpDetailsLayout,agentDetailsLayout;
	private LinearLayout customerLayout,agentLayout,mobileLayout;
	private TextView grpNameTv,amountTv;
	private Button goBtn,nextBtn,nextAgentBtn;
	/**
	 * Boxed coordinates taken from the intent and copied into every request model and into the
	 * extras of both next screens.
	 */
	private Double latitude,longitude;
	private ImageView goIv,goAgentIv;
	private double lat=0.0,lng=0.0;
	private boolean goBack=false;
	private List<SvatantraDemandFetchResponseModel> list=new ArrayList<SvatantraDemandFetchResponseModel>();
	/**
	 * Binds every view, attaches the shared click and check-change listeners, then reads the
	 * launch extras; the radio listeners drive all later show and hide steps.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_svatantra_new_screen);
		context=this;

		dataSource=new DataSource(this);

		screenTv=(TextView)findViewById(R.id.tv_screen_name);
		// The header keeps its layout text unless a corporate with a non-empty super-merchant name
		// was selected earlier.
		if(Globals.selectedCorporateModel!=null){
			String corporateName=Globals.selectedCorporateModel.getSuperMerchantName();
			if(Utils.isValidString(corporateName)){
				screenTv.setText(corporateName);
			}
		}

		versionTv=(TextView)findViewById(R.id.tv_version);
		String versionStr=Utils.getVersion(context);
		if(Utils.isValidString(versionStr)){
			versionTv.setText("Version : "+versionStr);
		}

		Utils.logD("1s");
		customerLayout=(LinearLayout)findViewById(R.id.layout_customer);
		typeRg=(RadioGroup)findViewById(R.id.rg_type);
		typeRg.setOnCheckedChangeListener(changeListener);
		grpIdEt=(EditText)findViewById(R.id.et_grp_id);
		sfoEt=(EditText)findViewById(R.id.et_sfo);
		goBtn=(Button)findViewById(R.id.btn_go);
		goBtn.setOnClickListener(listener);

		grpDetailsLayout=(RelativeLayout)findViewById(R.id.layout_grp_details);
		grpNameTv=(TextView)findViewById(R.id.tv_grp_name);
		grpRg=(RadioGroup)findViewById(R.id.rg_group);
		grpRg.setOnCheckedChangeListener(changeListener);
		nextBtn=(Button)findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(listener);

		agentLayout=(LinearLayout)findViewById(R.id.layout_agent);
		tokenIdEt=(EditText)findViewById(R.id.et_token_id);
		goAgentIv=(ImageView)findViewById(R.id.iv_go_agent);
		goAgentIv.setOnClickListener(listener);

		agentDetailsLayout=(RelativeLayout)findViewById(R.id.layout_agent_details);
		amountTv=(TextView)findViewById(R.id.tv_amt_agent);
		amtRg=(RadioGroup)findViewById(R.id.rg_amt);
		amtRg.setOnCheckedChangeListener(changeListener);

		mobileLayout=(LinearLayout)findViewById(R.id.layout_mobile);
		mobileEt=(EditText)findViewById(R.id.et_mobile);
		nextAgentBtn=(Button)findViewById(R.id.btn_next_agent);
		nextAgentBtn.setOnClickListener(listener);

		Intent intent=getIntent();
		if(intent!=null){
			merchantid=intent.getStringExtra("MERCHANT_ID");
			Utils.logD("merchant id:"+merchantid);
			imei=intent.getStringExtra("IMEI");
			superMerchId=intent.getStringExtra("SUPER_MERCHANTID");
			// getDoubleExtra returns 0.0 when the extra is absent, so a launch without location
			// still gives non-null coordinates here.
			latitude=intent.getDoubleExtra("LATITUDE",0.0);
			longitude=intent.getDoubleExtra("LONGITUDE",0.0);
		}

	}

	/**
	 * Set by any task whose response carries status code 10006; showErrorDialog consumes it once,
	 * passing true as the dialog's last argument, and resets it.
	 */
	private boolean isLogout=false;
	/**
	 * Returns true when no error is pending, so callers go on with their success path; otherwise
	 * it shows the pending message in a non-cancelable dialog, stops the progress dialog and
	 * returns false.
	 */
	private boolean showErrorDialog(){
		boolean errStatus=true;
		if(Globals.lastErrMsg!=null&&Globals.lastErrMsg.length()>0){
			if(isLogout){
				isLogout=false;
				errDlg=new CustomDialogRnfi(this, Globals.lastErrMsg, false,true);
			}else{
				errDlg=new CustomDialogRnfi(this, Globals.lastErrMsg, false,false);
			}
			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			errStatus=false;
			// Clearing the message here means each error is shown once and does not leak into the
			// next task's check.
			Globals.lastErrMsg="";
			Utils.dismissProgressDialog();
			errDlg.show();
		}
		return errStatus;
	}

	/**
	 * One handler for the Go button, the Next button, the agent go icon and the agent Next button,
	 * dispatched by view id.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			if(id==R.id.btn_go){
				Utils.logD("go");
				String groupNo=grpIdEt.getText().toString().trim();
				String sfo=sfoEt.getText().toString().trim();
				// The SFO code is checked first, so when both fields are empty only the SFO alert
				// appears.
				if(Utils.isValidString(sfo)){
					if(Utils.isValidString(groupNo)){
						Utils.dismissKeyboard(grpIdEt);
						SvatantraCustomerRequest request=new SvatantraCustomerRequest();
						request.setGroupID(groupNo);
						request.setSFOCode(sfo);
						new GroupTask().execute(request);
					}else{
						Utils.showSimpleAlert(CmsSvatantraNewScreen.this, getString(R.string.valid_grp_id));
					}
				}else{
					Utils.showSimpleAlert(CmsSvatantraNewScreen.this, getString(R.string.valid_sfo_id));
				}
			}else if(id==R.id.btn_next){
				// Hands the customer model to the next screen through Globals;
				// FLAG_ACTIVITY_FORWARD_RESULT makes the new screen answer this screen's caller,
				// and finish removes this screen from the back stack.
				Globals.svatantraCustNewResponseModel=svatantraCustNewResponseModel;
				Intent nextIntent=new Intent(context,CmsSvatantraCustNewScreen.class);
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				nextIntent.putExtra("LATITUDE", latitude);
				nextIntent.putExtra("LONGITUDE", longitude);
				startActivity(nextIntent);
				finish();
			}else if(id==R.id.iv_go_agent){
				String tokenNo=tokenIdEt.getText().toString().trim();
				if(Utils.isValidString(tokenNo)){
					Utils.dismissKeyboard(tokenIdEt);
					SvatantraAgentReqModel agentReqModel=new SvatantraAgentReqModel();
					agentReqModel.setTokenNumber(tokenNo);
					new TokenTask().execute(agentReqModel);
				}else{
					Utils.showSimpleAlert(CmsSvatantraNewScreen.this, getString(R.string.valid_token_id));
				}
			}else if(id==R.id.btn_next_agent){
				String mobileStr=mobileEt.getText().toString().trim();
				String tokenNo=tokenIdEt.getText().toString().trim();
				// The mobile number must be non-empty and exactly 10 characters; "12345" fails and
				// shows the mobile alert without any request.
				if(Utils.isValidString(mobileStr)&&mobileStr.length()==10){
					try {

						// Without a successful token lookup nothing is built or sent, and the user
						// sees no message.
						if(agentRespModel!=null){
							double amount=agentRespModel.getAmount();
							String loginId=agentRespModel.getUserId();
							String name=agentRespModel.getUserName();
							SvatantraAgentDropReqModel agentDropReqModel=new SvatantraAgentDropReqModel();
							SvatantraPaymentRequestFromDeviceDataModel svatantraPaymentRequestFromDeviceDataModel=new SvatantraPaymentRequestFromDeviceDataModel();
							svatantraPaymentRequestFromDeviceDataModel.setMobileNumber(mobileStr);
							svatantraPaymentRequestFromDeviceDataModel.setCorporateSuperMerchantId(Globals.selectedCorporate);
							svatantraPaymentRequestFromDeviceDataModel.setCutsomerDropFlag(0);
							// One timestamp string is reused in all three models, so they carry
							// the same time.
							String date=Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss");
							svatantraPaymentRequestFromDeviceDataModel.setDate(date);
							Utils.logD("date : "+date);
							svatantraPaymentRequestFromDeviceDataModel.setBcLatitude(latitude);
							svatantraPaymentRequestFromDeviceDataModel.setBcLongitude(longitude);
							// The BC login id is read from the stored "USERNAME_PREF" preference;
							// the same key is read again for the drop and payment models.
							String bcLoginId=dataSource.shardPreferences.getValue("USERNAME_PREF");
							svatantraPaymentRequestFromDeviceDataModel.setBcLoginId(bcLoginId);
							svatantraPaymentRequestFromDeviceDataModel.setDropAmount(amount);
							if(Utils.isValidString(loginId))
								svatantraPaymentRequestFromDeviceDataModel.setGroupCode(loginId);
							// Stored before PaymentInitTask runs, because that task later adds the
							// returned customer ids to this same object.
							Globals.svatantraPaymentRequestFromDeviceDataModel=svatantraPaymentRequestFromDeviceDataModel;


							if(Utils.isValidString(loginId))
								agentDropReqModel.setAgentLoginId(loginId);
							agentDropReqModel.setAmount(amount);
							agentDropReqModel.setMobileNumber(mobileStr);
							agentDropReqModel.setBcLatitude(latitude);
							agentDropReqModel.setBcLongitude(longitude);
							agentDropReqModel.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
							agentDropReqModel.setTokenNumber(tokenNo);
							agentDropReqModel.setCorporateSuperMerchantId(410);

							//customerLoanDataList

							SvatantraDemandData svatantraDemandData=new SvatantraDemandData();
							svatantraDemandData.setPaidAmount(amount);
							svatantraDemandData.setTotalDemandAmount(amount);
							if(Utils.isValidString(name))
								svatantraDemandData.setUserName(name);

							List<SvatantraDemandData> svatantraDemandDataList=new ArrayList<SvatantraDemandData>();
							svatantraDemandDataList.add(svatantraDemandData);
							agentDropReqModel.setCustomerLoanDataList(svatantraDemandDataList);
							
							if(Utils.isValidString(date))
								agentDropReqModel.setDate(date);


							// Built only for later screens through Globals.paymentReqModel; it is
							// not sent by this screen.
							PaymentReqModel paymentReqModel=new PaymentReqModel();
							paymentReqModel.setAmount(amount);
							paymentReqModel.setMobileNumber(mobileStr);
							String loginStr=dataSource.shardPreferences.getValue("USERNAME_PREF");
							if(Utils.isValidString(loginStr))
								paymentReqModel.setBcLoginId(loginStr);
							paymentReqModel.setBcLatitude(latitude);
							paymentReqModel.setBcLongitude(longitude);
							paymentReqModel.setDate(date);
							if(Utils.isValidString(loginId))
								paymentReqModel.setGroupCode(loginId);
							Globals.paymentReqModel=paymentReqModel;

							// Only the drop request is posted; the other two models wait in
							// Globals.
							new PaymentInitTask().execute(agentDropReqModel);
						}
					} catch (Throwable e) {
						Utils.logE(e.toString());
					}
				}else{
					Utils.showSimpleAlert(CmsSvatantraNewScreen.this, getString(R.string.valid_mobile));
				}
			}
		}
	};

	/**
	 * Shared by the type, group-confirm and amount-confirm radio groups, told apart by the group's
	 * id.
	 */
	private RadioGroup.OnCheckedChangeListener changeListener=new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int id) {
			// Shows exactly one of the customer and agent input areas for the chosen type.
			if(radioGroup.getId()==R.id.rg_type){
				if(id==R.id.rb_customer){
					customerLayout.setVisibility(View.VISIBLE);
					agentLayout.setVisibility(View.GONE);
				}else if(id==R.id.rb_agent){
					customerLayout.setVisibility(View.GONE);
					agentLayout.setVisibility(View.VISIBLE);
				}
			}else if(radioGroup.getId()==R.id.rg_group){
				// Confirming the group swaps Go for Next, so the lookup can't be resent without
				// answering No first.
				if(id==R.id.rb_grp_yes){
					Utils.logD("yes");
					nextBtn.setVisibility(View.VISIBLE);
					goBtn.setVisibility(View.GONE);
				}else if(id==R.id.rb_grp_no){
					Utils.logD("no");
					// clearCheck calls this listener again with id -1, which matches no branch, so
					// the reset below runs once.
					grpRg.clearCheck();
					Utils.showToast(context, getString(R.string.reenter_grp_sfo));
					grpIdEt.setText("");
					sfoEt.setText("");
					grpDetailsLayout.setVisibility(View.GONE);
					nextBtn.setVisibility(View.GONE);
					goBtn.setVisibility(View.VISIBLE);
				}
			}else if(radioGroup.getId()==R.id.rg_amt){
				// Confirming the amount opens an empty mobile field together with the agent Next
				// button.
				if(id==R.id.rb_amt_yes){
					mobileEt.setText("");
					mobileLayout.setVisibility(View.VISIBLE);
					nextAgentBtn.setVisibility(View.VISIBLE);
				}else if(id==R.id.rb_amt_no){
					Utils.showToast(context, getString(R.string.reenter_grp));
					tokenIdEt.setText("");
					agentDetailsLayout.setVisibility(View.GONE);
					nextAgentBtn.setVisibility(View.GONE);
					mobileLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Posts the group ID and SFO code and, on success, stores the returned list in
	 * Globals.fetchList for onPostExecute to show.
	 */
	class GroupTask extends AsyncTask<SvatantraCustomerRequest,Object,String>{
		@Override
		protected void onPreExecute() {
			Utils.dismissProgressDialog();
			// Clears any earlier message so showErrorDialog reflects only this request.
			Globals.lastErrMsg="";
			Utils.getProgressDialog(context);
			svatantraCustNewResponseModel=null;
			Utils.logD("group");
		}
		@Override
		protected String doInBackground(SvatantraCustomerRequest... params) {
			try{
				String url=FingPayUtils.getSvatantraGrpNewUrl();
				String json="";
				SvatantraCustomerRequest request=params[0];
				if(Utils.isValidString(url)&&request!=null){
					json=gson.toJson(request);
				}
				if(Utils.isValidString(json)){
					Utils.logD(json);
					InputStream inputStream=HttpRequest.postData(url, json, context);
					if(inputStream!=null){
						SvatantraGroupNewResponse response=(SvatantraGroupNewResponse)Utils.parseResponse(inputStream, SvatantraGroupNewResponse.class);
						if(response!=null){
							Utils.logD(response.toString());
							// The 10006 status code is checked before the status flag, so it
							// raises the isLogout dialog whatever the flag says.
							if(response.getStatusCode()==10006L){
								isLogout=true;
								Globals.lastErrMsg=Utils.isValidString(response.getMessage())?response.getMessage():getString(R.string.response_null);
							}else if(response.isStatus()){
								List<SvatantraDemandFetchResponseModel> svatantraDemandFetchResponseModels=response.getData();
								// An empty or invalid data list becomes an error, using the server
								// message when present or the response_null string.
								if(Utils.isValidArrayList((ArrayList<?>)svatantraDemandFetchResponseModels)){
									Globals.fetchList=(ArrayList<SvatantraDemandFetchResponseModel>)svatantraDemandFetchResponseModels;
								}else{
									Globals.lastErrMsg=Utils.isValidString(response.getMessage())?response.getMessage():getString(R.string.response_null);
								}
							}else{
								Globals.lastErrMsg=Utils.isValidString(response.getMessage())?response.getMessage():getString(R.string.response_null);
							}
						}else{
							Globals.lastErrMsg=getString(R.string.response_null);
						}
					}
				}
			}catch (Exception e) {
				if(!Utils.isValidString(Globals.lastErrMsg)){
					Globals.lastErrMsg=e.toString();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs the display steps only when no error dialog was shown.
			if(showErrorDialog()){
				Utils.dismissProgressDialog();
				// Clears the Yes/No choice so the user must confirm the new result.
				grpRg.clearCheck();
				if(Globals.fetchList!=null){
					Utils.logD("clear check");
					if(Utils.isValidArrayList((ArrayList<?>)Globals.fetchList)){
					
							// Each entry with a branch name overwrites the label, so the last
							// named entry wins; an unnamed entry hides the details, though the
							// block below then sets visibility again.
							for(SvatantraDemandFetchResponseModel model : Globals.fetchList){
							String branchName=model.getBranchName();
							if(Utils.isValidString(branchName)){
								 grpNameTv.setText(branchName);
								 goBtn.setVisibility(View.GONE);
								 grpDetailsLayout.setVisibility(View.VISIBLE);
							}else{
								grpDetailsLayout.setVisibility(View.GONE);
							}
						}
					}
				}
				// Final visibility depends only on whether Globals.fetchList is null: null hides
				// both Go and the details, non-null shows the details.
				if(Globals.fetchList==null){
					Utils.logD("1");
					goBtn.setVisibility(View.GONE);
					grpDetailsLayout.setVisibility(View.GONE);
				}else {
					Utils.logD("2");
					grpDetailsLayout.setVisibility(View.VISIBLE);
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Posts the token number and keeps the returned agent data in agentRespModel for the amount
	 * display and the agent Next step.
	 */
	class TokenTask extends AsyncTask<SvatantraAgentReqModel,Object,String>{
		@Override
		protected void onPreExecute() {
			Utils.dismissProgressDialog();
			Globals.lastErrMsg="";
			Utils.getProgressDialog(context);
			agentRespModel=null;

		}
		@Override
		protected String doInBackground(SvatantraAgentReqModel... params) {
			try{
				String url=FingPayUtils.getSvatantraAgentUrl();
				String json="";
				SvatantraAgentReqModel request=params[0];
				if(Utils.isValidString(url)&&request!=null){
					json=gson.toJson(request);
				}
				if(Utils.isValidString(json)){
					Utils.logD(json);
					InputStream inputStream=HttpRequest.postData(url, json, context);
					if(inputStream!=null){
						SvatantraAgentResponse response=(SvatantraAgentResponse)Utils.parseResponse(inputStream, SvatantraAgentResponse.class);
						if(response!=null){
							Utils.logD(response.toString());
							if(response.getStatusCode()==10006L){
								isLogout=true;
								Globals.lastErrMsg=Utils.isValidString(response.getMessage())?response.getMessage():getString(R.string.response_null);
							}else if(response.isStatus()){
								SvatantraAgentRespModel svatantraAgentRespModel=response.getData();
								if(svatantraAgentRespModel!=null){
									agentRespModel=svatantraAgentRespModel;
								}else{
									// A successful status with no data body still counts as an
									// error.
									Globals.lastErrMsg="No data";
								}
							}else{
								Globals.lastErrMsg=Utils.isValidString(response.getMessage())?response.getMessage():getString(R.string.response_null);
							}
						}else{
							Globals.lastErrMsg=getString(R.string.response_null);
						}
					}
				}
			}catch (Exception e) {
				if(!Utils.isValidString(Globals.lastErrMsg)){
					Globals.lastErrMsg=e.toString();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// The visibility steps after this block run even when an error dialog was shown;
			// agentRespModel then stays null, so the details are hidden.
			if(showErrorDialog()){
				Utils.dismissProgressDialog();
				if(agentRespModel!=null){
					amtRg.clearCheck();
					double amt=agentRespModel.getAmount();
					// Shows the token's amount using the "#,##,##,##0" pattern through
					// Utils.getFormattedPrice.
					amountTv.setText(Utils.getFormattedPrice(amt, "#,##,##,##0"));
					agentDetailsLayout.setVisibility(View.VISIBLE);
				}
			}
			Utils.logD("post execute"+agentRespModel);
			if(agentRespModel==null){
				
				agentDetailsLayout.setVisibility(View.GONE);
			}else{
				agentDetailsLayout.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Posts the agent drop request; on success it records the transaction id and customer ids in
	 * Globals and moves to the OTP screen.
	 */
	class PaymentInitTask extends AsyncTask<SvatantraAgentDropReqModel,Object,String>{
		@Override
		protected void onPreExecute() {
			Utils.dismissProgressDialog();
			Globals.lastErrMsg="";
			Utils.getProgressDialog(context);
			custResponseModel=null;
		}
		@Override
		protected String doInBackground(SvatantraAgentDropReqModel... params) {
			try{
				String url=FingPayUtils.getSvatantraAgentPaymentInitUrl();
				String json="";
				SvatantraAgentDropReqModel request=params[0];
				if(Utils.isValidString(url)&&request!=null){
					json=gson.toJson(request);
				}
				if(Utils.isValidString(json)){
					Utils.logD(json);
					InputStream inputStream=HttpRequest.postData(url, json, context);
					if(inputStream!=null){
						SvatantraAgentPaymentResponse response=(SvatantraAgentPaymentResponse)Utils.parseResponse(inputStream, SvatantraAgentPaymentResponse.class);
						if(response!=null){
							Utils.logD(response.toString());
							if(response.getStatusCode()==10006L){
								isLogout=true;
								Globals.lastErrMsg=Utils.isValidString(response.getMessage())?response.getMessage():getString(R.string.response_null);
							}else if(response.isStatus()){
								// The response data uses the same model type as the request,
								// carrying the transaction id and loan data back.
								SvatantraAgentDropReqModel svatantraAgentDropReqModel=response.getData();
								if(svatantraAgentDropReqModel!=null){
									
									//fingpayTransactionId
									String fingpayTransactionId=svatantraAgentDropReqModel.getFingpayTransactionId();
									// An empty transaction id leaves any earlier
									// Globals.fingpayTransactionId unchanged.
									if(Utils.isValidString(fingpayTransactionId)){
										Globals.fingpayTransactionId=fingpayTransactionId;
									}
									
									//customerLoanDataList
									List<SvatantraDemandData> svatantraDemandDataList=svatantraAgentDropReqModel.getCustomerLoanDataList();
									if(Utils.isValidArrayList((ArrayList<?>)svatantraDemandDataList)){
										List<SvatantraDemandFetchResponseModel> svatantraList=new ArrayList<SvatantraDemandFetchResponseModel>();
										// Keeps only entries with a primary id, each in a new
										// fetch model holding just that id; ids 7, null and 9 give
										// two entries.
										for(SvatantraDemandData d : svatantraDemandDataList){
											Integer primaryId=d.getPrimaryId();
											if(primaryId!=null){
												SvatantraDemandFetchResponseModel svatantraDemandFetchResponseModel=new SvatantraDemandFetchResponseModel();
												svatantraDemandFetchResponseModel.setPrimaryId(primaryId);
												svatantraList.add(svatantraDemandFetchResponseModel);
											}
										}
										// Relies on the device model the agent Next click stored
										// in Globals before starting this task.
										Globals.svatantraPaymentRequestFromDeviceDataModel.setRequestedCustomersData(svatantraList);
									}
								}else{
									Globals.lastErrMsg="No data";
								}
							}else{
								Globals.lastErrMsg=Utils.isValidString(response.getMessage())?response.getMessage():getString(R.string.response_null);
							}
						}else{
							Globals.lastErrMsg=getString(R.string.response_null);
						}
					} else {
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				}
			}catch (Exception e) {
				if(!Utils.isValidString(Globals.lastErrMsg)){
					Globals.lastErrMsg=e.toString();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// The OTP screen opens only when no error dialog was shown; otherwise the user stays
			// on this screen.
			if(showErrorDialog()){
				Utils.dismissProgressDialog();
				goNext();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Opens CmsOtpScreen with the coordinates and IS_CUSTOMER set to false, forwards this screen's
	 * result duty to it and closes this screen.
	 */
	private void goNext(){
		Intent nextIntent=new Intent(context,CmsOtpScreen.class);
		nextIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		nextIntent.putExtra("LATITUDE", latitude);
		nextIntent.putExtra("LONGITUDE", longitude);
		nextIntent.putExtra("IS_CUSTOMER",false);
		startActivity(nextIntent);
		finish();
	}
}
