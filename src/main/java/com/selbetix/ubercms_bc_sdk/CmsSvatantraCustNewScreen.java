/*
 * Shows the demand records held in Globals.fetchList as a checkable list, lets the user change the
 * amount to collect for any row, and on Collect builds a payment request from the checked rows and
 * sends it to the server before opening CmsOtpScreen. onCreate sets each row's collected amount to
 * its demand amount, checks every row and loads the list; from then on each change to a checkbox
 * or an amount calls refresh, which redraws the rows and writes the total of the checked rows into
 * amountEt. Row selection is kept by position in mChecked and bounded by the static count, which
 * the adapter resets to the list size. PaymentInitiateTask passes its outcome through
 * Globals.lastErrMsg: showErrorDialog shows any message, and only when there is none does goNext
 * run.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraDemandFetchResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraInitiateResnewModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraInitiateResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraPaymentRequestFromDeviceDataModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.ReSendOtpModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CmsSvatantraCustNewScreen extends Activity
{
	/**
	 * member variables.
	 */
	private TextView          grpNameTv, versionTv, screenTv, actualTv, errorTv;
	private ListView          customersLv;
	private Context           context;
	private Button            collectBtn, saveBtn, cancelBtn;
	private CheckBox          allCb;
	private EditText          amountEt, mobileEt, depAmtEt;
	/**
	 * Maps a list position to whether that row is checked; a position that has no key reads as
	 * false, so deleting a key acts as unchecking it.
	 */
	SparseBooleanArray        mChecked = new SparseBooleanArray();
	/**
	 * Number of rows that the selection loops cover; set in onCreate from the fetched list and set
	 * again by MyAdapter.getCount to the adapter list size, and shared by every instance because
	 * it is static.
	 */
	private static int        count;
	private MyAdapter         adapter;
	private Double            latitude;
	private Double            longitude;
	private View              blurView;
	private String            merchantid;
	private String            imei, amount, superMerchId;
	private DataSource        dataSource;
	private SvatantraInitiateResponseModel      trResponse;
	private String            mobileNumber;
	private String            name;
	private String            uniqueid;
	private String            txnId;
	private String            secretkey;

	private List<SvatantraDemandFetchResponseModel>  list = new ArrayList();
	private Boolean           isAllChecked;
	private RelativeLayout    amountLayout;
	/**
	 * Row whose amount text was last tapped; showAmountPopup and the Save handler both read it, so
	 * it must be set before the popup opens.
	 */
	SvatantraDemandFetchResponseModel selData;
	private double            totalListAmount;
	private Gson              gson             = new Gson();
	/**
	 * Built by the Collect handler, replaced by the server's copy when initiation succeeds, then
	 * stamped with the current date and serialized for the OTP screen in goNext.
	 */
	SvatantraPaymentRequestFromDeviceDataModel request;
	ReSendOtpModel            resendotpcms;
	private boolean                   isCustomer       = false;
	private ArrayList<SvatantraDemandFetchResponseModel> selectedList     = new ArrayList();
    
	/**
	 * Override method of android.app.Activity.
	 */
	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		Utils.logD("abc");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_svatantra_customer_new_screen);
		context = this;
		dataSource = new DataSource(this);

		// getting intent contents
		final Intent intent = getIntent();

		if (intent != null)
		{
			merchantid = intent.getStringExtra("MERCHANT_ID");
			Utils.logD("merchant id:"+merchantid);
			imei = intent.getStringExtra("IMEI");
			superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
			amount = intent.getStringExtra("AMOUNT");
			// Missing coordinates default to 0.
			latitude = intent.getDoubleExtra("LATITUDE", 0);
			longitude = intent.getDoubleExtra("LONGITUDE", 0);
		}

		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		if (Globals.selectedCorporateModel != null)
		{
			final String sepname = Globals.selectedCorporateModel.getSuperMerchantName();

			if (Utils.isValidString(sepname))
			{
				screenTv.setText(sepname);
			}
		}
		versionTv = (TextView) findViewById(R.id.tv_version);

		final String versionName = Utils.getVersion(context);

		if (Utils.isValidString(versionName))
		{
			versionTv.setText("Version : " + versionName);
		}

		grpNameTv = (TextView) findViewById(R.id.tv_grp_name);
		allCb = (CheckBox) findViewById(R.id.cb_all);
		allCb.setOnClickListener(listener);
		customersLv = (ListView) findViewById(R.id.lv_customers);
		amountEt = (EditText) findViewById(R.id.et_amount);
		mobileEt = (EditText) findViewById(R.id.et_mobile);
		collectBtn = (Button) findViewById(R.id.btn_collect);
		collectBtn.setOnClickListener(listener);

		if (Globals.fetchList != null)
		{
			if (Utils.isValidArrayList(Globals.fetchList))
			{
				for (final SvatantraDemandFetchResponseModel data : Globals.fetchList)
				{
					final String groupName = data.getGroupName();

					if (Utils.isValidString(groupName))
					{
						grpNameTv.setText(groupName);
					}
					else
					{
						grpNameTv.setText("");
					}

					// Seeds each collected amount with the full demand amount, so every row first
					// shows and adds up its whole demand until the user edits it in the popup.
					data.setCollectedAmount(data.getDemandAmount());
					Utils.logD("pd " + data.getCollectedAmount());
				}
				count = Globals.fetchList.size();
				Utils.logD("count" + count);

				// Marks every position as checked to match the all checkbox ticked on the next
				// line.
				for (int i = 0; i < count; i++)
				{
					mChecked.put(i, true);
				}
				allCb.setChecked(true);
				Utils.logD(mChecked.toString());
				reloadData(Globals.fetchList);
			}
			else
			{
				// An empty fetched list leaves nothing to collect, so the screen closes after the
				// toast.
				Utils.showToast(context, getString(R.string.no_data));
				finish();
			}
		}
		actualTv = (TextView) findViewById(R.id.tv_actual_amt_details);
		errorTv = (TextView) findViewById(R.id.tv_error);
		depAmtEt = (EditText) findViewById(R.id.et_deposit_amount);
		saveBtn = (Button) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(listener);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(listener);
		amountLayout = (RelativeLayout) findViewById(R.id.layout_amount_svat_popup);
		blurView = (View) findViewById(R.id.view_blur_amount);
		// Returning true consumes every touch this view receives, so those touches never reach the
		// views behind it.
		blurView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(final View v, final MotionEvent event)
			{
				return true;
			}
		});

		// A preset amount from the intent locks the field; its text is set again by refresh at the
		// end of onCreate from the total of the checked rows.
		if (Utils.isValidString(amount))
		{
			amountEt.setText(amount);
			amountEt.setEnabled(false);
			amountEt.setAlpha(0.5F);
		}
		else
		{
			amountEt.setEnabled(true);
			amountEt.setAlpha(1.0F);
		}
		refresh();
	}

	/**
	 * Returns true if all data in listview is selected.
	 *
	 */
	protected boolean isAllValuesChecked()
	{
		// Stops at the first position below count that is unchecked or has no key; with count 0 it
		// returns true.
		for (int i = 0; i < count; i++)
		{
			if (mChecked.get(i) == false)
			{
				return false;
			}
		}
		return true;
	}

	/** clear list. **/
	private void clearList()
	{
		if (list != null)
		{
			// Points list at a new empty list, and refresh then redraws and totals with the
			// adapter still in place.
			list = new ArrayList<SvatantraDemandFetchResponseModel>();
		}
		else
		{
			list.clear();
		}
		refresh();
	}

	/** update list. **/

	private void refresh()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		// Recomputes the total after every redraw, so amountEt always follows the current
		// checkboxes and collected amounts.
		setTotal();
	}

	/**
	 * Method to set total amount. Sets 0 as total amount if no transaction found.
	 * 
	 */
	private void setTotal()
	{

		// Local list that hides the field of the same name; it only collects the checked rows for
		// this total.
		ArrayList<SvatantraDemandFetchResponseModel> selectedList = new ArrayList<>();

		double total = 0.0;
		if (mChecked.size() > 0)
		{

			// Looks up checked positions in Globals.fetchList by index, so positions here are
			// taken to match the order of that list.
			for (int j = 0; j < count; j++)
			{
				if (mChecked.get(j))
				{
					selectedList.add(Globals.fetchList.get(j));
				}
			}

			if (Utils.isValidArrayList(selectedList))
			{
				Utils.logD(selectedList.toString());
				for (final SvatantraDemandFetchResponseModel data : selectedList)
				{
					Utils.logD("pd " + data.getCollectedAmount());
					// Adds the collected amount, not the demand amount; for example, with
					// collected amounts 100 and 250.5 on checked rows and 400 on an unchecked row,
					// the total is 350.5, which is written using the "#####.00" pattern.
					total = total + data.getCollectedAmount();
				}
			}
		}

		if (total != 0.0)
		{
			amountEt.setText(Utils.getFormattedPrice(total, "#####.00"));
		}
		else
		{
			// A zero total is written as the literal "0", which the Collect handler reads as
			// nothing selected.
			amountEt.setText("0");
		}
	}

	/** reload data. **/
	private void reloadData(final List<SvatantraDemandFetchResponseModel> listData)
	{
		clearList();
		totalListAmount = 0.0;
		// Only non-null records are copied into list, and their demand amounts are summed into
		// totalListAmount.
		if (Utils.isValidArrayList((ArrayList<?>) listData))
		{
			for (final SvatantraDemandFetchResponseModel data : listData)
			{
				if (data != null)
				{
					totalListAmount = totalListAmount + data.getDemandAmount();
					list.add(data);
				}
			}
		}

		Utils.logD("reload data: " + listData.size());
		// A new adapter is built over list each time, so rows bind to the list filled just above.
		adapter = new MyAdapter(context, R.layout.customer_child, list);
		customersLv.setAdapter(adapter);
		refresh();
	}

	/** amount popup. **/
	private void showAmountPopup()
	{
		// The popup starts from the demand amount, not from any amount already entered for the
		// row, and fills both the label and the editable field with it.
		final Double aDouble = selData.getDemandAmount();
		
		if (aDouble != null)
		{
			final String str = Utils.getFormattedPrice2(aDouble);

			if (Utils.isValidString(str))
			{
				actualTv.setText(str);
				depAmtEt.setText(str);
				// Puts the cursor after the prefilled text so the user can edit from the end.
				depAmtEt.setSelection(str.length());
			}
			else
			{
				actualTv.setText(" 0.00");
				depAmtEt.setText(" 0.00");
			}
		}
		// Focus must be on the field before showSoftInput, or the keyboard has no target.
		depAmtEt.requestFocus();

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(depAmtEt, InputMethodManager.SHOW_IMPLICIT);
		amountLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Custom ViewHolder which acts a container for views of individual item in listView.
	 */
	public class ViewHolder
	{
		public TextView amount;

		public TextView name;

		public CheckBox cb;
	}

	/**
	 * show error dialog.
	 */
	private CustomDialogRnfi errDlg;
	
	private boolean isLogout = false;

	/**
	 * Returns true when no error message is waiting; otherwise it shows the message once, clears
	 * Globals.lastErrMsg so the same text is not shown again, closes the progress dialog and
	 * returns false. The fourth dialog argument is true only after a response with status 10006
	 * has set isLogout, and the flag is reset here.
	 */
	private boolean showErrorDialog()
	{
		boolean isSuccess = true;

		if ((Globals.lastErrMsg != null) && (Globals.lastErrMsg.length() > 0))
		{
			if (isLogout)
			{
				isLogout = false;
				errDlg = new CustomDialogRnfi(CmsSvatantraCustNewScreen.this, Globals.lastErrMsg, false, true);
			}
			else
			{
				errDlg = new CustomDialogRnfi(CmsSvatantraCustNewScreen.this, Globals.lastErrMsg, false, false);

			}
			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			errDlg.show();
			isSuccess = false;
		}
		return isSuccess;
	}

	private void goNext()
	{
		// The date is stamped again at the moment of sending, because the request may have been
		// replaced by the server's copy after it was first built.
		request.setDate(Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
		Utils.logD("Go to otp" + request.toString());
		final Intent intent = new Intent(context, CmsOtpScreen.class);
		intent.putExtra("request", gson.toJson(request));
		intent.putExtra("IS_CUSTOMER", isCustomer);
		intent.putExtra("resendotpcms", Globals.reSendOtpModel);
		// FLAG_ACTIVITY_FORWARD_RESULT hands any result this screen would have returned to the OTP
		// screen, and finish then removes this screen from the back stack.
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

	/**
	 * Async task for svatantra payment Initiation.
	 */
	public class PaymentInitiateTask extends AsyncTask<SvatantraPaymentRequestFromDeviceDataModel, Object, String>
	{
		@Override protected void onPreExecute()
		{
			// Closes any progress dialog that is already open before a new one is created, and
			// clears the last error so that only this call's outcome decides whether goNext runs.
			Utils.dismissProgressDialog();
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override protected String doInBackground(final SvatantraPaymentRequestFromDeviceDataModel... params)
		{
			try
			{
				final SvatantraPaymentRequestFromDeviceDataModel inirequest = params[0];
				final String json = gson.toJson(inirequest);
				final String serviceUrl = FingPayUtils.getSvatantraPaymentNewUrl();

				// Every path that fails (no URL, no JSON, no stream, no parsed response, no data)
				// sets Globals.lastErrMsg, which onPostExecute takes as failure.
				if (Utils.isValidString(serviceUrl) && Utils.isValidString(json))
				{
					Utils.logD(json);
					final InputStream inputStream = HttpRequest.postData(serviceUrl, json, context);

					if (inputStream != null)
					{
						final SvatantraInitiateResnewModel trResponse = (SvatantraInitiateResnewModel) Utils.parseResponse(inputStream, SvatantraInitiateResnewModel.class);

						if (trResponse != null)
						{
							Utils.logD("response :" + trResponse.toString());
							if (trResponse.getData() != null)
							{
								
								Globals.svatantraInitiateResnewModel = trResponse;
								Utils.logD("Initiate" + trResponse.toString());
								Utils.logD("torture :"+ Globals.svatantraInitiateResnewModel);
								// Status 10006 is treated as an error even when data is present:
								// its message is shown and isLogout chooses the logout form of the
								// dialog.
								if (trResponse.getStatusCode() == 10006L)
								{
									isLogout=true;
									Globals.lastErrMsg = Utils.isValidString(trResponse.getMessage()) ? trResponse.getMessage() : getString(R.string.response_null);
								}
								else
								{
									Utils.logD("assigngin to payment response");
									 SvatantraPaymentRequestFromDeviceDataModel mreq=trResponse.getData();
									 
									 Globals.svatantraPaymentRequestFromDeviceDataModel=trResponse.getData();
									 // Both the shared request and the fingpay transaction id are
									 // replaced by what the server returned; the id is read
									 // straight from getData, which the enclosing check has
									 // already shown is not null.
									 Globals.fingpayTransactionId=Globals.svatantraPaymentRequestFromDeviceDataModel.getFingpayTransactionId();
									// request is replaced only when the server sent data, so
									// goNext always has a request to send.
									if(mreq!=null)
									{
									request=mreq;
									}
								}
							}
							else
							{
								Globals.lastErrMsg = Utils.isValidString(trResponse.getMessage()) ? trResponse.getMessage() : getString(R.string.response_null);
							}
						}
						else
						{
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					}
					else
					{
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				}
				else
				{
					Globals.lastErrMsg = getString(R.string.response_null);
				}
			}
			catch (final Exception e)
			{
				// Keeps a message set earlier in this call and falls back to the exception text
				// only when none was set.
				if (!Utils.isValidString(Globals.lastErrMsg))
				{
					Globals.lastErrMsg = e.toString();
				}
			}
			// The result is always null; success or failure is passed only through
			// Globals.lastErrMsg.
			return null;
		}

		@Override protected void onPostExecute(final String result)
		{
			if (showErrorDialog())
			{
				Utils.logD("post execute");
				Utils.dismissProgressDialog();
				// Copies Globals.svatantraInitiateResponseModel into trResponse; this task itself
				// stores its response in Globals.svatantraInitiateResnewModel.
				trResponse = Globals.svatantraInitiateResponseModel;
				goNext();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * custom array adapter for list view.
	 *
	 */
	public class MyAdapter extends ArrayAdapter<SvatantraDemandFetchResponseModel>
	{
		private LayoutInflater inflater;

		private int layoutId;

		public MyAdapter(final Context context, final int layoutId, final List<SvatantraDemandFetchResponseModel> notes)
		{
			// Resource 0 is passed to the superclass because getView inflates layoutId itself.
			super(context, 0, notes);
			this.layoutId = layoutId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Method to display list of View.
		 */
		@SuppressWarnings("deprecation")
		@Override public View getView(final int position, final View viewObj, final ViewGroup parent)
		{
			// A new row view is inflated on every call and viewObj is not reused, so each row gets
			// fresh listeners and tags.
			final View view = inflater.inflate(layoutId, parent, false);
			final ViewHolder holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.tv_customer_name_child);
			holder.amount = (TextView) view.findViewById(R.id.tv_amount_child);
			holder.cb = (CheckBox) view.findViewById(R.id.cb_customer);
			// The position is stored in the view tags so the shared listeners below can tell which
			// row was clicked.
			holder.cb.setTag(position);
			holder.amount.setTag(position);
			view.setTag(holder);
			final SvatantraDemandFetchResponseModel note = getItem(position);
			final String name1 = note.getCustName();

			if (Utils.isValidString(name1))
			{
				holder.name.setText(name1);
			}
			else
			{
				holder.name.setText("");
			}

			holder.amount.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View v)
				{
					final int positionValue = (Integer) v.getTag();
					selData = getItem(positionValue);
					showAmountPopup();
				}
			});

			final Double total = note.getDemandAmount();
			final Double paid = note.getCollectedAmount();
			Utils.logD("paid amount holder:" + paid);

			// The text shows the collected amount when it is set, otherwise the demand amount,
			// otherwise " 0.00".
			if (paid!=null)
			{
				holder.amount.setText(Utils.getFormattedPrice2(paid.doubleValue()));
			}
 
			else if (total != null)
			{
				holder.amount.setText(Utils.getFormattedPrice2(total.doubleValue()));
			}
			else
			{
				holder.amount.setText(" 0.00");
			} 

			// The checked state is set before the listener is attached, so this setup does not
			// fire onCheckedChanged and change mChecked.
			holder.cb.setChecked(mChecked.get(position));
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
				{
					final int positonOfList = (Integer) buttonView.getTag();
					if (isChecked)
					{
						// After checking a row the all checkbox is ticked only if every position
						// below count is now checked.
						mChecked.put(positonOfList, isChecked);
						if (isAllValuesChecked())
						{
							allCb.setChecked(isChecked);
						}
					}
					else
					{
						// Unchecking removes the key rather than storing false, and it always
						// unticks the all checkbox; setChecked there does not fire the all
						// checkbox's click listener, so the other rows keep their state.
						mChecked.delete(positonOfList);
						allCb.setChecked(isChecked);
					}
					refresh();
				}
			});
			return view;
		}

		/**
		 * Get count value.
		 */
		@Override public int getCount()
		{
			// Keeps the static count equal to the list size every time the list asks for the row
			// count.
			count = list.size();
			return list.size();
		}
	}

	/**
	 * Click listener for different views.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	                                      {
		                                      @SuppressWarnings("unchecked") public void onClick(final View view)
		                                      {
			                                      if (view.getId() == R.id.btn_collect)
			                                      {
				                                      double totalAmount = 0.0;
				                                      List<SvatantraDemandFetchResponseModel> selectedList = new ArrayList<SvatantraDemandFetchResponseModel>();

				                                      if ((mChecked!=null)&&(mChecked.size() > 0))
				                                      {

						                                      // Walks the keys in mChecked rather than positions 0
						                                      // to count, and skips entries that hold false, which
						                                      // the all checkbox writes when it is unticked.
						                                      for (int i = 0; i < mChecked.size(); i++)
						                                      {
						                                    	  if (mChecked.valueAt(i))
							                                      {
							                                      final SvatantraDemandFetchResponseModel values = (SvatantraDemandFetchResponseModel) customersLv.getItemAtPosition(mChecked.keyAt(i));
							                                      if (values != null)
							                                      {
								                                      // Validity is judged by the sum of demand amounts
								                                      // here, while the request's drop amount below adds
								                                      // collected amounts; for example, demands 500 and
								                                      // 400 with collected amounts 300 and 400 pass this
								                                      // check with 900 and send a drop amount of 700.
								                                      totalAmount = totalAmount + values.getDemandAmount();
								                                      Utils.logD("request" + values.toString());
								                                      selectedList.add(values);
							                                      }
							                                      
							                                  }
							                                }
					                              }
					
					
				                                      // startDate holds the mobile number text and endDate
				                                      // holds the total amount text.
				                                      final String startDate = mobileEt.getText().toString().trim();
				                                      final String endDate = amountEt.getText().toString().trim();

				                                      // Checks run in order: the total must not be empty
				                                      // or "0", then at least one selected row with a
				                                      // positive demand sum, then a mobile number exactly
				                                      // ten characters long; only the first failure is
				                                      // shown.
				                                      if ((!Utils.isValidString(endDate)) || (endDate.equalsIgnoreCase("0")))
				                                      {
					                                       Utils.showSimpleAlert(
							                                      CmsSvatantraCustNewScreen.this,
							                                      getString(R.string.sel_one));
				                                      }
				                                      else if (!Utils.isValidArrayList((ArrayList<SvatantraDemandFetchResponseModel>) selectedList)
						                                      || ((totalAmount > 0.0) == false))
				                                      {
					                                       Utils.showSimpleAlert(
							                                      CmsSvatantraCustNewScreen.this,
							                                      getString(R.string.amt_invalid));
				                                      }
				                                      else if ((!Utils.isValidString(startDate)) || (startDate.length() != 10))
				                                      {
					                                       Utils.showSimpleAlert(
							                                      CmsSvatantraCustNewScreen.this,
							                                      getString(R.string.valid_mobile));
				                                      }
													  else
													  { 
							                              try 
							                              {
							                                  Utils.dismissKeyboard(mobileEt);
																
							                                  
													request = new SvatantraPaymentRequestFromDeviceDataModel();

													// group details are taken from the first fetched record
													SvatantraDemandFetchResponseModel d=Globals.fetchList.get(0);
													  
													if (d != null)
													{
													String codes= String.valueOf(d.getGroupCode());
													if (Utils.isValidString(codes))
													{
													request.setGroupCode(codes); 
													}
													String name= d.getGroupName();
													 
													if (Utils.isValidString(name))
													{
													request.setGroupName(name);
													}
													}
													 // Coordinates, the login id from preferences and a
													 // fixed target user type "G" go into the request
													 // next to the selected rows.
													 request.setMobileNumber(startDate);
													request.setCorporateSuperMerchantId(Globals.selectedCorporate);
													request.setTargetUserType("G");
													String date = Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss");
													request.setDate(date); 
													Utils.logD("date : "+date);
													request.setBcLatitude(latitude);
													request.setBcLongitude(longitude);
													request.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
													double totalDropAmt = 0.0;
													for (SvatantraDemandFetchResponseModel model : selectedList)
					      								{
														Double val=model.getCollectedAmount();
														// Rows with no collected amount add nothing to the
														// drop amount.
														if(val!=null)
														{
														totalDropAmt = totalDropAmt
								      					    + model.getCollectedAmount();
														}
					      								}
					      						request.setDropAmount(totalDropAmt);
														  
													 request.setRequestedCustomersData(selectedList); 
													// The request is kept in Globals as well, and that
													// stored copy is the one passed to the task.
													Globals.svatantraPaymentRequestFromDeviceDataModel=request;
													
													Utils.logD("model :"+request);
													new PaymentInitiateTask().execute(Globals.svatantraPaymentRequestFromDeviceDataModel);
												}
												catch (Throwable e)
												{
												// Any failure while building the request is only
												// printed; no task runs and no message is shown.
												e.printStackTrace();
												}
		                                      }
		                                   }
			                                      else if (view.getId() == R.id.cb_all)
			                                      {
		                                         // Writes the all checkbox state to every position
		                                         // below count, then refresh redraws the rows so each
		                                         // checkbox matches.
		                                         for(int i = 0; i < count; i++)
		                                    {
		                                    	 mChecked.put(i, allCb.isChecked());
		                                    }
		                                         refresh();
		                                      }
			                                      else if (view.getId() == R.id.btn_save)
			                                      {
		                                    	  final String cdep = depAmtEt.getText().toString().trim(); 
		                                    	  // Only an empty entry or the literal "0" is
		                                    	  // rejected; "0.00" or non-numeric text gets through,
		                                    	  // and text Double.valueOf cannot parse is rejected
		                                    	  // below.
		                                    	  if ((Utils.isValidString(cdep)) && (!cdep.equalsIgnoreCase("0")))
		                                    	  {
		                                    		  // When the tapped row has no demand amount, Save
		                                    		  // does nothing and the popup stays open.
		                                    		  Double demandAmount =selData.getDemandAmount();
		                                    		  if (demandAmount != null)
		                                    		  {
		                                    			  double actualAmt = demandAmount.doubleValue();
		                                    			  double enteredAmount;
		                                    			  try
		                                    			  {
		                                    				  enteredAmount = Double.valueOf(cdep);
		                                    			  }
		                                    			  catch (final NumberFormatException e)
		                                    			  {
		                                    				  errorTv.setText(getString(R.string.valid_amount));
		                                    				  errorTv.setVisibility(View.VISIBLE);
		                                    				  return;
		                                    			  }
		                                    			  errorTv.setVisibility(View.INVISIBLE);
		                                    			  Utils.dismissKeyboard(depAmtEt);
		                                    			
		                                    			  // The entered amount becomes the row's collected
		                                    			  // amount; for example, 300 against a demand of 500
		                                    			  // makes the row show 300, and if the row is checked
		                                    			  // the total written by refresh drops by 200.
		                                    			  selData.setCollectedAmount(enteredAmount);
		                                    			  amountLayout.setVisibility(View.GONE);
		                                    			  refresh();
		                                    			 }
		                                    	  }
		                                    	  else
		                                    	  {
		                                    		  errorTv.setText(getString(R.string.valid_amount));
		                                    		  errorTv.setVisibility(View.VISIBLE);
		                                    	  }

				                                      }
			                                      else if (view.getId() == R.id.btn_cancel)
			                                      {
		                                    	  // Cancel only hides the popup; the row keeps its
		                                    	  // previous collected amount.
		                                    	  amountLayout.setVisibility(View.GONE);
			                                      }
		                                      }
	};

}
