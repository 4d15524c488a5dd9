/*
 * Records a cash drop for one customer. The operator types a note count for each face value, and
 * text watchers write count times face value into a label for each line. setTotal re-sums those
 * labels into the displayed total. Photos of mutilated and fake notes can be attached;
 * onActivityResult adds each one to one of two bitmap lists, and each list backs its own adapter.
 * On Collect, one of two modes is chosen. If the intent carried a Tata customer model,
 * InitiateTask posts a CustDropWithDenominationsReq. Otherwise confirmationTask posts a
 * ReferenceConfirmationReqModel built from Globals.uberCmsValidateResponseModel. Both tasks report
 * failures through Globals.lastErrMsg, which showErrorDialog must clear before the next screen is
 * opened.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.selbetix.ubercms_bc_sdk.cmsdata.AddResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataInitPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.custom.BitmapScalingUtil;
import com.selbetix.ubercms_bc_sdk.custom.CameraPreviewCamNew;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialog;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialog2;
import com.selbetix.ubercms_bc_sdk.custom.NonScrollableListView;
import com.selbetix.ubercms_bc_sdk.data.CustDropWithDenominationsReq;
import com.selbetix.ubercms_bc_sdk.data.DenominationData;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.GenericQrDenominations;
import com.selbetix.ubercms_bc_sdk.data.PGSCustData;
import com.selbetix.ubercms_bc_sdk.data.ReferenceConfirmationReqModel;
import com.selbetix.ubercms_bc_sdk.data.TataCapitalResponse;
import com.selbetix.ubercms_bc_sdk.data.UberCmsDenominationsModel;
import com.selbetix.ubercms_bc_sdk.data.UberCmsFakeDenominationsModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity started with MERCHANT_ID, IMEI and SUPER_MERCHANTID extras. It hands its pending result
 * on to the next screen through FLAG_ACTIVITY_FORWARD_RESULT, or sets a result itself in
 * closeError.
 */
public class CmsIciciDenominationsScreen extends Activity {
    public static final int REQUEST_CAMERA = 1;
    /**
     * Points at this activity once onCreate has run. Adapters, dialogs and both tasks use it, so
     * none of them may run before onCreate assigns it.
     */
    private static Context context;
    /**
     * Non-null only when the intent carries IS_FROM_TATA_CAPITAL together with a
     * TATA_CAPITAL_MODEL. The Collect handler uses this null check to choose the Tata path over
     * the reference-confirmation path.
     */
    PGSCustData pgsCustData;
    private NonScrollableListView listView;
    private TextView screenTv;
    private TextView versionTv;
    private TextView stopIdTv;
    private TextView clientNameTv;
    private TextView totalAmtTv;
    private TextView totalCalcTv;
    private Button collectBtn;

    private CheckBox notesCb, fakenotesCb;

    private CheckBox totalCb;

    private DataSource dataSource;
    private ImageAdapter imageAdapter;

    private LinearLayout imagesLayout;
    private TextView longClickTv;
    private ImageView addIv;
    private ListView capImagesLv;

    private RelativeLayout imageLayout;


    private LinearLayout fakeimagesLayout;
    private TextView fakelongClickTv;
    private ImageView fakeaddIv;
    private ListView fakecapImagesLv;
    private RelativeLayout fakeimageLayout;
    /**
     * Content Uri that the camera writes the photo into. selectImage sets it, onSaveInstanceState
     * saves it, and the capture branch of onActivityResult reads the photo back from it.
     */
    private Uri imageUri;
    /**
     * Set to true by the fake-notes add button and to false by the genuine add button, just before
     * the camera opens. The capture result uses it to pick the target list, and it is saved across
     * activity recreation.
     */
    private boolean addingFakeImage = false;

    private Camera mCamera;
    private CameraPreviewCamNew mCameraPreview;
    private LinearLayout mainly;
    private LinearLayout camerly;
    /**
     * Holds the last gallery image encoded at JPEG quality 100. It is only written to the log.
     */
    private String base64 = "";
    private String imagePath = "";
    private ImageView imageView;
    private View blurView;

    private ImageView fakeimageView;

    private View fakeblurView;
    private Button okBtn;

    private Button fakeokBtn;
    private EditText mobileEt;
    private TextView totalCountTv;
    private String mobileNumber;
    private String respBase64 = "";
    /**
     * Mutilated-note photos added through the genuine add button. This list backs imageAdapter,
     * and while checked is true its photos are encoded into the confirmation request.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Photos attached with the fake-notes add button. This list backs
     * imageAdapterfakenotes.
     */
    private List<Bitmap> fakenotesbitmaps = new ArrayList<>();
    /**
     * Set by a long-press in ImageAdapter. Together with selFakenotesBitmap it tells removeImage
     * which list to edit. Each adapter clears the other adapter's field, so at most one of the two
     * is non-null.
     */
    private Bitmap selBitmap = null;

    private Bitmap selFakenotesBitmap = null;
    private List<DenominationData> denominationList = new ArrayList<>();
    private Gson gson = new Gson();
    private boolean isLogout = false;
    private String merchantid,superMerchId;
    private String secretkey;
    private String txnId;
    private String uniqueid;
    private Gson imageGson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Three fake-note rows. Each denominationNEt holds a face value such as 500, and each
     * countdenominationsNEt holds a note count. At Collect the face-value text picks the setter
     * and the count text becomes its argument.
     */
    private EditText denomination1Et, denomination2Et, denomination3Et, countdenominations1Et, countdenominations2Et, countdenominations3Et;
    private TextView tv_loan_num;
    private CustomDialog errDlg;
    /**
     * odAmount and odCharges arrive as strings in the Tata intent. amount is their sum as a
     * string, set in setData, and the entered total must match it exactly at Collect.
     */
    private String odAmount,odCharges,amount,name;
    TextView total_amount_txt,total_amount_txt_colon;

