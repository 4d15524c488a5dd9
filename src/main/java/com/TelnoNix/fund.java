/*
 * Shows a form for requesting a fund top-up: the user picks a source bank, a destination bank and
 * a payment mode, enters a cheque or draft number, an amount and a remark, and attaches a proof
 * photo. Bank choices come from JSON arrays cached in shared preferences. They load into parallel
 * lists whose index 0 is a prompt entry, so each spinner position indexes every list alike. The
 * proof comes from the camera or gallery through onActivityResult and is held as Base64 text in
 * imageString. Submission sends paired key and value lists through GetResponce on a worker thread,
 * then opens Wallet on success or Login on an inactive-account reply.
 */
package com.TelnoNix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fund extends Fragment{
    public static final int PICK_CONTACT =1;
    ProgressDialog pd;
    Bitmap thumbnail;
    /**
     * Starts null and is only released, never opened, in the code shown; onPause clears it when
     * set.
     */
    Camera camera = null;
    Spinner fbank, tbank, paymode;
    LinearLayout tbanklinear;
    /**
     * Parallel lists: for each bank, the name, code and (for destination banks) description,
     * account text and branch share one index, which is also the spinner position; index 0 holds a
     * prompt or "0" filler.
     */
    ArrayList<String> fbanklist, tbanklist, tbankCode, fbankCode, paymodelist, tbankdesc, tbankaccountno, tbankbranch;
    EditText editddno, editamount, editremark, totalamount;
    private Dialog dialog;
    Context ctx=getActivity();
    SharedPreferences settings;
    /**
     * imageString starts empty; the submit check treats empty as no proof attached, and
     * onActivityResult fills it with the encoded photo.
     */
    String fbankcode, ddnumber, amount, tbankcode,membertype, useridd, remark,pmode,imageString = "",rwallt,useridrecharge,pnmbr,pinAmt,balan;
    static String result;
    JSONObject jsonObject,jsonobject1,jsonobject;
    JSONArray jsonarray,jsonarray1;
    Button btupload;
    ImageView imgproof;
    int uploadimagestatus = 0;
    TextView bt, tn, te, rwalletamount, pinamount,tbankaccounttextview,tbankbranchtextview,tbankdesctextview,listfund;
    EditText pinnumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fund, container, false);
        fbank = (Spinner) view.findViewById(R.id.frombank);
        tbank = (Spinner) view.findViewById(R.id.tobank);
        paymode = (Spinner) view.findViewById(R.id.paymode);
        imgproof = (ImageView) view.findViewById(R.id.ivproof);
        btupload = (Button) view.findViewById(R.id.btproof);
        tbanklinear = (LinearLayout) view.findViewById(R.id.tbanklinear);
        tbankdesctextview = (TextView) view.findViewById(R.id.tbankdesc);
        tbankaccounttextview = (TextView) view.findViewById(R.id.tbankaccount);
        tbankbranchtextview = (TextView) view.findViewById(R.id.tbankbranch);

        listfund = (TextView) view.findViewById(R.id.listfundrequest);

        // Opens the fund request history screen as a separate activity.
        listfund.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),ListFundRequest.class);
                startActivity(i);
            }
        });
        btupload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Camera permission is checked first; if it is missing, it is requested with code
                // 5 and the picker opens later from onRequestPermissionsResult, only once granted.
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},5);
                    }
                }else {
                    selectImage();
                }
            }
        });

        // Built once and reused: submit shows it and the worker thread dismisses it on the paths
        // it handles; it is not cancelable, so the user cannot back out mid-request.
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // LoginPrefs supplies devip, devid and mcode, which are read only at submit time.
        settings = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        paymodelist = new ArrayList<String>();

        // Index 0 is a prompt: the submit check rejects position 0 and the pay-mode listener
        // ignores it.
        paymodelist.add("Select Payment Mode");
        paymodelist.add("Cash");
        paymodelist.add("Cheque");
        paymodelist.add("Demand Draft");
        paymodelist.add("Online");
        editddno = (EditText) view.findViewById(R.id.ddnumber);
        editamount = (EditText) view.findViewById(R.id.amount);
        editremark = (EditText) view.findViewById(R.id.remark);
        Button sumbitBtn = (Button) view.findViewById(R.id.recharge);

        // Must run after the spinners and editddno are bound above, since it sets their adapters
        // and listeners.
        downloadJson();
        sumbitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String strAmount = editamount.getText().toString();
                String strRemark = editremark.getText().toString();
                String strDDnu = editddno.getText().toString();
                // Spinner text is sent as shown, so bank names rather than the BankerMasterID
                // codes go into the request.
                String strfbank = fbank.getSelectedItem().toString();
                String strtbank = tbank.getSelectedItem().toString();
                String strpamode = paymode.getSelectedItem().toString();

                // Checks run in order and the first failure shows its toast and stops; the request
                // is sent only when every check passes.
                if (fbank.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else if (tbank.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please Select To Bank", Toast.LENGTH_SHORT).show();
                } else if (paymode.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please Select Payment Mode", Toast.LENGTH_SHORT).show();
                }
                else if (strDDnu.length() == 0 || strDDnu.equals("")) {
                    Toast.makeText(getActivity(), "Enter Valid DD or Cheque Number", Toast.LENGTH_SHORT).show();
                }
                else if (strAmount.length() == 0 || strAmount.equals("") || strAmount.equals("0")) {
                    Toast.makeText(getActivity(), "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                } else if (strAmount.length() <= 2) {
                    Toast.makeText(getActivity(),"Enter Amount More Then Rs-100",Toast.LENGTH_SHORT).show();
                } else if (strRemark.length() == 0 || strRemark.equals("")) {
                    Toast.makeText(getActivity(), "Fill Remark", Toast.LENGTH_SHORT).show();
                }
                else if (imageString.length() == 0 || imageString.equals("")) {
                    Toast.makeText(getActivity(), "Please select a Proof", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Shown before the thread starts so the user sees progress while the request
                    // is pending.
                    dialog.show();
                    String deviceip = settings.getString("devip", "").toString();
                    String deviceid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    // Key and Data are index-aligned: each value in Data is sent under the key at
                    // the same position in Key, so both must be appended in the same order; both
                    // hold 13 entries, starting with the server domain and the operation name
                    // addfund.
                    final ArrayList Key = new ArrayList();
                    final ArrayList Data = new ArrayList();
                    Data.add(getString(R.string.domain_name));
                    Data.add("addfund");
                    Data.add(mcode);
                    Data.add(deviceid);
                    Data.add(deviceip);
                    Data.add(strAmount);
                    Data.add(strRemark);
                    Data.add(strfbank);
                    Data.add(strpamode);
                    Data.add(imageString);
                    Data.add(strDDnu);
                    Data.add(strfbank);
                    Data.add(strtbank);
                    Key.add("url");
                    Key.add("OPERATIONNAME");
                    Key.add("mcode");
                    Key.add("deviceid");
                    Key.add("loginip");
                    Key.add("amount");
                    Key.add("remark");
                    Key.add("bankname");
                    Key.add("paymentmode");
                    Key.add("paymentproof");
                    Key.add("chequenumber");
                    Key.add("frombank");
                    Key.add("tobank");
                    System.out.println("Key=" + Key + "\n" + "data=" + Data);
                    // The network call blocks until its result arrives, so it runs on a separate
                    // thread; UI feedback from here goes through showToast, which posts to the UI
                    // thread.
                    new Thread() {
                        public void run() {
                            GetResponce asynTask = new GetResponce(getActivity(), Key, Data);
                            try {
                                // execute().get() waits for GetResponce to finish and turns its
                                // result into text; showToast only logs that raw reply unless it
                                // contains the word Toast.
                                String response = asynTask.execute().get().toString();
                                showToast(response);
                                JSONObject responseObject = new JSONObject(response);
                                // Expects an object holding an addfund array whose first element
                                // carries ResponseCode and ResponseStatus; a reply of any other
                                // shape throws JSONException, which is only printed.
                                JSONArray jsonChildNode = responseObject.getJSONArray("addfund");
                                JSONObject c = jsonChildNode.getJSONObject(0);
                                // Success means any ResponseCode containing the character 1; the
                                // status is then shown and Wallet opened.
                                if (c.getString("ResponseCode").contains("1")) {
                                    showToast("Toast " + c.getString("ResponseStatus"));
                                    // getActivity() returns null if the fragment was detached
                                    // during the request, in which case navigation is skipped.
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        Intent i=new Intent(activity,Wallet.class);
                                        activity.startActivity(i);
                                    }
                                }
                                else {
                                    dialog.dismiss();
                                    // A status containing this phrase is treated as the session
                                    // being taken over on another device, so the user is sent back
                                    // to Login.
                                    if (c.getString("ResponseStatus").contains("Your account not active")) {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        Activity activity = getActivity();
                                        if (activity != null) {
                                            Intent i = new Intent(activity,
                                                    Login.class);
                                            activity.startActivity(i);
                                        }
                                    }
                                    else {
                                        // Any other failure shows the server's status text as a
                                        // toast.
                                        showToast("Toast " + c.getString("ResponseStatus"));

                                    }
                                }
                            } catch (InterruptedException e) {
                                // Interruption or a failure inside the task shows a short fixed
                                // message; the dialog is closed in both cases.
                                showToast("Toast " + "InterruptedException");
                                dialog.dismiss();
                            } catch (ExecutionException e) {
                                showToast("Toast " + "ExecutionException");
                                dialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Also reached after the JSONException path, which has no dismiss of
                            // its own, so the progress dialog closes there too.
                            dialog.dismiss();
                        }
                    }.start();
                }
            }
        });
        return view;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 5 matches the camera request made by the upload button; when granted, the same
        // three-choice picker as selectImage is shown, differing only in the Cancel label.
        switch (requestCode){
            case 5:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    final CharSequence[] options = {"Take From Camera", "Choose from Gallery", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Pick a Proof !");
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Request code 1 is the camera and 2 is the gallery; onActivityResult
                            // branches on these numbers.
                            if (options[item].equals("Take From Camera")) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, 1);
                            } else if (options[item].equals("Choose from Gallery")) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 2);
                            } else if (options[item].equals("Cancel")) {
                                btupload.setText("Select proof");
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            }
        }
    }
    /**
     * Offers camera capture or gallery pick; the chosen image arrives in onActivityResult under
     * the request code used here.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take From Camera", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pick a Proof !");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take From Camera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    // Cancel only resets the button label; any proof already chosen stays in
                    // imageString.
                    btupload.setText("Select Photo Proof");
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Compresses to JPEG at quality 100 and Base64-encodes with the DEFAULT flag, which wraps the
     * output with line breaks; the text goes into the request as paymentproof.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks leave imageString and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // With no output URI in the capture intent, the camera returns a small
                    // thumbnail Bitmap in the data extra; any failure here is printed and keeps
                    // the previous proof.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    imageString = getStringImage(bitmap);
                    imgproof.setImageBitmap(bitmap);
                    Log.d("imagestring",imageString);
                    btupload.setText("Uploaded");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 2) {
                Uri chosenImageUri = data.getData();
                Bitmap myBitmap = null;
                // The gallery URI is resolved to a file path through the MediaStore DATA column,
                // and the file is then decoded from disk.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(chosenImageUri, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                myBitmap = BitmapFactory.decodeFile(picturePath);
                Log.d("path of image", picturePath + "");
                // If decoding gives null, the proof is not updated, so the submit check still sees
                // the previous value.
                if (myBitmap != null) {
                    imageString = getStringImage(myBitmap);
                    imgproof.setImageBitmap(myBitmap);
                    btupload.setText("Uploaded");
                }
            }
        }
    }

    /**
     * Rebuilds every bank list from the cached fbank and tbank JSON arrays, then binds adapters
     * and selection listeners to the three spinners.
     */
    private void downloadJson() {
        fbanklist = new ArrayList<String>();
        tbanklist = new ArrayList<String>();
        fbankCode = new ArrayList<String>();
        tbankCode = new ArrayList<String>();
        tbankdesc = new ArrayList<String>();
        tbankaccountno = new ArrayList<String>();
        tbankbranch = new ArrayList<String>();

        // Prompt entries at index 0 keep list indexes equal to spinner positions; the
        // destination-bank detail lists use "0" as filler for that slot.
        fbanklist.add("Select Bank Name");
        fbankCode.add("Select Bank Name");
        tbanklist.add("Select To Bank Name");
        tbankCode.add("Select To Bank Name");
        tbankdesc.add("0");
        tbankaccountno.add("0");
        tbankbranch.add("0");

        SharedPreferences sp = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String res = sp.getString("fbank", "").toString();
        // If either stored text is not a JSON array, a toast reports the error and parsing stops,
        // leaving the lists with whatever was added before the failure.
        try {
            JSONArray ja1 = new JSONArray(res);
            // Each source bank adds its BankerMasterName to the display list and BankerMasterID to
            // the code list at the same index.
            for (int y1 = 0; y1 < ja1.length(); y1++) {
                jsonObject = ja1.getJSONObject(y1);
                fbanklist.add(jsonObject.getString("BankerMasterName"));
                fbankCode.add(jsonObject.getString("BankerMasterID"));
            }
            String res1 = sp.getString("tbank", "").toString();
            System.out.println("res===" + res1);
            JSONArray ja2 = new JSONArray(res1);
            for (int y2 = 0; y2 < ja2.length(); y2++) {
                jsonObject = ja2.getJSONObject(y2);
                tbanklist.add(jsonObject.getString("BankerMasterName"));
                tbankCode.add(jsonObject.getString("BankerMasterID"));
                // optString gives empty text for a missing field; for example AccountNumber 1234
                // and IFSCCode X1 give "1234 ( X1 ) ".
                tbankaccountno.add(jsonObject.optString("AccountNumber")+ " ( "+jsonObject.optString("IFSCCode")+" ) ");
                tbankdesc.add(jsonObject.optString("BankDesc"));
                tbankbranch.add(jsonObject.optString("BankBranch"));
            }
            Log.d("fabnk=", fbanklist.toString());
            Log.d("fabnkcode=", fbankCode.toString());
            Log.d("tabnk=", tbanklist.toString());
            Log.d("tabnkcode=", tbankCode.toString());
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "Error in Facting data-" + e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Adapters are set even after a parse failure, so each spinner shows at least its prompt
        // entry.
        CustemAdepterSpinner1 dataAdapter = new CustemAdepterSpinner1(getActivity(), fbanklist);
        fbank.setAdapter(dataAdapter);

        CustemAdepterSpinner1 dataAdapter1 = new CustemAdepterSpinner1(getActivity(), tbanklist);
        tbank.setAdapter(dataAdapter1);

        CustemAdepterSpinner1 dataAdapter2 = new CustemAdepterSpinner1(getActivity(), paymodelist);
        paymode.setAdapter(dataAdapter2);

        fbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so nothing is recorded for it.
                if (position != 0) {
                    fbankcode = fbanklist.get(position);
                    fbankcode = fbankCode.get(position);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        paymode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any real mode first shows and clears the number field; Cash then hides it and
                // fills "0" so the required-number check on submit passes.
                if (position != 0) {
                    pmode = paymodelist.get(position);
                    editddno.setVisibility(View.VISIBLE);
                    editddno.setText("");
                    if(pmode.compareTo("Cash")==0){
                        editddno.setText("0");
                        editddno.setVisibility(View.GONE);
                    }
                    // Spaces are stripped, for example "Demand Draft" becomes "DemandDraft".
                    pmode = pmode.replaceAll("\\s", "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        tbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the parallel detail lists at the selected position to show the destination
                // bank's description, account and branch; the prompt position hides that panel.
                if (position != 0) {
                    tbanklinear.setVisibility(View.VISIBLE);
                    tbankcode = tbanklist.get(position);
                    tbankcode = tbankCode.get(position);
                    tbankdesctextview.setText(tbankdesc.get(position));
                    tbankaccounttextview.setText(tbankaccountno.get(position));
                    tbankbranchtextview.setText(tbankbranch.get(position));
                }else
                {
                    tbanklinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    /**
     * Posts to the UI thread so worker threads can call it, and returns quietly when the fragment
     * is detached.
     */
    public void showToast(final String toast) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Text containing Toast is shown from its first space onward, so "Toast Saved"
                // shows " Saved" with a leading space; other text is only logged.
                if (toast.contains("Toast")) {
                    String str = toast.substring(toast.indexOf(' '));
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                }
            }
        });

    }
    /**
     * Spinner adapter over a string list that builds a new TextView on every call and ignores
     * convertView; the closed view is bold with a down arrow, while drop-down rows are padded and
     * larger.
     */
    public class CustemAdepterSpinner1 extends BaseAdapter implements SpinnerAdapter {
        private ArrayList<String> asr;
        Context ctx;
        public CustemAdepterSpinner1(Context ctx, ArrayList<String> asr) {
            this.asr=asr;
            this.ctx=ctx;
        }
        @Override
        public int getCount() {
            return asr.size();
        }
        @Override
        public Object getItem(int i) {
            return asr.get(i);
        }
        @Override
        public long getItemId(int i) {
            // Ids are positions, so the selected id and position both index the backing list.
            return i;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView txt = new TextView(getActivity());
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(asr.get(position));
            // Color.parseColor throws IllegalArgumentException if the resource text is not a valid
            // color string.
            txt.setTextColor(Color.parseColor(getString(R.string.secondarycolor)));
            return txt;
        }
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(getActivity());
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setPadding(25,0,0,0);
            txt.setTypeface(null, Typeface.BOLD);
            txt.setTextSize(15);
            txt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.down, 0);
            txt.setText(asr.get(i));
            txt.setTextColor(Color.parseColor(getString(R.string.primarycolor)));
            return txt;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // release the camera when paused
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
