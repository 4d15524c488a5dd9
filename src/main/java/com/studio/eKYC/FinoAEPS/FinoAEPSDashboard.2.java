package com.studio.eKYC.FinoAEPS;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.studio.eKYC.AdharUtility.model.DeviceInfo;
import com.studio.eKYC.AdharUtility.model.Opts;
import com.studio.eKYC.AdharUtility.model.PidData;
import com.studio.eKYC.AdharUtility.model.PidOptions;
import com.studio.eKYC.LibraryUtility.GetResponce;
import com.studio.eKYC.LibraryUtility.MaskedEditText;
import com.studio.eKYC.NetworkUtility.InternetDialog;
import com.studio.eKYC.R;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Loads the bank list and the member's registration and 2FA flags. It then starts registration or
 * 2FA as the flags require, and handles each biometric or lookup result by its request code.
 */
public class FinoAEPSDashboard extends AppCompatActivity {

    String aadharNo;
    private Dialog dialog;

    public static Spinner bankspinner;
    public static EditText name;
    public static MaskedEditText aadhanrnew;
    BottomSheetDialog mBottomSheetDialog2FA;

    private Serializer serializer = null;
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> BankIIN = new ArrayList<>();
    ArrayList<String> FTypeArray = new ArrayList<>();
    /**
     * Starts as "2", the same value getPIDOptions falls back to when this is empty.
     */
    String ftypeString = "2";

    String selectedchoice = "";
    Context ctx = this;
    private PidData pidData = null;
    String morphoserial = "";

    /**
     * Filled from the bank list reply. They stay empty until it arrives, and setdata starts no
     * flow while they are empty.
     */
    String fino_2fa = "";
    String fino_reg = "";
    String aadharFetchedfor2FA = "";

    String selectedchoiceCode = "";

