/*
 * Submits a user's KYC details to a server and shows the outcome on one screen; the details come
 * from the launching intent's extras and the saved login preferences. onCreate binds the views,
 * reads the stored ipe flag and calls performkycsubmit, which sends parallel key and value lists
 * on a background thread. It then branches on the first element of the reply's wkyc_set_data array
 * into a success, failed or pending display, a failed screen that logs out, or a jump to login.
 * From the outcome screen the user can go to the dashboard or request e-KYC data with
 * callWebServiceSDk, whose reply launches FetchLocation_eKYC for a result handled in
 * onActivityResult. Worker threads touch views only through runOnUiThread wrappers such as
 * showToast and showGifDrawable, and they share jObj and responseString with the UI thread.
 */
package com.TelnoNix.KYCProcess;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.Dashboard;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.studio.eKYC.FetchLocation_eKYC;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ProcessingActivity extends AppCompatActivity {
    /**
     * Views from activity_processing: heading and note show the in-progress state, and
     * successheading, successnote and either done or the ekyclinear row with skipekyc and doekyc
     * replace them once a reply is handled.
     */
    TextView heading, note, successheading, successnote, done, skipekyc, doekyc;
    /**
     * Read once in onCreate from the sharedlogin preferences. Only an ipe equal to "0" (case
     * ignored) offers the e-KYC choice row instead of done, and it also gates the logout in
     * onActivityResult.
     */
    String ipe, ipe_kyc;
    GifDrawable gifFromResource;
    GifImageView progressBar;
    /**
     * Written from the request thread in performkycsubmit and from the UI thread in showOnUI; it
     * first holds the whole reply and is then replaced by the first element of its wkyc_set_data
     * array.
     */
    JSONObject jObj = null;
    /**
     * Holds the last line of the multipart reply in submitRequestAPI; each earlier line is
     * overwritten by the next.
     */
    String responseString = "";
    /**
     * Spinner dialog that callWebServiceSDk dismisses on its reply paths.
     */
    private Dialog dialog;
    SharedPreferences settings;
    LinearLayout ekyclinear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing);
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so back presses and outside touches cannot close the spinner.
        dialog.setCancelable(false);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        ipe = settings.getString("ipe", "").toString();
        ipe_kyc = settings.getString("ipe_kyc", "").toString();
        heading = findViewById(R.id.heading);
        progressBar = findViewById(R.id.progressBar);
        note = findViewById(R.id.note);
        successheading = findViewById(R.id.successheading);
        successnote = findViewById(R.id.successnote);
        done = findViewById(R.id.done);

        ekyclinear = findViewById(R.id.ekyclinear);
        skipekyc = findViewById(R.id.skipekyc);
        doekyc = findViewById(R.id.doekyc);
        // The waiting text is set before the submit starts, so it stays visible while the request
        // thread runs; an exception thrown while building the request is only printed.
        try {
            heading.setText("Submitting KYC Data to Server. Please Wait...");
            performkycsubmit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the wkyc_set_data request as two parallel lists, where key.get(i) names data.get(i),
     * and sends it through GetResponce on a new thread so that blocking on the result does not
     * freeze the UI thread. Both lists must keep the same length and order: 23 entries, indices 0
     * to 22. The four image entries at 14 to 17 are whatever strings the intent carries under
     * panimage, aadharfrontimage, aadharbackstring and selfimage, and they are sent like any other
     * value.
     */
    private void performkycsubmit() {
        SharedPreferences settings = ProcessingActivity.this.getSharedPreferences(ProcessingActivity.this
                .getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // A missing preference key falls back to the empty string, so mcode, deviceid and loginip
        // are then sent empty rather than null.
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();


        // Index 0 carries the KYC domain from resources under the key url, and index 1 carries the
        // operation name; the reply is later read back under the same name, wkyc_set_data.
        data.add(getString(R.string.kyc_domain_name));   /*new 0 */
        data.add("wkyc_set_data");   /*new 1 */
        data.add(mcode); /*new 2*/
        data.add(devid);/*new 3*/
        data.add(devip);/*new 4*/

        // getStringExtra returns null for an extra the caller did not set, so a missing field adds
        // null at its own index instead of shifting the later entries.
        data.add(getIntent().getStringExtra("fullname"));/*new 5*/
        data.add(getIntent().getStringExtra("altermobile"));/*new 6*/
        data.add(getIntent().getStringExtra("address"));/*new 7*/
        data.add(getIntent().getStringExtra("state"));/*new 8*/

        data.add(getIntent().getStringExtra("district"));/*new 9*/
        data.add(getIntent().getStringExtra("panno"));/*new 10*/
        data.add(getIntent().getStringExtra("aadharno"));/*new 11*/
        data.add(getIntent().getStringExtra("bankaccountno"));/*new 12*/
        data.add(getIntent().getStringExtra("bankname"));/*new 13*/

        data.add(getIntent().getStringExtra("panimage"));/*new 14*/
        data.add(getIntent().getStringExtra("aadharfrontimage"));/*new 15*/
        data.add(getIntent().getStringExtra("aadharbackstring"));/*new 16*/
        data.add(getIntent().getStringExtra("selfimage"));/*new 17*/
        data.add(getIntent().getStringExtra("shopaddress"));/*new 18*/

        data.add(getIntent().getStringExtra("lat"));/*new 19*/
        data.add(getIntent().getStringExtra("lon"));/*new 20*/
        data.add(getIntent().getStringExtra("regmobile"));/*new 21*/
        data.add(getIntent().getStringExtra("locaddr"));/*new 22*/


        // Keys are appended in the same order as the values above. Removing one on only one side
        // would mispair every later entry; for example, dropping key 13, bankid, would pair the
        // bank name at data index 13 with pan_file, and so on down the list.
        key.add("url");            /*new 0 var*/
        key.add("OPERATIONNAME");  /*new 1 var*/
        key.add("mcode");          /*new 2 var*/
        key.add("deviceid");       /*new 3 var*/

        key.add("loginip");        /*new 4 var*/
        key.add("name");         /*new 5 var*/
        key.add("mobile1");        /*new 6 var*/
        key.add("address");        /*new 7 var*/

        key.add("stateid");        /*new 8 var*/
        key.add("districtid");     /*new 9 var*/
        key.add("pan");            /*new 10 var*/
        key.add("aadhar");         /*new 11 var*/

        key.add("bankaccount");    /*new 12 var*/
        key.add("bankid");         /*new 13 var*/
        key.add("pan_file");       /*new 14 var*/
        key.add("aadhar_file_f");  /*new 15 var*/

        key.add("aadhar_file_b");  /*new 16 var*/
        key.add("photo_file");     /*new 17 var*/
        key.add("shopaddress");    /*new 18 var*/
        key.add("lat");            /*new 19 var*/
        key.add("lon");              /*new 20 var*/
        key.add("regmobile");        /*new 21 var*/
        key.add("locaddr");        /*new 22 var*/

        System.out.println("Key=" + key);
        // The processing animation is started before the thread, so it plays while the reply is
        // awaited.
        showGifDrawable(R.drawable.processtheme);

        new Thread() {
            @Override
            public void run() {
                // GetResponce is created and executed inside the worker thread, and async.get()
                // then blocks only that thread until the task's result is ready.
                GetResponce responce = new GetResponce(ProcessingActivity.this, key, data);
                try {
                    AsyncTask async = responce.execute();
                    // A JSON error, InterruptedException or ExecutionException reaching the
                    // catches below toasts and closes the activity.
                    String result = async.get().toString();
                    // Unless the reply text contains "Toast", showToast only logs it under the tag
                    // result and shows nothing.
                    showToast(result);
                    jObj = new JSONObject(result);
                    // Only the first element of the wkyc_set_data array is read. An empty array or
                    // a missing key throws JSONException, which toasts and closes the activity.
                    JSONArray jsonArray = jObj.getJSONArray("wkyc_set_data");
                    jObj = jsonArray.getJSONObject(0);
                    // The code counts as success whenever it contains the character 1, so both "1"
                    // and "10" take this branch. The ResponseStatus text then picks the success,
                    // failed or pending display.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        String message = jObj.getString("ResponseStatus");
                        showMTBSuccessAPI(message);
                    } else if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(ProcessingActivity.this, Login.class));
                    } else {
                        // Any other reply shows the failed screen, whose done button logs the user
                        // out.
                        showMTBFailedAPI(jObj.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                    finish();
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                    finish();
                } catch (JSONException e) {
                    showToast("toast Some JSONException");
                    finish();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sends the same text fields as a multipart form through MultipartUtility, attaches the four
     * images as files read from the paths in the intent extras, and hands the last reply line to
     * showOnUI. It uses 18 parallel entries, indices 0 to 17, because the image keys are left out
     * of the form fields.
     */
    private void submitRequestAPI() {
        showGifDrawable(R.drawable.processtheme);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    // Preferences are read on the worker thread here, whereas performkycsubmit
                    // reads them before it starts its thread.
                    SharedPreferences settings = ProcessingActivity.this.getSharedPreferences(ProcessingActivity.this
                            .getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    ArrayList<String> key = new ArrayList<>();
                    ArrayList<String> data = new ArrayList<>();
                    data.add(getString(R.string.kyc_domain_name));   /*new 0 */
                    data.add("wkyc_set_data");   /*new 1 */
                    data.add(mcode); /*new 2*/
                    data.add(devid);/*new 3*/
                    data.add(devip);/*new 4*/

                    data.add(getIntent().getStringExtra("fullname"));/*new 5*/
                    data.add(getIntent().getStringExtra("altermobile"));/*new 6*/
                    data.add(getIntent().getStringExtra("address"));/*new 7*/
                    data.add(getIntent().getStringExtra("state"));/*new 8*/

                    data.add(getIntent().getStringExtra("district"));/*new 9*/
                    data.add(getIntent().getStringExtra("panno"));/*new 10*/
                    data.add(getIntent().getStringExtra("aadharno"));/*new 11*/
                    data.add(getIntent().getStringExtra("bankaccountno"));/*new 12*/

                    data.add(getIntent().getStringExtra("bankname"));/*new 13*/

                    // Index 14 here is shopaddress, not pan_file as in performkycsubmit. The key
                    // list below follows this shorter layout, and locaddr is not sent.
                    data.add(getIntent().getStringExtra("shopaddress"));/*new 14*/

                    data.add(getIntent().getStringExtra("lat"));/*new 15*/
                    data.add(getIntent().getStringExtra("lon"));/*new 16*/
                    data.add(getIntent().getStringExtra("regmobile"));/*new 17*/


                    key.add("url");            /*new 0 var*/
                    key.add("OPERATIONNAME");  /*new 1 var*/
                    key.add("mcode");          /*new 2 var*/
                    key.add("deviceid");       /*new 3 var*/

                    key.add("loginip");        /*new 4 var*/
                    key.add("name");         /*new 5 var*/
                    key.add("mobile1");        /*new 6 var*/
                    key.add("address");        /*new 7 var*/

                    key.add("stateid");        /*new 8 var*/
                    key.add("districtid");     /*new 9 var*/
                    key.add("pan");            /*new 10 var*/
                    key.add("aadhar");         /*new 11 var*/

                    key.add("bankaccount");    /*new 12 var*/
                    key.add("bankid");         /*new 13 var*/

                    key.add("shopaddress");    /*new 14 var*/
                    key.add("lat");            /*new 15 var*/
                    key.add("lon");              /*new 16 var*/
                    key.add("regmobile");        /*new 17 var*/


                    // data.get(0) serves as the request target and, because the loop below starts
                    // at 0, it is also sent as a form field named url.
                    MultipartUtility multipart = new MultipartUtility(data.get(0), "UTF-8");

                    // Pairs key i with data i, so the two lists must have the same length; a
                    // longer key list would throw IndexOutOfBoundsException.
                    for (int i = 0; i < key.size(); i++) {
                        multipart.addFormField(key.get(i), data.get(i));
                    }

                    // image files are sent as file parts instead of form fields
                    try {
                        // One IOException skips the remaining file parts, but the request is still
                        // finished and sent with whatever was already added.
                        multipart.addFilePart("pan_file", new File(getIntent().getStringExtra("panimage")));
                        multipart.addFilePart("aadhar_file_f", new File(getIntent().getStringExtra("aadharfrontimage")));
                        multipart.addFilePart("aadhar_file_b", new File(getIntent().getStringExtra("aadharbackstring")));
                        multipart.addFilePart("photo_file", new File(getIntent().getStringExtra("selfimage")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Only the last returned line survives the loop and is parsed; an empty list
                    // leaves responseString as it was.
                    List<String> response = multipart.finish();
                    Log.e("Response", "SERVER REPLIED:");
                    for (String line : response) {
                        Log.e("Response", "Upload Files Response:::" + line);
                        responseString = line;
                    }
                    showOnUI(responseString);

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        };

        thread.start();
    }

    /**
     * Parses the multipart reply on the UI thread and branches exactly as performkycsubmit does. A
     * JSONException toasts and finishes the activity, and other exceptions are only printed.
     */
    private void showOnUI(final String toString) {
        runOnUiThread(() -> {
            try {
                jObj = new JSONObject(toString);

                JSONArray jsonArray = jObj.getJSONArray("wkyc_set_data");
                jObj = jsonArray.getJSONObject(0);
                if (jObj.getString("ResponseCode").contains("1")) {
                    String message = jObj.getString("ResponseStatus");
                    showMTBSuccessAPI(message);
                } else if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                    showToast("Toast Other Device Is Logged Please Login Again !!");
                    startActivity(new Intent(ProcessingActivity.this, Login.class));
                } else {
                    showMTBFailedAPI(jObj.getString("ResponseStatus"));
                }
            } catch (JSONException e) {
                showToast("toast Some JSONException");
                finish();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Shows the result screen when the lowercased status contains success, failed or pending,
     * checked in that order; for example, "KYC Failed" becomes "kyc failed" and picks the failed
     * theme. A status with none of these words changes nothing and leaves the processing screen
     * showing. Each branch makes the same ipe-based choice between the e-KYC row and done, wires
     * doekyc to callWebServiceSDk, and sends done and skipekyc to the dashboard.
     */
    private void showMTBSuccessAPI(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (message.toLowerCase().contains("success")) {
                        note.setVisibility(View.GONE);
                        heading.setVisibility(View.GONE);
                        done.setVisibility(View.VISIBLE);
                        successheading.setVisibility(View.VISIBLE);
                        successnote.setVisibility(View.VISIBLE);
                        showGifDrawable(R.drawable.successtheme);
                        successheading.setText(message);

                        // compareToIgnoreCase returns 0 here only for "0", so only that ipe value
                        // offers the e-KYC row. The done button is then hidden, which makes the
                        // row the only way forward.
                        if (ipe.compareToIgnoreCase("0") == 0) {
                            ekyclinear.setVisibility(View.VISIBLE);
                            done.setVisibility(View.GONE);
                        } else {
                            ekyclinear.setVisibility(View.GONE);
                            done.setVisibility(View.VISIBLE);
                        }

                        doekyc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callWebServiceSDk();
                            }
                        });

                        skipekyc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ProcessingActivity.this, Dashboard.class));
                                finish();
                            }
                        });


                        done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ProcessingActivity.this, Dashboard.class));
                                finish();
                            }
                        });

                    } else if (message.toLowerCase().contains("failed")) {
                        note.setVisibility(View.GONE);
                        heading.setVisibility(View.GONE);
                        done.setVisibility(View.VISIBLE);
                        successheading.setVisibility(View.VISIBLE);
                        successnote.setVisibility(View.VISIBLE);
                        showGifDrawable(R.drawable.failedtheme);
                        successheading.setText(message);

                        if (ipe.compareToIgnoreCase("0") == 0) {
                            ekyclinear.setVisibility(View.VISIBLE);
                            done.setVisibility(View.GONE);
                        } else {
                            ekyclinear.setVisibility(View.GONE);
                            done.setVisibility(View.VISIBLE);
                        }

                        doekyc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callWebServiceSDk();
                            }
                        });


                        done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ProcessingActivity.this, Dashboard.class));
                                finish();
                            }
                        });
                        skipekyc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ProcessingActivity.this, Dashboard.class));
                                finish();
                            }
                        });

                    } else if (message.toLowerCase().contains("pending")) {
                        note.setVisibility(View.GONE);
                        heading.setVisibility(View.GONE);
                        done.setVisibility(View.VISIBLE);
                        successheading.setVisibility(View.VISIBLE);
                        successnote.setVisibility(View.VISIBLE);
                        showGifDrawable(R.drawable.pendingtheme);
                        successheading.setText(message);

                        if (ipe.compareToIgnoreCase("0") == 0) {
                            ekyclinear.setVisibility(View.VISIBLE);
                            done.setVisibility(View.GONE);
                        } else {
                            ekyclinear.setVisibility(View.GONE);
                            done.setVisibility(View.VISIBLE);
                        }

                        done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ProcessingActivity.this, Dashboard.class));
                                finish();
                            }
                        });
                        skipekyc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ProcessingActivity.this, Dashboard.class));
                                finish();
                            }
                        });


                        doekyc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callWebServiceSDk();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Shows a toast only when the text contains "Toast", dropping everything before the first
     * space; for example, "Toast InterruptedException" shows " InterruptedException" with a
     * leading space. Other text is logged under the tag result. The work is posted to the UI
     * thread so that worker threads can call this method.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast"))
                    Toast.makeText(ProcessingActivity.this, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                else Log.d("result", toast);
            }
        });
    }

    /**
     * Decodes the GIF resource on the UI thread and swaps it into progressBar; if decoding throws
     * IOException, the error is printed and the previous image stays.
     */
    private void showGifDrawable(final int processtheme) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    gifFromResource = new GifDrawable(ProcessingActivity.this.getResources(), processtheme);
                    progressBar.setImageDrawable(gifFromResource);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty so the back button does nothing; the screen closes only through its buttons or a
     * finish call.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Used for any response code without a 1, whatever the wording. It hides successnote, shows
     * the failed theme and makes done log the user out.
     */
    private void showMTBFailedAPI(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                note.setVisibility(View.GONE);
                heading.setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                successheading.setVisibility(View.VISIBLE);
                successheading.setText(message);
                successnote.setVisibility(View.GONE);

                showGifDrawable(R.drawable.failedtheme);

                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ProcessingActivity.this, "Login Again to Continue..", Toast.LENGTH_SHORT).show();
                        // Clears the login flags in the preferences file named LoginPrefs. commit
                        // writes synchronously, so the flags are gone before Login starts.
                        SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.remove("logged");
                        editor.remove("userid");
                        editor.commit(); // commit changes
                        Intent intent = new Intent(ProcessingActivity.this, Login.class);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Asks the server for the user's e-KYC data using the five base entries: url, operation
     * Ekyc_GetData, mcode, deviceid and loginip. A response code containing 1 passes the returned
     * fields to callsdknow; any other reply toasts the status or, for an inactive account, opens
     * Login. The request waits on a new thread for the same reason as in performkycsubmit.
     */
    private void callWebServiceSDk() {
        SharedPreferences settings = ProcessingActivity.this.getSharedPreferences(ProcessingActivity.this
                .getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String domain = getString(R.string.kyc_domain_name);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        data.add(domain);               /*new 0 */
        data.add("Ekyc_GetData");         /*new 1 */
        data.add(mcode);                /*new 2*/
        data.add(devid);                /*new 3*/
        data.add(devip);                /*new 4*/

        key.add("url");                 /*new 0 var*/
        key.add("OPERATIONNAME");       /*new 1 var*/
        key.add("mcode");               /*new 2 var*/
        key.add("deviceid");            /*new 3 var*/
        key.add("loginip");             /*new 4 var*/

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ProcessingActivity.this, key, data);
                try {
                    AsyncTask async = responce.execute();
                    String result = async.get().toString();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("Ekyc_GetData");
                    jsonObject = jsonArray.getJSONObject(0);

                    // Uses the same rule as the submit reply: any code containing the character 1
                    // counts as success.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        String ResponseStatus = jsonObject.getString("ResponseStatus");
                        // optString gives an empty string for a missing field, so the e-KYC screen
                        // is launched even when the server omits some values.
                        final String aadhar = jsonObject.optString("aadhar");
                        final String pan = jsonObject.optString("pan");
                        final String State = jsonObject.optString("state");
                        final String Name = jsonObject.optString("Name");
                        final String mobile = jsonObject.optString("Mobile");
                        final String Address = jsonObject.optString("Address");
                        final String zip = jsonObject.optString("zip");
                        final String city = jsonObject.optString("District");
                        final String lockkyc = jsonObject.optString("Locak_Kyc");
                        final String token = jsonObject.optString("Token");
                        final String stateid = jsonObject.optString("stateid");
                        callsdknow(aadhar, pan, State, Name, mobile, Address, zip, city, lockkyc, token, stateid);

                    } else {
                        dialog.dismiss();
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast  Please Login Again to Continue!!");
                            startActivity(new Intent(ProcessingActivity.this, Login.class));
                        } else {
                            dialog.dismiss();
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
        };

        thread.start();
    }

    /**
     * Forwards the e-KYC fields to FetchLocation_eKYC under fixed extra names and waits for its
     * result with request code 1. It posts to the UI thread because callWebServiceSDk calls it
     * from a worker thread.
     */
    public void callsdknow(final String aadhar, final String pan, final String State, final String Name,
                           final String Mobile, final String Address, final String zip, final String city, final String lockkyc,
                           final String token, final String stateid) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ProcessingActivity.this, FetchLocation_eKYC.class);
                intent.putExtra("aadhar", aadhar);
                intent.putExtra("pan", pan);
                intent.putExtra("state", State);
                intent.putExtra("Name", Name);
                intent.putExtra("Mobile", Mobile);
                intent.putExtra("Address", Address);
                intent.putExtra("zip", zip);
                intent.putExtra("city", city);
                intent.putExtra("lockkyc", lockkyc);
                intent.putExtra("token", token);
                intent.putExtra("stateid", stateid);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Handles the e-KYC screen's result without checking requestCode, and acts only on RESULT_OK
     * with non-null data. When value contains complete and ipe is "0", the login flags are cleared
     * and Login opens; any other value is toasted and the dashboard opens. A result without value
     * only shows an error toast and stays on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The single & evaluates both sides, which still acts as a logical and because neither
        // comparison has side effects.
        if ((resultCode == RESULT_OK) & (data != null)) {
            if (data.hasExtra("value")) {
                // Lowercasing first means "Complete" and "COMPLETED" both match.
                if (data.getStringExtra("value").toLowerCase().contains("complete") && ipe.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(this, "Login Again to Continue..", Toast.LENGTH_SHORT).show();
                    SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove("logged");
                    editor.remove("userid");
                    editor.commit();
                    startActivity(new Intent(ProcessingActivity.this, Login.class));
                    finish();
                }
                else {
                    Toast.makeText(this, "" + data.getStringExtra("value"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ProcessingActivity.this, Dashboard.class));
                    finish();
                }

            } else {
                Toast.makeText(this, "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
