/*
 * Shows a cash pickup's stop id, client name, total and note-by-note breakdown from the shared
 * Globals.qrInfo and Globals.qrResponse, then takes a 10-digit customer mobile and, optionally, up
 * to three photos returned by CameraActivity. On collect, it builds a post model from the globals,
 * the logged-in merchant and the model passed in the "postmodel" extra, and sends it through
 * QrPostTask. When the notes box is ticked and the confirm call succeeds, the task also uploads
 * the photos as Base64 JPEG strings. QrPostTask reports failure only through Globals.lastErrMsg
 * and the isLogout flag, which showErrorDialog reads; when neither is set, the screen moves on to
 * CmsSuccessScreen.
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

public class CmsIciciAgentScreen extends Activity {

	private TextView screenTv;
	private TextView versionTv;
	private TextView stopIdTv;
	private TextView clientNameTv;
	private TextView totalAmtTv;
	private EditText mobileEt;

	private NonScrollableListView listView;
	private MyAdapter adapter;

	private LinearLayout imagesLayout;
	private CheckBox totalCb;
	private CheckBox notesCb;
	private TextView longClickTv;

	private ImageView addIv;
	private ListView capImagesLv;
	private ImageAdapter imageAdapter;
	/**
	 * Request code for CameraActivity; onActivityResult accepts a captured image only when this
	 * code comes back with RESULT_OK.
	 */
	public static final int REQUEST_CAMERA = 1;

	private Button collectBtn;
	private RelativeLayout imageLayout;
	private View blurView;
	private ImageView imageView;
	private Button okBtn;
	/**
	 * Captured photos, shared by imageAdapter for display, by removeImage for deletion and by
	 * QrPostTask for upload.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Set by a long-click on a thumbnail and consumed by removeImage, which clears it after the
	 * bitmap is removed.
	 */
	private Bitmap selBitmap=null;

	private List<DenominationData> denominationList = new ArrayList<>();
	private Gson gson = new Gson();
	private Context context;
	/**
	 * Starts as the model parsed from the "postmodel" extra and is replaced by the model actually
	 * submitted, so goNext forwards what was sent.
	 */
	private IciciQrPostModel iciciQrPostModel;
   private DataSource dataSource;
   /**
    * Set in the background task when the response carries either of two status codes;
    * showErrorDialog reads it and resets it.
    */
   private boolean isLogout=false;
   private Gson imageGson=new GsonBuilder().disableHtmlEscaping().create();
   /**
    * Mirrors notesCb and decides in the background task whether photos are uploaded after a
    * successful confirm.
    */
   private boolean checked=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_icici_agent_screen);
		context = this;
		dataSource = new DataSource(this);
		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.icici));
		versionTv = (TextView) findViewById(R.id.tv_version);
		String version = Utils.getVersion(context);

		if (Utils.isValidString(version)) {
			versionTv.setText("Version : " + version);
		}
		stopIdTv = (TextView) findViewById(R.id.tv_stop_id);
		clientNameTv = (TextView) findViewById(R.id.tv_client_name);
		totalAmtTv = (TextView) findViewById(R.id.tv_total_amount);
		mobileEt = (EditText) findViewById(R.id.et_mobile);
		listView = (NonScrollableListView) findViewById(R.id.lv_denominations);
		totalCb = (CheckBox) findViewById(R.id.cb_total);
		notesCb = (CheckBox) findViewById(R.id.cb_notes);
		notesCb.setOnCheckedChangeListener(changeListener);
		imagesLayout = (LinearLayout) findViewById(R.id.layout_images);
		longClickTv = (TextView) findViewById(R.id.tv_long_click);
		addIv = (ImageView) findViewById(R.id.iv_add);
		addIv.setOnClickListener(listener);
		capImagesLv = (ListView) findViewById(R.id.lv_cap_images);
		imageAdapter = new ImageAdapter(context, R.layout.image_child, bitmaps);
		capImagesLv.setAdapter(imageAdapter);
		collectBtn = (Button) findViewById(R.id.btn_collect);
		collectBtn.setOnClickListener(listener);
		imageLayout = (RelativeLayout) findViewById(R.id.layout_image_popup);
		blurView = (View) findViewById(R.id.view_blur_image);
		// swallow touches so the views behind the image popup stay inactive
		blurView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		imageView = (ImageView) findViewById(R.id.iv_image_view);
		okBtn = (Button) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(listener);
		// The "postmodel" extra is parsed after setData; the collect handler reads its transaction
		// id and status id, so this must finish before collect is tapped.
		setData();
		iciciQrPostModel=new Gson().fromJson(getIntent().getStringExtra("postmodel"),IciciQrPostModel.class);
		Utils.logD("fp agent screen :"+iciciQrPostModel);

	}

	/**
	 * Fills the header and builds one row per note value with a positive count, then a coins row
	 * and a TOTAL row, all from Globals.qrInfo; nothing is shown unless both globals are set.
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

			String totalAmount = Utils.getFormattedPrice(Globals.qrInfo.getTotalAmount());

			if (Utils.isValidString(totalAmount)) {
				totalAmtTv.setText(totalAmount);
			}

			double total = 0;
			int count = 0;
			DenominationData data;
			denominationList = new ArrayList<>();
			int amount2000 = Globals.qrInfo.getDenominations2000();

			if (amount2000 > 0) {
				// The multiplication is done in int and then widened to double, e.g. 3 notes of
				// 2000 give 6000.0.
				double value = amount2000 * 2000;
				total = total + value;
				count = count + amount2000;
				data = new DenominationData("2000 X ", amount2000, value);
				denominationList.add(data);
			}
			int amount500 = Globals.qrInfo.getDenominations500();

			if (amount500 > 0) {
				double value = amount500 * 500;
				total = total + value;
				count = count + amount500;
				data = new DenominationData("500 X ", amount500, value);
				denominationList.add(data);
			}
			int amount200 = Globals.qrInfo.getDenominations200();

			if (amount200 > 0) {
				double value = amount200 * 200;
				total = total + value;
				count = count + amount200;
				data = new DenominationData("200 X ", amount200, value);
				denominationList.add(data);
			}
			int amount100 = Globals.qrInfo.getDenominations100();

			if (amount100 > 0) {
				double value = amount100 * 100;
				total = total + value;
				count = count + amount100;
				data = new DenominationData("100 X ", amount100, value);
				denominationList.add(data);
			}
			int amount50 = Globals.qrInfo.getDenominations50();

			if (amount50 > 0) {
				double value = amount50 * 50;
				total = total + value;
				count = count + amount50;
				data = new DenominationData("50 X ", amount50, value);
				denominationList.add(data);
			}
			int amount20 = Globals.qrInfo.getDenominations20();

			if (amount20 > 0) {
				double value = amount20 * 20;
				total = total + value;
				count = count + amount20;
				data = new DenominationData("20 X ", amount20, value);
				denominationList.add(data);
			}
			int amount10 = Globals.qrInfo.getDenominations10();

			if (amount10 > 0) {
				double value = amount10 * 10;
				total = total + value;
				count = count + amount10;
				data = new DenominationData("10 X ", amount10, value);
				denominationList.add(data);
			}

			int amountCoins = Globals.qrInfo.getDenominationsCoins();

			// Coins are a rupee amount rather than a count: they raise the total but not the note
			// count, and -1 makes MyAdapter show " - " in the count column. Example: 2 x 500, 3 x
			// 100 and coins of 40 give a TOTAL row with count 5 and value 1340.
			if (amountCoins > 0) {
				total = total + amountCoins;
				data = new DenominationData("Coins", -1, amountCoins);
				denominationList.add(data);
			}
			data = new DenominationData("TOTAL", count, total);
			denominationList.add(data);
			adapter = new MyAdapter(context, R.layout.denomination_child, denominationList);
			listView.setAdapter(adapter);
		}

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.iv_add) {
				// The camera opens only while fewer than three photos are held: at size 2 a third
				// may be added, and at size 3 a toast is shown instead.
				if (bitmaps.size() <= 2) {
					takePicture();
				} else {
					Utils.showToast(context, getString(R.string.max_images));
				}

			} else if (id == R.id.btn_collect) {
				String mobile = mobileEt.getText().toString().trim();

				if (Utils.isValidString(mobile) && mobile.length()==10) {

					if (totalCb.isChecked()) {

						// This condition reduces to: notes box ticked and Utils.isValidArrayList
						// rejects the photo list, which shows the notes alert instead of
						// submitting.
						if (notesCb.isChecked() && (!notesCb.isChecked() || !Utils.isValidArrayList((ArrayList<?>) bitmaps))) {
							Utils.showSimpleAlert(CmsIciciAgentScreen.this, getString(R.string.notes_confirm));
						} else {
							Utils.dismissKeyboard(mobileEt);
							IciciQrPostModel postModel = new IciciQrPostModel();
							postModel.setQrInfo(Globals.qrInfo);
							IciciQrPostModel qrResponseData = Globals.qrResponse.getData();
							if (qrResponseData != null) {
								{
									// The global corporate selection and the post model's
									// corporate id are both set to 443.
									Globals.selectedCorporate = 443;
									postModel.setBcLatitude(qrResponseData.getBcLatitude());
									postModel.setBcLongitude(qrResponseData.getBcLongitude());
									if (Globals.merchantLoginData != null) {
										Integer bcId = Globals.merchantLoginData.getMerchantId();
										if (bcId != null) {
											postModel.setBcId(bcId);
										}
									}
									postModel.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
									postModel.setCorporateId(443);
									postModel.setImei(Utils.getImei(context));
									postModel.setMobileNumber(mobile);
									postModel.setStatusId(qrResponseData.getStatusId());
									// The FingPay transaction id is copied from the incoming model
									// only when present; otherwise the new model keeps whatever
									// IciciQrPostModel sets by default.
									if (iciciQrPostModel.getFingPayTransactionId() != null) {
										postModel.setFingPayTransactionId(iciciQrPostModel.getFingPayTransactionId());
									}

									// This later call replaces the status id taken from
									// qrResponseData two steps earlier, so the incoming model's
									// status id is the one posted.
									postModel.setStatusId(iciciQrPostModel.getStatusId());
									postModel.setQrInfo(Globals.qrInfo);

									// Keeping the submitted model here lets goNext pass it to the
									// success screen.
									iciciQrPostModel = postModel;
									new QrPostTask().execute(postModel);
								}
							}
						}

					} else {
						Utils.showSimpleAlert(CmsIciciAgentScreen.this, getString(R.string.total_confirm));
					}

				} else {
					Utils.showSimpleAlert(CmsIciciAgentScreen.this, getString(R.string.valid_mobile));
				}

			} else if (id == R.id.btn_ok) {
				imageLayout.setVisibility(View.GONE);
			}

		}
	};
	/**
	 * Posts the confirm request and, when required, the image upload on a background thread. It
	 * always returns null, so results travel only through Globals.lastErrMsg,
	 * Globals.paymentResponse and isLogout.
	 */
	class QrPostTask extends AsyncTask<IciciQrPostModel, Object, String> {

		@Override
		protected void onPreExecute() {
			Utils.dismissProgressDialog();
			// The message is cleared before each run because onPostExecute treats any non-empty
			// message as failure.
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(IciciQrPostModel... params) {
			try {

				InputStream is;
				String postUrl = FingPayUtils.getIciciQrConfirmUrl();
				String postData = "";
				IciciQrPostModel postModel = params[0];

				// When the URL or model is invalid, postData stays empty, nothing is sent and no
				// error message is set, so onPostExecute proceeds to goNext.
				if (Utils.isValidString(postUrl) && postModel != null) {
					postData = gson.toJson(postModel);
				}

				if (Utils.isValidString(postData)) {
					Utils.logD(postData);
					is = HttpRequest.postData(postUrl, postData, context);

					if (is != null) {
						PaymentResponse response = (PaymentResponse) Utils.parseResponse(is, PaymentResponse.class);

						if (response != null) {
							Utils.logD(response.toString());

							long code=response.getStatusCode();

							// Either of these two status codes sets the logout flag, which
							// showErrorDialog passes on to the dialog.
							if(code==10006 || code==10018){
								isLogout=true;
								Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);

							}else if(response.isStatus()){
								Globals.paymentResponse=response;

								// Photos are uploaded only after a successful confirm and only
								// when the notes box was ticked at the time this runs.
								if(checked){
                                  if(Utils.isValidArrayList((ArrayList<?>) bitmaps)) {
									  String postImagesUrl = FingPayUtils.getIciciPostImagesUrl();
									  IciciImagesModel imagesModel = new IciciImagesModel();
									  imagesModel.setStatusId(postModel.getStatusId());
									  List<String> list=new ArrayList<>();
									  String image;
									  // Each bitmap is JPEG-encoded at quality 70, and any
									  // encoding that Utils.isValidString rejects is skipped
									  // rather than sent.
									  for(Bitmap bitmap:bitmaps){
										  image=encodeTobase64(bitmap);

										  if(Utils.isValidString(image)){
											  list.add(image);
										  }

									  }
                                      imagesModel.setImages(list);

									  String postImages=imageGson.toJson(imagesModel);

									  if(Utils.isValidString(postImages)){
										  is = HttpRequest.postData(postImagesUrl, postImages, context);
										  if(is!=null){
										     GeneralResponse imageResponse=(GeneralResponse) Utils.parseResponse(is, GeneralResponse.class);
										     if(imageResponse!=null){
										    	 Utils.logD(imageResponse.toString());
										    	 if(imageResponse.isStatus()){

                                                 }else{
                                                     // The logout decision here checks the payment
                                                     // response's status code against the same two
                                                     // values, while the message comes from the image
                                                     // response.
                                                     long code1=response.getStatusCode();

                                                     if(code1==10006 || code1==10018){
                                                         isLogout=true;
                                                         Globals.lastErrMsg = imageResponse.getMessage();

                                                     }else{
                                                    	 Globals.lastErrMsg = imageResponse.getMessage();
                                                     }
                                                     // Falls back to the generic text so a failed upload
                                                     // with an empty message still counts as an error in
                                                     // onPostExecute.
                                                     if (!Utils.isValidString(Globals.lastErrMsg)) {
                                                         Globals.lastErrMsg = getString(R.string.response_null);
                                                     }
                                                 }
                                             }
										  }
									  }
								  }
								}

							} else {
								Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
							}

						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}

					} else {
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				}

			} catch (Exception ex) {

				// A message set before the exception is kept; only when none exists does the
				// exception text become the error.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = ex.toString();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String response) {

			// goNext runs only when showErrorDialog found no message; otherwise the dialog shows
			// and the user stays on this screen.
			if (showErrorDialog()) {
				Utils.dismissProgressDialog();
			   goNext();
			}

			super.onPostExecute(response);
		}
	}

	/**
	 * Displays one DenominationData per row; the count column shows " - " for the -1 marker used
	 * by the coins row.
	 */
	public class MyAdapter extends ArrayAdapter<DenominationData> {

		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int layoutId, List<DenominationData> objects) {
			super(context, 0, objects);
			this.layoutId = layoutId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row rather than reusing convertView, so the holder only
			// collects that row's three views.
			View view = inflater.inflate(layoutId, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.denominationTv = (TextView) view.findViewById(R.id.tv_denomination);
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

			// The total is formatted with a "#,##,##,##0" grouping pattern; a row whose formatted
			// value fails Utils.isValidString keeps the layout's default text.
			String value = Utils.getFormattedPrice(data.getTotal(), "#,##,##,##0");

			if (Utils.isValidString(value)) {
				holder.valueTv.setText(value);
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
     * Shows or hides the photo panel and keeps the checked flag in step with the notes box.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {
				imagesLayout.setVisibility(View.VISIBLE);
				checked=true;
			} else {
				imagesLayout.setVisibility(View.GONE);
				checked=false;
			}

		}
	};

    private void takePicture() {
		Intent intent = new Intent(context, CameraActivity.class);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			if (requestCode == REQUEST_CAMERA) {

				try {
					// CameraActivity returns the image location as a Uri in EXTRA_STREAM; it is
					// converted to a string and parsed back before BitmapScalingUtil loads it.
					Uri imageUri = (Uri) data.getExtras().get(Intent.EXTRA_STREAM);
					String imagePath = imageUri.toString();
					Bitmap bitmap = BitmapScalingUtil.bitmapFromUri(context, Uri.parse(imagePath));

					if (bitmap != null) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						Matrix matrix = new Matrix();
						// store landscape captures in portrait orientation
						if (width > height) {
							matrix.postRotate(90f);
						}

						bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
						bitmaps.add(bitmap);
						refresh();
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Call after any change to bitmaps so the thumbnails redraw and the long-click hint shows only
	 * when photos exist.
	 */
	private void refresh() {

		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}

		if (Utils.isValidArrayList((ArrayList<?>) bitmaps)) {
			longClickTv.setVisibility(View.VISIBLE);
		} else {
			longClickTv.setVisibility(View.GONE);
		}

	}

	public class ImageViewHolder {
		public ImageView image;

	}

	/**
	 * Displays captured thumbnails; each image view carries its list position as a tag so its
	 * listeners can find the bitmap.
	 */
	public class ImageAdapter extends ArrayAdapter<Bitmap> {

		private LayoutInflater inflater;
		private int layoutId;

		public ImageAdapter(Context context, int layoutId, List<Bitmap> objects) {
			super(context, 0, objects);
			this.layoutId = layoutId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(layoutId, parent, false);
			ImageViewHolder holder = new ImageViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.iv_image);
			holder.image.setTag(Integer.valueOf(position));
			view.setTag(holder);
			Bitmap bitmap = getItem(position);

			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
			}

			// A long-click remembers the bitmap in selBitmap and opens the delete confirmation;
			// the removal itself happens in removeImage.
			holder.image.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int pos = (Integer) v.getTag();
					Bitmap bitmap1 = getItem(pos);

					if (bitmap1 != null) {
						selBitmap=bitmap1;
						showPopUp();

					}
					return true;
				}
			});
			// A short tap shows the full image in the overlay, which okBtn hides again.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Bitmap bitmap1 = getItem(pos);

					if (bitmap1 != null) {
						imageView.setImageBitmap(bitmap1);
						imageLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			return view;
		}

	}
	/**
	 * Compresses to JPEG at quality 70 and Base64-encodes with NO_WRAP, so the string has no line
	 * breaks inside the JSON body.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 70, baos);

		byte[] b = baos.toByteArray();
		String base64String= Base64.encodeToString(b, Base64.NO_WRAP);

		return base64String;
	}

	public void showPopUp() {
		CustomDialog2 dialog = new CustomDialog2(CmsIciciAgentScreen.this,getString(R.string.del_image));
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * List.remove(Object) drops the first element equal to the selected bitmap; clearing selBitmap
	 * afterwards makes a repeated call do nothing.
	 */
	public void removeImage(){

		if(selBitmap!=null){
			bitmaps.remove(selBitmap);
			refresh();
			selBitmap=null;
		}

	}

	/**
	 * Returns true when no error message is pending; otherwise it shows a non-cancelable dialog,
	 * passing the logout flag as its last argument, clears the message and flag, and returns
	 * false.
	 */
	private boolean showErrorDialog() {
		boolean isOk = true;
		if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

			if(isLogout){
				isLogout=false;
				errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg,
						false,true);
			}else{
				errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg,
						false,false);
			}

			errDlg.setTitle(getString(R.string.alert_dialog_title));
			errDlg.setCancelable(false);
			Globals.lastErrMsg = "";
			Utils.dismissProgressDialog();
			errDlg.show();
			isOk = false;
		}
		return isOk;
	}
	private CustomDialogRnfi errDlg;

   /**
    * Passes the mobile number and the submitted model to CmsSuccessScreen, forwards any pending
    * result through FLAG_ACTIVITY_FORWARD_RESULT, and finishes so Back does not return here.
    */
   private void goNext(){
	   Intent intent=new Intent(context, CmsSuccessScreen.class);
	   intent.putExtra("mobile",mobileEt.getText().toString().trim());
	   intent.putExtra("postmodel",new Gson().toJson(iciciQrPostModel));
	   intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
	   startActivity(intent);
	   finish();
   }
}