    // Looks up the member name once a full 12-digit Aadhaar number is entered
    public void filter(String charText) {
        // Only the length is tested, so any 12-character text starts the lookup. The request sends
        // the aadharNo field, not charText.
        if (charText.toLowerCase(Locale.getDefault()).length() == 12) {
            getNameByAdhar();// method to get name by aadhar
        }
    }
    /**
     * Posted to the UI thread because getNameByAdhar calls this from a worker thread.
     */
    private void setNameValue(final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setText(value);
            }
        });
    }
    public void setdata()
    {
        // Runs on the UI thread because getBankListAPI calls setdata from its worker thread. The
        // adapter is set before registration or 2FA starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, BankName);
                bankspinner.setAdapter(adapter);

                // Registration comes first; 2FA only once registered and not yet done
                if(selectedchoice.compareToIgnoreCase("aadharpay") == 0)
                {
                    selectedchoiceCode = "ap";
                    if(fino_reg.compareToIgnoreCase("0") == 0)
                    {
                        startFinoRegistration();
                    }
                    else if(fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0") == 0)
                    {
                        start2FA();
                    }
                }

                else
                {
                    selectedchoiceCode = "aeps";
                    if(fino_reg.compareToIgnoreCase("0") == 0)
                    {
                        startFinoRegistration();
                    }
                    else if(fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0") == 0)
                    {
                        start2FA();
                    }
                }



            }
        });


    }

    /**
     * Builds the PID options XML for a single-finger capture. Returns null if serialization fails,
     * so callers must cope with a null string.
     */
    private String getPIDOptions() {
        try {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(1);

            // An empty ftypeString falls back to "2". A null one throws inside the try, so the
            // method returns null.
            if(ftypeString.compareToIgnoreCase("") == 0)
            {
                opts.fType = "2";
            }
            else
            {
                opts.fType = ftypeString;
            }
            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = "0";
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.posh = "UNKNOWN";
            opts.env = "P";

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            // This local Persister is separate from the serializer field that onActivityResult
            // reads with.
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);

            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Iris variant with no fingers and one iris. The remaining options match getPIDOptions.
     */
    private String getPIDOptionsforIRIS() {
        try {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(0);
            opts.fType = "1";
            opts.iCount = "1";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = "0";
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.posh = "UNKNOWN";
            opts.env = "P";

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);

            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if(data != null)
                {
                    try
                    {
                        // Request 1 fills both fields from the "uid" and "name" extras whatever
                        // the result code is.
                        String aadharfetch = data.getStringExtra("uid");
                        String namefetch = data.getStringExtra("name");
                        name.setText(namefetch);
                        aadhanrnew.setText(aadharfetch);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }

                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        if(selectedchoice == "withdraw")
                        {
                            // Checks run in this order: the PID's own errCode, then the DNC extra,
                            // then DNR, and only then is the request sent. A missing or unparsable
                            // PID_DATA throws and lands in the catch below.
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");

                                    if (Pid != null) {
                                        RequestAepsWithdraw(Pid);
                                    } else {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else if(selectedchoice == "aadharpay")
                        {
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");

                                    if (Pid != null) {
                                        RequestAepsAadharPay(Pid);
                                    } else {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else if(selectedchoice == "balancecheck")
                        {
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");

                                    if (Pid != null) {
                                        RequestBalanceEnq(Pid);
                                    } else {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else if(selectedchoice == "ministatement")
                        {
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");

                                    if (Pid != null) {
                                        RequestMinistatement(Pid);
                                    } else {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Any other choice goes through the same checks but sends no request.
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");
                                    if (Pid == null) {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                    }
                    catch (Exception ex) {
                        // Every parse or lookup failure in this case reaches the user as a device
                        // problem.
                        Log.e("Error", "Error while deserialze pid data", ex);
                        Toast.makeText(ctx, "Seems like Device is Not Connected / Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 3:
                if (data != null) {
                    try {

                        String result = data.getStringExtra("DEVICE_INFO");
                        if (result != null) {
                            // The serial is the value of the first add_info parameter. An absent
                            // or empty parameter list, or a null value, throws and resets
                            // morphoserial to "".
                            DeviceInfo deviceInfo = serializer.read(DeviceInfo.class, result);
                            if (deviceInfo.add_info.params.get(0).value.toString() != null) {
                                morphoserial = deviceInfo.add_info.params.get(0).value.toString();
                            } else {
                                morphoserial = "";
                            }
                        }
                    } catch (Exception ex) {
                        morphoserial = "";
                        Log.e("Error", "Error while deserialze device info", ex);
                    }
                }
                break;

            case 4:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        String result = data.getStringExtra("PID_DATA");
                        pidData = serializer.read(PidData.class, result);
                        if (!pidData._Resp.errCode.equals("0")) {
                            Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.getStringExtra("DNC") != null) {
                                Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                            } else if (data.getStringExtra("DNR") != null) {
                                Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                            } else {
                                String Pid = data.getStringExtra("PID_DATA");
                                if (Pid != null) {
                                    // The 2FA sheet is dismissed only when a PID is about to be
                                    // submitted. On any error it is left untouched.
                                    mBottomSheetDialog2FA.dismiss();
                                    submit2FAData(Pid, selectedchoiceCode);
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("Error", "Error while deserialze pid data", ex);
                        Toast.makeText(ctx, "Seems like Device is Not Connected / Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 5:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        String result = data.getStringExtra("PID_DATA");
                        pidData = serializer.read(PidData.class, result);
                        if (!pidData._Resp.errCode.equals("0")) {
                            Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.getStringExtra("DNC") != null) {
                                Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                            } else if (data.getStringExtra("DNR") != null) {
                                Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                            } else {
                                String Pid = data.getStringExtra("PID_DATA");
                                if (Pid != null) {
                                    // As with 2FA, the sheet is dismissed only when registration
                                    // data is about to be submitted.
                                    mBottomSheetDialog2FA.dismiss();
                                    submitFinoRegData(Pid,selectedchoiceCode);

                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("Error", "Error while deserialze pid data", ex);
                        Toast.makeText(ctx, "Seems like Device is Not Connected / Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }



    }

    // Get Bank List
    private void getBankListAPI()
    {
        dialog.show();
        // key and data are filled in matching order (url, action, token), one value per name.
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        data.add(getString(R.string.fino_domain_library));
        data.add("bank_list_2023");
        data.add(getIntent().getStringExtra("token"));
        key.add("url");
        key.add("action");
        key.add("token");
        // get() waits for the request to finish, so the call runs on its own thread rather than
        // the main one. UI work goes through setdata and showToast.
        new Thread() {
            @Override
            public void run() {
                GetResponce gps = new GetResponce(ctx, key, data);
                try {
                    String getdata = (String) gps.execute().get();
                    getdata = getdata.toString();
                    // The raw response goes to showToast, which only logs it unless the text
                    // contains "Toast".
                    showToast(getdata);
                    if (getdata != null) {
                        // The reply is a JSON array whose first element carries ResponseCode, the
                        // status flags and the bank list.
                        JSONArray jsonArray = new JSONArray(getdata);
                        JSONObject mainobj = jsonArray.getJSONObject(0);

                        // Codes "1" and "2" are handled the same way. Any other code finishes the
                        // activity with RESULT_OK and the server's ResponseStatus in the "value"
                        // extra, so a caller tells failure from success only by that text.
                        if(mainobj.getString("ResponseCode").compareToIgnoreCase("1") == 0)
                        {
                            fino_2fa = mainobj.optString("fino_2fa");
                            fino_reg = mainobj.optString("fino_reg");
                            aadharFetchedfor2FA = mainobj.optString("aadhar");
                            dialog.dismiss();
                            JSONArray dataArr = mainobj.getJSONArray("ResponseData");
                            // BankName, BankIIN and FTypeArray are appended together, so index i
                            // in each list refers to the same bank, and spinner position i matches
                            // BankIIN.get(i). The lists are never cleared here, so a second call
                            // appends the banks again. A missing "ftype" is stored as an empty
                            // string.
                            for(int i=0;i<dataArr.length();i++)
                            {
                                JSONObject obj = dataArr.getJSONObject(i);
                                BankName.add(obj.getString("BankName"));
                                BankIIN.add(obj.getString("bank_iin"));
                                FTypeArray.add(obj.optString("ftype"));
                            }
                            setdata();
                        }
                        else if(mainobj.getString("ResponseCode").compareToIgnoreCase("2") == 0)
                        {
                            dialog.dismiss();
                            fino_2fa = mainobj.optString("fino_2fa");
                            fino_reg = mainobj.optString("fino_reg");
                            aadharFetchedfor2FA = mainobj.optString("aadhar");
                            JSONArray dataArr = mainobj.getJSONArray("ResponseData");
                            for(int i=0;i<dataArr.length();i++)
                            {
                                JSONObject obj = dataArr.getJSONObject(i);
                                BankName.add(obj.getString("BankName"));
                                BankIIN.add(obj.getString("bank_iin"));
                                FTypeArray.add(obj.optString("ftype"));
                            }
                            setdata();
                        }
                        else
                        {
                            dialog.dismiss();
                            showToast("Toast " + mainobj.optString("ResponseStatus"));
                            Intent iin= getIntent();
                            iin.putExtra("value",mainobj.getString("ResponseStatus"));
                            setResult(RESULT_OK, iin);
                            finish();
                        }
                    }
                    else {
                        dialog.dismiss();
                        finish();
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply leaves the activity open with the bank lists as they were.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sends aadharNo with the "iname" action. The reply is an object whose "iname" array holds the
     * result in its first element.
     */
    private void getNameByAdhar() {
        dialog.show();
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        data.add(getString(R.string.fino_domain_library));
        data.add("iname");
        data.add(aadharNo);
        data.add(getIntent().getStringExtra("token"));
        key.add("url");
        key.add("action");
        key.add("aadhar");
        key.add("token");
        new Thread() {
            @Override
            public void run() {
                GetResponce gps = new GetResponce(ctx, key, data);
                try {
                    String getdata = (String) gps.execute().get();
                    getdata = getdata.toString();

                    JSONObject jsonObj = new JSONObject(getdata);
                    JSONArray jsonarr = jsonObj.getJSONArray("iname");
                    JSONObject mainobj = jsonarr.getJSONObject(0);

                    // Success is tested with contains("1"), so any code holding that digit counts.
                    // "1" and "10" both fill the name, while "0" or "2" clear it.
                    if (mainobj.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        setNameValue(mainobj.getString("membername").toString());
                    }
                    else
                    {
                        dialog.dismiss();
                        setNameValue("");
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
                // Repeats the dismiss done in each branch above and also runs after any of the
                // caught exceptions.
                dialog.dismiss();
            }
        }.start();

    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {

                    // The toast shows the text from the first space onward, so "Toast
                    // ExecutionException" displays " ExecutionException" with its leading space.
                    // Text without "Toast" is only logged.
                    String newString = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, newString, Toast.LENGTH_SHORT).show();

                } else
                    Log.d("result", toast);

            }
        });
    }

    // Promote Driver App
    private void DownloadApplication(final String pack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setDuration(8000) keeps the snackbar up for 8 seconds, replacing LENGTH_LONG.
                Snackbar.make(findViewById(android.R.id.content),
                        "Download Required Driver App From Play Store to Proceed Further",
                        Snackbar.LENGTH_LONG)
                        .setAction("Download", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setDuration(8000)
                        .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }
        });
    }

    // Check the internet connection on resume
    @Override
    protected void onResume() {
        // Runs on every return to this activity, including after each capture app hands back a
        // result.
        super.onResume();
        InternetDialog internetDialog = new InternetDialog(this);
        internetDialog.getInternetStatus();
    }

    @Override
    public void onBackPressed() {
        (new AlertDialog.Builder(this))
                .setTitle("Confirm Exit?")
                .setMessage("Are you sure you want to go back and close the Application ? \n\n Click Yes to Confirm and No to Stay.")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Both branches set the same result, RESULT_OK with "Process Cancelled by
                        // User" in "value", so a cancel is told apart from other outcomes only by
                        // this text.
                        if (Build.VERSION.SDK_INT >= 16)
                        {
                            Intent iin= getIntent();
                            iin.putExtra("value","Process Cancelled by User");
                            setResult(RESULT_OK, iin);
                            finish();

                        }
                        else
                        {
                            Intent iin= getIntent();
                            iin.putExtra("value","Process Cancelled by User");
                            setResult(RESULT_OK, iin);
                            finish();
                        }
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }
                })
                .setIcon(R.drawable.confirmalert_lib)
                .show();
    }


}
