/*
 * Runs the cash-collection screen: the user enters a mobile number and, in reference-id mode, a
 * reference id; the screen then asks the server for payment details and hands them to the SDK's
 * LoginScreen activity. getLoadAPI builds a parallel key/data request and waits for it on a worker
 * thread. That thread stores merchant, transaction and name fields on the activity. callSDKAPI
 * then reads those fields on the UI thread and launches the SDK for a result. onActivityResult
 * forwards the outcome, plus the amount saved in transAmount, to FingPayCMSStatus. A phone-state
 * permission is requested at start so getImei can read a device identifier for the SDK.
 */
package com.TelnoNix.FingPayCMS;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.TelnoNix.Balance;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.TelnoNix.Wallet;
import com.squareup.picasso.Picasso;
import com.selbetix.ubercms_bc_sdk.LoginScreen;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared across threads: the worker started by getLoadAPI writes merchantId,
 * password, txnid, name, typeref and SuperMerchantId, and callSDKAPI reads them afterwards on the
 * UI thread.
 */
public class FingPayCMS extends AppCompatActivity {
    Context ctx = this;
    LinearLayout finalpayment;
    EditText mobileno, amount, remarks, referenceid;
    /**
     * lat and lon are parsed once in onCreate from string extras and passed to the SDK as doubles.
     */
    Double lat;
    Double lon;
    String name;
    RadioGroup radiogroup, chooseradiogrp;
    RadioButton biller, refid, cashcollect, commission, howtowork;
    TextView refidtxt;
    TextView amountheading, loadmoney;
    SharedPreferences settings;
    ImageView backside;
    /**
     * Non-cancelable spinner shown while a request runs; it is dismissed on the success branch,
     * the error branch and each caught exception of the worker.
     */
    private Dialog dialog;
    /**
     * Preferences file that records, under the permission name as key, that the phone-state
     * permission was requested.
     */
    private SharedPreferences permissionStatus;
    LinearLayout cashcollectionlinear, commissionlinear, howtoworklinear;
    ImageView bannerimagecc, bannerimagecom;
    TextView commsiontext, howtouse;
    Animation animFadein;
    ImageView refreshimage;

