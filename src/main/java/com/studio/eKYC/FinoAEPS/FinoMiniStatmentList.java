/*
 * Shows a mini statement passed in through intent extras: a logo as bytes, several header fields,
 * and a JSON array of entries. onCreate splits the entries into four parallel lists, and setList
 * turns those lists into rows for the inner adapter. From the options menu the screen can be
 * captured, saved through MediaStore or the cache directory, and offered to a share chooser. It
 * can also be printed as text on a paired Bluetooth printer picked from a dialog. Sharing relies
 * on saveBitmap having set imageUri or imagePath first, and the back button offers to repeat the
 * transaction or to finish with a result.
 */
package com.studio.eKYC.FinoAEPS;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.studio.eKYC.AePSLibrary.DashBoard_AePSLibrary;
import com.studio.eKYC.MentationPrinter.CallmentationPrinter;
import com.studio.eKYC.Pinterfiles_Library.AEMPrinter;
import com.studio.eKYC.Pinterfiles_Library.AEMScrybeDevice;
import com.studio.eKYC.Pinterfiles_Library.CallBluPrintDevice;
import com.studio.eKYC.Pinterfiles_Library.IAemScrybe;
import com.studio.eKYC.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinoMiniStatmentList extends AppCompatActivity {
    /**
     * Name part of the chosen paired printer entry, set when the user picks one in the print
     * dialog.
     */
    private String BlutoothPrinter;
    TextView availablebal, aadharno, printdate, bankname, rrn, transactionid;
    RelativeLayout norecord;
    ListView listBeneficiary;
    ListViewAdapter adapter;
    SharedPreferences settings;
    /**
     * The activity itself, used for toasts, dialogs, the content resolver and the adapter.
     */
    Context ctx = this;
    /**
     * Four parallel lists filled together in onCreate, one element per statement entry: date,
     * narration, amount and txnType. Index i in each list belongs to the same entry, and both
     * setList and the print text depend on their sizes matching.
     */
    ArrayList<String> FirstValue = new ArrayList<String>();
    ArrayList<String> SecondValue = new ArrayList<String>();
    ArrayList<String> ThirdValue = new ArrayList<String>();
    ArrayList<String> ForthValue = new ArrayList<String>();
    /**
     * Rows handed to the adapter; only setList adds to it and nothing here clears it, so a second
     * setList call would append every entry again.
     */
    ArrayList<ministatelist> arraylist = new ArrayList<ministatelist>();
    ImageView logo;
    /**
     * Spinner dialog built in onCreate and dismissed at the end of setList; the user cannot cancel
     * it.
     */
    private Dialog dialog;
    //For Image
    File imagePath;
    byte[] byteArray;
    /**
     * On Android Q and above, the MediaStore record created by saveBitmap, or null when the insert
     * failed.
     */
    Uri imageUri = null;
    AEMScrybeDevice m_AemScrybeDevice;
    CallmentationPrinter callmentationPrinter;
    /**
     * Null until a printer connection succeeds in the print dialog; RasterBT calls it directly, so
     * a connection must come first.
     */
    AEMPrinter m_AemPrinter = null;
    /**
     * Result of the last connect attempt; it starts false.
     */
    private boolean connectPrinterBool;
    /**
     * Paired printer entries, each split in the print dialog into a name and an address at the
     * last space.
     */
    ArrayList<String> printerList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fino_mini_statment_list);
        getSupportActionBar().setTitle("Fino Mini Statement");
        // The logo extra must be present; decodeByteArray returns null for bytes it cannot decode,
        // and the ImageView then shows nothing.
        byteArray = getIntent().getExtras().getByteArray("logo");
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        availablebal = (TextView) findViewById(R.id.availablebal);
        aadharno = (TextView) findViewById(R.id.aadharno);
        printdate = (TextView) findViewById(R.id.printdate);
        listBeneficiary = (ListView) findViewById(R.id.list_beneficiary);
        norecord = (RelativeLayout) findViewById(R.id.norecord);
        bankname = (TextView) findViewById(R.id.bankname);
        rrn = (TextView) findViewById(R.id.rrn);
        transactionid = (TextView) findViewById(R.id.transactionid);
        logo = (ImageView) findViewById(R.id.logo);
        logo.setImageBitmap(bmp);
        // The discovery callback is empty, so only the already paired printers returned by
        // getPairedPrinters in printimageAPI are offered.
        m_AemScrybeDevice = new AEMScrybeDevice(new IAemScrybe() {
            @Override
            public void onDiscoveryComplete(ArrayList<String> aemPrinterList) {

            }
        });
        callmentationPrinter = new CallmentationPrinter(this);
        callmentationPrinter.Init();
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);
        // Header fields come straight from string extras; a missing extra gives null, which
        // setText shows as empty text.
        availablebal.setText(getIntent().getStringExtra("availbal"));
        aadharno.setText(getIntent().getStringExtra("aadharno"));
        printdate.setText(getIntent().getStringExtra("printdate"));
        bankname.setText(getIntent().getStringExtra("bankname"));
        rrn.setText(getIntent().getStringExtra("rrn"));
        transactionid.setText(getIntent().getStringExtra("transactionid"));
        try {
            // Each entry is read with optString, which yields an empty string for a missing key,
            // so every object adds exactly one value to each of the four lists. If the extra is
            // not JSON array text, the exception is only printed, setList is not reached and the
            // list gets no adapter. An element that is not an object stops the loop with the lists
            // partly filled.
            JSONArray data = new JSONArray(getIntent().getStringExtra("ministatelist"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject Jasonobject = data.getJSONObject(i);
                FirstValue.add(Jasonobject.optString("date"));
                SecondValue.add(Jasonobject.optString("narration"));
                ThirdValue.add(Jasonobject.optString("amount"));
                ForthValue.add(Jasonobject.optString("txnType"));
            }
            setList();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the four lists by index into rows, shows the no-record panel when there are none,
     * attaches a new adapter and dismisses the spinner dialog. Three entries, for example, give
     * three rows and hide norecord. Posting to the UI thread lets it be called from a worker
     * thread; called from onCreate, it runs at once.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < FirstValue.size(); i++) {
                    ministatelist wp = new ministatelist(FirstValue.get(i), SecondValue.get(i), ThirdValue.get(i), ForthValue.get(i));
                    arraylist.add(wp);
                }
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                adapter = new ListViewAdapter(ctx, arraylist);
                listBeneficiary.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Order matters: saveBitmap sets imageUri or imagePath, which shareIt then reads to pick
        // what to share.
        if (id == R.id.shareitem) {
            Bitmap bitmap = takeScreenshot();
            saveBitmap(bitmap);
            shareIt();
            return true;
        } else if (id == R.id.print) {
            printimageAPI();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enables the drawing cache on the window's root view, so the bitmap covers the whole window
     * including the action bar, not only the content area.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes the bitmap as a full-quality PNG. On Q and above a new Pictures entry named "screen"
     * plus the current milliseconds is inserted, so each share adds another picture. Below Q the
     * same cache file screenshot.png is overwritten each time, and a failed write sets imagePath
     * to null so shareIt can report it.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A failed insert is logged here and nothing is written.
                if (imageUri == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                // If opening or writing the stream fails, the error is only printed and imageUri
                // keeps the inserted record.
                OutputStream stream = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imagePath = new File(ctx.getCacheDir(), "screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }
    }

    private void shareIt() {
        // The field checked depends on the version, matching where saveBitmap stored the image: on
        // API 29 it is imageUri, on API 28 it is imagePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Three sharing paths. Q and above share the MediaStore content URI. Below Q the file in
        // the app's cache is wrapped with FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            String shareBody = "Please Find the screenshot.";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Mini Statement for " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if ((Build.VERSION.SDK_INT) > Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Installs a VM policy built with no checks enabled, replacing any VM policy set
                // earlier in the process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            // The authority is the package name plus ".provider", so a FileProvider with that
            // authority covering the cache directory must be declared; otherwise getUriForFile
            // throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(uri, "image/*");
            String shareBody = "Please Find the screenshot.";
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Mini Statement for " + getString(R.string.app_name) + " .");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else {
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Unlike the other branches, this one sets only the type, not a data URI, and adds no
            // task flags.
            shareIntent.setType("image/*");
            String shareBody = "Please Find the screenshot.";
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Mini Statement for " + getString(R.string.app_name) + " .");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_item, menu);
        return true;
    }

    /**
     * Shows a toast only for messages containing "Toast", dropping the text before the first
     * space, so "Toast Printed" shows " Printed" with its leading space. Other messages go to the
     * debug log. A message containing "Toast" but no space makes indexOf return -1 and substring
     * throw.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });
    }

    /**
     * Replaces the default back action with a two-choice dialog; cancelling the dialog leaves this
     * screen open.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Select your choice to proceed further:")
                .setPositiveButton("Repeat Transaction", new DialogInterface.OnClickListener() {
                    // Closes only this screen, with no result set.
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Finish & Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both branches do the same steps. The result reuses the incoming intent
                        // with an added "value" extra, and finish is also called on
                        // FinoAEPSDashboard.fa, which must not be null when this runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent returnIntent = getIntent();
                            returnIntent.putExtra("value", "Mini Statement Success");
                            setResult(Activity.RESULT_OK, returnIntent);
                            FinoAEPSDashboard.fa.finish();
                            finish();
                        } else {
                            Intent returnIntent = getIntent();
                            returnIntent.putExtra("value", "Mini Statement Success");
                            setResult(Activity.RESULT_OK, returnIntent);
                            FinoAEPSDashboard.fa.finish();
                            finish();
                        }
                    }
                })
                .setIcon(R.drawable.confirmalert_lib)
                .show();
    }

    //For Print Vriddhi
    public void printimageAPI() {
        // Runs on the UI thread because it shows toasts and dialogs. With no Bluetooth adapter
        // nothing happens. With Bluetooth off it shows a toast and opens the system Bluetooth
        // settings screen instead of printing, and any exception during setup is only printed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothAdapter adpt = BluetoothAdapter.getDefaultAdapter();
                    if (adpt != null) {
                        if (!adpt.isEnabled()) {
                            Toast.makeText(ctx, "Seems like Device is not Connected to any Bluetooth Network. \n Connect Device First.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Intent.ACTION_MAIN, null);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                            intent.setComponent(cn);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        } else {
                            // The list is fetched again each time the print item is chosen, so
                            // newly paired printers appear.
                            printerList = m_AemScrybeDevice.getPairedPrinters();
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(FinoMiniStatmentList.this);
                            builderSingle.setTitle("Choose Paired Printer");
                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(FinoMiniStatmentList.this, android.R.layout.select_dialog_singlechoice, printerList);
                            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The printer name is everything before the last space. For
                                    // "P1 [AB]", the name is "P1", PrinterAddress is " [AB]", and
                                    // address drops the first two characters and the last one,
                                    // giving "AB". An entry with no space makes lastIndexOf return -1
                                    // and substring throw.
                                    BlutoothPrinter = printerList.get(which).substring(0, printerList.get(which).lastIndexOf(" "));
                                    String PrinterAddress = printerList.get(which).substring(printerList.get(which).lastIndexOf(" "), printerList.get(which).length());
                                    String address = PrinterAddress.substring(2, PrinterAddress.length() - 1);
                                    // If connectToPrinter throws, connectPrinterBool keeps the
                                    // value from the previous attempt, which is false on the first
                                    // one.
                                    try {
                                        connectPrinterBool = m_AemScrybeDevice.connectToPrinter(BlutoothPrinter);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connectPrinterBool) {
                                        m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
                                        Toast.makeText(getApplicationContext(), "Printer connected", Toast.LENGTH_SHORT).show();
                                        // Names containing "MT" go through callmentationPrinter
                                        // with the parsed address; all others print through
                                        // CallBluPrintDevice on the connected AEMPrinter. Both
                                        // branches build the same receipt text.
                                        if (BlutoothPrinter.contains("MT")) {
                                            String str = "";
                                            // Each entry adds four labeled lines and a dashed
                                            // separator. An entry with date "D1", narration "ATM",
                                            // amount "500" and type "Dr" adds lines reading Date :
                                            // D1, Narration : ATM, Amount : 500 and Txn Type : Dr,
                                            // then the dashes.
                                            for (int i = 0; i < FirstValue.size(); i++) {
                                                str += "\n Date      : " + FirstValue.get(i).toString() + "\n Narration : " + SecondValue.get(i).toString() + "\n Amount    : " + ThirdValue.get(i).toString() + "\n Txn Type  : " + ForthValue.get(i).toString() + "\n------------------";
                                            }
                                            callmentationPrinter.HeaderName = " Fino Mini Statement Receipt";
                                            // The receipt body is the balance, Aadhaar number and
                                            // print date read again from the intent extras,
                                            // followed by the entry blocks.
                                            callmentationPrinter.contextString = "\nAvailable Balance :" + getIntent().getStringExtra("availbal") + "\nAadhaar Number    :" + getIntent().getStringExtra("aadharno") + "\nReceipt Print Date:" + getIntent().getStringExtra("printdate") + "\n" + str.toString() + "\n";
                                            callmentationPrinter.callPrinterConnect(address, FinoMiniStatmentList.this);
                                        } else {
                                            String str = "";
                                            for (int i = 0; i < FirstValue.size(); i++) {
                                                str += "\n Date      : " + FirstValue.get(i).toString() + "\n Narration : " + SecondValue.get(i).toString() + "\n Amount    : " + ThirdValue.get(i).toString() + "\n Txn Type  : " + ForthValue.get(i).toString() + "\n------------------";
                                            }
                                            CallBluPrintDevice callBluPrintDevice = new CallBluPrintDevice(ctx);
                                            callBluPrintDevice.HeaderName = " Fino Mini Statement Receipt";
                                            callBluPrintDevice.contextString = "\nAvailable Balance :" + getIntent().getStringExtra("availbal") + "\nAadhaar Number    :" + getIntent().getStringExtra("aadharno") + "\nReceipt Print Date:" + getIntent().getStringExtra("printdate") + "\n" + str.toString() + "\n";
                                            callBluPrintDevice.callVriddhiDevice(m_AemPrinter);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Getting Error while connecting to Bluetooth", Toast.LENGTH_SHORT).show();
                                    }
                                    // Here dialog is the click callback's DialogInterface
                                    // parameter, the printer chooser, not the spinner field of the
                                    // same name.
                                    dialog.dismiss();
                                }
                            });
                            builderSingle.create().show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the DATA column of the first row for the given content URI; the finally block closes
     * the cursor whether the read returns or throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Prints the bitmap on the connected printer with two carriage returns before it and four
     * after; an IOException shows a toast instead.
     */
    protected void RasterBT(Bitmap bmp) {
        try {
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.printImage(bmp, getApplicationContext(), (byte) 99);
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
        } catch (IOException e) {
            Toast.makeText(ctx, "Something Went Wrong...!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One statement row; onCreate fills the four values with date, narration, amount and txnType
     * in that order.
     */
    public class ministatelist {

        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String forthValue;

        public ministatelist(String firstValue, String secondValue, String thirdValue, String forthValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.forthValue = forthValue;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public String getThirdValue() {
            return thirdValue;
        }

        public String getForthValue() {
            return forthValue;
        }

    }

    /**
     * Adapter over the rows built in setList, with one row layout per statement entry.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<ministatelist> datalist = null;
        private ArrayList<ministatelist> arraylist;

        /**
         * Keeps the passed list as datalist, which every method reads, and a separate copy in
         * arraylist. Later changes to the passed list therefore show through datalist but not in
         * the copy.
         */
        public ListViewAdapter(Context context, List<ministatelist> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<ministatelist>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            LinearLayout mainLayout;
            TextView first;
            TextView second;
            TextView third;
            TextView forth;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public ministatelist getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;

            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_finolibministate, null);
            holder.first = (TextView) view.findViewById(R.id.datetime);
            holder.second = (TextView) view.findViewById(R.id.remark);
            holder.third = (TextView) view.findViewById(R.id.amount);
            holder.forth = (TextView) view.findViewById(R.id.crordr);
            view.setTag(holder);

            if (datalist.get(position).getForthValue().compareToIgnoreCase("Cr") == 0)
                holder.forth.setTextColor(Color.parseColor("#0AF013"));
            else if (datalist.get(position).getForthValue().compareToIgnoreCase("Dr") == 0)
                holder.forth.setTextColor(Color.parseColor("#F31809"));
            else
                holder.forth.setTextColor(Color.parseColor("#000000"));

            holder.first.setText(datalist.get(position).getFirstValue());
            holder.second.setText(datalist.get(position).getSecondValue());
            holder.third.setText(datalist.get(position).getThirdValue());
            holder.forth.setText(datalist.get(position).getForthValue());

            return view;
        }

    }
}
