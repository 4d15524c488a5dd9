/*
 * Shows the result of a mini statement taken from the launching intent: the available balance, the
 * Aadhaar number, a print date and a JSON array of entries. onCreate parses the array into four
 * parallel lists (date, narration, amount, transaction type). setList turns those lists into row
 * objects for a ListView, and the print path reads the same lists again to build the receipt text.
 * The action bar menu can capture the screen, save it through MediaStore or a cache file depending
 * on API level, and share it. It can also print the receipt on a chosen paired Bluetooth printer.
 * Pressing back asks whether to repeat the transaction or finish.
 */
package com.studio.eKYC.AePSLibrary;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.studio.eKYC.MentationPrinter.CallmentationPrinter;
import com.studio.eKYC.NetworkUtility.InternetDialog;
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

public class MiniStatementList_AePSLibrary extends AppCompatActivity {

    Context ctx = MiniStatementList_AePSLibrary.this;

    TextView availablebal,aadharno,printdate;

    /**
     * Four parallel lists filled together in onCreate. Index i in each list belongs to the same
     * statement entry, so they must stay the same length: setList and the receipt builder both
     * read all four by one shared index.
     */
    ArrayList<String> FirstValue = new ArrayList<String>();
    ArrayList<String> SecondValue = new ArrayList<String>();
    ArrayList<String> ThirdValue = new ArrayList<String>();
    ArrayList<String> ForthValue = new ArrayList<String>();

    ListView listBeneficiary;
    SharedPreferences settings;
    private Dialog dialog;

    RelativeLayout norecord;

    /**
     * Row objects built from the four lists. This exact list is handed to the adapter as its live
     * data.
     */
    ArrayList<ministatelist> arraylist = new ArrayList<ministatelist>();

    ListViewAdapter adapter;

    /**
     * Stays null until a paired printer connects in printimageAPI. The non-MT print path and
     * RasterBT both use it.
     */
    AEMPrinter m_AemPrinter = null;
    AEMScrybeDevice m_AemScrybeDevice;
    CallmentationPrinter callmentationPrinter;
    ArrayList<String> printerList = new ArrayList<String>();

    /**
     * The connect result and printer name from the latest printer choice. They are fields because
     * the dialog callback sets them.
     */
    private boolean connectPrinterBool;
    private String BlutoothPrinter;

    /**
     * saveBitmap sets imageUri on API 29 and above and imagePath below it. shareIt checks
     * whichever one matches the running API level.
     */
    Uri imageUri = null;
    File imagePath;
    /**
     * One statement row of date, narration, amount and Cr/Dr type, fixed at construction.
     */
    public class ministatelist {
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String forthValue;