    /**
     * Read with a default of 0, so an intent without location extras sends 0.0 for both
     * coordinates in the Tata request.
     */
    private Double latitude,longitude;
    String emailID;
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera Uri and the target-list flag before any view is set up. A
        // capture result that arrives after the activity was recreated then still lands in the
        // list chosen before the camera opened.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("IMAGE_URI");
            addingFakeImage = savedInstanceState.getBoolean("ADDING_FAKE_IMAGE", false);
        }
        setContentView(R.layout.cms_icici_denominations_screen);
        context = CmsIciciDenominationsScreen.this;
        dataSource = new DataSource(this);
        screenTv = (TextView) findViewById(R.id.tv_screen_name);
        screenTv.setText("Cash Drop CMS");
        versionTv = (TextView) findViewById(R.id.tv_version);
        String version = Utils.getVersion(context);
        if (Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }

        clientNameTv = (TextView) findViewById(R.id.tv_client_name);
        totalAmtTv = (TextView) findViewById(R.id.tv_total_amount);

        total_amount_txt = (TextView) findViewById(R.id.total_amount_txt);
        total_amount_txt_colon = (TextView) findViewById(R.id.total_amount_txt_colon);
        listView = (NonScrollableListView) findViewById(R.id.lv_denominations);
        totalCb = (CheckBox) findViewById(R.id.cb_total);
        notesCb = (CheckBox) findViewById(R.id.cb_notes);
        // Both checkbox listeners write the shared checked flag. That flag, not the box states,
        // decides whether photos are encoded at Collect.
        notesCb.setOnCheckedChangeListener(changeListener);

        fakenotesCb = (CheckBox) findViewById(R.id.cb_fakenotes);
        fakenotesCb.setOnCheckedChangeListener(changeListenerfake);

        imagesLayout = (LinearLayout) findViewById(R.id.layout_images);

        fakeimagesLayout = (LinearLayout) findViewById(R.id.layout_fakeimages);
        longClickTv = (TextView) findViewById(R.id.tv_long_click);
        fakelongClickTv = (TextView) findViewById(R.id.tv_long_click_fake);
        addIv = (ImageView) findViewById(R.id.iv_add);
        addIv.setOnClickListener(listener);

        fakeaddIv = (ImageView) findViewById(R.id.iv_fakeadd);
        fakeaddIv.setOnClickListener(listener);

        capImagesLv = (ListView) findViewById(R.id.lv_cap_images);
        fakecapImagesLv = (ListView) findViewById(R.id.lv_cap_fakeimages);

        // The adapters wrap the live lists. Adding to bitmaps or fakenotesbitmaps and then calling
        // refresh or refreshfake is all that is needed to redraw.
        imageAdapter = new ImageAdapter(context, R.layout.image_child, bitmaps);
        capImagesLv.setAdapter(imageAdapter);

        imageAdapterfakenotes = new FakeNotesImageAdapter(context, R.layout.image_child, fakenotesbitmaps);
        fakecapImagesLv.setAdapter(imageAdapterfakenotes);

        collectBtn = (Button) findViewById(R.id.btn_collect);
        collectBtn.setOnClickListener(listener);


        imageLayout = (RelativeLayout) findViewById(R.id.layout_image_popup);
        blurView = findViewById(R.id.view_blur_image);
        // Consuming every touch on the dimmed backdrop stops taps from reaching the views behind
        // the enlarged-image popup.
        blurView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        fakeimageLayout = (RelativeLayout) findViewById(R.id.layout_fakeimage_popup);
        blurView = findViewById(R.id.view_blur_image_fake);
        blurView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Each count field gets its own watcher. The watcher writes count times face value into
        // the matching tvNNN label, and setTotal and the Collect handler both re-sum those labels.
        et2000 = (EditText) findViewById(R.id.et_twothousand);
        et2000.addTextChangedListener(Twothousandwatcher);

        et500 = (EditText) findViewById(R.id.et_fivehundred);
        et500.addTextChangedListener(fivehundredWatcher);

        et200 = (EditText) findViewById(R.id.et_twohundred);
        et200.addTextChangedListener(twohundredWatcher);

        et100 = (EditText) findViewById(R.id.et_hundred);
        et100.addTextChangedListener(hundredWatcher);

        et50 = (EditText) findViewById(R.id.et_fifty);
        et50.addTextChangedListener(fiftyWatcher);

        et20 = (EditText) findViewById(R.id.et_twenty);
        et20.addTextChangedListener(twentyWatcher);

        et10 = (EditText) findViewById(R.id.et_ten);
        et10.addTextChangedListener(tenWatcher);

        et5 = (EditText) findViewById(R.id.et_five);
        et5.addTextChangedListener(fiveWatcher);

        et2 = (EditText) findViewById(R.id.et_two);
        et2.addTextChangedListener(twoWatcher);

        et1 = (EditText) findViewById(R.id.et_one);
        et1.addTextChangedListener(oneWatcher);
        // rupees textview
        tv2000 = (TextView) findViewById(R.id.tv2000);
        tv500 = (TextView) findViewById(R.id.tv_500);
        tv200 = (TextView) findViewById(R.id.tv200);
        tv100 = (TextView) findViewById(R.id.tv100);
        tv50 = (TextView) findViewById(R.id.tv50);
        tv20 = (TextView) findViewById(R.id.tv20);
        tv10 = (TextView) findViewById(R.id.tv10);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv_loan_num = (TextView) findViewById(R.id.tv_loan_num);

        //fake notes
        denomination1Et = (EditText) findViewById(R.id.et_fakedenomination);
        denomination2Et = (EditText) findViewById(R.id.et_fakedenomination2);
        denomination3Et = (EditText) findViewById(R.id.et_fakedenomination3);

        countdenominations1Et = (EditText) findViewById(R.id.fake_count1);
        countdenominations2Et = (EditText) findViewById(R.id.fake_count2);
        countdenominations3Et = (EditText) findViewById(R.id.fake_count3);

        totalCountTv = (TextView) findViewById(R.id.tv_total_count);

        imageView = (ImageView) findViewById(R.id.iv_image_view);
        okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(listener);

        fakeimageView = (ImageView) findViewById(R.id.iv_image_view_fake);
        fakeokBtn = (Button) findViewById(R.id.btn_ok_fake);
        fakeokBtn.setOnClickListener(listener);



        mobileEt = (EditText) findViewById(R.id.et_mobile);


        // MERCHANT_ID, IMEI and SUPER_MERCHANTID are always read. The Tata extras are read only
        // when IS_FROM_TATA_CAPITAL is present.
        Intent intent = getIntent();
        if (intent != null) {

            merchantid = intent.getStringExtra("MERCHANT_ID");
            Utils.logD("merchant id:" + merchantid);
            imei = intent.getStringExtra("IMEI");

            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");

            Utils.logD("superMerchId id:" + superMerchId);

            // SUPER_MERCHANTID must be a numeric string. Integer.parseInt throws
            // NumberFormatException on null or non-digit text, which ends onCreate. The value 1099
            // selects the Partner Finance title; any other number keeps Cash Drop CMS.
            if (Integer.parseInt(superMerchId) == 1099) {
                screenTv.setText("Partner Finance");
            } else {
                screenTv.setText("Cash Drop CMS");
            }

            // Only the presence of the key is checked, not its boolean value; setData checks it
            // the same way. The fake-notes checkbox is hidden because the Tata request built at
            // Collect carries no fake-note data.
            if (intent.hasExtra("IS_FROM_TATA_CAPITAL")) {
                this.pgsCustData = (PGSCustData) intent.getSerializableExtra("TATA_CAPITAL_MODEL");
                this.odAmount = intent.getStringExtra("OD_AMOUNT");
                this.odCharges = intent.getStringExtra("OD_CHARGES");
                this.emailID = intent.getStringExtra("EMAIL_ID");
                this.tv_loan_num.setText(intent.getStringExtra("LOAN_ACC_NUM"));
                this.mobileEt.setText(intent.getStringExtra("MOBILE_NUMBER"));
                this.latitude = intent.getDoubleExtra("LATITUDE", 0);
                this.longitude = intent.getDoubleExtra("LONGITUDE", 0);
                this.fakenotesCb.setVisibility(View.GONE);
            }
        }

        // Runs last because it writes into views found above and, in Tata mode, reads the OD
        // strings taken from the intent.
        setData();
    }

    private void setData() {
        Utils.logD("set data");

        // In Tata mode the due amount is derived from the OD figures. Otherwise the name, drop
        // amount and mobile number are copied from the validate response held in Globals, and
        // nothing is shown if that model is null.
        if (getIntent().hasExtra("IS_FROM_TATA_CAPITAL")) {
            if (pgsCustData != null) {
                String name = pgsCustData.getCustomerName();

                if (Utils.isValidString(name)) {
                    clientNameTv.setText(name);
                }


                // Both OD strings must parse as doubles, or this throws. For example, odCharges
                // "250" and odAmount "1500" give amount "1750.0". That value is shown formatted
                // and compared exactly with the entered total at Collect.
                amount = String.valueOf(Double.parseDouble(odCharges) + Double.parseDouble(odAmount));

                String formatAmt = Utils.getFormattedPrice(Double.parseDouble(amount));
                if (Utils.isValidString(formatAmt)) {
                    totalAmtTv.setText(formatAmt);
                }


            }
        } else {

            if (Globals.uberCmsValidateResponseModel != null) {

                String name = Globals.uberCmsValidateResponseModel.getName();
                Utils.logD("name :" + name);
                if (Utils.isValidString(name)) {
                    clientNameTv.setText(name);
                }

                String amount = String.valueOf(Globals.uberCmsValidateResponseModel.getDropAmount());
                Utils.logD("amount :" + amount);
                if (Utils.isValidString(amount)) {
                    totalAmtTv.setText(amount);
                }

                String mobileNumber = Globals.uberCmsValidateResponseModel.getMobileNumber();
                Utils.logD("mobile :" + mobileNumber);
                if (Utils.isValidString(mobileNumber)) {
                    mobileEt.setText(mobileNumber);
                }

            }

        }

    }


    int total = 0, totalCount = 0;

    /**
     * Recomputes the grand total from scratch on every call by summing the ten line-amount labels,
     * so editing one count never double counts. Empty labels are skipped. For example, 3 notes of
     * 500 and 4 of 100 leave "1500" and "400" in tv500 and tv100, giving 1900. A zero total is
     * written as the literal "0"; any other total goes through Utils.getFormattedPrice2.
     */
    private void setTotal() {
        Utils.logD("set total");
        String two_grand = tv2000.getText().toString().trim();
        String f_hundred = tv500.getText().toString().trim();
        String two_hundred = tv200.getText().toString().trim();
        String hundred = tv100.getText().toString().trim();
        String fifty = tv50.getText().toString().trim();
        String twenty = tv20.getText().toString().trim();
        String ten = tv10.getText().toString().trim();
        String five = tv5.getText().toString().trim();
        String two = tv2.getText().toString().trim();
        String one = tv1.getText().toString().trim();

        int totalcount = 0;
        if (Utils.isValidString(two_grand)) {
            int first = Integer.parseInt(two_grand);
            totalcount = totalcount + first;
        }
        if (Utils.isValidString(f_hundred)) {
            int first = Integer.parseInt(f_hundred);
            totalcount = totalcount + first;
        }
        if (Utils.isValidString(two_hundred)) {
            int second = Integer.parseInt(two_hundred);
            totalcount = totalcount + second;
        }
        if (Utils.isValidString(hundred)) {
            int third = Integer.parseInt(hundred);
            totalcount = totalcount + third;
        }
        if (Utils.isValidString(fifty)) {
            int fourth = Integer.parseInt(fifty);
            totalcount = totalcount + fourth;
        }
        if (Utils.isValidString(twenty)) {
            int fifth = Integer.parseInt(twenty);
            totalcount = totalcount + fifth;
        }
        if (Utils.isValidString(ten)) {
            int sixth = Integer.parseInt(ten);
            totalcount = totalcount + sixth;
        }
        if (Utils.isValidString(five)) {
            int seventh = Integer.parseInt(five);
            totalcount = totalcount + seventh;
        }
        if (Utils.isValidString(two)) {
            int eigth = Integer.parseInt(two);
            totalcount = totalcount + eigth;
        }
        if (Utils.isValidString(one)) {
            int nineth = Integer.parseInt(one);
            totalcount = totalcount + nineth;
        }

        Utils.logD("total test :" + totalcount);
        Utils.logD("total amount :" + totalcount);

        if (totalcount != 0) {
            totalCountTv.setText(Utils.getFormattedPrice2(totalcount));
        } else {
            totalCountTv.setText("0");
        }
    }

    /**
     * Redraws the genuine-photo list, and shows the long-press hint only when
     * Utils.isValidArrayList accepts the list. Call it after every change to bitmaps. The cast
     * requires bitmaps to stay an ArrayList; another List type would throw ClassCastException.
     */
    private void refresh() {
        Utils.logD("referesh ");
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
        if (Utils.isValidArrayList((ArrayList<?>) bitmaps)) {
            Utils.logD(" refresh array valid");
            longClickTv.setVisibility(View.VISIBLE);
        } else {
            longClickTv.setVisibility(View.GONE);
        }
    }

    /**
     * Fake-notes counterpart of refresh: it notifies imageAdapterfakenotes and toggles the fake
     * hint. The same ArrayList requirement applies to fakenotesbitmaps.
     */
    private void refreshfake() {
        Utils.logD("referesh fake");
        if (imageAdapterfakenotes != null) {
            imageAdapterfakenotes.notifyDataSetChanged();
        }
        if (Utils.isValidArrayList((ArrayList<?>) fakenotesbitmaps)) {
            Utils.logD("fake refresh array valid");
            fakelongClickTv.setVisibility(View.VISIBLE);
        } else {
            fakelongClickTv.setVisibility(View.GONE);
        }
    }

    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes with NO_WRAP. The result is
     * one line with no breaks, suitable for a single JSON string field. At Collect it encodes both
     * photo lists.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);

        return imageEncoded;
    }

    /**
     * Opens the delete confirmation for the image chosen by the last long-press. It is not
     * cancelable, so the user must answer it before going on.
     */
    public void showPopUp() {
        CustomDialog2 dialog = new CustomDialog2(this, getString(R.string.del_image));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Which list is edited depends on which list the last long-pressed image came from.
     */
    public void removeImage() {
        // The fake selection is checked first. Each adapter clears the other selection field, so
        // only one branch can apply. Clearing the field after removal makes a repeated call do
        // nothing.
        if (selFakenotesBitmap != null) {
            fakenotesbitmaps.remove(selFakenotesBitmap);
            refreshfake();
            selFakenotesBitmap = null;
        } else if (selBitmap != null) {
            bitmaps.remove(selBitmap);
            refresh();
            selBitmap = null;
        }
    }

    /**
     * Recomputes the 2000 line on every keystroke from the whole field text, not from the change.
     * Typing "3" writes 6000 to tv2000. Clearing the field blanks tv2000 so that setTotal skips
     * it. The text must be plain digits, because parseInt throws otherwise.
     */
    private TextWatcher Twothousandwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String TwothousandText = et2000.getText().toString().trim();
            if (Utils.isValidString(TwothousandText)) {
                int No = Integer.parseInt(TwothousandText);
                // This is int arithmetic. A count of 1,073,742 times 2000 gives 2,147,484,000,
                // which is above Integer.MAX_VALUE and wraps negative.
                int amount = (1 * No * 2000);
                tv2000.setText(String.valueOf(amount));
                total = total + amount;
                setTotal();
            } else {
                tv2000.setText("");
                setTotal();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same pattern for 500 notes: typing "7" writes 3500 to tv500, and an empty field blanks it
     * before the total is recomputed.
     */
    private TextWatcher fivehundredWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String fivehundredText = et500.getText().toString().trim();
            if (Utils.isValidString(fivehundredText)) {
                int NfhundredB = Integer.parseInt(fivehundredText);
                int famount = (1 * NfhundredB * 500);
                tv500.setText(String.valueOf(famount));
                total = total + famount;
                setTotal();
            } else {
                tv500.setText("");
                setTotal();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same pattern for 200 notes: "5" writes 1000 to tv200.
     */
    private TextWatcher twohundredWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String twohundredText = et200.getText().toString().trim();

            if (Utils.isValidString(twohundredText)) {
                int NoB = Integer.parseInt(twohundredText);
                int amount = (1 * NoB * 200);
                tv200.setText(String.valueOf(amount));
                total = total + amount;
                setTotal();
            } else {
                tv200.setText("");
                setTotal();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // rupees
    private EditText et2000, et500, et200, et100, et50, et20, et10, et5, et2, et1;
    // rupees textview
    private TextView tv2000, tv500, tv200, tv100, tv50, tv20, tv10, tv5, tv2, tv1;

    /**
     * Same pattern for 100 notes: "12" writes 1200 to tv100.
     */
    private TextWatcher hundredWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String hundredText = et100.getText().toString().trim();

            if (Utils.isValidString(hundredText)) {
                int NoB = Integer.parseInt(hundredText);
                int amount = NoB * 100;
                tv100.setText(String.valueOf(amount));
                total = total + amount;
                setTotal();
            } else {
                tv100.setText("");
                setTotal();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same pattern for 50 notes: "9" writes 450 to tv50.
     */
    private TextWatcher fiftyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String fiftyText = et50.getText().toString().trim();
            if (Utils.isValidString(fiftyText)) {
                int fiftyNot = Integer.parseInt(fiftyText);
                int fiftyamount = fiftyNot * 50;
                tv50.setText(String.valueOf(fiftyamount));
                total = total + fiftyamount;
                setTotal();
            } else {
                tv50.setText("");
                setTotal();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Same pattern for 20 notes: "15" writes 300 to tv20.
     */
    private TextWatcher twentyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String twentyText = et20.getText().toString().trim();

            if (Utils.isValidString(twentyText)) {
                int twentyNot = Integer.parseInt(twentyText);
                int twentyamount = twentyNot * 20;
                tv20.setText(String.valueOf(twentyamount));
                total = total + twentyamount;
                setTotal();
            } else {
                tv20.setText("");
                setTotal();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same pattern for 10 notes: "8" writes 80 to tv10.
     */
    private TextWatcher tenWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String tenText = et10.getText().toString().trim();
            if (Utils.isValidString(tenText)) {
                int tenNot = Integer.parseInt(tenText);
                int tenamount = tenNot * 10;
                tv10.setText(String.valueOf(tenamount));
                total = total + tenamount;
                setTotal();
            } else {
                tv10.setText("");
                setTotal();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same pattern for 5 coins: "6" writes 30 to tv5. An empty field blanks tv5 before setTotal
     * runs.
     */
    private TextWatcher fiveWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String fiveText = et5.getText().toString().trim();
            if (Utils.isValidString(fiveText)) {
                int fiveNot = Integer.parseInt(fiveText);
                int fiveamount = fiveNot * 5;
                tv5.setText(String.valueOf(fiveamount));
                total = total + fiveamount;
                setTotal();
            } else {
                tv5.setText("");
                setTotal();
                total = total + 0;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Same pattern for 2 coins: "4" writes 8 to tv2.
     */
    private TextWatcher twoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String toText = et2.getText().toString().trim();
            if (Utils.isValidString(toText)) {
                int toNot = Integer.parseInt(toText);
                int toamount = toNot * 2;
                tv2.setText(String.valueOf(toamount));
                total = total + toamount;
                setTotal();
            } else {
                tv2.setText("");
                setTotal();
                total = total + 0;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same pattern for 1 coins: the count is written unchanged, so "13" writes 13 to tv1.
     */
    private TextWatcher oneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String oneText = et1.getText().toString().trim();
            if (Utils.isValidString(oneText)) {
                int oneNot = Integer.parseInt(oneText);
                int oneamount = oneNot * 1;
                tv1.setText(String.valueOf(oneamount));
                total = total + oneamount;
                Utils.logD("total :" + total);
                setTotal();
            } else {
                tv1.setText("");
                setTotal();
                total = total + 0;
                Utils.logD("total :" + total);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * One click handler serves both add buttons, Collect, and the two popup OK buttons, dispatched
     * on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_add) {
                // Records the target list before selectImage so the camera result is routed to the
                // genuine list. With the check size <= 2, photos are accepted while 0, 1 or 2
                // exist, so a third is allowed and a fourth is refused with max_images.
                addingFakeImage = false;

                if (bitmaps.size() <= 2) {
                    selectImage();
                } else {
                    Utils.showToast(context, getString(R.string.max_images));
                }

            } else if (id == R.id.iv_fakeadd) {
                // Marks the coming capture for the fake-notes list, which onActivityResult reads
                // through addingFakeImage.
                addingFakeImage = true;

                if (bitmaps.size() <= 2) {
                    selectImage();
                } else {
                    Utils.showToast(context, getString(R.string.max_images));
                }
            } else if (id == R.id.btn_collect) {
                // The string_denominationNEt locals hold the count-field text, and the
                // string_countdenominationsNEt locals hold the face-value text. The fake-note
                // mapping below depends on this pairing.
                String string_denomination1Et = countdenominations1Et.getText().toString().trim();
                String string_denomination2Et = countdenominations2Et.getText().toString().trim();
                String string_denomination3Et = countdenominations3Et.getText().toString().trim();

                String string_countdenominations1Et = denomination1Et.getText().toString().trim();
                String string_countdenominations2Et = denomination2Et.getText().toString().trim();
                String string_countdenominations3Et = denomination3Et.getText().toString().trim();

                // The total is taken from the line-amount labels the watchers fill, not from the
                // count fields. Empty labels add nothing.
                String string_et2000 = tv2000.getText().toString().trim();
                String string_et500 = tv500.getText().toString().trim();
                String string_et200 = tv200.getText().toString().trim();
                String string_et100 = tv100.getText().toString().trim();

                String string_et50 = tv50.getText().toString().trim();
                String string_et20 = tv20.getText().toString().trim();
                String string_et10 = tv10.getText().toString().trim();
                String string_et5 = tv5.getText().toString().trim();

                String string_et2 = tv2.getText().toString().trim();
                String string_et1 = tv1.getText().toString().trim();

                String mobileNo = mobileEt.getText().toString().trim();

                // Summed as a double so it can be compared with the double due amount. For
                // example, labels 1500 and 250 give 1750.0.
                double totalamount = 0;

                if (Utils.isValidString(string_et2000)) {
                    int twothousand = Integer.parseInt(string_et2000);
                    totalamount = totalamount + twothousand;
                }
                if (Utils.isValidString(string_et500)) {
                    int fivehundred = Integer.parseInt(string_et500);
                    totalamount = totalamount + fivehundred;
                }
                if (Utils.isValidString(string_et200)) {
                    int twohundred = Integer.parseInt(string_et200);
                    totalamount = totalamount + twohundred;
                }
                if (Utils.isValidString(string_et100)) {
                    int hundred = Integer.parseInt(string_et100);
                    totalamount = totalamount + hundred;
                }
                if (Utils.isValidString(string_et50)) {
                    int fifty = Integer.parseInt(string_et50);
                    totalamount = totalamount + fifty;
                }
                if (Utils.isValidString(string_et20)) {
                    int twenty = Integer.parseInt(string_et20);
                    totalamount = totalamount + twenty;
                }
                if (Utils.isValidString(string_et10)) {
                    int ten = Integer.parseInt(string_et10);
                    totalamount = totalamount + ten;
                }
                if (Utils.isValidString(string_et5)) {
                    int five = Integer.parseInt(string_et5);
                    totalamount = totalamount + five;
                }
                if (Utils.isValidString(string_et2)) {
                    int two = Integer.parseInt(string_et2);
                    totalamount = totalamount + two;
                }
                if (Utils.isValidString(string_et1)) {
                    int one = Integer.parseInt(string_et1);
                    totalamount = totalamount + one;
                }
                Utils.logD("totalamount " + totalamount);

                // A mobile number is required in both modes. An empty field shows valid_mobile and
                // sends nothing.
                if (Utils.isValidString(mobileNo)) {

                    // Tata mode. The entered total must equal amount exactly and must then be at
                    // most 50000. With amount 1750, an entered 1750 is sent and 1749 shows
                    // amount_match. A matched 60000 shows less_amount.
                    if (pgsCustData != null) {

                        if (Double.parseDouble(String.valueOf(totalamount)) != Double.parseDouble(amount)) {
                            Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.amount_match), false, false, false, false, false);

                        } else if (Double.parseDouble(String.valueOf(totalamount)) <= 50000) {
                            CustDropWithDenominationsReq custDropWithDenominationsReq = new CustDropWithDenominationsReq();
                            // The paid fields are written onto pgsCustData before it is embedded
                            // in the request. Pressing Collect again writes the same values a
                            // second time.
                            pgsCustData.setPaidOdAmount(Double.parseDouble(odAmount));
                            pgsCustData.setPaidOdCharges(Double.parseDouble(odCharges));
                            pgsCustData.setTotalPaidAmount(Double.parseDouble(amount));

                            custDropWithDenominationsReq.setLoanAccountNumber(tv_loan_num.getText().toString());
                            // The BC login id comes from the USERNAME_PREF value in the stored
                            // preferences.
                            custDropWithDenominationsReq.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
                            custDropWithDenominationsReq.setBcLatitude(latitude);
                            custDropWithDenominationsReq.setBcLongitude(longitude);
                            Utils.logD("superMerchId " + superMerchId);
                            // Parsed again from the intent string, so it has the same numeric
                            // requirement as in onCreate.
                            custDropWithDenominationsReq.setCorporateSuperMerchantId(Integer.parseInt(superMerchId));

                            custDropWithDenominationsReq.setMobileNumber(mobileEt.getText().toString());
                            custDropWithDenominationsReq.setpGSCustData(pgsCustData);
                            custDropWithDenominationsReq.setDropAmount(pgsCustData.getTotalPaidAmount());
                            custDropWithDenominationsReq.setEmialId(emailID);

                            GenericQrDenominations denominations = new GenericQrDenominations();

                            // Genuine counts are read from the count fields themselves, for
                            // example "3", not from the line amounts. Notes type 1 marks genuine
                            // notes and is set whenever any count has text.
                            String value_et2000 = et2000.getText().toString().trim();
                            String value_et500 = et500.getText().toString().trim();
                            String value_et200 = et200.getText().toString().trim();
                            String value_et100 = et100.getText().toString().trim();
                            String value_et50 = et50.getText().toString().trim();
                            String value_et20 = et20.getText().toString().trim();
                            String value_et10 = et10.getText().toString().trim();
                            String value_et5 = et5.getText().toString().trim();
                            String value_et2 = et2.getText().toString().trim();
                            String value_et1 = et1.getText().toString().trim();

                            if (Utils.isValidString(value_et1)) {
                                denominations.setDenominations1(Integer.parseInt(value_et1));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et2)) {
                                denominations.setDenominations2(Integer.parseInt(value_et2));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et5)) {
                                denominations.setDenominations5(Integer.parseInt(value_et5));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et10)) {
                                denominations.setDenominations10(Integer.parseInt(value_et10));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et20)) {
                                denominations.setDenominations20(Integer.parseInt(value_et20));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et50)) {
                                denominations.setDenominations50(Integer.parseInt(value_et50));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et100)) {
                                denominations.setDenominations100(Integer.parseInt(value_et100));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et200)) {
                                denominations.setDenominations200(Integer.parseInt(value_et200));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et500)) {
                                denominations.setDenominations500(Integer.parseInt(value_et500));
                                denominations.setNotesType(1);//genuine
                            }
                            if (Utils.isValidString(value_et2000)) {
                                denominations.setDenominations2000(Integer.parseInt(value_et2000));
                                denominations.setNotesType(1);//genuine
                            }
                            // The total is parsed back from the displayed text of totalCountTv, so
                            // that text must be in a form Double.parseDouble accepts. For a zero
                            // total it is "0".
                            denominations.setTotalAmount(Double.parseDouble(totalCountTv.getText().toString()));
                            custDropWithDenominationsReq.setGenericQrDenominations(denominations);
                            Utils.logD("custDropWithDenominationsReq " + custDropWithDenominationsReq);
                            // The request is sent on InitiateTask's background thread. This screen
                            // changes only in that task's onPostExecute.
                            new InitiateTask().execute(custDropWithDenominationsReq);
                        } else if (Double.parseDouble(String.valueOf(totalamount)) > 50000) {
                            Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.less_amount), false, false, false, false, false);
                        }

                    } else if (totalamount == Globals.uberCmsValidateResponseModel.getDropAmount()) {

                        // Three gates run in order. First totalCb must be ticked. Then, if notesCb
                        // is ticked, genuine photos must exist. Then, if fakenotesCb is ticked,
                        // some fake detail must be present. Each failure shows its own alert
                        // (total_confirm, notes_confirm or fakenotes_confirm) and sends nothing.
                        if (totalCb.isChecked()) {
                            if (!notesCb.isChecked() || (notesCb.isChecked() && Utils.isValidArrayList((ArrayList<?>) bitmaps))) {

                                // The fake gate passes when fakenotesCb is unticked, when any of
                                // the six fake fields has text, or when at least one fake photo
                                // exists.
                                if (!fakenotesCb.isChecked() || (fakenotesCb.isChecked() && (Utils.isValidString(string_denomination1Et) || Utils.isValidString(string_denomination2Et) || Utils.isValidString(string_denomination3Et) || Utils.isValidString(string_countdenominations1Et) || Utils.isValidString(string_countdenominations2Et) || Utils.isValidString(string_countdenominations3Et))) || (fakenotesCb.isChecked() && Utils.isValidArrayList((ArrayList<?>) fakenotesbitmaps))) {
                                    Utils.logD("collect");

                                    String value_et2000 = et2000.getText().toString().trim();
                                    String value_et500 = et500.getText().toString().trim();
                                    String value_et200 = et200.getText().toString().trim();
                                    String value_et100 = et100.getText().toString().trim();
                                    String value_et50 = et50.getText().toString().trim();
                                    String value_et20 = et20.getText().toString().trim();
                                    String value_et10 = et10.getText().toString().trim();
                                    String value_et5 = et5.getText().toString().trim();
                                    String value_et2 = et2.getText().toString().trim();
                                    String value_et1 = et1.getText().toString().trim();

                                    ReferenceConfirmationReqModel referenceConfirmationReqModel = new ReferenceConfirmationReqModel();
                                    UberCmsDenominationsModel uberCmsDenominationsModel = new UberCmsDenominationsModel();
                                    UberCmsFakeDenominationsModel uberCmsFakeDenominationsModel = new UberCmsFakeDenominationsModel();
                                    // The transaction and reference ids come from the validate
                                    // response, which ties these denominations to that reference.
                                    referenceConfirmationReqModel.setFingpayTransactionId(Globals.uberCmsValidateResponseModel.getFingPayTransactionId());
                                    referenceConfirmationReqModel.setReferenceId(Globals.uberCmsValidateResponseModel.getReferenceId());
                                    referenceConfirmationReqModel.setMobileNumber(mobileNo);

                                    // Same genuine-count mapping as the Tata branch, but into
                                    // UberCmsDenominationsModel. Each count field with text sets
                                    // its setter and notes type 1.
                                    if (Utils.isValidString(value_et10)) {
                                        uberCmsDenominationsModel.setDenominations10(Integer.parseInt(value_et10));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et20)) {
                                        uberCmsDenominationsModel.setDenominations20(Integer.parseInt(value_et20));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et50)) {
                                        uberCmsDenominationsModel.setDenominations50(Integer.parseInt(value_et50));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et100)) {
                                        uberCmsDenominationsModel.setDenominations100(Integer.parseInt(value_et100));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et200)) {
                                        uberCmsDenominationsModel.setDenominations200(Integer.parseInt(value_et200));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et500)) {
                                        uberCmsDenominationsModel.setDenominations500(Integer.parseInt(value_et500));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et2000)) {
                                        uberCmsDenominationsModel.setDenominations2000(Integer.parseInt(value_et2000));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et5)) {
                                        uberCmsDenominationsModel.setDenominations5(Integer.parseInt(value_et5));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et2)) {
                                        uberCmsDenominationsModel.setDenominations2(Integer.parseInt(value_et2));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    if (Utils.isValidString(value_et1)) {
                                        uberCmsDenominationsModel.setDenominations1(Integer.parseInt(value_et1));
                                        uberCmsDenominationsModel.setNotesType(1);//genuine
                                    }
                                    Utils.logD("data :::::::::::::::::: " + uberCmsDenominationsModel);
                                    referenceConfirmationReqModel.setDenominations(uberCmsDenominationsModel);

                                    // checked reflects whichever checkbox changed last, because
                                    // both listeners write it. Genuine photos are encoded only
                                    // while it is true. Each photo is encoded as JPEG 70 Base64,
                                    // and the list is set on the model after each add, so the
                                    // model ends up holding the full list.
                                    if (checked && Utils.isValidArrayList((ArrayList<?>) bitmaps)) {

                                        List<String> mutilatedNotesList = new ArrayList<>();
                                        for (Bitmap bitmap : bitmaps) {
                                            String image = encodeTobase64(bitmap);
                                            if (Utils.isValidString(image)) {
                                                mutilatedNotesList.add(image);
                                                referenceConfirmationReqModel.setMutilatedNotesList(mutilatedNotesList);
                                            }
                                        }
                                    }

                                    // Fake photos require row 1 to be complete. If its face value
                                    // or count is empty, confirm_value_denom is shown and the
                                    // handler returns before the request is sent.
                                    if (checked && Utils.isValidArrayList((ArrayList<?>) fakenotesbitmaps)) {

                                        if (!(Utils.isValidString(string_denomination1Et) && Utils.isValidString(string_countdenominations1Et))) {
                                            Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.confirm_value_denom), false, false, false, false, false);
                                            return;
                                        }

                                        // Each fake photo adds its encoding to fakeNotesList. The
                                        // row mapping below repeats for each photo with the same
                                        // inputs, so it leaves a single set of fake counts.
                                        List<String> fakeNotesList = new ArrayList<>();
                                        for (Bitmap bitmap : fakenotesbitmaps) {
                                            String image = encodeTobase64(bitmap);
                                            if (Utils.isValidString(image)) {
                                                fakeNotesList.add(image);

                                                if (Utils.isValidString(string_denomination1Et) && Utils.isValidString(string_countdenominations1Et)) {

                                                    if (Utils.isValidString(string_denomination1Et) && Utils.isValidString(string_countdenominations1Et)) {
                                                        if (Utils.isValidString(string_denomination1Et) && Utils.isValidString(string_countdenominations1Et)) {

                                                            referenceConfirmationReqModel.setFakeNotesList(fakeNotesList);
                                                            // Row 1's face value picks the setter, and its count
                                                            // becomes the value. For example, face "500" with
                                                            // count "2" sets denominations500 to 2. A face value
                                                            // other than 2000, 500, 200, 100, 50, 20 or 10
                                                            // leaves the model unchanged. Integer.valueOf throws
                                                            // on a non-numeric count.
                                                            if (string_countdenominations1Et.equalsIgnoreCase("2000")) {
                                                                uberCmsFakeDenominationsModel.setDenominations2000(Integer.valueOf(string_denomination1Et));
                                                            } else if (string_countdenominations1Et.equalsIgnoreCase("500")) {
                                                                uberCmsFakeDenominationsModel.setDenominations500(Integer.valueOf(string_denomination1Et));
                                                            } else if (string_countdenominations1Et.equalsIgnoreCase("200")) {
                                                                uberCmsFakeDenominationsModel.setDenominations200(Integer.valueOf(string_denomination1Et));
                                                            } else if (string_countdenominations1Et.equalsIgnoreCase("100")) {
                                                                uberCmsFakeDenominationsModel.setDenominations100(Integer.valueOf(string_denomination1Et));
                                                            } else if (string_countdenominations1Et.equalsIgnoreCase("50")) {
                                                                uberCmsFakeDenominationsModel.setDenominations50(Integer.valueOf(string_denomination1Et));
                                                            } else if (string_countdenominations1Et.equalsIgnoreCase("20")) {
                                                                uberCmsFakeDenominationsModel.setDenominations20(Integer.valueOf(string_denomination1Et));
                                                            } else if (string_countdenominations1Et.equalsIgnoreCase("10")) {
                                                                uberCmsFakeDenominationsModel.setDenominations10(Integer.valueOf(string_denomination1Et));
                                                            }

                                                            // Rows 2 and 3 are only mapped when their face value
                                                            // matches. A row with an empty count is left unset.
                                                            if (!Utils.isValidString(string_denomination2Et)) {
                                                                // nothing to map for this row
                                                            } else if (string_countdenominations2Et.equalsIgnoreCase("2000")) {
                                                                uberCmsFakeDenominationsModel.setDenominations2000(Integer.valueOf(string_denomination2Et));
                                                            } else if (string_countdenominations2Et.equalsIgnoreCase("500")) {
                                                                uberCmsFakeDenominationsModel.setDenominations500(Integer.valueOf(string_denomination2Et));
                                                            } else if (string_countdenominations2Et.equalsIgnoreCase("200")) {
                                                                uberCmsFakeDenominationsModel.setDenominations200(Integer.valueOf(string_denomination2Et));
                                                            } else if (string_countdenominations2Et.equalsIgnoreCase("100")) {
                                                                uberCmsFakeDenominationsModel.setDenominations100(Integer.valueOf(string_denomination2Et));
                                                            } else if (string_countdenominations2Et.equalsIgnoreCase("50")) {
                                                                uberCmsFakeDenominationsModel.setDenominations50(Integer.valueOf(string_denomination2Et));
                                                            } else if (string_countdenominations2Et.equalsIgnoreCase("20")) {
                                                                uberCmsFakeDenominationsModel.setDenominations20(Integer.valueOf(string_denomination2Et));
                                                            } else if (string_countdenominations2Et.equalsIgnoreCase("10")) {
                                                                uberCmsFakeDenominationsModel.setDenominations10(Integer.valueOf(string_denomination2Et));
                                                            }

                                                            // Row 3 follows the same rule as row 2. A later row
                                                            // with the same face value overwrites an earlier
                                                            // row's count: rows 1 and 3 both at 100, with counts
                                                            // 2 and 5, leave denominations100 at 5.
                                                            if (!Utils.isValidString(string_denomination3Et)) {
                                                                // nothing to map for this row
                                                            } else if (string_countdenominations3Et.equalsIgnoreCase("2000")) {
                                                                uberCmsFakeDenominationsModel.setDenominations2000(Integer.valueOf(string_denomination3Et));
                                                            } else if (string_countdenominations3Et.equalsIgnoreCase("500")) {
                                                                uberCmsFakeDenominationsModel.setDenominations500(Integer.valueOf(string_denomination3Et));
                                                            } else if (string_countdenominations3Et.equalsIgnoreCase("200")) {
                                                                uberCmsFakeDenominationsModel.setDenominations200(Integer.valueOf(string_denomination3Et));
                                                            } else if (string_countdenominations3Et.equalsIgnoreCase("100")) {
                                                                uberCmsFakeDenominationsModel.setDenominations100(Integer.valueOf(string_denomination3Et));
                                                            } else if (string_countdenominations3Et.equalsIgnoreCase("50")) {
                                                                uberCmsFakeDenominationsModel.setDenominations50(Integer.valueOf(string_denomination3Et));
                                                            } else if (string_countdenominations3Et.equalsIgnoreCase("20")) {
                                                                uberCmsFakeDenominationsModel.setDenominations20(Integer.valueOf(string_denomination3Et));
                                                            } else if (string_countdenominations3Et.equalsIgnoreCase("10")) {
                                                                uberCmsFakeDenominationsModel.setDenominations10(Integer.valueOf(string_denomination3Et));
                                                            }
                                                            // Set again for each photo with the same model
                                                            // object, so the request carries the last mapping.
                                                            referenceConfirmationReqModel.setFakeDenominations(uberCmsFakeDenominationsModel);

                                                        } else {
                                                            Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.confirm_value_denom), false, false, false, false, false);
                                                        }

                                                    } else {
                                                        Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.confirm_value_denom), false, false, false, false, false);
                                                    }
                                                } else {
                                                    Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.confirm_value_denom), false, false, false, false, false);

                                                }

                                            }

                                        }
                                    }

                                    // Reached only after all gates pass. confirmationTask then
                                    // either shows the server error or opens OtpRefIdScreen.
                                    new confirmationTask().execute(referenceConfirmationReqModel);
                                    Utils.logD("model :" + referenceConfirmationReqModel.toString());
                                } else {
                                    Utils.logD("4");
                                    Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.fakenotes_confirm), false, false, false, false, false);
                                }
                            } else {
                                Utils.logD("3");
                                Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.notes_confirm), false, false, false, false, false);
                            }

                        } else {
                            Utils.logD("2");
                            Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.total_confirm), false, false, false, false, false);
                        }
                    } else {
                        Utils.logD("1");
                        Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.amount_match), false, false, false, false, false);
                    }
                } else {
                    Utils.showSimpleAlert(CmsIciciDenominationsScreen.this, getString(R.string.valid_mobile), false, false, false, false, false);
                }

            } else if (id == R.id.btn_ok) {
                imageLayout.setVisibility(View.GONE);
            } else if (id == R.id.btn_ok_fake) {
                fakeimageLayout.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Shared by both checkbox listeners: ticking or unticking either box overwrites it. At
     * Collect, photos of either kind are encoded only while it is true.
     */
    private boolean checked = false;

    /**
     * Shows the genuine-photo panel while notesCb is ticked and hides it when the box is unticked.
     */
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
     * Ticking fake notes shows both the genuine and the fake photo panels, and unticking hides
     * both. Either way it also overwrites checked.
     */
    private CompoundButton.OnCheckedChangeListener changeListenerfake = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                imagesLayout.setVisibility(View.VISIBLE);
                fakeimagesLayout.setVisibility(View.VISIBLE);
                checked = true;
            } else {
                imagesLayout.setVisibility(View.GONE);
                fakeimagesLayout.setVisibility(View.GONE);
                checked = false;
            }
        }
    };

    private void goNextapi() {
        Utils.logD("go next");
        ReferenceConfirmationReqModel referenceConfirmationReqModel = new ReferenceConfirmationReqModel();
        referenceConfirmationReqModel.setFingpayTransactionId(Globals.uberCmsValidateResponseModel.getFingPayTransactionId());
        referenceConfirmationReqModel.setReferenceId(Globals.uberCmsValidateResponseModel.getReferenceId());

    }

    /**
     * Returns true when no error message is pending. Otherwise it shows the message in a
     * non-cancelable dialog, dismisses the progress dialog and returns false so the caller skips
     * navigation. It clears Globals.lastErrMsg, so the next call returns true unless a new error
     * is set.
     */
    private boolean showErrorDialog() {
        boolean success = true;
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            success = false;
            if (isLogout) {
                isLogout = false;
                errDlg = new CustomDialog(CmsIciciDenominationsScreen.this, Globals.lastErrMsg, true, false, false, true, false, false);
            } else {
                errDlg = new CustomDialog(CmsIciciDenominationsScreen.this, Globals.lastErrMsg, true, false, false, true, false, false);
            }
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();
        }
        return success;
    }

    /**
     * Opens CmsSuccessScreen and leaves this activity on the stack.
     */
    private void goNext() {
        Intent intent = new Intent(context, CmsSuccessScreen.class);
        startActivity(intent);
    }

    /**
     * Offers a one-entry chooser with take_picture. Choosing it creates a MediaStore entry for the
     * photo and starts the camera with request code 0, which onActivityResult handles through the
     * capture branch.
     */
    private void selectImage() {
        Utils.logD("selimage");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        CharSequence[] items = new CharSequence[1];
        items[0] = getString(R.string.take_picture);

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("android.intent.extra.screenOrientation", 0);
                    Uri uri = getCaptureImageOutputUri();
                    // Stored before launch so the result can be read from this Uri even though the
                    // camera returns no bitmap itself. It is also saved with the instance state.
                    imageUri = uri;
                    if (uri != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    Utils.logD("image");
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Utils.logD("pick");
                    startActivityForResult(intent, 1);
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Inserts an empty image entry titled with the current milliseconds plus ".png" and returns
     * its content Uri. If insert returns null, the camera is started without EXTRA_OUTPUT.
     */
    private Uri getCaptureImageOutputUri() {
        Utils.logD("getCaptureImageOutputUri");
        long millisecs = System.currentTimeMillis();
        String filename = millisecs + ".png";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        Uri outputFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return outputFileUri;
    }


    /**
     * Saves the two capture fields that onCreate restores. Only these are saved, so after
     * recreation the photo lists start empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("IMAGE_URI", imageUri);
        outState.putBoolean("ADDING_FAKE_IMAGE", addingFakeImage);
    }

    /**
     * Results other than RESULT_CANCELED are handled. Request code 0 is a camera capture read from
     * imageUri. Request code 1 is a gallery pick resolved through MediaStore columns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Utils.logD("on activity");
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode != Activity.RESULT_CANCELED) {

            switch (requestCode) {

                case 0:
                    if (resultCode == Activity.RESULT_OK) {

                        Bitmap photo;
                        // Relies on imageUri from selectImage. If the activity was recreated while
                        // the camera was open, this field is restored from the saved state.
                        imagePath = imageUri.toString();
                        try {
                            // BitmapScalingUtil decodes the captured Uri. A null result adds
                            // nothing, and an IOException is logged and the photo is dropped.
                            photo = BitmapScalingUtil.bitmapFromUri(context, Uri.parse(imagePath));
                            if (photo != null) {

                                int actualHeight = photo.getHeight();
                                int actualWidth = photo.getWidth();
                                Matrix matrix = new Matrix();
                                // Landscape photos are turned 90 degrees so stored photos are
                                // portrait; for example, 4000x3000 becomes 3000x4000. Portrait and
                                // square photos pass through unrotated.
                                if (actualWidth > actualHeight) {
                                    matrix.postRotate(90);
                                }
                                Bitmap rotatedBitmap = Bitmap.createBitmap(photo, 0, 0, actualWidth, actualHeight, matrix, true);

                                // The target list is chosen by the add button that started the
                                // capture. The new image is added before the list is refreshed.
                                if (addingFakeImage) {
                                    Utils.logD("refreshfake call");
                                    fakenotesbitmaps.add(rotatedBitmap);
                                    refreshfake();

                                } else {
                                    Utils.logD("refresh call");
                                    bitmaps.add(rotatedBitmap);
                                    refresh();

                                }

                            }
                        } catch (final IOException debug) {
                            Utils.logE(debug);
                        }
                    }
                    break;
                case 1:

                    // Gallery branch. It reads the file path from the DATA column and the
                    // orientation from a second query on the same picked Uri.
                    if (resultCode == Activity.RESULT_OK && data != null) {

                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        if (selectedImage != null) {
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                Cursor c = getContentResolver().query(selectedImage, new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                                        null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
                                int rotation = 0;
                                // The orientation stays 0 when the second query returns no row.
                                if(c!=null && c.getCount()!=0 && c.moveToNext()) {
                                    rotation = c.getInt(0);
                                    Utils.logD("Rot : " + rotation);
                                }
                                imagePath = selectedImage.getPath();

                                String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                                // Decodes the whole file at full size. A null bitmap adds nothing
                                // to either list.
                                Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath);
                                if (yourSelectedImage != null) {
                                    // With fromgallery false, the orientation read above is
                                    // applied directly and getRotation is not called.
                                    Bitmap rotatedBitmap = rotateImageIfRequired(yourSelectedImage, selectedImage, rotation, false);
                                    // Encoded before the portrait turn below, and used only for
                                    // logging.
                                    base64 = getBase64(rotatedBitmap);


                                    if (rotatedBitmap != null) {
                                        int actualHeight = rotatedBitmap.getHeight();
                                        int actualWidth = rotatedBitmap.getWidth();
                                        Matrix matrix = new Matrix();
                                        if (actualWidth > actualHeight) {
                                            matrix.postRotate(90);
                                        }
                                        Bitmap rotatedBitmap1 = Bitmap.createBitmap(rotatedBitmap, 0, 0, actualWidth, actualHeight, matrix, true);

                                        // In this branch the target list follows the current state
                                        // of fakenotesCb, not addingFakeImage.
                                        if (fakenotesCb.isChecked()) {
                                            Utils.logD("refreshfake call");
                                            refreshfake();
                                            fakenotesbitmaps.add(rotatedBitmap1);

                                        } else {
                                            Utils.logD("refresh call");
                                            refresh();
                                            bitmaps.add(rotatedBitmap1);

                                        }
                                    }
                                }
                                cursor.close();

                                if (Utils.isValidString(base64)) {
                                    Utils.logD("base " + base64);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Same encoding as encodeTobase64 but at JPEG quality 100, so the strings are larger. Only the
     * gallery log uses it.
     */
    private String getBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String imageEncoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return imageEncoded;
    }

    /**
     * Reverses the encoders: NO_WRAP Base64 back to bytes, then BitmapFactory. Bytes that are not
     * an image yield null, and malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    private Bitmap getBitmap(String encoded) {
        byte[] decodedString = Base64.decode(encoded, Base64.NO_WRAP);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }


    /**
     * Rotates by the given number of degrees; for example, 90 turns 3000x4000 into 4000x3000. It
     * then recycles img, so callers must use only the returned bitmap. With 0 degrees img itself
     * is returned. When fromgallery is true, the degrees come from getRotation instead of the
     * argument.
     */
    private Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage, int orientation, boolean fromgallery) {

        if (fromgallery) {
            orientation = getRotation(context, selectedImage);
        }

        Utils.logD("Rotation : " + orientation);
        // Detect rotation

        if (orientation != 0) {

            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
            img.recycle();
            return rotatedImg;
        } else {
            return img;
        }
    }

    /**
     * Reads the ORIENTATION of the newest row in the external images table, ordered by date_added
     * descending. The imageUri argument does not select the row. Returns 0 when the table is
     * empty.
     */
    private static int getRotation(Context context, Uri imageUri) {
        int rotation = 0;
        ContentResolver content = context.getContentResolver();

        Cursor mediaCursor = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATE_ADDED}, null, null,
                "date_added desc");

        if (mediaCursor != null && mediaCursor.getCount() != 0 && mediaCursor.moveToNext()) {
            rotation = mediaCursor.getInt(0);
        }
        mediaCursor.close();
        return rotation;
    }

    /**
     * Created in onCreate over fakenotesbitmaps and notified by refreshfake.
     */
    private FakeNotesImageAdapter imageAdapterfakenotes;


    /**
     * Shows each genuine-note photo from the live bitmaps list. A long-press selects the photo for
     * deletion through showPopUp, and a tap enlarges it in the image popup.
     */
    public class ImageAdapter extends ArrayAdapter<Bitmap> {
        private int layoutId;
        private LayoutInflater inflater;

        public ImageAdapter(Context context, int layoutId, List<Bitmap> list) {
            super(context, 0, list);
            this.layoutId = layoutId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder imageViewHolder = null;
            // A fresh row is inflated on every call and convertView is ignored, so the holder is
            // rebuilt each time. The row's position is stored as the ImageView tag, and both
            // listeners read it back from there.
            convertView = inflater.inflate(layoutId, parent, false);
            imageViewHolder = new ImageViewHolder();
            imageViewHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            imageViewHolder.image.setTag(position);
            convertView.setTag(imageViewHolder);

            Bitmap item = getItem(position);
            if (item != null) {
                imageViewHolder.image.setImageBitmap(item);
            }

            imageViewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position comes from the tag set in getView and is used to fetch the
                    // bitmap from the adapter's list.
                    int pos = (int) v.getTag();
                    Bitmap item = getItem(pos);
                    if (item != null) {
                        selBitmap = item;
                        // Clearing the fake selection makes the next removeImage edit the genuine
                        // list.
                        selFakenotesBitmap = null;
                        showPopUp();
                    }

                    return true;
                }
            });

            imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Bitmap item = getItem(pos);
                    if (item != null) {
                        Utils.logD("adapter image");
                        imageView.setImageBitmap(item);
                        imageLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Mirrors ImageAdapter over fakenotesbitmaps. A long-press sets selFakenotesBitmap and clears
     * selBitmap, so removeImage edits the fake list. A tap shows the photo in imageView inside
     * imageLayout.
     */
    public class FakeNotesImageAdapter extends ArrayAdapter<Bitmap> {
        private int layoutId;
        private LayoutInflater inflater;

        public FakeNotesImageAdapter(Context context, int layoutId, List<Bitmap> list) {
            super(context, 0, list);
            this.layoutId = layoutId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder imageViewHolder = null;
            convertView = inflater.inflate(layoutId, parent, false);
            imageViewHolder = new ImageViewHolder();
            imageViewHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            imageViewHolder.image.setTag(position);
            convertView.setTag(imageViewHolder);

            Bitmap item = getItem(position);
            if (item != null) {
                imageViewHolder.image.setImageBitmap(item);
            }

            imageViewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = (int) v.getTag();
                    Bitmap item = getItem(pos);
                    if (item != null) {
                        selFakenotesBitmap = item;
                        selBitmap = null;
                        showPopUp();
                    }

                    return true;
                }
            });

            imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Bitmap item = getItem(pos);
                    if (item != null) {
                        imageView.setImageBitmap(item);
                        imageLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }
    }


    public class ViewHolder {
        public TextView valueTv;
        public TextView countTv;
        public TextView denominationTv;
    }

    /**
     * Holds the row's ImageView and is set as the row tag in both adapters.
     */
    public class ImageViewHolder {
        public ImageView image;
    }

    /**
     * Tata-mode submission. It posts the request as JSON on a background thread and stores the
     * request and transaction id returned by the server in Globals. On success it opens the Tata
     * OTP screen and finishes this one.
     */
    class InitiateTask extends AsyncTask<CustDropWithDenominationsReq, Object, Object> {
        @Override
        protected void onPreExecute() {
            // Clearing the shared error first means only this request's failure reaches
            // showErrorDialog.
            Globals.lastErrMsg = "";
            try {
                // Any open progress dialog is dismissed before a new one is shown, so only one is
                // visible.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Object doInBackground(CustDropWithDenominationsReq... request) {
            try {
                String url = FingPayUtils.getTatacapitalInitiatePayment();
                CustDropWithDenominationsReq model = request[0];
                if (Utils.isValidString(url) && model != null) {
                    String json = gson.toJson(model);
                    if (Utils.isValidString(json)) {
                        InputStream is = HttpRequest.postData(url, json, context);
                        if (is != null) {
                            Utils.isGzipEnabled(context);
                            TataCapitalResponse addresponse = (TataCapitalResponse) Utils.parseResponse(is, TataCapitalResponse.class);
                            if (addresponse != null) {
                                Utils.logD(addresponse.toString());
                                // When status is true, the response data replaces
                                // Globals.custDropWithDenominationsReq and its fingpay id is
                                // copied. When status is false, the server message becomes the
                                // error, or response_null if the message is blank.
                                if (addresponse.isStatus()) {
                                    Globals.custDropWithDenominationsReq = addresponse.getData();
                                    Globals.fingpayTransactionId = Globals.custDropWithDenominationsReq.getFingpayTxnId();

                                } else {
                                    Globals.lastErrMsg = Utils.isValidString(addresponse.getMessage()) ? addresponse.getMessage() : getString(R.string.response_null);
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception's text becomes the error only when no message was already set.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            boolean success = showErrorDialog();
            if (success) {
                // Navigation needs the stored response request. Its total paid amount becomes the
                // drop amount of the OTP request.
                if (Globals.custDropWithDenominationsReq != null) {
                    TataInitPaymentReqModel tataInitPaymentReqModel = new TataInitPaymentReqModel();
                    tataInitPaymentReqModel.setMobileNumber(mobileEt.getText().toString());
                    tataInitPaymentReqModel.setFingpayTxnId(Globals.fingpayTransactionId);
                    tataInitPaymentReqModel.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
                    // The corporate id comes from Globals.selectedCorporate. The intent's
                    // SUPER_MERCHANTID is forwarded separately as an extra.
                    tataInitPaymentReqModel.setCorporateSuperMerchantId(Globals.selectedCorporate);
                    tataInitPaymentReqModel.setDropAmount(Globals.custDropWithDenominationsReq.getpGSCustData().getTotalPaidAmount());

                    Intent intent = new Intent(context, CmsTataOtpScreen.class);
                    // FORWARD_RESULT hands this activity's pending result to the OTP screen, and
                    // finish then removes this screen from the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.putExtra("IMEI", imei);
                    // Forwarded as a boolean; it is false when the extra is missing or is not a
                    // boolean.
                    intent.putExtra("IS_FROM_TATA_CAPITAL", getIntent().getBooleanExtra("IS_FROM_TATA_CAPITAL", false));
                    intent.putExtra("MOBILE", mobileEt.getText().toString());
                    intent.putExtra("postmodel", tataInitPaymentReqModel);
                    intent.putExtra("SUPER_MERCHANTID", superMerchId);
                    startActivity(intent);
                    finish();
                }
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(obj);
        }
    }

    /**
     * Reference-mode submission. It posts the confirmation JSON along with the IMEI and super
     * merchant id, stores a successful AddResponse in Globals.addresponse, and then opens
     * OtpRefIdScreen.
     */
    class confirmationTask extends AsyncTask<ReferenceConfirmationReqModel, Object, Object> {
        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Object doInBackground(ReferenceConfirmationReqModel... request) {
            try {
                String url = FingPayUtils.getDenominationsUrl();
                ReferenceConfirmationReqModel model = request[0];
                if (Utils.isValidString(url) && model != null) {
                    String json = gson.toJson(model);
                    if (Utils.isValidString(json)) {
                        // postDataLogin receives the IMEI and super merchant id in addition to the
                        // body. A null stream sets response_null as the error.
                        InputStream is = HttpRequest.postDataLogin(url, json, context, imei, superMerchId);
                        if (is != null) {
                            boolean gzip = Utils.isGzipEnabled(context);
                            AddResponse addresponse = (AddResponse) Utils.parseResponseLogin(is, AddResponse.class, gzip, context);
                            if (addresponse != null) {
                                Utils.logD(addresponse.toString());

                                if (addresponse.isStatus()) {
                                    Globals.addresponse = addresponse;

                                } else {
                                    Globals.lastErrMsg = Utils.isValidString(addresponse.getMessage()) ? addresponse.getMessage() : getString(R.string.response_null);
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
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
        protected void onPostExecute(Object obj) {
            boolean success = showErrorDialog();
            // Navigation depends only on there being no pending error message; the stored
            // AddResponse is not checked here.
            if (success) {
                Intent intent = new Intent(context, OtpRefIdScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("IMEI", imei);
                intent.putExtra("SUPER_MERCHANTID", superMerchId);
                startActivity(intent);
                finish();
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(obj);
        }
    }

    /**
     * Returns to the caller with TRANS_STATUS false and the message, then finishes. The result
     * code is RESULT_OK when the message has text and RESULT_CANCELED when it is empty or null.
     */
    public void closeError(String msg) {
        Utils.logD("closeError");

        boolean status = false;
        Intent intent = new Intent();
        intent.putExtra("TRANS_STATUS", status);
        Utils.logD("TRANS_STATUS : " + status);

        intent.putExtra("MESSAGE", msg);
        Utils.logD("MESSAGE : " + msg);

        if (Utils.isValidString(msg)) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }

        finish();
    }
}
