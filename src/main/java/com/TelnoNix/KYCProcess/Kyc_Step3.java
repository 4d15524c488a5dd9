/*
 * Runs the third KYC step: it shows where the device is, fetches the terms text, lets the user
 * capture PAN, Aadhaar front, Aadhaar back and self photos, uploads each capture at once, and on
 * Proceed hands everything to ProcessingActivity. Data from earlier steps arrives as Intent extras
 * and is passed on unchanged. Each camera button starts OpenCamreAPI with a request code, and
 * onActivityResult maps that code to a type tag for submitRequestAPI. submitRequestAPI posts from
 * a background thread and hands the last response line to showOnUI, which stores the returned
 * server filename and updates the status label through showsuccessUploadUI. Proceed checks only
 * those stored filenames, so a document counts as supplied once a filename has come in through the
 * intent or through a successful upload.
 */
package com.TelnoNix.KYCProcess;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kyc_Step3 extends AppCompatActivity {

    Button btpanproofaadharfront, btpanproofaadharback , proceed
            , btpanproofpan , btpanproofself;
    ImageView ivproofaadharfront , ivproofaadharback , ivproofpan
            , ivproofself;
    TextView locationcurrent , remarktext , termsandconditions;
    EditText shopaddress ;
    CheckBox terms;
    LinearLayout remarklinear;
    /**
     * locaddr is written by the geocoder thread and read by the Proceed handler, so it is still
     * null if the lookup failed or has not finished.
     */
    String address , district , locaddr;
    List<Address> addresses;
    Geocoder geocoder;
    Double latdou;
    Double londou;
    /**
     * The *imagestring fields hold the local file path of the latest capture and only feed the
     * upload. The *intentstring fields are image sources from the intent, used only for previews.
     * lock2 chooses which capture buttons are disabled.
     */
    String fullname , altermobile , state , panno , aadharno , bankaccountno , bankname
        ,panimagestring = "" , aadharfrontstring = "" , aadharbackstring = "" , selfimagestring = ""
            , shopaddressString , panintentstring , aadharfrontintentstring , aadharbackintentstring , selfphotointentstring
            , remarkintentstring , lock2;
    TextView selfuploadtext , panuploadtext , aadharfrontuploadtext , aadharbackuploadtext;
    /**
     * A single non-cancelable spinner serves both the terms request and every upload. It is shown
     * before each request and dismissed in that request's response handling.
     */
    private Dialog dialog;
    Context ctx = this;
    /**
     * Stays empty until getTermeAPI succeeds, so opening the terms sheet earlier shows a blank
     * text.
     */
    String TermsText = "";
    /**
     * Holds the whole upload response first, then is reassigned to the first element of its
     * "uploadimage" array.
     */
    JSONObject jObj = null;
    /**
     * The *photopath fields hold server-side filenames. They are seeded from the filename_* extras
     * and replaced after successful uploads, and Proceed requires all four to be non-empty.
     */
    String responseString = "", picturePath ="", selfphotopath = "" , panphotopath = "" , aadharfrontphotopath = ""
            ,aadharbackphotopath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_step3);
        // Not cancelable, so the back key cannot dismiss the spinner while a request is running.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Complete Your KYC");
        // The lat and lon extras must be numeric strings. They are parsed here for the geocoder,
        // but the raw strings are what Proceed forwards.
        latdou = Double.parseDouble(getIntent().getStringExtra("lat"));
        londou = Double.parseDouble(getIntent().getStringExtra("lon"));
        fullname = getIntent().getStringExtra("fullname");
        altermobile = getIntent().getStringExtra("altermobile");
        address = getIntent().getStringExtra("address");
        state = getIntent().getStringExtra("state");
        district = getIntent().getStringExtra("district");
        panno = getIntent().getStringExtra("panno");
        aadharno = getIntent().getStringExtra("aadharno");
        bankaccountno = getIntent().getStringExtra("bankaccountno");
        bankname = getIntent().getStringExtra("bankname");
        shopaddress = findViewById(R.id.shopaddress);
        terms = findViewById(R.id.terms);
        proceed = findViewById(R.id.proceed);
        termsandconditions = findViewById(R.id.termsandconditions);
        btpanproofpan = findViewById(R.id.btpanproofpan);
        ivproofpan = findViewById(R.id.ivproofpan);
        ivproofaadharfront = findViewById(R.id.ivproofaadharfront);
        btpanproofaadharfront = findViewById(R.id.btpanproofaadharfront);
        ivproofaadharback = findViewById(R.id.ivproofaadharback);
        btpanproofaadharback = findViewById(R.id.btpanproofaadharback);
        locationcurrent = findViewById(R.id.locationcurrent);
        selfphotopath = getIntent().getStringExtra("filename_photo");
        panphotopath = getIntent().getStringExtra("filename_pan");
        aadharfrontphotopath = getIntent().getStringExtra("filename_af");
        aadharbackphotopath = getIntent().getStringExtra("filename_ab");
        selfuploadtext = findViewById(R.id.selfuploadtext);
        panuploadtext = findViewById(R.id.panuploadtext);
        aadharfrontuploadtext = findViewById(R.id.aadharfrontuploadtext);
        aadharbackuploadtext = findViewById(R.id.aadharbackuploadtext);
        ivproofself = findViewById(R.id.ivproofself);
        btpanproofself = findViewById(R.id.btpanproofself);
        remarklinear = findViewById(R.id.remarklinear);
        remarktext = findViewById(R.id.remarktext);
        // The reverse-geocode lookup does blocking I/O, so it runs off the main thread and posts
        // only the label update back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
        try{
            geocoder = new Geocoder(Kyc_Step3.this, Locale.getDefault());
            // Asks for at most one match. If the lookup throws IOException or finds no address,
            // locationcurrent keeps its layout text and locaddr stays null, which is what then gets
            // forwarded as "locaddr".
            addresses = geocoder.getFromLocation(latdou,londou,1); // Here 1 is the maximum number of results to return
            // An empty result list throws IndexOutOfBoundsException here, which the catch below
            // absorbs together with IOException.
            locaddr = addresses.get(0).getAddressLine(0);
            addresses.get(0).getLocality();
            addresses.get(0).getAdminArea();
            addresses.get(0).getCountryName();
            addresses.get(0).getPostalCode();
            runOnUiThread(new Runnable() {
                public void run() {
                    locationcurrent.setText("Note: Your are Submitting your Data from :\n "+locaddr+".");
                }
            });
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
            }
        }).start();

        // Runs once per onCreate and shows the shared spinner until the terms response is handled.
        getTermeAPI();

        // The camera request codes are 400 for the self photo, 100 for PAN, 200 for Aadhaar front
        // and 300 for Aadhaar back. onActivityResult uses the same numbers to tell the captures
        // apart.
        btpanproofself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCamreAPI openCamreAPI= new OpenCamreAPI(Kyc_Step3.this);
                openCamreAPI.callCamera(400);
            }
        });

        btpanproofpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCamreAPI openCamreAPI= new OpenCamreAPI(Kyc_Step3.this);
                openCamreAPI.callCamera(100);
            }
        });
        btpanproofaadharfront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCamreAPI openCamreAPI= new OpenCamreAPI(Kyc_Step3.this);
                openCamreAPI.callCamera(200);
            }
        });
        btpanproofaadharback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCamreAPI openCamreAPI= new OpenCamreAPI(Kyc_Step3.this);
                openCamreAPI.callCamera(300);
            }
        });

        termsandconditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });

        try{
            // These are optional extras that prefill the form. Each one is applied only when
            // present, except remark and lock2, which are dereferenced directly.
            shopaddressString = getIntent().getStringExtra("shopaddress");
            panintentstring = getIntent().getStringExtra("panimagestring");
            aadharfrontintentstring = getIntent().getStringExtra("aadharfrontstring");
            aadharbackintentstring = getIntent().getStringExtra("aadharbackstring");
            selfphotointentstring = getIntent().getStringExtra("photo_file");
            remarkintentstring = getIntent().getStringExtra("remark");
            lock2 = getIntent().getStringExtra("lock2");

            if (shopaddressString!=null){
                shopaddress.setText(shopaddressString);
            }
            // If the "remark" or "lock2" extra is missing, the null dereference below throws, the
            // catch logs it, and the button lock handling is skipped, so the buttons keep their
            // layout state.
            try {

                if (panintentstring !=null){
                    // Only previews the image with Picasso: 200x226 with center crop, and the
                    // stock drawable shows while loading and on error. It does not set
                    // panphotopath, which only the filename_pan extra or an upload sets.
                    Picasso.with(ctx)
                            .load(panintentstring)
                            .resize(200, 226)
                            .centerCrop()
                            .error(R.drawable.pankycplace)
                            .placeholder(R.drawable.pankycplace)
                            .into(ivproofpan);
                }

                if (aadharfrontintentstring !=null){
                    Picasso.with(ctx)
                            .load(aadharfrontintentstring)
                            .resize(200, 226)
                            .centerCrop()
                            .error(R.drawable.aadharfrontkyc)
                            .placeholder(R.drawable.aadharfrontkyc)
                            .into(ivproofaadharfront);
                }
                if (aadharbackintentstring !=null){
                    Picasso.with(ctx)
                            .load(aadharbackintentstring)
                            .resize(200, 226)
                            .centerCrop()
                            .error(R.drawable.aadharbackkyc)
                            .placeholder(R.drawable.aadharbackkyc)
                            .into(ivproofaadharback);
                }
                if (selfphotointentstring !=null){
                    Picasso.with(ctx)
                            .load(selfphotointentstring)
                            .resize(200, 226)
                            .centerCrop()
                            .error(R.drawable.selfimage)
                            .placeholder(R.drawable.selfimage)
                            .into(ivproofself);
                }

                // An empty remark hides the whole remark row; any other text is shown in it.
                if (remarkintentstring.compareToIgnoreCase("") == 0){
                    remarklinear.setVisibility(View.GONE);
                }else {
                    remarklinear.setVisibility(View.VISIBLE);
                    remarktext.setText(remarkintentstring);
                }

                // The checks run in order and use contains, so one branch wins. For example, lock2
                // "12" matches "1" first and locks only the PAN button, and "4" locks all four
                // buttons.
                if (lock2.contains("1")){
                    btpanproofpan.setEnabled(false);
                    btpanproofpan.setClickable(false);
                    btpanproofpan.setFocusable(false);
                    btpanproofpan.setBackgroundResource(R.drawable.darkgreycircle);
                    btpanproofpan.setTextColor(getResources().getColor(R.color.white));
                }else if (lock2.contains("2")){
                    btpanproofaadharfront.setEnabled(false);
                    btpanproofaadharfront.setClickable(false);
                    btpanproofaadharfront.setFocusable(false);
                    btpanproofaadharfront.setBackgroundResource(R.drawable.darkgreycircle);
                    btpanproofaadharfront.setTextColor(getResources().getColor(R.color.white));
                    btpanproofaadharback.setEnabled(false);
                    btpanproofaadharback.setClickable(false);
                    btpanproofaadharback.setFocusable(false);
                    btpanproofaadharback.setBackgroundResource(R.drawable.darkgreycircle);
                    btpanproofaadharback.setTextColor(getResources().getColor(R.color.white));
                }else if (lock2.contains("3")){
                    btpanproofself.setEnabled(false);
                    btpanproofself.setClickable(false);
                    btpanproofself.setFocusable(false);
                    btpanproofself.setBackgroundResource(R.drawable.darkgreycircle);
                    btpanproofself.setTextColor(getResources().getColor(R.color.white));
                }else if (lock2.contains("4")){
                    btpanproofpan.setEnabled(false);
                    btpanproofpan.setClickable(false);
                    btpanproofpan.setFocusable(false);
                    btpanproofpan.setBackgroundResource(R.drawable.darkgreycircle);
                    btpanproofpan.setTextColor(getResources().getColor(R.color.white));
                    btpanproofaadharfront.setEnabled(false);
                    btpanproofaadharfront.setClickable(false);
                    btpanproofaadharfront.setFocusable(false);
                    btpanproofaadharfront.setBackgroundResource(R.drawable.darkgreycircle);
                    btpanproofaadharfront.setTextColor(getResources().getColor(R.color.white));
                    btpanproofaadharback.setEnabled(false);
                    btpanproofaadharback.setClickable(false);
                    btpanproofaadharback.setFocusable(false);
                    btpanproofaadharback.setBackgroundResource(R.drawable.darkgreycircle);
                    btpanproofaadharback.setTextColor(getResources().getColor(R.color.white));
                    btpanproofself.setEnabled(false);
                    btpanproofself.setClickable(false);
                    btpanproofself.setFocusable(false);
                    btpanproofself.setBackgroundResource(R.drawable.darkgreycircle);
                    btpanproofself.setTextColor(getResources().getColor(R.color.white));
                }else {
                    // No recognized digit, for example "0", re-enables all four buttons with the
                    // normal circle background and primary text color.
                    btpanproofpan.setEnabled(true);
                    btpanproofpan.setClickable(true);
                    btpanproofpan.setFocusable(true);
                    btpanproofpan.setBackgroundResource(R.drawable.circlen);
                    btpanproofpan.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    btpanproofaadharfront.setEnabled(true);
                    btpanproofaadharfront.setClickable(true);
                    btpanproofaadharfront.setFocusable(true);
                    btpanproofaadharfront.setBackgroundResource(R.drawable.circlen);
                    btpanproofaadharfront.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    btpanproofaadharback.setEnabled(true);
                    btpanproofaadharback.setClickable(true);
                    btpanproofaadharback.setFocusable(true);
                    btpanproofaadharback.setBackgroundResource(R.drawable.circlen);
                    btpanproofaadharback.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    btpanproofself.setEnabled(true);
                    btpanproofself.setClickable(true);
                    btpanproofself.setFocusable(true);
                    btpanproofself.setBackgroundResource(R.drawable.circlen);
                    btpanproofself.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }



            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first failing check, in this order: self photo, PAN,
                // Aadhaar front, Aadhaar back, empty shop address, short shop address, unchecked
                // terms.
                if (selfphotopath.compareToIgnoreCase("")==0){
                    Toast.makeText(Kyc_Step3.this, "Please Select Self Photo", Toast.LENGTH_SHORT).show();
                }else if (panphotopath.compareToIgnoreCase("")==0){
                    Toast.makeText(Kyc_Step3.this, "Please Select PAN Card Image", Toast.LENGTH_SHORT).show();
                }else if (aadharfrontphotopath.compareToIgnoreCase("")==0){
                    Toast.makeText(Kyc_Step3.this, "Please Select Aadhaar Front Image", Toast.LENGTH_SHORT).show();
                }else if (aadharbackphotopath.compareToIgnoreCase("")==0){
                    Toast.makeText(Kyc_Step3.this, "Please Select Aadhaar Back Image", Toast.LENGTH_SHORT).show();
                }else if (shopaddress.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(Kyc_Step3.this, "Please Enter Full Shop Address", Toast.LENGTH_SHORT).show();
                }else if (shopaddress.getText().toString().length()<10){
                    Toast.makeText(Kyc_Step3.this, "Please Enter Valid Full Shop Address", Toast.LENGTH_SHORT).show();
                }else if (!terms.isChecked()){
                    Toast.makeText(Kyc_Step3.this, "Please Accept terms and conditions", Toast.LENGTH_SHORT).show();
                } else {
                    // regmobile, lat and lon are read again from the incoming intent, not from
                    // parsed fields. locaddr may be null when geocoding failed.
                    startActivity(new Intent(Kyc_Step3.this, ProcessingActivity.class).putExtra("fullname" , fullname)
                            .putExtra("altermobile" , altermobile).putExtra("address" , address).putExtra("state" , state)
                            .putExtra("district" , district).putExtra("panno" , panno).putExtra("aadharno" , aadharno)
                            .putExtra("bankaccountno" , bankaccountno).putExtra("bankname" , bankname).putExtra("panimage" , panphotopath)
                            .putExtra("selfimage" , selfphotopath).putExtra("aadharfrontimage" , aadharfrontphotopath)
                            .putExtra("aadharbackstring" , aadharbackphotopath).putExtra("regmobile" , getIntent().getStringExtra("regmobile"))
                            .putExtra("shopaddress" , shopaddress.getText().toString()).putExtra("lat" , getIntent().getStringExtra("lat"))
                            .putExtra("lon" , getIntent().getStringExtra("lon")).putExtra("locaddr" , locaddr));
                    // Closes the step 1 and step 2 activities through their static references,
                    // then this one, so none of them stays behind ProcessingActivity on the back
                    // stack.
                    Kyc_Step1.kyc1Act.finish();
                    Kyc_Step2.kycAct2.finish();
                    finish();

                }

            }
        });

    }

    /**
     * Shows the spinner and fetches the terms on a worker thread. On success it stores the text in
     * TermsText for showBottomDialog. When the server reports an inactive account, it opens Login.
     */
    private void getTermeAPI() {
        dialog.show();
        final SharedPreferences sh = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final String devip = sh.getString("devip", "").toString();
        final String devid = sh.getString("devid", "").toString();
        final String mcode = sh.getString("mcode", "").toString();

        // key and data are parallel lists, and the entry at index i in key names the value at
        // index i in data. Index 0 carries the request URL.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        data.add(getString(R.string.kyc_domain_name));
        data.add("kyc_terms");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.println("Key="+key+"\n Data="+data);

        Thread t = new Thread() {
            public void run()

            {
                GetResponce response = new GetResponce(Kyc_Step3.this, key, data);

                try {
                    // get() blocks this worker thread until GetResponce produces its result, which
                    // keeps the UI thread free.
                    String out = response.execute().get().toString();
                    // Passes the raw response through showToast, which only logs it unless it
                    // contains "Toast".
                    showToast(out);

                    JSONObject jsonObject = new JSONObject(out);
                    JSONArray jsonArray = jsonObject.getJSONArray("kyc_terms");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    String response_status = jsonObject1.getString("ResponseCode");
                    // contains accepts any code with a 1 in it, so both "1" and "10" count as
                    // success.
                    if (response_status.contains("1")) {
                        dialog.dismiss();
                        TermsText= jsonObject1.getString("ResponseStatus");
                        String newa = null;
                        // Turns each literal backslash-n pair into two HTML breaks for
                        // Html.fromHtml. For example, "A\nB" (typed as backslash and n) becomes
                        // "A<br><br>B".
                        newa = TermsText.replace("\\n" , "<br><br>");
                        TermsText = newa;

                    } else {
                        dialog.dismiss();
                        String resp_status = jsonObject1.getString("ResponseStatus");
                        // Opens the login screen but does not finish this activity.
                        if (resp_status.contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(Kyc_Step3.this, Login.class));
                        } else {

                            showToast(jsonObject1.optString("ResponseStatus"));
                        }

                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, server errors and every caught exception, so the spinner
                // is dismissed on each of these paths.
                dialog.dismiss();
            }
        };
        t.start();

    }

    /**
     * Builds a new bottom sheet on every tap. Its local dialog variable hides the spinner field
     * inside this method.
     */
    public void showBottomDialog(){
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.kyctermscondition , null));
        TextView termsconditiontext = dialog.findViewById(R.id.termsconditiontext);
        if (TermsText!=null){
            // Html.fromHtml renders the <br> tags that getTermeAPI inserted as line breaks.
            termsconditiontext.setText(Html.fromHtml(TermsText));
        }else {
            termsconditiontext.setText("");
        }

        dialog.show();
    }



    /**
     * Handles only RESULT_OK results and expects the returned Uri under the "path" extra. Each
     * code shows the capture as a preview right away, then uploads it with its type tag: 100 sends
     * PAN, 200 sends AF, 300 sends AB and 400 sends PH.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            if (requestCode == 100) {
                Uri uri = data.getParcelableExtra("path");
                System.out.println("path is" + uri.getPath());
                ivproofpan.setImageURI((uri));
                // uri.getPath() gives the file-system path that submitRequestAPI later wraps in a
                // File for the multipart upload.
                panimagestring = String.valueOf(uri.getPath());
                submitRequestAPI("PAN" , panimagestring);

            }

            if (requestCode == 200) {
                Uri uri = data.getParcelableExtra("path");
                System.out.println("path is" + uri);
                ivproofaadharfront.setImageURI(uri);
                aadharfrontstring = String.valueOf(uri.getPath());
                submitRequestAPI("AF" , aadharfrontstring);

            }

            if (requestCode == 300) {
                Uri uri = data.getParcelableExtra("path");
                System.out.println("path is" + uri);
                ivproofaadharback.setImageURI(uri);
                aadharbackstring = String.valueOf(uri.getPath());
                submitRequestAPI("AB" , aadharbackstring);

            }

            if (requestCode == 400) {
                Uri uri = data.getParcelableExtra("path");
                System.out.println("path is" + uri.getPath());
                ivproofself.setImageURI((uri));
                selfimagestring = String.valueOf(uri.getPath());
                submitRequestAPI("PH" , selfimagestring);

            }
        }
    }

    /**
     * Always posts to the UI thread, so worker threads can call it. Only messages that contain
     * "Toast" are shown as toasts; every other message is logged under the "result" tag.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")){
                    String toastmsg;
                    // Drops everything before the first space. For example, "Toast Something Went
                    // Wrong!!" is shown as " Something Went Wrong!!", with the leading space kept.
                    toastmsg= toast.substring(toast.indexOf(' '));
                    Toast.makeText(Kyc_Step3.this, toastmsg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow finishes only this screen and returns to the previous KYC step.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the spinner, then on a worker thread sends one image as a multipart upload tagged with
     * type (PAN, AF, AB or PH). The final response line goes to showOnUI.
     */
    private void submitRequestAPI(final String type , final String imagestring) {
        dialog.show();


        Thread t = new Thread() {
            public void run()

            {

                try {
                    System.out.println("type ="+type);
                    SharedPreferences sh = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String devip = sh.getString("devip", "").toString();
                    String devid = sh.getString("devid", "").toString();
                    String mcode = sh.getString("mcode", "").toString();

                    ArrayList key = new ArrayList();
                    ArrayList data = new ArrayList();

                    // The registered mobile number comes from the "mob" preference, not from the
                    // regmobile intent extra that Proceed forwards.
                    String regmobile = sh.getString("mob", "").toString();
                    String charset = "UTF-8";
                    data.add(getString(R.string.kyc_domain_name));
                    data.add("uploadimage");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(regmobile);
                    data.add(type);

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("mobile");
                    key.add("tp");
                    // data.get(0) is the endpoint. The loop below also sends it as a form field
                    // named "url", because the loop starts at index 0 and covers all seven pairs.
                    MultipartUtility multipart = new MultipartUtility(
                            data.get(0).toString(), charset);

                    for (int i = 0; i < key.size(); i++) {
                        multipart.addFormField(key.get(i).toString(), data.get(i).toString());
                    }
                    try {
                        // A failure to attach the file is only logged. The request is still
                        // completed without the image, and the server reply decides the outcome.
                        multipart.addFilePart("image", new File(imagestring));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // finish() completes the request and returns the server reply as a list of
                    // lines.
                    List<String> response = multipart.finish();

                    Log.e("Response", "SERVER REPLIED:");

                    for (String line : response) {
                        Log.e("Response", "Upload Files Response:::" + line);
                        // the last line of the server response is kept
                        responseString = line;
                    }

                    // Hands the reply to showOnUI. responseString keeps its previous value if the
                    // reply had no lines.
                    showOnUI(responseString , type);

                } catch (IOException e) {
                    // A network failure dismisses the spinner and shows " Something Went Wrong!!".
                    // No upload label is changed.
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast Something Went Wrong!!");
                }

            }
        };
        t.start();

    }

    /**
     * Parses a reply of the form {"uploadimage":[{ResponseCode, ResponseStatus, filename}]} on the
     * UI thread. On success it records the filename for the given type and marks the label green.
     * On failure it marks the label red, except for the inactive-account case.
     */
    private void showOnUI(final String result , final String type) {
        runOnUiThread(() -> {

                try {
                    jObj = new JSONObject(result);
                    JSONArray jsonArray = jObj.getJSONArray("uploadimage");
                    jObj = jsonArray.getJSONObject(0);
                    JSONObject jsonObject = jObj;
                    String response_status = jsonObject.getString("ResponseCode");
                    // As in getTermeAPI, contains treats any code with a 1 in it, such as "1" or
                    // "10", as success.
                    if (response_status.contains("1")) {
                        dialog.dismiss();
                        String responseStatus = jsonObject.getString("ResponseStatus");
                        // optString returns an empty string when "filename" is absent, so the null
                        // checks below pass. An empty filename stored this way makes Proceed ask
                        // for that document again.
                        String filenameString = jsonObject.optString("filename");
                        showsuccessUploadUI(responseStatus , type , "success");
                        // The server text becomes a toast only if it contains "Toast"; otherwise
                        // it is logged. The label set just above shows it either way.
                        showToast(responseStatus);
                        if (type == "PAN"){
                            if (filenameString!=null){
                                panphotopath = filenameString;
                            }
                        }
                        if (type == "AF"){
                            if (filenameString!=null){
                                aadharfrontphotopath = filenameString;
                            }
                        }
                        if (type == "AB"){
                            if (filenameString!=null){
                                aadharbackphotopath = filenameString;
                            }
                        }
                        if (type == "PH"){
                            if (filenameString!=null){
                                selfphotopath = filenameString;
                            }
                        }


                    } else {
                        String resp_status = jsonObject.getString("ResponseStatus");
                        // For an inactive account, this path only dismisses the spinner and shows
                        // a toast. It leaves the upload label unchanged and, unlike getTermeAPI,
                        // does not open Login.
                        if (resp_status.contains("Your account not active")) {
                            dialog.dismiss();
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                        } else {
                            dialog.dismiss();
                            showToast(jsonObject.getString("ResponseStatus"));
                            // The upload label shows the server's rejection text in red.
                            showsuccessUploadUI(jsonObject.getString("ResponseStatus") , type , "failed");
                        }

                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    showToast("Toast Something Went Wrong!!");
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

        });
    }

    /**
     * Updates the status label that matches type, running on the UI thread. The four tags PAN, AF,
     * AB and PH do not contain one another, so the contains checks below select exactly one label.
     * resp "success" paints it green_text and anything else paints it red.
     */
    private void showsuccessUploadUI(final String result, final String type, final String resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.contains("PAN")){
                    panuploadtext.setVisibility(View.VISIBLE);
                    if (resp.contains("success")) {
                        panuploadtext.setTextColor(getResources().getColor(R.color.green_text));
                    }else {
                        panuploadtext.setTextColor(getResources().getColor(R.color.red));
                    }
                    panuploadtext.setText(result);
                }

                if (type.contains("AF")){
                    aadharfrontuploadtext.setVisibility(View.VISIBLE);
                    if (resp.contains("success")) {
                        aadharfrontuploadtext.setTextColor(getResources().getColor(R.color.green_text));
                    }else {
                        aadharfrontuploadtext.setTextColor(getResources().getColor(R.color.red));
                    }
                    aadharfrontuploadtext.setText(result);
                }

                if (type.contains("AB")){
                    aadharbackuploadtext.setVisibility(View.VISIBLE);
                    if (resp.contains("success")) {
                        aadharbackuploadtext.setTextColor(getResources().getColor(R.color.green_text));
                    }else {
                        aadharbackuploadtext.setTextColor(getResources().getColor(R.color.red));
                    }
                    aadharbackuploadtext.setText(result);
                }

                if (type.contains("PH")){
                    selfuploadtext.setVisibility(View.VISIBLE);
                    if (resp.contains("success")) {
                        selfuploadtext.setTextColor(getResources().getColor(R.color.green_text));
                    }else {
                        selfuploadtext.setTextColor(getResources().getColor(R.color.red));
                    }
                    selfuploadtext.setText(result);
                }

            }
        });
    }


}
