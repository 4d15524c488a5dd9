/*
 * Runs the agent's cash-collection screen for a scanned QR pickup. It reads the stop, client and
 * note counts from Globals and turns them into denomination rows with a total. The agent can
 * capture up to three photos through CameraActivity. On collect it checks the input, builds an
 * IciciQrPostModel and posts it in QrPostTask; if that succeeds and the notes box is ticked, it
 * also posts the photos as base64. Errors pass through Globals.lastErrMsg, so onPostExecute either
 * shows an error dialog or opens CmsSuccessScreen with the mobile number and the posted model. The
 * bitmaps list, the checked flag and isLogout are shared between the UI thread and the background
 * task.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbetix.ubercms_bc_sdk.cmsdata.DenominationData;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciImagesModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrPostModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.custom.BitmapScalingUtil;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialog2;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.custom.NonScrollableListView;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.GeneralResponse;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CmsConfidencePetroleumAgentScreen extends Activity {

	/**
	 * Request code passed to CameraActivity and matched again in onActivityResult to accept the
	 * photo.
	 */
	public static final int REQUEST_CAMERA = 1;

	private TextView screenTv, stopIdTv, clientNameTv, totalAmtTv,longClickTv,versionTv;
	private NonScrollableListView listView;
	private EditText mobileEt;
	private CheckBox totalCb, notesCb;
	private LinearLayout imagesLayout;
	private ImageView addIv;
	private ListView capImagesLv;
	private Button collectBtn,okBtn;

	private RelativeLayout imageLayout;
	private ImageView imageView;
	private View blurView;

	/**
	 * Captured photos in capture order. The same list backs imageAdapter, so every change must be
	 * followed by refresh(). QrPostTask also reads it on a background thread when it encodes the
	 * uploads.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ImageAdapter imageAdapter;
	/**
	 * Photo chosen by a long-press, held until removeImage() drops it from bitmaps and clears this
	 * field.
	 */
	private Bitmap selBitmap = null;

	private MyAdapter adapter;
	private List<DenominationData> denominationList = new ArrayList<DenominationData>();

	PaymentResponse trResponse;
	/**
	 * Arrives as JSON in the "postmodel" extra. On collect it is replaced by the newly built
	 * model, so goNext forwards what was actually posted.
	 */
	private IciciQrPostModel iciciQrPostModel;
	private Gson gson = new Gson();
	/**
	 * Set by QrPostTask when the server reports a session-ending status; showErrorDialog reads it,
	 * picks the dialog variant and resets it.
	 */
	private boolean isLogout = false;
	private Context context;
	private DataSource dataSource;
	private CustomDialogRnfi errDlg;
	private Gson imageGson = new GsonBuilder().disableHtmlEscaping().create();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_icici_agent_screen);
		context=this;
		dataSource=new DataSource(this);
		screenTv = findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.confidence_petroleum));
		versionTv = findViewById(R.id.tv_version);
		String version=Utils.getVersion(context);
		if(Utils.isValidString(version)){
			versionTv.setText("Version : "+version);
		}
		stopIdTv = findViewById(R.id.tv_stop_id);
		clientNameTv = findViewById(R.id.tv_client_name);
		totalAmtTv = findViewById(R.id.tv_total_amount);
		mobileEt = findViewById(R.id.et_mobile);
		listView = findViewById(R.id.lv_denominations);
		totalCb = findViewById(R.id.cb_total);
		notesCb = findViewById(R.id.cb_notes);
		notesCb.setOnCheckedChangeListener(changeListener);
		imagesLayout = findViewById(R.id.layout_images);
		longClickTv = findViewById(R.id.tv_long_click);
		addIv = findViewById(R.id.iv_add);
		addIv.setOnClickListener(listener);
		capImagesLv = findViewById(R.id.lv_cap_images);
		imageAdapter = new ImageAdapter(context, R.layout.image_child, bitmaps);
		capImagesLv.setAdapter(imageAdapter);
		collectBtn = findViewById(R.id.btn_collect);
		collectBtn.setOnClickListener(listener);
		imageLayout = findViewById(R.id.layout_image_popup);
		blurView = findViewById(R.id.view_blur_image);
		// Swallow touches so the content behind the image popup cannot be used
		blurView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		imageView = findViewById(R.id.iv_image_view);
		okBtn = findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(listener);

		// setData fills the rows only from Globals, so it does not depend on the intent extra read
		// below.
		setData();
		Intent intent=this.getIntent();
		Gson gson=new Gson();
		String postString=intent.getStringExtra("postmodel");
		// The incoming model is read again on collect for its FingPay transaction id and status
		// id.
		iciciQrPostModel = gson.fromJson(postString, IciciQrPostModel.class);
		Utils.logD("fp agent screen :"+iciciQrPostModel);
	}

	/**
	 * Builds the denomination rows only when both Globals.qrResponse and Globals.qrInfo are set;
	 * otherwise the list view gets no adapter. Each note type with a positive count adds a row of
	 * count times face value, e.g. 3 notes of 500 give 1500.
	 */
	private void setData() {

		if (Globals.qrResponse != null && Globals.qrInfo != null) {

			String stopId = Globals.qrInfo.getStopID();
			if (Utils.isValidString(stopId)) {
				stopIdTv.setText(stopId);
			}

			String clientName = Globals.qrResponse.getData().getClientName();
			if (Utils.isValidString(clientName)) {
				clientNameTv.setText(clientName);
			}

			String totalAmt = Utils.getFormattedPrice(Globals.qrInfo.getTotalAmount());
			if (Utils.isValidString(totalAmt)) {
				totalAmtTv.setText(totalAmt);
			}

			// A fresh list on every call keeps repeated calls from stacking duplicate rows.
			denominationList = new ArrayList<DenominationData>();
			double total=0.0;
			int count=0;
			
			int denomination = Globals.qrInfo.getDenominations2000();
			if (denomination > 0) {
				double amount = denomination * 2000;
				total=total+amount;
				count=count+denomination;
				denominationList.add(new DenominationData("2000 X ", denomination, amount));
			}

			denomination = Globals.qrInfo.getDenominations500();
			if (denomination > 0) {
				double amount = denomination * 500;
				total=total+amount;
				count=count+denomination;
				denominationList.add(new DenominationData("500 X ", denomination, amount));
			}

			denomination = Globals.qrInfo.getDenominations200();
			if (denomination > 0) {
				double amount = denomination * 200;
				total=total+amount;
				count=count+denomination;
				denominationList.add(new DenominationData("200 X ", denomination, amount));
			}

			denomination = Globals.qrInfo.getDenominations100();
			if (denomination > 0) {
				double amount = denomination * 100;
				total=total+amount;
				count=count+denomination;
				denominationList.add(new DenominationData("100 X ", denomination, amount));
			}

			denomination = Globals.qrInfo.getDenominations50();
			if (denomination > 0) {
				double amount = denomination * 50;
				total=total+amount;
				count=count+denomination;
				denominationList.add(new DenominationData("50 X ", denomination, amount));
			}

			denomination = Globals.qrInfo.getDenominations20();
			if (denomination > 0) {
				double amount = denomination * 20;
				total=total+amount;
				count=count+denomination;
				denominationList.add(new DenominationData("20 X ", denomination, amount));
			}

			denomination = Globals.qrInfo.getDenominations10();
			if (denomination > 0) {
				double amount = denomination * 10;
				total=total+amount;
				count=count+denomination;
				denominationList.add(new DenominationData("10 X ", denomination, amount));
			}

			// Coins are summed by value only and have no note count
			denomination = Globals.qrInfo.getDenominationsCoins();
			if (denomination > 0) {
				double amount = denomination * 1;
				total=total+amount;
				denominationList.add(new DenominationData("Coins", -1, amount));
			}

			// The TOTAL row counts notes only, while its value includes coins: 3 × 500 plus coins
			// worth 40 gives count 3 and total 1540.
			denominationList.add(new DenominationData("TOTAL", count, total));

			adapter = new MyAdapter(context, R.layout.denomination_child, denominationList);
			listView.setAdapter(adapter);

		}
	}

	
	
	private void takePicture() {

		Intent cameraIntent = new Intent(context, CameraActivity.class);
		// The result comes back through onActivityResult under REQUEST_CAMERA.
		startActivityForResult(cameraIntent, REQUEST_CAMERA);
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed captures are ignored before the extras are read.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_CAMERA) {

			try {
				Bundle extras = data.getExtras();
				// CameraActivity is expected to return the image Uri under EXTRA_STREAM.
				Uri imageUri = (Uri) extras.get(Intent.EXTRA_STREAM);

				String imageUriStr = imageUri.toString();
				Uri uri = Uri.parse(imageUriStr);
				// A null bitmap skips the add, so a failed decode leaves the list unchanged.
				Bitmap bitmap = BitmapScalingUtil.bitmapFromUri(context, uri);

				if (bitmap != null) {
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					Matrix mat = new Matrix();

					// Landscape captures are rotated to portrait
					if (bitmapWidth > bitmapHeight) {
						mat.postRotate(90);
					}

					// With an unrotated matrix this is a plain copy; a 4000×3000 capture becomes
					// 3000×4000.
					Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, mat, true);
					bitmaps.add(rotated);
					refresh();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Redraws the thumbnail list and shows the long-press hint only while at least one photo
	 * exists.
	 */
	private void refresh() {

		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}
		if(Utils.isValidArrayList((ArrayList<Bitmap>) bitmaps)){
			longClickTv.setVisibility(View.VISIBLE);
		}else{
			longClickTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the add-photo icon, the collect button and the preview's OK button by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			if(id == R.id.iv_add){
				// Sizes 0 to 2 still allow a capture, so at most three photos are held.
				if(bitmaps.size()<=2){
					takePicture();
				}else{
					Utils.showToast(context, getString(R.string.max_images));
				}
			}else if(id == R.id.btn_collect){
				String mobileNo = mobileEt.getText().toString().trim();
				// Checks run in order and show the alert for the first failure: a mobile number of
				// exactly 10 characters after trimming, then the total checkbox, then photos if
				// the notes box is ticked.
				if(Utils.isValidString(mobileNo) 
						&& mobileNo.length()==10){
					if(totalCb.isChecked()){
						// Images are only required when the notes box is ticked
						if(!notesCb.isChecked()
								|| Utils.isValidArrayList((ArrayList<Bitmap>) bitmaps)){
							Utils.dismissKeyboard(mobileEt);
							IciciQrPostModel qrPostModel=new IciciQrPostModel();
							qrPostModel.setQrInfo(Globals.qrInfo);

							IciciQrPostModel data = Globals.qrResponse.getData();
							// If the QR response has no data, no request is sent and no message is
							// shown.
							if(data!=null){
								Globals.selectedCorporate=443;
								qrPostModel.setBcLatitude(data.getBcLatitude());
								qrPostModel.setBcLongitude(data.getBcLongitude());
								if(Globals.merchantLoginData!=null){
									Integer bcId = Globals.merchantLoginData.getMerchantId();
									if(bcId!=null){
										qrPostModel.setBcId(bcId);
									}
								}

								// The login id comes from the stored "USERNAME_PREF" preference
								// value.
								qrPostModel.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
								qrPostModel.setCorporateId(443);
								qrPostModel.setImei(Utils.getImei(context));
								qrPostModel.setMobileNumber(mobileNo);
								qrPostModel.setStatusId(data.getStatusId());
								if(iciciQrPostModel.getFingPayTransactionId()!=null){
									qrPostModel.setFingPayTransactionId(iciciQrPostModel.getFingPayTransactionId());
								}
								// This replaces the status id set from the QR response data with
								// the one from the incoming model.
								qrPostModel.setStatusId(iciciQrPostModel.getStatusId());
								qrPostModel.setQrInfo(Globals.qrInfo);
								// Stored before the task starts so goNext serialises the model
								// that was posted.
								iciciQrPostModel=qrPostModel;
								new QrPostTask().execute(qrPostModel);
							}
						}else{
							Utils.showSimpleAlert(CmsConfidencePetroleumAgentScreen.this,getString(R.string.notes_confirm));
						}
					}else{
						Utils.showSimpleAlert(CmsConfidencePetroleumAgentScreen.this,getString(R.string.total_confirm));
					}
				}else{
					Utils.showSimpleAlert(CmsConfidencePetroleumAgentScreen.this,getString(R.string.valid_mobile));
				}
			}else if(id == R.id.btn_ok){
				// Hides the full-size preview opened by tapping a thumbnail.
				imageLayout.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Shows or hides the photo section and mirrors the notes box into checked, which QrPostTask
	 * reads to decide on uploading photos.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if(isChecked){
				imagesLayout.setVisibility(View.VISIBLE);
				checked = true;
			}else{
				imagesLayout.setVisibility(View.GONE);
				checked = false;
			}
		}
	};
	
	private boolean checked = false;
	
	/**
	 * Inflates a new row on every call without reusing the given view. The row position is stored
	 * in the image's tag so its listeners can look the bitmap up again. A long-press selects the
	 * photo for deletion; a tap opens it in the preview layer.
	 */
	public class ImageAdapter extends ArrayAdapter<Bitmap> {

		private LayoutInflater inflater;
		private int layoutId;

		public ImageAdapter(Context context, int resourceid, List<Bitmap> list) {
			super(context, 0, list);
			layoutId = resourceid;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = inflater.inflate(layoutId, parent, false);
			ImageViewHolder holder = new ImageViewHolder();

			holder.image = (ImageView) view
					.findViewById(R.id.iv_image);
			holder.image.setTag(position);
			view.setTag(holder);

			Bitmap data = getItem(position);

			if (data != null) {

				holder.image.setImageBitmap(data);

			}
			
			holder.image.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					
					int i = (Integer) arg0.getTag();
					Bitmap bitmap = getItem(i);
					if(bitmap!=null){
						selBitmap = bitmap;
						showPopUp();
					}

					return true;
				}
			});
			
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int i = (Integer) v.getTag();
					Bitmap bitmap = getItem(i);
					if(bitmap!=null){
						imageView.setImageBitmap(bitmap);
						imageLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			return view;
		}
	}

	public class ImageViewHolder {

		public ImageView image;
	}
	
	/**
	 * Compresses to JPEG at quality 70 and Base64-encodes with NO_WRAP, so the string has no line
	 * breaks inside the JSON.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 70,
				byteArrayOutputStream);
		byte[] b = byteArrayOutputStream.toByteArray();
		String encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);

		return encodedImage;
	}

	
	
	/**
	 * Renders one denomination row per call, showing " - " for the count when the row's count is
	 * -1 (the coins row).
	 */
	public class MyAdapter extends ArrayAdapter<DenominationData> {

		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int resourceid, List<DenominationData> list) {
			super(context, 0, list);
			layoutId = resourceid;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = inflater.inflate(layoutId, parent, false);
			ViewHolder holder = new ViewHolder();

			holder.denominationTv = (TextView) view
					.findViewById(R.id.tv_denomination);
			holder.countTv = (TextView) view.findViewById(R.id.tv_count);
			holder.valueTv = (TextView) view.findViewById(R.id.tv_value);
			view.setTag(holder);

			DenominationData data = getItem(position);

			String denomination = data.getDenomination();
			if (Utils.isValidString(denomination)) {
				holder.denominationTv.setText(denomination);
			}

			int count = data.getCount();
			if (count != -1) {
				holder.countTv.setText(String.valueOf(count));
			} else {
				holder.countTv.setText(" - ");
			}

			double value = data.getTotal();
			String valueStr = Utils.getFormattedPrice(value, "#,##,##,##0");
			if (Utils.isValidString(valueStr)) {
				holder.valueTv.setText(valueStr);
			}

			return view;
		}
	}

	public class ViewHolder {

		public TextView denominationTv;
		public TextView countTv;
		public TextView valueTv;
	}
	
	/**
	 * Posts the confirm request and, after a successful reply with the notes box ticked and photos
	 * present, a second request with the photos. Outcomes are reported only through
	 * Globals.lastErrMsg and isLogout; the returned string is always null.
	 */
	class QrPostTask extends AsyncTask<IciciQrPostModel, Object, String> {

		@Override
		protected void onPreExecute() {
			// Clears any open progress dialog and resets lastErrMsg, so an earlier error cannot
			// block this run's success check.
			Utils.dismissProgressDialog();
			Globals.lastErrMsg="";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(IciciQrPostModel... arg0) {
			try {
				String url = FingPayUtils.getIciciQrConfirmUrl();
				IciciQrPostModel iciciQrPostModel = arg0[0];
				String requestString = "";
				// Without a valid URL or model the request string stays empty and nothing is
				// posted.
				if (Utils.isValidString(url) && iciciQrPostModel != null) {
					requestString = gson.toJson(iciciQrPostModel);

				}
				if (Utils.isValidString(requestString)) {
					Utils.logD(requestString);
					InputStream iStream = HttpRequest.postData(url,
							requestString, context);
					if (iStream != null) {
						PaymentResponse response = (PaymentResponse) Utils.parseResponse(
								iStream, PaymentResponse.class);
						if (response != null) {
							Utils.logD(response.toString());
							long statusCode = response.getStatusCode();
							// 10006 and 10018 mean the session has to be logged out
							if( statusCode != 10006 && statusCode != 10018){
								if(response.isStatus()){
									// The payment response is saved before the photo upload, so it
									// stays set even if the upload then fails.
									Globals.paymentResponse=response;
									if(checked &&
											Utils.isValidArrayList((ArrayList<Bitmap>) bitmaps)){
										String postImages = FingPayUtils.getIciciPostImagesUrl();
										IciciImagesModel model = new IciciImagesModel();
										model.setStatusId(iciciQrPostModel.getStatusId());
										List<String> images=new ArrayList<String>();
										for (Bitmap bitmap : bitmaps) {
											String image = encodeTobase64(bitmap);
											if(Utils.isValidString(image)){
												images.add(image);
											}
										}
										model.setImages(images);
										String requestStr=imageGson.toJson(model);
										if(Utils.isValidString(requestStr)){
											InputStream stream = HttpRequest.postData(postImages,
													requestStr, context);
											if(stream!=null){
												GeneralResponse generalResponse = (GeneralResponse) Utils.parseResponse(stream,GeneralResponse.class);
												if(generalResponse!=null){
													Utils.logD(generalResponse.toString());
													if(!generalResponse.isStatus()){
														long statusCode1 = response.getStatusCode();
														if(statusCode1 == 10006 || statusCode1 == 10018){
															isLogout = true;
															Globals.lastErrMsg = generalResponse.getMessage();
														}else{
															Globals.lastErrMsg=generalResponse.getMessage();
														}
														if(!Utils.isValidString(Globals.lastErrMsg)){
															Globals.lastErrMsg=getString(R.string.response_null);
														}
													}
												}
											}
										}
									}
								}else{
									// A reply with status false shows the server message, or a
									// generic message when that is empty.
									Globals.lastErrMsg=Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
								}
							}else{
								isLogout=true;
								Globals.lastErrMsg=Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
							}
						}else{
							Globals.lastErrMsg=getString(R.string.response_null);
						}
					}else{
						Globals.lastErrMsg=getString(R.string.response_null);
					}
				}

			} catch (Exception e) {
				// An exception keeps any message already set and falls back to the exception text
				// only when none exists.
				if(!Utils.isValidString(Globals.lastErrMsg))
					Globals.lastErrMsg=e.toString();

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// showErrorDialog returns true only when no message was set; only then is the success
			// screen opened.
			if(showErrorDialog()){
				Utils.dismissProgressDialog();
				goNext();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Asks for confirmation before deleting the photo stored in selBitmap by the long-press
	 * handler.
	 */
	public void showPopUp() {
		CustomDialog2 emergencyDlg=new CustomDialog2(CmsConfidencePetroleumAgentScreen.this,
				getString(R.string.del_image));
		emergencyDlg.setCancelable(false);
		emergencyDlg.show();
	}
	
	/**
	 * Removes the selected photo from bitmaps, refreshes the list and clears the selection; it
	 * does nothing when no photo is selected.
	 */
	public void removeImage(){
		if(selBitmap!=null){
			bitmaps.remove(selBitmap);
			refresh();
			selBitmap = null;
		}
	}
	
	/**
	 * When a message is pending, builds the alert (its fourth argument is true for the logout
	 * case), clears the message and the flag, and returns false. It returns true when there is
	 * nothing to report.
	 */
	private boolean showErrorDialog() {
		boolean status=false;
		if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
			if (isLogout == true) {
				isLogout = false;
				errDlg = new CustomDialogRnfi(CmsConfidencePetroleumAgentScreen.this,
						Globals.lastErrMsg,false,true);
			} else {
				errDlg = new CustomDialogRnfi(CmsConfidencePetroleumAgentScreen.this,
						Globals.lastErrMsg,false,false);
			}
			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			errDlg.show();
			status=false;
		} else {
			status=true;
		}
		return status;
	}
	
	/**
	 * Passes the trimmed mobile number and the posted model as JSON. FLAG_ACTIVITY_FORWARD_RESULT
	 * lets the success screen return a result to whoever started this one, and finish() removes
	 * this screen from the back stack.
	 */
	private void goNext(){
		Intent in = new Intent(CmsConfidencePetroleumAgentScreen.this,
				CmsSuccessScreen.class);
		in.putExtra("mobile", mobileEt.getText().toString().trim());
		Gson gson=new Gson();
		String model = gson.toJson(iciciQrPostModel);
		in.putExtra("postmodel", model);
		in.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(in);
		finish();
	}

}
