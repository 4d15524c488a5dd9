/*
 * Shows a searchable list of corporates fetched from the server. Tapping one opens a collection
 * screen chosen from its super-merchant ID or its flags and passes on the amount, location and
 * IMEI. Shared state lives in Globals: corporatesList holds the full fetched list, lastErrMsg
 * carries an error from the background task to the UI thread, and the selected corporate is stored
 * there on tap. onCreate reads the launch extras, wires the views and starts CorporatesTask.
 * onPostResume starts another fetch, and typing in the search box re-filters the full list into
 * the adapter.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.CorporateMasterModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.CorporateMasterResponse;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the corporate list UI, its search box and the fetch task. It finishes itself
 * once a corporate is picked.
 */
public class CmsScreen extends Activity {

    private Context context;

    private DataSource dataSource;
    private String merchantid;
    private String secretkey;
    private String uniqueid;
    private String mobileNumber;
    private String name;
    private TextView versionTv;
    private TextView tradeBalTv;

    private String imei;
    private CustomDialogRnfi errDlg;
    private EditText searchEt;
    private ListView corporatesLv;
    private MyAdapter adapter;
    private Gson gson = new Gson();
    /**
     * When true, onPostResume skips starting another fetch.
     */
    private boolean inProgress = false;
    private boolean isLogout = false;
    /**
     * Backing list handed to every MyAdapter. reloadData clears and refills this same instance
     * rather than replacing it.
     */
    private ArrayList<CorporateMasterModel> list = new ArrayList<>();
    private double tradeBalance = 0;
    /**
     * Boxed so they stay null if the activity starts without an intent. Otherwise onCreate sets
     * them, defaulting to 0.0.
     */
    private Double latitude;
    private Double longitude;
    private String superMerchId;
    private String txnId;
    private String amount;

    public CmsScreen() {
    }

