/*
 * Shows a collection screen built from a serialized QR response passed in by the previous screen,
 * listing cash denominations with a total row, the stop id, the client name and the total amount.
 * The agent enters a 10-digit mobile number, ticks the total confirmation and can attach up to
 * three camera photos of the notes. The collect button starts a background task that posts a
 * payment-init request and, when notes are checked and photos exist, a Base64 image upload. Errors
 * travel through Globals.lastErrMsg and the isLogout flag to an error dialog on the UI thread.
 * With no error, it moves to the OTP screen and finishes.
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
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalQrResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataInitPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataQrDenominations;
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

/**
 * Activity that drives the flow above; its listeners, adapters and background task all read and
 * write the activity's fields directly.
 */
public class CmsTataCapitalScreen extends Activity {
    /**
     * Request code passed to the camera activity and matched again in onActivityResult to pick up
     * the captured image.
     */
    public static final int REQUEST_CAMERA = 1;

    private Context context;
    private DataSource dataSource;

    private TextView screenTv;
    private TextView versionTv;
    private TextView stopIdTv;
    private TextView clientNameTv;
    private TextView totalAmtTv;
    private EditText mobileEt;
    private NonScrollableListView listView; // denomination
    private CheckBox totalCb;
    private CheckBox notesCb;
    private LinearLayout imagesLayout;
    private TextView longClickTv;
    private ImageView addIv;
    private ListView capImagesLv;
    private Button collectBtn; // collect btn

    private RelativeLayout imageLayout;
    private View blurView;
    private ImageView imageView;
    private Button okBtn;

    /**
     * Captured photos, shared by reference with imageAdapter so list changes show after
     * notifyDataSetChanged; the add button allows at most three entries.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Bitmap picked by a long-click on a thumbnail, held until removeImage drops it from bitmaps
     * and clears this back to null.
     */
    private Bitmap selBitmap = null;
    private List<DenominationData> denominationList = new ArrayList<>();

    private MyAdapter adapter;
    private ImageAdapter imageAdapter;

    private Gson gson = new Gson();
    private CustomDialogRnfi errDlg;
    /**
     * Set by the background task when either response carries status code 10006 or 10018, and read
     * and reset by showErrorDialog to choose the dialog variant.
     */
    private boolean isLogout = false;
    private TataInitPaymentReqModel paymentReqModel; // data send to next screen
    private Gson imageGson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Response model from the launching intent; it feeds setData, the request fields and the
     * extras for the next screen, and stays null if the extra is absent.
     */
    TataCapitalQrResponseModel qrResponseModel;

