/*
 * Collects a PSA application in a single form and posts it as one request. onCreate pre-fills
 * member details from the extras and wires the date picker, two photo buttons and the submit
 * button. Each photo goes through selectImage, comes back in onActivityResult and is stored as
 * Base64 text in proofString or panString. Submit runs the checks in order and, when all pass,
 * register builds parallel key and value lists and sends them on a worker thread. Results return
 * to the screen through showToast on the UI thread, and the reply decides whether CheckPanStatus
 * or Login opens next.
 */
package com.TelnoNix.PanCard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSA (PAN service agent) registration form, opened by CheckPanStatus when the member has no PSA
 * yet. The member's name, mobile, e-mail and PIN code come pre-filled from the check reply; a
 * photo proof and a PAN card photo are attached and the form goes to the server as "psaregistration".
 * On success CheckPanStatus runs again, which now leads on to CouponPurchase.
 */
public class Pan_Registration extends AppCompatActivity {

    @BindView(R.id.psa_name)
    EditText psaName;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.zip)
    EditText zip;
    @BindView(R.id.mobile1)
    EditText mobile1;
    @BindView(R.id.mobile2)
    EditText mobile2;
    @BindView(R.id.emailid)
    EditText emailid;
    @BindView(R.id.dob)
    EditText dob;
    @BindView(R.id.pan_no)
    EditText panNo;
    @BindView(R.id.aadhar_no)
    EditText aadharNo;
    @BindView(R.id.ivproof)
    ImageView ivproof;
    @BindView(R.id.btproof)
    AppCompatButton btproof;
    @BindView(R.id.pan)
    ImageView pan;
    @BindView(R.id.btnpan)
    AppCompatButton btnpan;
    @BindView(R.id.register_psa)
    Button registerPsa;

    /**
     * The activity itself, used as the context for dialogs, toasts and the request.
     */
    Context ctx = this;
    /**
     * Read only in register, where it is loaded from the login preferences file.
     */
    SharedPreferences settings;
    /**
     * Progress dialog kept open for the whole request; the user cannot cancel it.
     */
    private Dialog dialog;
    /**
     * Holds the last picked birth date; it starts at the current date.
     */
    Calendar myCalendar;
    /**
     * Base64 JPEGs of the two photos; they stay "" until a photo is taken or picked, which the
     * submit check relies on.
     */
    String proofString = "", panString = "";
    String stateName, cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan_registration);
        // Must follow setContentView, because binding looks the views up in the layout set there.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("PSA Registration");
        // setCancelable(false) stops back from closing the dialog while the request thread runs.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        Intent intent = getIntent();
        // A missing extra gives null, which leaves the field empty.
        name.setText(intent.getStringExtra("MemberName"));
        mobile1.setText(intent.getStringExtra("Mobile"));
        emailid.setText(intent.getStringExtra("Email"));
        zip.setText(intent.getStringExtra("ZIP"));
        // State and city have no field of their own; they go with the form as they came.
        stateName = intent.getStringExtra("StateName");
        cityName = intent.getStringExtra("CityName");

        myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear is 0-based, so picking 5 March 1990 arrives as (1990, 2, 5) and is
                // shown as 05/03/1990; Locale.US fixes the digit style whatever the device
                // language.
                dob.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(myCalendar.getTime()));
            }
        };
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at myCalendar, so it shows today the first time and the last
                // picked date after that.
                new DatePickerDialog(Pan_Registration.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Request codes: 1 and 2 fill the proof photo (camera, gallery), 3 and 4 the PAN photo.
        btproof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage("Pick a Proof !", 1);
            }
        });
        btnpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage("Pick PAN Card !", 3);
            }
        });

        registerPsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run top to bottom and only the first failure is reported. Text fields are
                // trimmed, while the number fields are measured as typed and only their length is
                // checked.
                if (psaName.getText().toString().trim().length() == 0) {
                    Toast.makeText(ctx, "Please Enter PSA Name", Toast.LENGTH_SHORT).show();
                } else if (name.getText().toString().trim().length() == 0) {
                    Toast.makeText(ctx, "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (mobile1.getText().length() != 10) {
                    Toast.makeText(ctx, "Please Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (emailid.getText().toString().trim().length() == 0) {
                    Toast.makeText(ctx, "Please Enter Email Id", Toast.LENGTH_SHORT).show();
                } else if (dob.getText().toString().length() == 0) {
                    Toast.makeText(ctx, "Please Select Date of Birth", Toast.LENGTH_SHORT).show();
                } else if (panNo.getText().length() != 10) {
                    Toast.makeText(ctx, "Please Enter Valid PAN No.", Toast.LENGTH_SHORT).show();
                } else if (aadharNo.getText().length() != 12) {
                    Toast.makeText(ctx, "Please Enter Valid Aadhar No.", Toast.LENGTH_SHORT).show();
                } else if (zip.getText().length() != 6) {
                    Toast.makeText(ctx, "Please Enter Valid PIN Code", Toast.LENGTH_SHORT).show();
                } else if (proofString.length() == 0) {
                    Toast.makeText(ctx, "Please select a Proof", Toast.LENGTH_SHORT).show();
                } else if (panString.length() == 0) {
                    Toast.makeText(ctx, "Please select PAN Card Photo", Toast.LENGTH_SHORT).show();
                } else {
                    // register shows the progress dialog and returns at once; the result arrives
                    // later from the request thread.
                    register();
                }
            }
        });
    }

    /**
     * Offers the camera (requestCode) or the gallery (requestCode + 1).
     */
    private void selectImage(String title, final int requestCode) {
        // Choices are matched by their label text, so a renamed label must also change in the
        // comparisons below.
        final CharSequence[] options = {"Take From Camera", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                if (options[item].equals("Take From Camera")) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
                } else if (options[item].equals("Choose from Gallery")) {
                    // Gallery picks use requestCode + 1, so the proof photo comes back as 2 and
                    // the PAN photo as 4.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode + 1);
                } else {
                    // Cancel only closes the dialog; no activity is started and the current photo
                    // stays.
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery, or a reply without data, keeps whatever photo was there
        // before.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == 1 || requestCode == 3) {
                // Without an output URI the camera hands back only its preview bitmap.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                Uri uri = data.getData();
                // Gallery results are decoded at full size from the picked content; a decode
                // failure is only printed and leaves bitmap null.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no bitmap, neither the string nor the preview is touched, so the submit check still
        // sees the old value.
        if (bitmap == null) {
            return;
        }
        // Codes 1 and 2 belong to the proof and 3 and 4 to the PAN card; for example, a PAN
        // gallery pick returns 4 and lands in the else branch.
        if (requestCode <= 2) {
            proofString = getStringImage(bitmap);
            ivproof.setImageBitmap(bitmap);
            btproof.setText("Uploaded");
        } else {
            panString = getStringImage(bitmap);
            pan.setImageBitmap(bitmap);
            btnpan.setText("Uploaded");
        }
    }

    /**
     * Compresses to JPEG at quality 100, then encodes with Base64 DEFAULT flags, which break the
     * text into lines. The result goes into the request as it is, so its length grows with the
     * picture's size.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    private void register() {
        dialog.show();
        // Session values are read at send time; a missing key yields an empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // Keys and values are matched by position, so both lists must keep the same order.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        // Eighteen values are matched by index to the eighteen keys below, starting with the
        // server address and the operation name.
        data.add(getString(R.string.domain_name));
        data.add("psaregistration");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(psaName.getText().toString().trim());
        data.add(name.getText().toString().trim());
        data.add(mobile1.getText().toString());
        data.add(mobile2.getText().toString());
        data.add(emailid.getText().toString().trim());
        data.add(dob.getText().toString());
        // The PAN is upper-cased only here, so the field itself may still show lower-case letters.
        data.add(panNo.getText().toString().toUpperCase());
        data.add(aadharNo.getText().toString());
        // A missing state or city extra is sent as an empty string rather than null.
        data.add(stateName == null ? "" : stateName);
        data.add(cityName == null ? "" : cityName);
        data.add(zip.getText().toString());
        data.add(proofString);
        data.add(panString);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("psaname");
        key.add("name");
        key.add("mobile1");
        key.add("mobile2");
        key.add("email");
        key.add("dob");
        key.add("pan");
        key.add("aadhar");
        key.add("state");
        key.add("city");
        key.add("zip");
        key.add("proof");
        key.add("panimage");

        // get() blocks until the reply arrives, so the request runs on its own thread.
        new Thread() {
            public void run() {
                // The request is built on the worker thread with the activity as its context.
                GetResponce responce = new GetResponce(ctx, key, data);
                try {
                    // The raw reply text goes to showToast, which only logs it unless it contains
                    // Toast.
                    String msg = responce.execute().get().toString();
                    showToast(msg);
                    JSONObject object = new JSONObject(msg);
                    // The reply must be an object whose psaregistration array has the status
                    // object first; any other shape throws JSONException.
                    JSONArray array = object.getJSONArray("psaregistration");
                    object = array.getJSONObject(0);
                    dialog.dismiss();
                    // A ResponseCode containing 1 counts as success; finish() after starting
                    // CheckPanStatus keeps this form out of the back stack.
                    if (object.getString("ResponseCode").contains("1")) {
                        showToast("Toast " + object.getString("ResponseStatus"));
                        startActivity(new Intent(Pan_Registration.this, CheckPanStatus.class));
                        finish();
                    } else if (object.getString("ResponseStatus").contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    } else {
                        showToast("Toast " + object.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply is only printed; no message is shown.
                    e.printStackTrace();
                }
                // Runs after every caught path, so the progress dialog also closes when parsing
                // fails.
                dialog.dismiss();
            }
        }.start();
    }

    // Messages containing "Toast" are shown from the first space on; anything else is only logged.
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // For example, "Toast Registered" shows " Registered", with the leading space
                    // included.
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes the form.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