    /**
     * Reads the model from the list's current adapter, so a position in a filtered list maps to
     * the right corporate.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CorporateMasterModel corporateMasterModel = (CorporateMasterModel) parent.getAdapter().getItem(position);
            if (corporateMasterModel != null) {
                int corpId = corporateMasterModel.getSuperMerchantId();

                // Stored globally so the launched screen can read the selection without extras.
                Globals.selectedCorporate = corpId;
                Globals.selectedCorporateModel = corporateMasterModel;
                Utils.logD("corpId " + corpId);
                Intent launchIntent = null;

                // Pick the collection screen for the selected corporate
                switch (corpId) {

                    // Explicit IDs are matched before any flag is looked at, and several IDs can
                    // share one screen. Only some branches add SUPER_MERCHANTID, so screens
                    // reached without it must rely on Globals.selectedCorporate.
                    case 442:
                        launchIntent = new Intent(context, CmsBajajAgentScreen.class);
                        break;
                    case 443:
                        launchIntent = new Intent(context, CmsIciciScanScreen.class);
                        break;
                    case 1108:
                    case 1117:
                    case 1131:
                        launchIntent = new Intent(context, CmsTataCapitalScanScreen.class);
                        break;
                    case 612:
                        launchIntent = new Intent(context, CmsAmulScreen.class);
                        break;
                    case 522:
                        launchIntent = new Intent(context, CmsMahindraAgentScreen.class);
                        break;
                    case 611:
                        launchIntent = new Intent(context, CmsMuthootScreen.class);
                        launchIntent.putExtra("SUPER_MERCHANTID", corpId);
                        break;
                    case 1099:
                        launchIntent = new Intent(context, CMSTataCapitalSelectionScreen.class);
                        launchIntent.putExtra("SUPER_MERCHANTID", corpId);
                        break;
                    case 665:
                        launchIntent = new Intent(context, CmsHeroScreen.class);
                        break;

                    case 720:
                        Utils.logD("DVARA_SUPERMERCH_ID 720");
                        launchIntent = new Intent(context, CmsDvaraScreen.class);
                        launchIntent.putExtra("SUPER_MERCHANTID", corpId);
                        break;

                    case 771:
                        launchIntent = new Intent(context, CmsMidlandScreen.class);
                        break;

                    case 945:
                        launchIntent = new Intent(context, AdaniCustomerIdScreen.class);
                        break;


                    case 948:
                        launchIntent = new Intent(context, CmsIciciPostScreen.class);
                        break;
                    case 1066:
                        launchIntent = new Intent(context, CmsConfidencePetroleumScanScreen.class);
                        break;

                    // For unlisted IDs, the first true condition wins, in this order: client flag,
                    // customer flag, agent flag, ID 410, otherwise the generic scan screen. For
                    // example, a model with both customer and agent flags set goes to the branch
                    // screen.
                    default:
                        if (corporateMasterModel.isIciciClientFlag()) {

                            launchIntent = new Intent(context, CmsTataCapitalScanScreen.class);
                            launchIntent.putExtra("SUPER_MERCHANTID", corpId);

                        } else if (corporateMasterModel.isCustomerFlag()) {

                            launchIntent = new Intent(context, CmsSamastaBranchScreen.class);
                            launchIntent.putExtra("SUPER_MERCHANTID", corpId);

                        } else if (corporateMasterModel.isAgentFlag()) {

                            launchIntent = new Intent(context, CmsSatyaScreen.class);
                            launchIntent.putExtra("SUPER_MERCHANTID", corpId);

                        } else if (corpId == 410) {

                            launchIntent = new Intent(context, CmsSvatantraNewScreen.class);
                            launchIntent.putExtra("SUPER_MERCHANTID", corpId);

                        } else {
                            launchIntent = new Intent(context, CmsScanQrScreen.class);
                        }
                        break;
                }

                if (launchIntent != null) {
                    // FORWARD_RESULT hands this activity's pending result request to the launched
                    // screen. Its result then reaches whoever started this list even after
                    // finish() below.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    launchIntent.putExtra("AMOUNT", amount);
                    Utils.logD("Amount : " + amount);
                    launchIntent.putExtra("LATITUDE", latitude);
                    launchIntent.putExtra("LONGITUDE", longitude);
                    launchIntent.putExtra("title", corporateMasterModel.getSuperMerchantName());
                    launchIntent.putExtra("IMEI", imei);
                    startActivity(launchIntent);
                    // Removes the list from the back stack, so Back from the collection screen
                    // does not return here.
                    finish();

                }
            }
        }
    };

    boolean sessionExpired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cms_screen);

        context = this;

        dataSource = new DataSource(this);

        versionTv = (TextView) findViewById(R.id.tv_version);
        String version = Utils.getVersion(context);
        // The version label is set only for a non-empty version string and otherwise keeps its
        // layout text.
        if (Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }
        tradeBalTv = (TextView) findViewById(R.id.tv_trade_bal);

        searchEt = (EditText) findViewById(R.id.et_search);

        searchEt.addTextChangedListener(searchWatcher);

        corporatesLv = (ListView) findViewById(R.id.lv_corporates);

        corporatesLv.setOnItemClickListener(itemClickListener);

        Intent intent = getIntent();
        if (intent != null) {

            merchantid = intent.getStringExtra("MERCHANT_ID");
            Utils.logD("merchant id:" + merchantid);

            imei = intent.getStringExtra("IMEI");
            Utils.logD("imei :" + imei);
            // Missing location extras become 0.0 rather than null.
            latitude = intent.getDoubleExtra("LATITUDE", 0);
            longitude = intent.getDoubleExtra("LONGITUDE", 0);
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");

            amount = intent.getStringExtra("AMOUNT");


        }

        // First fetch. The list stays empty until the task's onPostExecute runs.
        new CorporatesTask().execute();

    }

    /**
     * Case-insensitive substring match on the super-merchant name. A null name is treated as empty
     * and so matches only an empty query. The query must not be null. Example: query "ha" keeps
     * "Alpha Bank" because "alpha bank" contains "ha". Order is preserved.
     */
    public static ArrayList<CorporateMasterModel> filterData(List<CorporateMasterModel> products, String query) {
        ArrayList<CorporateMasterModel> filteredModelList = new ArrayList<>();
        for (CorporateMasterModel pm : products) {
            final String text = pm.getSuperMerchantName() == null ? "" : pm.getSuperMerchantName();
            if (text.toLowerCase().startsWith(query.toLowerCase()) || text.toLowerCase().contains(query.toLowerCase())) {
                filteredModelList.add(pm);
            }
        }
        return filteredModelList;
    }