    /**
     * Only READ_PHONE_STATE is listed; getImei returns an empty string without it.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;

    /**
     * Filled from the server response in getLoadAPI; empty until a request succeeds.
     */
    String merchantId = "";
    String password = "";
    String SuperMerchantId = "";
    String txnid = "";
    String typeref = "";
    /**
     * Set when the SDK is launched and read back in onActivityResult.
     */
    String transAmount = "";
    /**
     * Sent as the request's "typeref" and kept in step with the radio group: "101" while biller is
     * checked (the default), "100" for reference-id mode. It is separate from typeref, which comes
     * back from the server.
     */
    String typrRef = "101";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fing_pay_cms);


        // The dialog must exist before the first getLoadAPI call, which shows it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        permissionStatus = getSharedPreferences("microatm_fingpay", MODE_PRIVATE);
        // Runs before any request so that getImei has the permission by the time the SDK is
        // launched.
        checkPermissions();

        mobileno = findViewById(R.id.mobileno);
        amount = findViewById(R.id.amount);
        remarks = findViewById(R.id.remarks);
        finalpayment = findViewById(R.id.finalpayment);
        amountheading = findViewById(R.id.amountheading);
        // The caller must supply "lat" and "lon" as numeric strings; parseDouble throws on a
        // missing or non-numeric extra and the activity fails to start.
        lat = Double.parseDouble(getIntent().getStringExtra("lat"));
        lon = Double.parseDouble(getIntent().getStringExtra("lon"));
        radiogroup = findViewById(R.id.radiogroup);
        biller = findViewById(R.id.biller);
        refid = findViewById(R.id.refid);
        refidtxt = findViewById(R.id.refidtxt);
        referenceid = findViewById(R.id.referenceid);
        backside = findViewById(R.id.backside);
        loadmoney = findViewById(R.id.loadmoney);
        chooseradiogrp = findViewById(R.id.chooseradiogrp);
        cashcollect = findViewById(R.id.cashcollect);
        commission = findViewById(R.id.commission);
        howtowork = findViewById(R.id.howtowork);

        cashcollectionlinear = findViewById(R.id.cashcollectionlinear);
        commissionlinear = findViewById(R.id.commissionlinear);
        howtoworklinear = findViewById(R.id.howtoworklinear);

        bannerimagecc = findViewById(R.id.bannerimagecc);
        bannerimagecom = findViewById(R.id.bannerimagecom);


        commsiontext = findViewById(R.id.commsiontext);
        howtouse = findViewById(R.id.howtouse);

        // Checked before the listener below is registered, so the listener does not fire here; the
        // first panel visibility comes from the layout.
        cashcollect.setChecked(true);
        cashcollect.setSelected(true);

        // The same banner URL feeds both tabs' images, with the logo as placeholder and as the
        // error image.
        Picasso.with(ctx).load(getIntent().getStringExtra("cms_banner")).placeholder(R.drawable.logo).error(R.drawable.logo).into(bannerimagecc);
        Picasso.with(ctx).load(getIntent().getStringExtra("cms_banner")).placeholder(R.drawable.logo).error(R.drawable.logo).into(bannerimagecom);
        commsiontext.setText(getIntent().getStringExtra("cms_comm"));
        // Each '#' in the how-to text becomes a blank line, e.g. "Step one#Step two" shows as two
        // paragraphs; the extra must be present or replaceAll is called on null.
        howtouse.setText(getIntent().getStringExtra("howto_cms").replaceAll("#", "\n\n"));

        // Exactly one of the three panels is visible after each change of tab.
        chooseradiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.cashcollect) {
                    cashcollectionlinear.setVisibility(View.VISIBLE);
                    commissionlinear.setVisibility(View.GONE);
                    howtoworklinear.setVisibility(View.GONE);
                } else if (i == R.id.commission) {
                    cashcollectionlinear.setVisibility(View.GONE);
                    commissionlinear.setVisibility(View.VISIBLE);
                    howtoworklinear.setVisibility(View.GONE);
                } else if (i == R.id.howtowork) {
                    cashcollectionlinear.setVisibility(View.GONE);
                    commissionlinear.setVisibility(View.GONE);
                    howtoworklinear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Balance is also refreshed in onResume, which Android calls right after onCreate, so it
        // runs twice at launch.
        Balance balance = new Balance(ctx);
        balance.onRestart();


        animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate);

        refreshimage = (ImageView) findViewById(R.id.refreshimage);
        refreshimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replays the rotate animation and creates a fresh Balance to refresh.
                refreshimage.startAnimation(animFadein);
                Balance balance = new Balance(ctx);
                balance.onRestart();

                Toast.makeText(ctx, "Balance Successfully Updated", Toast.LENGTH_SHORT).show();
            }
        });

        loadmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Wallet.class);
                startActivity(intent);
            }
        });
        backside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Set before the listener exists, so typrRef keeps its initial "101" and the reference
        // field keeps its layout visibility.
        biller.setChecked(true);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.biller) {
                    refidtxt.setVisibility(View.GONE);
                    referenceid.setVisibility(View.GONE);
                    typrRef = "101";
                } else if (checkedId == R.id.refid) {
                    refidtxt.setVisibility(View.VISIBLE);
                    referenceid.setVisibility(View.VISIBLE);
                    typrRef = "100";
                } else {
                    // Any other id, such as -1 after the group is cleared, re-checks biller; that
                    // re-enters this listener with the biller id and restores biller mode.
                    biller.setChecked(true);
                }
            }
        });

        // Validates and then requests with amount "0": the amount, mobile and remarks given to the
        // SDK come from the server response, not from these fields.
        finalpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The reference field's visibility serves as the mode flag and is set only by the
                // radio listener, so it matches typrRef. A mobile number passes when it has 10 or
                // more characters; "98765" is rejected, and only the length is checked.
                if (referenceid.getVisibility() == View.VISIBLE) {
                    if (referenceid.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(FingPayCMS.this, "Please Enter Valid Reference Id", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(FingPayCMS.this, "Please Enter Mobile No", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(FingPayCMS.this, "Please Enter valid Mobile No", Toast.LENGTH_SHORT).show();
                    } else {
                        getLoadAPI("0");
                    }

                } else {
                    if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(FingPayCMS.this, "Please Enter Mobile No", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(FingPayCMS.this, "Please Enter valid Mobile No", Toast.LENGTH_SHORT).show();
                    } else {
                        getLoadAPI("0");
                    }
                }


            }
        });


    }

    /**
     * Shows the spinner, then posts the request from a worker thread and either launches the SDK
     * or reports the server's status.
     */
    private void getLoadAPI(String amountstring) {
        dialog.show();
        // mcode, device id and login IP come from the login preferences and default to empty
        // strings when absent.
        SharedPreferences mSharedLoginPreferences = this.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = mSharedLoginPreferences.getString("devip", "").toString();
        String devid = mSharedLoginPreferences.getString("devid", "").toString();
        String mcode = mSharedLoginPreferences.getString("mcode", "").toString();

        // key and data are parallel lists: the name at each index labels the value at the same
        // index, e.g. key[5] "typeref" pairs with data[5] typrRef, so a new field must be added to
        // both at the same position.
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        data.add(getString(R.string.kyc_domain_name));
        data.add("ipe_" + "CMS");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(typrRef);
        // Sent in both modes; in biller mode it carries whatever the hidden field holds, usually
        // empty.
        data.add(referenceid.getText().toString());
        data.add(amountstring);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("typeref");
        key.add("refno");
        key.add("amount");
        System.out.println("Key=" + key + "Data=" + data);

        // get() blocks until the response arrives, so the wait runs here rather than on the UI
        // thread; every UI work from this thread goes through showToast or callSDKAPI, which post
        // to the UI thread.
        Thread t = new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                String result = null;
                try {
                    result = getResponce.execute().get().toString();
                    // The raw response contains no "Toast" marker in normal use, so showToast only
                    // logs it.
                    showToast(result);
                    JSONObject object = new JSONObject(result);

                    // Expects a top-level object whose array is keyed by the same name sent as
                    // OPERATIONNAME; only the first element is read.
                    JSONObject json = object.getJSONArray("ipe_" + "CMS").getJSONObject(0);

                    String stat = json.getString("ResponseCode");
                    // Any code containing the digit 1, such as "1" or "10", counts as success.
                    if (stat.contains("1")) {
                        dialog.dismiss();
                        // optString gives "" for missing keys, so the null checks in callSDKAPI
                        // still pass when the server omits these fields.
                        merchantId = json.optString("merchantId");
                        password = json.optString("password");
                        txnid = json.optString("txnid");
                        name = json.optString("name");
                        typeref = json.optString("typeref");
                        SuperMerchantId = json.optString("SUPER_MERCHANT_ID");
                        String amount = json.optString("amount");
                        String refno = json.optString("refno");
                        String mobile = json.optString("mobile");
                        String remarks = json.optString("remarks");

                        callSDKAPI(amount, refno, mobile, remarks);

                    } else {
                        dialog.dismiss();
                        String statusmsg = json.getString("ResponseStatus");
                        // An inactive-account message sends the user to Login; any other status is
                        // shown and the screen closes.
                        if (statusmsg.contains("Your account not active")) {
                            // The "Toast " prefix makes showToast display the text instead of
                            // logging it.
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent intent = new Intent(FingPayCMS.this, Login.class);
                            startActivity(intent);
                        } else {
                            showToast("Toast " + json.getString("ResponseStatus"));
                            finish();
                        }

                    }


                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
        };
        t.start();


    }

    /**
     * Called from the worker thread, so the launch is posted to the UI thread; it reads the fields
     * that the worker set just before the call.
     */
    public void callSDKAPI(final String amountvalue, final String refno, final String mobile, final String remarks) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (merchantId != null && txnid != null && password != null && SuperMerchantId != null) {


                    System.out.println("MERCHANT_ID" + merchantId
                            + " TYPE_REF" + typeref
                            + " AMOUNT" + amountvalue
                            + " REMARKS" + remarks
                            + " MOBILE_NUMBER" + mobile
                            + " TXN_ID" + txnid
                            + " SUPER_MERCHANTID" + SuperMerchantId
                            + " IMEI" + getImei()
                            + " LATITUDE" + lat
                            + " LONGITUDE" + lon
                            + " NAME" + name
                            + " REFERENCE_ID" + refno + " "
                    );
                    Intent intent = new Intent(FingPayCMS.this, LoginScreen.class);
                    intent.putExtra("MERCHANT_ID", merchantId);
                    intent.putExtra("SECRET KEY", password);
                    // typeref from the response must be an integer string such as "100"; parseInt
                    // throws otherwise.
                    intent.putExtra("TYPE_REF", Integer.parseInt(typeref));
                    intent.putExtra("AMOUNT", amountvalue);
                    // Saved because the status screen shows this amount; the SDK result read in
                    // onActivityResult supplies none.
                    transAmount = amountvalue;
                    intent.putExtra("REMARKS", remarks);
                    intent.putExtra("MOBILE_NUMBER", mobile);
                    intent.putExtra("UNIQUE_ID", txnid);
                    intent.putExtra("SUPER_MERCHANTID", SuperMerchantId);
                    intent.putExtra("IMEI", getImei());
                    intent.putExtra("LATITUDE", lat);
                    intent.putExtra("LONGITUDE", lon);
                    intent.putExtra("NAME", name);
                    intent.putExtra("REFERENCE_ID", refno);
                    // Request code 1 is the one onActivityResult checks.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the SDK request opens the status screen; a cancelled SDK
        // screen returns here with nothing shown.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Log.d("Data", data.getExtras().toString());
            String msg = data.getStringExtra("MESSAGE");
            // Status defaults to false when the SDK omits TRANS_STATUS, and is passed on as the
            // string "true" or "false".
            boolean status = data.getBooleanExtra("TRANS_STATUS", false);
            String txnId = data.getStringExtra("TXN_ID");
            String timestamp = data.getStringExtra("TRANS_TIMESTAMP");
            Utils.logD("onactivityresult :" + msg + " " + status);

            // The saved amount is sent under both "transamount" and "amount".
            startActivity(new Intent(FingPayCMS.this, FingPayCMSStatus.class)
                    .putExtra("Status", String.valueOf(status))
                    .putExtra("message", msg)
                    .putExtra("transamount", String.valueOf(transAmount))
                    .putExtra("amount", String.valueOf(transAmount))
                    .putExtra("txnId", txnId)
                    .putExtra("timestamp", timestamp)
            );
        }
    }

    /**
     * Any message containing "Toast" is shown from its first space onward, e.g. "Toast
     * ExecutionException" shows " ExecutionException"; all others are logged under the "result"
     * tag. It may be called from any thread.
     */
    public void showToast(final String toast) {

        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {

                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * True only for non-null text with a non-whitespace character; "  " and "" give false.
     */
    public static boolean isValidString(String text) {
        if (text != null && text.trim().length() > 0)
            return true;
        return false;
    }


    /**
     * Requests only the permissions still missing and records the request; commit writes the flag
     * before returning.
     */
    private void checkPermissions() {
        List<String> ungrantedPermissions = getUngrantedPermissions();
        if (!ungrantedPermissions.isEmpty()) {

            ActivityCompat.requestPermissions(this, ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), PERMISSION_CALLBACK_CONSTANT);
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        }
    }

    /**
     * Returns the listed permissions not yet granted, in list order; empty when all are granted.
     */
    private List<String> getUngrantedPermissions() {
        List<String> permissionList = new ArrayList<>();
        //Not yet granted!
        for (String permission : permissionsRequired) {
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // allgranted ends true only when every result is granted; an empty result array, as
            // when the request is interrupted, leaves it false.
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
            } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.need_permissions));
                builder.setMessage(getString(R.string.device_permission));
                builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(FingPayCMS.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // Reached when the result array is empty, so the user sees that the permission
                // could not be obtained.
                Toast.makeText(getBaseContext(), getString(R.string.unable_toget_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns "" without the phone-state permission, otherwise the telephony device id; any
     * exception, such as a SecurityException on Android versions that restrict device ids, falls
     * back to ANDROID_ID.
     */
    public String getImei() {
        String deviceId = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            deviceId = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            deviceId = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    @Override
    protected void onResume() {
        // Refreshes Balance each time the screen returns to the front, e.g. back from Wallet or
        // the status screen.
        super.onResume();
        Balance balance = new Balance(ctx);
        balance.onRestart();
    }

}