    /**
     * Looks up and wires every view, then calls setData last because setData writes into views
     * found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cms_icici_agent_screen);

        context = this;
        dataSource = new DataSource(this);

        // The response model comes from the "RESP_MODEL" serializable extra; when it is missing,
        // setData shows no details and the collect button sends nothing.
        Intent intent = getIntent();
        if (intent != null) {
            qrResponseModel = (TataCapitalQrResponseModel) intent.getSerializableExtra("RESP_MODEL");
        }

        screenTv = (TextView) findViewById(R.id.tv_screen_name);
        // Four specific corporate ids get fixed titles, and any other id falls back to the
        // super-merchant name from Globals.selectedCorporateModel.
        if (Globals.selectedCorporate == 1099) {
            screenTv.setText("Northwind Finance");
        } else if (Globals.selectedCorporate == 1108) {
            screenTv.setText("Bluepeak Trading");
        } else if (Globals.selectedCorporate == 1117) {
            screenTv.setText("Crestline");
        }else if (Globals.selectedCorporate == 1131) {
            screenTv.setText(getString(R.string.rnvp_tch));
        }else{
            screenTv.setText(Globals.selectedCorporateModel.getSuperMerchantName());
        }

        versionTv = (TextView) findViewById(R.id.tv_version);
        String versionName = Utils.getVersion(context);
        if (Utils.isValidString(versionName)) {
            versionTv.setText("Version : " + versionName);
        }

        stopIdTv = (TextView) findViewById(R.id.tv_stop_id);
        clientNameTv = (TextView) findViewById(R.id.tv_client_name);
        totalAmtTv = (TextView) findViewById(R.id.tv_total_amount);
        mobileEt = (EditText) findViewById(R.id.et_mobile);
        listView = (NonScrollableListView) findViewById(R.id.lv_denominations);
        totalCb = (CheckBox) findViewById(R.id.cb_total);
        notesCb = (CheckBox) findViewById(R.id.cb_notes);
        // Only the notes checkbox has a listener; it shows or hides the photo section and keeps
        // the checked field in step with it.
        notesCb.setOnCheckedChangeListener(changeListener);

        imagesLayout = (LinearLayout) findViewById(R.id.layout_images);
        longClickTv = (TextView) findViewById(R.id.tv_long_click);
        addIv = (ImageView) findViewById(R.id.iv_add);
        addIv.setOnClickListener(listener);
        capImagesLv = (ListView) findViewById(R.id.lv_cap_images);
        // The adapter gets the same bitmaps list object, so adding to or removing from bitmaps is
        // reflected once refresh notifies it.
        imageAdapter = new ImageAdapter(context, R.layout.image_child, bitmaps);
        capImagesLv.setAdapter(imageAdapter);

        collectBtn = (Button) findViewById(R.id.btn_collect);
        collectBtn.setOnClickListener(listener);

        imageLayout = (RelativeLayout) findViewById(R.id.layout_image_popup);
        blurView = findViewById(R.id.view_blur_image);
        // Returning true consumes every touch on the overlay behind the image popup, so taps do
        // not reach the form underneath while the popup is open.
        blurView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        imageView = (ImageView) findViewById(R.id.iv_image_view);

        okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(listener);

        setData();
    }

    /**
     * Mirrors notesCb; the background task reads this field and not the checkbox, and only uploads
     * images while it is true.
     */
    private boolean checked = false;
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                imagesLayout.setVisibility(View.VISIBLE);
                checked = true;
            } else {
                imagesLayout.setVisibility(View.GONE);
                checked = false;
            }
        }
    };

    /**
     * Fills the header texts and builds the denomination rows; it does nothing at all when
     * qrResponseModel is null.
     */
    private void setData() {
        if (qrResponseModel != null) {

            String stopId = qrResponseModel.getStopId();
            if (Utils.isValidString(stopId)) {
                stopIdTv.setText(stopId);
            }

            String client_name = qrResponseModel.getClientName();
            if (Utils.isValidString(client_name)) {
                clientNameTv.setText(client_name);
            }

            // The total amount is unboxed without a null test, so the response must carry it.
            Double totalAmount = qrResponseModel.getTotalAmount();
            String totalPrice = Utils.getFormattedPrice(totalAmount.doubleValue());
            if (Utils.isValidString(totalPrice)) {
                totalAmtTv.setText(totalPrice);
            }

            // Each note value whose count is present in the parsed JSON adds one row of label,
            // count and count times face value, while the running totals sum both.
            denominationList = new ArrayList<>();
            int totalCount = 0;
            double totalValue = 0;
            TataQrDenominations qrDenominations = null;

            // Denominations arrive as a JSON string inside the response and are parsed into
            // counts; an empty or invalid string leaves qrDenominations null, and only the TOTAL
            // row is shown.
            String denominations = qrResponseModel.getDenominations();
            if (Utils.isValidString(denominations)) {
                qrDenominations = gson.fromJson(denominations, TataQrDenominations.class);
            }
            if (qrDenominations != null) {
                Utils.logD(qrDenominations.toString());
                int count = 0;
                // Example: counts of 3 for 500 and 2 for 100 give rows ("500 X ", 3, 1500) and
                // ("100 X ", 2, 200), and a TOTAL row of count 5 and value 1700.
                Integer denominations2000 = qrDenominations.getDenominations2000();
                if (denominations2000 != null) {
                    count = denominations2000.intValue();
                    double value = count * 2000;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("2000 X ", count, value));
                }

                Integer denominations500 = qrDenominations.getDenominations500();
                if (denominations500 != null) {
                    count = denominations500.intValue();
                    double value = count * 500;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("500 X ", count, value));
                }

                Integer denominations200 = qrDenominations.getDenominations200();
                if (denominations200 != null) {
                    count = denominations200.intValue();
                    double value = count * 200;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("200 X ", count, value));
                }

                Integer denominations100 = qrDenominations.getDenominations100();
                if (denominations100 != null) {
                    count = denominations100.intValue();
                    double value = count * 100;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("100 X ", count, value));
                }

                Integer denominations50 = qrDenominations.getDenominations50();
                if (denominations50 != null) {
                    count = denominations50.intValue();
                    double value = count * 50;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("50 X ", count, value));
                }

                Integer denominations20 = qrDenominations.getDenominations20();
                if (denominations20 != null) {
                    count = denominations20.intValue();
                    double value = count * 20;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("20 X ", count, value));
                }

                Integer denominations10 = qrDenominations.getDenominations10();
                if (denominations10 != null) {
                    count = denominations10.intValue();
                    double value = count * 10;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("10 X ", count, value));
                }

                Integer denominations5 = qrDenominations.getDenominations5();
                if (denominations5 != null) {
                    count = denominations5.intValue();
                    double value = count * 5;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("5 X", count, value));
                }

                Integer denominations2 = qrDenominations.getDenominations2();
                if (denominations2 != null) {
                    count = denominations2.intValue();
                    double value = count * 2;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("2 X", count, value));
                }

                Integer denominations1 = qrDenominations.getDenominations1();
                if (denominations1 != null) {
                    count = denominations1.intValue();
                    double value = count * 1;
                    totalValue = totalValue + value;
                    totalCount = totalCount + count;
                    denominationList.add(new DenominationData("1 X", count, value));
                }
            }

            // The TOTAL row is always appended last, even with no denominations, where it shows
            // count 0 and value 0.
            denominationList.add(new DenominationData("TOTAL", totalCount, totalValue));
            adapter = new MyAdapter(context, R.layout.denomination_child, denominationList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Opens the in-app camera screen; the captured image comes back through onActivityResult with
     * REQUEST_CAMERA.
     */
    private void takePicture() {
        Intent intent = new Intent(context, CameraActivity.class);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Only a successful camera result is handled; the image Uri is read from the EXTRA_STREAM
     * extra, decoded, turned to portrait if needed and appended to bitmaps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                try {
                    Bundle extra = data.getExtras();
                    Uri path = (Uri) extra.get(Intent.EXTRA_STREAM);

                    Bitmap bitmap = BitmapScalingUtil.bitmapFromUri(context, Uri.parse(path.toString()));
                    if (bitmap != null) {
                        // Rotate bitmap to fix Image orientation Status
                        int resizedWidth = bitmap.getWidth();
                        int resizedHeight = bitmap.getHeight();

                        Matrix matrix = new Matrix();
                        // A landscape capture is turned 90 degrees, so a 1600x1200 bitmap becomes
                        // 1200x1600; portrait or square images get an identity matrix and keep
                        // their size.
                        if (resizedWidth > resizedHeight) {
                            matrix.postRotate(90);
                        }
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, resizedWidth, resizedHeight, matrix, true);
                        // Adds the photo and refreshes the list and hint; a failed decode that
                        // returns null adds nothing.
                        bitmaps.add(rotatedBitmap);

                        refresh();
                    }
                } catch (FileNotFoundException fileNotFoundException) {
                    fileNotFoundException.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Redraws the thumbnail list and shows the long-click hint only while at least one photo
     * exists.
     */
    private void refresh() {
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        if (Utils.isValidArrayList((ArrayList) bitmaps)) {
            longClickTv.setVisibility(View.VISIBLE);
        } else {
            longClickTv.setVisibility(View.GONE);
        }
    }

    /**
     * One click handler shared by the add icon, the collect button and the popup OK button, told
     * apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_add) {
                // Sizes 0, 1 and 2 allow another capture, so the list tops out at three photos; a
                // fourth tap shows the max-images toast.
                if (bitmaps.size() <= 2) {
                    takePicture();
                } else {
                    Utils.showToast(context, getString(R.string.max_images));
                }
            } else if (id == R.id.btn_collect) {
                String mobile = mobileEt.getText().toString().trim();
                // Validation runs in order: a 10-digit trimmed mobile, then the total checkbox,
                // then photos when notes are checked; the first failure shows its alert and stops.
                if (Utils.isValidString(mobile) && mobile.length() == 10) {
                    boolean isTotalChecked = totalCb.isChecked();
                    if (isTotalChecked) {
                        boolean isNotesChecked = notesCb.isChecked();
                        // True only when notes are checked and no photo has been taken yet, which
                        // blocks collection until one exists.
                        if (isNotesChecked && ((isNotesChecked && !Utils.isValidArrayList((ArrayList) bitmaps)))) {
                            Utils.showSimpleAlert(CmsTataCapitalScreen.this, getString(R.string.notes_confirm));
                        } else {
                            Utils.dismissKeyboard(mobileEt);

                            if (qrResponseModel != null) {

                                // Builds the payment-init body from the mobile number, the stored
                                // login name, the selected corporate id and the total amount, and
                                // adds the transaction id only when it is a non-empty string.
                                TataInitPaymentReqModel reqModel = new TataInitPaymentReqModel();
                                reqModel.setMobileNumber(mobile);
                                reqModel.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
                                reqModel.setCorporateSuperMerchantId(Globals.selectedCorporate);
                                reqModel.setDropAmount(qrResponseModel.getTotalAmount());
                                if (qrResponseModel != null) {
                                    String txId = qrResponseModel.getFingpayTxnId();
                                    if (Utils.isValidString(txId)) {
                                        reqModel.setFingpayTxnId(txId);
                                    }
                                }

                                // Stored before the task starts so goNext can forward the same
                                // request model to the next screen.
                                paymentReqModel = reqModel;
                                new QrPostTask().execute(new TataInitPaymentReqModel[]{reqModel});
                            }
                        }
                    } else {
                        Utils.showSimpleAlert(CmsTataCapitalScreen.this, getString(R.string.total_confirm));
                    }
                } else {
                    Utils.showSimpleAlert(CmsTataCapitalScreen.this, getString(R.string.valid_mobile));
                }
            } else if (id == R.id.btn_ok) {
                // The OK button only hides the full-size image popup; the photo list is unchanged.
                imageLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Compresses the bitmap to JPEG at quality 70 and Base64-encodes it with NO_WRAP, giving one
     * line with no line breaks inside the JSON field.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);
        return imageEncoded;
    }

    // Image ADAPTER
    public class ImageAdapter extends ArrayAdapter<Bitmap> {

        private int layoutId;
        private LayoutInflater inflater;

        /**
         * Passes 0 as the resource to the superclass because getView inflates layoutId itself.
         */
        public ImageAdapter(Context context, int resource, List<Bitmap> objects) {
            super(context, 0, objects);
            layoutId = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is ignored, which is workable
            // for the three-photo maximum.
            View view = inflater.inflate(layoutId, parent, false);

            ImageViewHolder viewHolder = new ImageViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.iv_image);
            // The row position is kept as the image's tag so both click listeners can fetch their
            // bitmap from the adapter later.
            viewHolder.image.setTag(position);

            view.setTag(viewHolder);

            Bitmap bitmap = (Bitmap) getItem(position);
            if (bitmap != null) {
                viewHolder.image.setImageBitmap(bitmap);
            }

            // A long-click remembers the bitmap in selBitmap and opens the delete confirmation
            // dialog.
            viewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = (int) view.getTag();
                    Bitmap bmp = (Bitmap) getItem(pos);
                    if (bmp != null) {
                        selBitmap = bmp;
                        showPopUp();
                    }
                    return true;
                }
            });

            // A plain click shows the bitmap full size in the popup overlay above the form.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Bitmap bmp = (Bitmap) getItem(pos);
                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                        imageLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Holds the single image view of a thumbnail row and is attached as the row's tag.
     */
    public class ImageViewHolder {
        public ImageView image;
    }

    /**
     * Opens a non-cancelable delete-image confirmation; the removal itself happens in removeImage.
     */
    public void showPopUp() {
        CustomDialog2 customDialog2 = new CustomDialog2(this, getString(R.string.del_image));
        customDialog2.setCancelable(false);
        customDialog2.show();
    }

    /**
     * Removes the long-clicked bitmap and refreshes the list; with nothing selected it does
     * nothing, and it clears the selection so a repeat call cannot remove again.
     */
    public void removeImage() {
        if (selBitmap != null) {
            bitmaps.remove(selBitmap);
            refresh();
            selBitmap = null;
        }
    }

    /**
     * Runs the payment-init post and the optional image upload off the UI thread, reporting any
     * failure only through Globals.lastErrMsg and isLogout.
     */
    class QrPostTask extends AsyncTask<TataInitPaymentReqModel, Object, String> {

        @Override
        protected void onPreExecute() {
            // Closes any open progress dialog and clears the last error before showing a new
            // dialog, so an old message cannot abort this run.
            Utils.dismissProgressDialog();

            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(TataInitPaymentReqModel... requestModels) {
            try {
                // With no URL or no model the body stays empty and no request is sent, so the task
                // ends with no error and onPostExecute moves on to the next screen.
                String postUrl = FingPayUtils.getTataCapitalInitPaymentUrl();
                TataInitPaymentReqModel postModel = requestModels[0];

                String data = "";
                if (Utils.isValidString(postUrl) && postModel != null) {
                    data = gson.toJson(postModel);
                }

                if (Utils.isValidString(data)) {
                    Utils.logD(data);
                    InputStream inStream = HttpRequest.postData(postUrl, data, context);

                    if (inStream != null) {
                        GeneralResponse response = (GeneralResponse) Utils.parseResponse(inStream, GeneralResponse.class);
                        if (response != null) {
                            Utils.logD(response.toString());

                            long statusCode = response.getStatusCode();
                            // Status codes 10006 and 10018 are checked first, before the status
                            // flag, and mark the error for the logout dialog variant.
                            if (statusCode == 10006L || statusCode == 10018L) {
                                isLogout = true;
                                Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                            } else if (response.isStatus()) {

                                // Images are uploaded only after payment init succeeds and only
                                // when the notes box is checked and at least one photo exists; any
                                // encode that returns an empty string is skipped.
                                if (checked && Utils.isValidArrayList((ArrayList) bitmaps)) { // post images to server
                                    String imageUrl = FingPayUtils.getIciciPostImagesUrl();

                                    IciciImagesModel imagesModel = new IciciImagesModel();
                                    // The upload is keyed by the status id from the QR response.
                                    imagesModel.setStatusId(qrResponseModel.getStatusId());

                                    List<String> images = new ArrayList<>();
                                    for (Bitmap bmp : bitmaps) {
                                        String encodeImage = encodeTobase64(bmp);
                                        if (Utils.isValidString(encodeImage)) {
                                            images.add(encodeImage);
                                        }
                                    }

                                    imagesModel.setImages(images);
                                    String imgData = imageGson.toJson(imagesModel);
                                    if (Utils.isValidString(imgData)) {
                                        inStream = HttpRequest.postData(imageUrl, imgData, context);
                                        if (inStream != null) {
                                            GeneralResponse imgResponse = (GeneralResponse) Utils.parseResponse(inStream, GeneralResponse.class);
                                            if (imgResponse != null) {
                                                Utils.logD(imgResponse.toString());
                                                // A failed upload stores its message as the error,
                                                // and codes 10006 and 10018 also set isLogout, so
                                                // one failed upload blocks moving to the next
                                                // screen.
                                                if (!imgResponse.isStatus()) {
                                                    statusCode = imgResponse.getStatusCode();
                                                    if (statusCode == 10006L || statusCode == 10018L) {
                                                        isLogout = true;
                                                        Globals.lastErrMsg = imgResponse.getMessage();
                                                    } else {
                                                        Globals.lastErrMsg = imgResponse.getMessage();
                                                    }
                                                    if (!Utils.isValidString(Globals.lastErrMsg)) {
                                                        Globals.lastErrMsg = getString(R.string.response_null);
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
                            // A response that could not be parsed is reported with the generic
                            // message unless an earlier message is already set.
                            if (!Utils.isValidString(Globals.lastErrMsg)) {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception only supplies its text when no message was already recorded, so a
                // more specific message wins.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = ex.toString();
                }
            }
            // The result is always null; success or failure is decided by whether
            // Globals.lastErrMsg is empty.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // showErrorDialog returns true when no message is pending, and only then does the
            // progress dialog close and the next screen open.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                goNext(); // next activity
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns true when no error is pending; otherwise it shows a non-cancelable alert, whose
     * variant depends on isLogout, and returns false.
     */
    private boolean showErrorDialog() {
        boolean isNull = true;
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            if (isLogout) {
                isLogout = false;
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, true);
            } else {
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, false);
            }
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            // The message is cleared once shown, so a later task starts clean and the same error
            // is not shown again.
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();

            isNull = false;
        }
        return isNull;
    }

    /**
     * Passes the mobile number, the request model and the QR response to the OTP screen, then
     * finishes so back navigation skips this form.
     */
    private void goNext() {
        Intent intent = new Intent(context, CmsTataOtpScreen.class);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the OTP screen, so a
        // result from that screen goes to whoever started this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("mobile", mobileEt.getText().toString().trim());
        intent.putExtra("postmodel", paymentReqModel);
        intent.putExtra("RESP_MODEL", qrResponseModel);
        startActivity(intent);
        finish(); // close activity
    }

    // -------------- DENOMINATION ADAPTER -------
    public class MyAdapter extends ArrayAdapter<DenominationData> {
        private int layoutId;
        private LayoutInflater inflater;

        /**
         * As with the image adapter, resource 0 goes to the superclass and the row layout is
         * inflated in getView.
         */
        public MyAdapter(Context context, int resource, List<DenominationData> objects) {
            super(context, 0, objects);
            layoutId = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(layoutId, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.denominationTv = (TextView) view.findViewById(R.id.tv_denomination);
            viewHolder.countTv = (TextView) view.findViewById(R.id.tv_count);
            viewHolder.valueTv = (TextView) view.findViewById(R.id.tv_value);
            view.setTag(viewHolder);

            DenominationData modelContact = (DenominationData) getItem(position);

            String denomination = modelContact.getDenomination();
            if (Utils.isValidString(denomination)) {
                viewHolder.denominationTv.setText(denomination);
            }

            int count = modelContact.getCount();
            // A count of -1 is shown as a dash in place of a number; the rows built in setData
            // always carry real counts.
            if (count != -1) {
                viewHolder.countTv.setText(String.valueOf(count));
            } else {
                viewHolder.countTv.setText(" - ");
            }

            double total = modelContact.getTotal();
            // Row values use the "#,##,##,##0" pattern, so they show with no decimals, unlike the
            // header total, which uses the default format.
            String price = Utils.getFormattedPrice(total, "#,##,##,##0");
            if (Utils.isValidString(price)) {
                viewHolder.valueTv.setText(price);
            }


            return view;
        }

    }

    /**
     * Holds the three text views of a denomination row and is stored as the row's tag.
     */
    public class ViewHolder {
        public TextView denominationTv;
        public TextView countTv;
        public TextView valueTv;
    }

}