    /**
     * Always filters from the full Globals.corporatesList, not from what is currently shown, so
     * deleting characters widens the results again. An empty box restores the full list.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (searchEt.getText().toString().length() > 0) {

                // Trimmed after the length check, so a box of only spaces becomes "" and matches
                // every corporate.
                String search = searchEt.getText().toString().trim();

                ArrayList<CorporateMasterModel> searchList = filterData(Globals.corporatesList, search);
                reloadData(searchList);

            } else {
                reloadData(Globals.corporatesList);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };


    /**
     * Returns false when a dialog was shown and true when there was no pending message. Exceptions
     * are logged and leave the result true.
     */
    private boolean showErrorDialogSession() {
        boolean erroMsg = true;
        try {
            if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, true, true);
                errDlg.setTitle(getString(R.string.alert_dialog_title));
                errDlg.setCancelable(false);
                Globals.lastErrMsg = "";
                Utils.dismissProgressDialog();
                erroMsg = false;
                errDlg.show();
            }
        } catch (Exception e) {
            Utils.logD(e.toString());
        }
        return erroMsg;
    }

    /**
     * Returns true when no error is pending, which onPostExecute treats as success. When a message
     * exists it shows the dialog, dismisses the progress dialog and returns false.
     */
    private boolean showErrorDialog() {
        boolean isServerReachable = true;
        Utils.logD("error msg :" + Globals.lastErrMsg);
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            // isLogout only picks which pair of boolean options the dialog gets, and it is reset
            // so the choice applies once.
            if (isLogout) {
                isLogout = false;
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, true);
            } else {
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, true, false);
            }

            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            isServerReachable = false;
            // Cleared so the same message is not shown again by a later call.
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();
        }
        return isServerReachable;
    }

    /**
     * Keeps the same list instance whenever one exists, so the adapter attached to it sees the
     * change.
     */
    private void clearList() {
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<>();
        }
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * data must be an ArrayList because of the cast below, and it must not be the same object as
     * list, since clearList empties list first. Null entries are skipped. A fresh adapter is
     * attached on every call.
     */
    private void reloadData(List<CorporateMasterModel> data) {

        clearList();
        if (Utils.isValidArrayList((ArrayList<?>) data)) {

            for (CorporateMasterModel pushNoty : data) {
                if (pushNoty != null)
                    list.add(pushNoty);
            }
        }

        adapter = new MyAdapter(context, R.layout.corp_child, list);
        corporatesLv.setAdapter(adapter);
        refresh();
    }

    @Override
    protected void onPostResume() {

        // tradeBalTv is non-null only after onCreate has found the views. Every resume without a
        // fetch in progress reloads the corporates.
        if (tradeBalTv != null && !inProgress) {
            Utils.logD("on podt resume");

            new CorporatesTask().execute();
        }
        super.onPostResume();
    }

    /**
     * Row adapter showing one corporate name per row. Resource 0 goes to the superclass because
     * getView inflates layoutId itself.
     */
    public class MyAdapter extends ArrayAdapter<CorporateMasterModel> {


        private int layoutId;
        private LayoutInflater inflater;

        public MyAdapter(Context context, int layoutId, List<CorporateMasterModel> messages) {
            super(context, 0, messages);
            this.layoutId = layoutId;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The ViewHolder is
            // attached only as a tag.
            convertView = inflater.inflate(layoutId, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.corp = (TextView) convertView.findViewById(R.id.tv_corp);
            convertView.setTag(viewHolder);

            CorporateMasterModel model = getItem(position);

            String corpName = model.getSuperMerchantName();

            // A blank name leaves the row's layout default text in place.
            if (Utils.isValidString(corpName)) {
                viewHolder.corp.setText(corpName);
            }

            return convertView;

        }

    }

    public class ViewHolder {
        public TextView corp;
    }

    /**
     * Fetches the corporate master list off the UI thread. The result goes into
     * Globals.corporatesList and any failure into Globals.lastErrMsg, and onPostExecute then
     * either shows the error or reloads the list.
     */
    public class CorporatesTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {

            // Resets per-fetch state so an old error message cannot be mistaken for this fetch's
            // result.
            sessionExpired = false;
            Globals.lastErrMsg = "";
            // Dismisses any open progress dialog before creating a new one, so overlapping fetches
            // do not stack dialogs.
            Utils.dismissProgressDialog();
            Utils.getProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Object... params) {

            try {

                // Reset before the request, so any failure leaves an empty list instead of stale
                // data.
                Globals.corporatesList = new ArrayList<CorporateMasterModel>();

                String url = FingPayUtils.getCorpMasterUrl();

                // With an empty URL nothing is requested and no error is set, so onPostExecute
                // simply shows an empty list.
                if (Utils.isValidString(url)) {

                    InputStream inputStream = HttpRequest.getInputStreamFromUrl(url, "", imei, context);

                    if (inputStream != null) {

                        CorporateMasterResponse response = (CorporateMasterResponse) Utils.parseResponse(inputStream, CorporateMasterResponse.class);

                        if (response != null) {
                            Utils.logD(response.toString());

                            // A false status carries the server's message into the error dialog.
                            if (response.isStatus()) {

                                ArrayList<CorporateMasterModel> statementModels = (ArrayList<CorporateMasterModel>) response.getData();
                                // A successful response with no rows counts as an error, "No
                                // Corporates".
                                if (Utils.isValidArrayList(statementModels)) {
                                    Globals.corporatesList = statementModels;
                                } else {
                                    Globals.lastErrMsg = "No Corporates";
                                }

                            } else {
                                Globals.lastErrMsg = response.getMessage();
                            }

                        } else {
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }

                    } else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }

            } catch (Exception e) {

                // Keeps a message already set inside the try and falls back to the exception text
                // only when none exists.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // On error, the dialog is shown, the progress dialog is dismissed inside
            // showErrorDialog, and the list is left untouched.
            boolean isServerReachable = showErrorDialog();

            if (isServerReachable) {

                Utils.dismissProgressDialog();

                // Success path: the full fetched list replaces whatever was shown, including any
                // search filter.
                reloadData(Globals.corporatesList);
            }


            super.onPostExecute(o);
        }
    }


}