        public ministatelist(String firstValue, String secondValue, String thirdValue,String forthValue) {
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
     * Renders ministatelist rows. Counts and items come from datalist, which is the list passed
     * in, not a copy.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<ministatelist> datalist = null;
        /**
         * A snapshot taken at construction. Later changes to the passed list do not reach it.
         */
        private ArrayList<ministatelist> arraylist;

        public ListViewAdapter(Context context,
                               List<ministatelist> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<ministatelist>();
            this.arraylist.addAll(worldpopulationlist);
        }
        public class ViewHolder {
            LinearLayout mainLayout;
            TextView first,second,third,forth;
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
            return position;
        }
        /**
         * The position's row decides the text of all four cells and the colour of the type cell.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A fresh row is inflated for every call
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_icicilministatementlist, null);
            holder.first = (TextView) view.findViewById(R.id.datetime);
            holder.second = (TextView) view.findViewById(R.id.remark);
            holder.third = (TextView) view.findViewById(R.id.amount);
            holder.forth = (TextView) view.findViewById(R.id.crordr);
            view.setTag(holder);
            // Matching ignores case, so "cr", "CR" and "Cr" all get the first colour. "Dr" in any
            // case gets the second colour, and any other value, including an empty one, is shown
            // in black.
            if(datalist.get(position).getForthValue().toLowerCase().compareToIgnoreCase("Cr") == 0){
                holder.forth.setTextColor(Color.parseColor("#0AF013"));
            }else if(datalist.get(position).getForthValue().toLowerCase().compareToIgnoreCase("Dr") == 0){
                holder.forth.setTextColor(Color.parseColor("#F31809"));
            }
            else{
                holder.forth.setTextColor(Color.parseColor("#000000"));
            }
            holder.first.setText(datalist.get(position).getFirstValue());
            holder.second.setText(datalist.get(position).getSecondValue());
            holder.third.setText(datalist.get(position).getThirdValue());
            holder.forth.setText(datalist.get(position).getForthValue());

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_statement_list__ae_pslibrary);

        getSupportActionBar().setTitle("Mini Statement");

        // The discovery callback does nothing. Later code only asks this object for paired
        // printers and connections.
        m_AemScrybeDevice = new AEMScrybeDevice(new IAemScrybe() {
            @Override
            public void onDiscoveryComplete(ArrayList<String> arrayList) {

            }
        });

        // Created and initialised once per activity, then reused by every print to an MT printer.
        callmentationPrinter = new CallmentationPrinter(MiniStatementList_AePSLibrary.this);
        callmentationPrinter.Init();

        // A spinner dialog the user can't cancel. setList dismisses it once the list is bound.
        dialog=new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);

        availablebal = (TextView) findViewById(R.id.availablebal);
        aadharno = (TextView) findViewById(R.id.aadharno);
        printdate = (TextView) findViewById(R.id.printdate);
        listBeneficiary = (ListView) findViewById(R.id.list_beneficiary);
        norecord = (RelativeLayout) findViewById(R.id.norecord);
        // The print date still goes into the printed receipt but is hidden on screen.
        printdate.setVisibility(View.GONE);

        // String concatenation turns a missing extra into the text "null" rather than failing.
        availablebal.setText("Available Balance : "+getIntent().getStringExtra("availbal"));
        aadharno.setText("Aadhaar Number  : "+getIntent().getStringExtra("aadharno"));
        printdate.setText("Receipt Print Date : "+getIntent().getStringExtra("printdate"));
        try {
            // Any exception while parsing is only printed, and setList is then skipped, so the
            // list stays unbound and norecord keeps its layout visibility.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("ministatelist"));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                // optString returns an empty string for a missing key, so every list gets exactly
                // one entry per array element and the indexes stay aligned.
                FirstValue.add(jsonObject2.optString("date"));
                SecondValue.add(jsonObject2.optString("narration"));
                ThirdValue.add(jsonObject2.optString("amount"));
                ForthValue.add(jsonObject2.optString("txnType"));
            }
            setList();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds rows on the UI thread, toggles the empty-state view, binds a new adapter and closes
     * the spinner dialog.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // FirstValue's size sets the loop bound. The other three lists are read at the
                // same index, which is why they must be at least as long.
                for (int j = 0; j < FirstValue.size(); j++) {
                    ministatelist model = new ministatelist(FirstValue.get(j),
                            SecondValue.get(j), ThirdValue.get(j), ForthValue.get(j));
                    arraylist.add(model);
                }
                // With zero rows the norecord view is shown. Otherwise it is hidden and the list
                // fills the screen.
                if (arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else{
                    norecord.setVisibility(View.GONE);
                }
                // A new adapter is created on each call instead of notifying an existing one.
                adapter = new ListViewAdapter(ctx, arraylist);
                listBeneficiary.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }
    /**
     * Messages that contain "Toast" are shown to the user from their first space onward; all other
     * messages only go to the log. For example, "Toast Saved" displays " Saved". A message
     * containing "Toast" but no space gets -1 from indexOf, and substring then throws.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if (toast.contains("Toast")) {
                    String val = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, val, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Order matters here: saveBitmap must run before shareIt, because shareIt reads the
        // imageUri or imagePath that saveBitmap just set.
        if (item.getItemId() == R.id.shareitem) {
            Bitmap b = takeScreenshot();
            saveBitmap(b);
            shareIt();
            return true;
        }

        if (item.getItemId() == R.id.print) {
            printimageAPI();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Bitmap takeScreenshot() {
        // Captures the whole window, not just the list, through the root view's drawing cache. The
        // returned bitmap belongs to that cache.
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {
        // On API 29 and above the image goes into the shared Pictures collection through
        // MediaStore; below that it goes to a private cache file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Resetting first means a failed insert leaves imageUri null, which shareIt treats as
            // a failed save.
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The millisecond timestamp gives each share its own display name, so earlier
            // screenshots remain in Pictures.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen"+System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A null uri is logged here and the save stops before openOutputStream.
                if (imageUri == null)
                    throw new IOException("Failed to create new MediaStore record.");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                OutputStream fos = resolver.openOutputStream(imageUri);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Before Q, a single fixed file in the app's cache is used, so each share overwrites
            // the previous screenshot.
            imagePath = new File(ctx.getCacheDir(), "screenshot.png");
            FileOutputStream fos;
            try {
                // Any write failure sets imagePath back to null, and shareIt then shows its
                // "Unable to save" toast instead of sharing.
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
        // Checks the field that saveBitmap uses on this API level, so a failed save on either path
        // stops before any share intent is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the MediaStore uri, which is passed both
            // as data and as EXTRA_STREAM.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(imageUri, "image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Mini Statement.");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            // Installs a VM policy built with no checks, replacing whatever VM policy was active
            // for the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared for the app, and the cache file must lie in a path that provider exposes,
            // or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(ctx,
                    ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(photoURI, "image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Mini Statement.");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else {
            // Below API 24, the file is shared through the same FileProvider with a read grant.
            Uri screenshotUri = FileProvider.getUriForFile(ctx,
                    ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Mini Statement");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first launch, so the internet check
        // repeats each time.
        new InternetDialog(MiniStatementList_AePSLibrary.this).getInternetStatus();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a two-choice dialog.
        new AlertDialog.Builder(MiniStatementList_AePSLibrary.this)
                .setTitle("Confirmation")
                .setMessage("Select your choice to proceed further:")
                .setPositiveButton("Repeat Transaction", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // "Repeat Transaction" closes only this screen and sets no result, so the
                        // caller sees whatever default result applies.
                        finish();
                    }
                }).setNegativeButton("Finish & Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Intent intent = getIntent();
                    // "Finish & Exit" adds "value" to the launching intent and returns it with
                    // RESULT_OK. Both version branches do the same thing.
                    intent.putExtra("value", "Mini Statement Success");
                    setResult(RESULT_OK, intent);
                    // Also closes the dashboard activity through its static reference, so the user
                    // leaves the whole flow at once.
                    DashBoard_AePSLibrary.fa.finish();
                    finish();
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("value", "Mini Statement Success");
                    setResult(RESULT_OK, intent);
                    DashBoard_AePSLibrary.fa.finish();
                    finish();
                }
            }
        })
                .setIcon(R.drawable.confirmalert_lib)
                .show();
    }

    /**
     * Runs on the UI thread. It sends the user to Bluetooth settings when the adapter is off, and
     * otherwise shows a chooser of paired printers.
     */
    public void printimageAPI(){
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter == null) {
                        // Device does not support Bluetooth
                    } else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Toast.makeText(ctx,
                                    "Seems like Device is not Connected to any Bluetooth Network. \n Connect Device First.", Toast.LENGTH_LONG).show();
                            // Opens the system Bluetooth settings screen directly by component
                            // name, as a new task.
                            Intent intent = new Intent(Intent.ACTION_MAIN, null);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                            intent.setComponent(cn);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            // Replaces the earlier list each time, so the chooser always shows the
                            // current paired printers.
                            printerList = m_AemScrybeDevice.getPairedPrinters();

                            AlertDialog.Builder builder = new AlertDialog.Builder(MiniStatementList_AePSLibrary.this);

                            builder.setTitle("Choose Paired Printer");
                            builder.setAdapter(new ArrayAdapter<String>(MiniStatementList_AePSLibrary.this, android.R.layout.select_dialog_singlechoice, printerList), new DialogInterface.OnClickListener() {
                                // The dialog parameter hides the activity's spinner field, so the
                                // dismiss call at the end closes this chooser, not the spinner.
                                public void onClick(DialogInterface dialog, int ind) {
                                    // The name is the text before the last space. An entry with
                                    // no space makes lastIndexOf return -1, and substring then throws.
                                    BlutoothPrinter = printerList.get(ind).substring(0, printerList.get(ind).lastIndexOf(" "));
                                    // Take an example entry "ABC [X1]": lastIndexOf(" ") gives 3,
                                    // so the name is "ABC", the tail is " [X1]", and the trimming
                                    // below turns it into "X1".
                                    String printerBluetoothAddress = printerList.get(ind).substring(printerList.get(ind).lastIndexOf(" "), printerList.get(ind).length());
                                    // Drop the two leading characters and the trailing one around the address
                                    printerBluetoothAddress = printerBluetoothAddress.substring(2, printerBluetoothAddress.length() - 1);

                                    try {
                                        // Connects by name. If this throws, connectPrinterBool
                                        // keeps the value from an earlier attempt, which is false
                                        // on the first try.
                                        connectPrinterBool = m_AemScrybeDevice.connectToPrinter(BlutoothPrinter);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connectPrinterBool) {
                                        m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
                                        Toast.makeText(getApplicationContext(), "Printer connected", Toast.LENGTH_SHORT).show();


                                        String RawData = "";
                                        // The printer name decides which helper prints. Names
                                        // containing "MT" are reached by Bluetooth address through
                                        // CallmentationPrinter; all others print through the
                                        // connected m_AemPrinter.
                                        if (BlutoothPrinter.contains("MT")) {

                                            // One block is added per entry. One entry of d, n, 10
                                            // and Cr gives "\n Date      : d\n Narration : n\n
                                            // Amount    : 10\n Txn Type  :
                                            // Cr\n------------------".
                                            for (int i = 0; i < FirstValue.size(); i++) {
                                                RawData = RawData.concat("\n Date      : " + FirstValue.get(i).toString() + "\n Narration : " + SecondValue.get(i).toString() + "\n Amount    : "
                                                        + ThirdValue.get(i).toString() + "\n Txn Type  : " + ForthValue.get(i).toString() + "\n" + "------------------");
                                            }

                                            // The helper reads its header and body from static
                                            // fields, so these must be set before
                                            // callPrinterConnect runs.
                                            CallmentationPrinter.HeaderName =" Mini Statement Receipt";
                                            CallmentationPrinter.contextString = "\n" + "Available Balance :" + getIntent().getStringExtra("availbal") + "\n" +
                                                    "Aadhaar Number    :" + getIntent().getStringExtra("aadharno") + "\n" +
                                                    "Receipt Print Date:" + getIntent().getStringExtra("printdate") + "\n" + RawData.toString() + "\n";

                                            callmentationPrinter.callPrinterConnect(printerBluetoothAddress,MiniStatementList_AePSLibrary.this);


                                        }else{

                                            for (int i = 0; i < FirstValue.size(); i++) {
                                                RawData = RawData.concat("\n Date      : " + FirstValue.get(i).toString() + "\n Narration : " + SecondValue.get(i).toString() + "\n Amount    : "
                                                        + ThirdValue.get(i).toString() + "\n Txn Type  : " + ForthValue.get(i).toString() + "\n" + "------------------");
                                            }

                                            // The header and body are set on CallBluPrintDevice's
                                            // static fields the same way before printing starts.
                                            CallBluPrintDevice callBluPrintDevice = new CallBluPrintDevice(ctx);
                                            CallBluPrintDevice.HeaderName =" Mini Statement Receipt";
                                            CallBluPrintDevice.contextString = "\n" + "Available Balance :" + getIntent().getStringExtra("availbal") + "\n" +
                                                    "Aadhaar Number    :" + getIntent().getStringExtra("aadharno") + "\n" +
                                                    "Receipt Print Date:" + getIntent().getStringExtra("printdate") + "\n" + RawData.toString() + "\n";
                                            callBluPrintDevice.callVriddhiDevice(m_AemPrinter);
                                        }
                                    } else {
                                        // This runs when the connect call returns false, or when
                                        // it threw on the first attempt.
                                        Toast.makeText(getApplicationContext(), "Getting Error while connecting to Bluetooth", Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the DATA column for the uri and returns the value from the first row of the query
     * result.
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
            // The cursor is closed even when the lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Prints the bitmap on the connected printer with two carriage returns before it and four
     * after. It needs a prior successful connection to set m_AemPrinter, and it reports an
     * IOException with a toast.
     */
    protected void RasterBT(Bitmap image) {
        try {
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.printImage(image, getApplicationContext(), (byte) 'c');
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
        } catch (IOException e) {
            Toast.makeText(ctx, "Something Went Wrong...!!", Toast.LENGTH_SHORT).show();
        }
    }


}
