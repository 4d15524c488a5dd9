/*
 * Runs a money-transfer form inside a fragment: it loads the bank list and then the saved
 * beneficiaries from the server, lets the user pick or type a recipient, validates the form and
 * submits a transfer. Each server call builds two parallel lists of parameter names and values,
 * hands them to GetResponce on a worker thread, waits for the reply and parses a JSON array named
 * after the operation. The startup calls are chained: fetchBankList calls setBankSpinner, which
 * requests beneficiaries and then calls setBenificarypinner. UI changes go through runOnUiThread,
 * and the shared progress dialog covers each call until a success or error branch dismisses it.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRSendMoney extends Fragment {
    /**
     * Beneficiary rows shown in the suggestion list; the adapter receives this same list object as
     * its datalist, so every filter call rewrites its contents.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();
    /**
     * Filled together from the beneficiary response, so name, account and bank at index i all
     * belong to the same beneficiary.
     */
    ArrayList<String> name = new ArrayList<>();
    ArrayList<String> account = new ArrayList<>();
    ArrayList<String> bank = new ArrayList<>();
    /**
     * Holds the two transfer modes in the order they are added, so selection 0 after a reset is
     * IMPS.
     */
    ArrayList<String> transferType = new ArrayList<>();
    Spinner bnknm, trantype;
    EditText ac, reac, recnm, amount, senmob;
    CheckBox addBeneficiary;
    Button transfer, reset;
    SharedPreferences settings;
    private Dialog dialog;
    ListViewAdapter adapter;
    ListView listac;
    RelativeLayout aclayout;
    ImageView norecord;

    /**
     * Parallel lists indexed like the bank spinner: index 0 holds a placeholder matching the
     * "Select Bank" entry, and index i above that is the bank at spinner position i.
     */
    ArrayList<String> bankFromApi = new ArrayList<>();
    ArrayList<String> bankCodeFromApi = new ArrayList<>();
    ArrayList<String> bankAcLengthFromApi = new ArrayList<>();
    /**
     * Serves both as the length filter on the two account fields and as the exact length the
     * transfer check demands; 16 applies whenever no bank is chosen.
     */
    int maxLength = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dmrsendmoney, container, false);

        ac = (EditText) v.findViewById(R.id.acnum);
        reac = (EditText) v.findViewById(R.id.reacnum);
        recnm = (EditText) v.findViewById(R.id.recname);
        bnknm = (Spinner) v.findViewById(R.id.bank_spinner);
        trantype = (Spinner) v.findViewById(R.id.type_spinner);
        amount = (EditText) v.findViewById(R.id.amount);
        senmob = (EditText) v.findViewById(R.id.sendermob);
        aclayout = (RelativeLayout) v.findViewById(R.id.rl);
        addBeneficiary = (CheckBox) v.findViewById(R.id.addbenefi);
        listac = (ListView) v.findViewById(R.id.acoountlist);
        transfer = (Button) v.findViewById(R.id.proceesstrans);
        reset = (Button) v.findViewById(R.id.reset);

        // The adapter copies arraylist while it is still empty, so its own full list stays empty
        // until setBenificarypinner adds the loaded beneficiaries to it.
        adapter = new ListViewAdapter(getActivity(), arraylist);


        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        int theme = R.style.Theme_Dialog;
        // The non-cancelable dialog blocks input through the startup chain; it is dismissed only
        // after beneficiaries load or when an error branch runs.
        dialog = new Dialog(getActivity(), theme);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();
        // Starts the chain of background requests that fills the bank spinner and then the
        // beneficiary list.
        fetchBankList();
        transferType.add("IMPS");
        transferType.add("NEFT");

        CustemAdepterSpinner tf = new CustemAdepterSpinner(getActivity(), transferType);
        trantype.setAdapter(tf);

        bnknm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Position 0 is the placeholder, so its length string is never parsed; e.g. banks
                // returned with lengths 12 and 14 sit at positions 1 and 2, and choosing position
                // 2 sets maxLength to 14.
                if (pos != 0) {
                    maxLength = Integer.parseInt(bankAcLengthFromApi.get(pos).toString());
                    showToast("selected MaxLength" + maxLength);
                    InputFilter[] fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(maxLength);
                    // The same filter array goes to both fields so the entry and its re-entry are
                    // capped to the same length.
                    ac.setFilters(fArray);
                    reac.setFilters(fArray);


                } else {
                    maxLength = 16;
                    InputFilter[] fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(maxLength);
                    ac.setFilters(fArray);
                    reac.setFilters(fArray);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ac.setText("");
                reac.setText("");
                recnm.setText("");
                trantype.setSelection(0);
                bnknm.setSelection(0);
                amount.setText("");
                senmob.setText("");
                addBeneficiary.setChecked(false);
                maxLength = 16;
            }
        });

        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requires the exact length for the chosen bank, not just a maximum; with no bank
                // selected that length is 16.
                if (ac.getText().toString().length() != maxLength) {
                    Toast.makeText(getActivity(), "Enter Valid Account Number", Toast.LENGTH_SHORT).show();
                } else if (reac.getText().toString().length() != 0) {

                    if (ac.getText().toString().equals(reac.getText().toString())) {
                        if (!recnm.getText().toString().equals("")) {

                            if (bnknm.getSelectedItemPosition() == 0) {
                                Toast.makeText(getActivity(), "Please Select Bank", Toast.LENGTH_SHORT).show();
                            } else if (amount.getText().toString().trim().length() != 0) {
                                // The sender mobile number must be exactly 10 characters; its
                                // content is not otherwise checked.
                                if (senmob.getText().toString().length() == 10) {
                                    String devIP = settings.getString("devip", "").toString();
                                    String devID = settings.getString("devid", "").toString();
                                    String mcode = settings.getString("mcode", "").toString();

                                    // Entries pair by position: the value at index i in data goes
                                    // with the name at index i in key, so both lists must be
                                    // extended in the same order.
                                    final ArrayList key = new ArrayList();
                                    final ArrayList data = new ArrayList();
                                    String domainname = getString(R.string.domain_name);


                                    String benificary;
                                    if (addBeneficiary.isChecked()) {
                                        benificary = "1";
                                    } else {
                                        benificary = "0";
                                    }

                                    data.add(domainname);
                                    data.add("dmrsendmoney");
                                    data.add(mcode);
                                    data.add(devID);
                                    data.add(devIP);
                                    data.add(trantype.getSelectedItem().toString());
                                    data.add(ac.getText().toString());
                                    data.add(senmob.getText().toString());
                                    // The spinner position indexes straight into the code list,
                                    // which works because both lists share the placeholder at
                                    // index 0.
                                    data.add(bankCodeFromApi.get(bnknm.getSelectedItemPosition()));
                                    data.add(recnm.getText().toString());
                                    data.add(amount.getText().toString());
                                    data.add(benificary);


                                    key.add("url");
                                    key.add("OPERATIONNAME");
                                    key.add("mcode");
                                    key.add("deviceid");
                                    key.add("loginip");
                                    key.add("ttype");
                                    key.add("accno");
                                    key.add("smobno");
                                    key.add("bankcode");
                                    key.add("sname");
                                    key.add("amount");
                                    key.add("addsender");

                                    System.out.print("key=" + key + "\n data=" + data);

                                    dialog.show();
                                    // The request runs on its own thread because get() blocks
                                    // until the reply arrives.
                                    Thread tt = new Thread() {
                                        public void run() {
                                            GetResponce g = new GetResponce(getActivity(), key, data);
                                            String a;

                                            try {
                                                a = g.execute().get().toString();
                                                showToast(a);


                                                // The reply is expected as an object holding an
                                                // array under the operation name, whose first
                                                // element carries ResponseCode and ResponseStatus.
                                                JSONObject j = new JSONObject(a);
                                                JSONArray ja = j.getJSONArray("dmrsendmoney");


                                                JSONObject c = ja.getJSONObject(0);

                                                // Any ResponseCode containing the character 1 is
                                                // taken as success.
                                                if (c.getString("ResponseCode").contains("1")) {
                                                    // Clears the form and refreshes the balance on the
                                                    // UI thread after a successful transfer.
                                                    setValue();
                                                    showToast("Toast " + c.getString("ResponseStatus"));
                                                    dialog.dismiss();

                                                } else {
                                                    dialog.dismiss();
                                                    if (c.getString("ResponseStatus").contains("Your account not active")) {
                                                        showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                                                        // This status text means the session is no longer
                                                        // valid here, so the user is sent back to the login
                                                        // screen.
                                                        startActivity(new Intent(getActivity(), Login.class));
                                                    } else {
                                                        showToast("Toast " + c.getString("ResponseStatus"));
                                                    }
                                                }

                                            } catch (InterruptedException e) {
                                                dialog.dismiss();
                                                showToast("Toast " + "InterruptedException");
                                            } catch (ExecutionException e) {
                                                dialog.dismiss();
                                                showToast("Toast " + "ExecutionException");
                                            } catch (JSONException e) {
                                                // On a JSON error the dialog is dismissed and the
                                                // error is shown.
                                                e.printStackTrace();
                                                dialog.dismiss();
                                                showToast("Toast " + "JSONException");

                                            }
                                        }

                                    };
                                    tt.start();


                                } else {
                                    Toast.makeText(getActivity(), "Enter valid sender number", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Enter valid amount", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter receiver name", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Both Account Number Must be same", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Re-Enter Account Number", Toast.LENGTH_SHORT).show();
                }
            }
        });


        ac.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The suggestion list is hidden when the field is empty or already holds a
                // full-length number, and shown only while a partial number is typed.
                if (ac.getText().toString().length() == maxLength || ac.getText().toString().length() == 0 || ac.getText().toString().equals("")) {
                    aclayout.setVisibility(View.GONE);
                } else {
                    aclayout.setVisibility(View.VISIBLE);

                    String text = ac.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    // The filter keeps beneficiaries whose account number begins with this text.
                    adapter.filter(text);
                }
            }
        });
        return v;
    }

    /**
     * Requests the bank list using the stored mcode, device id and login IP, then fills the three
     * bank lists on a worker thread; on success it hands off to setBankSpinner without dismissing
     * the dialog.
     */
    private void fetchBankList() {
        String devIP = settings.getString("devip", "").toString();
        String devID = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        String domainname = getString(R.string.domain_name);

        data.add(domainname);
        data.add("dmrbanklist");
        data.add(mcode);
        data.add(devID);
        data.add(devIP);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");


        Thread tt = new Thread() {
            public void run() {
                GetResponce g = new GetResponce(getActivity(), key, data);
                String a;
                try {
                    a = g.execute().get().toString();
                    showToast(a);
                    JSONObject j = new JSONObject(a);
                    JSONArray ja = j.getJSONArray("dmrbanklist");
                    JSONObject c = ja.getJSONObject(0);

                    if (c.getString("ResponseCode").contains("1")) {

                        if (!bankFromApi.isEmpty()) {
                            bankFromApi.clear();
                            bankCodeFromApi.clear();
                        }
                        // Placeholders go in first so that spinner position 0 lines up with index
                        // 0 of all three lists.
                        bankFromApi.add("Select Bank");
                        bankCodeFromApi.add("Select Bank Code");
                        bankAcLengthFromApi.add("Select Bank Length");
                        // Element 0 is read both for the status and as the first bank, so every
                        // array element becomes a spinner entry after the placeholder.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject b = ja.getJSONObject(i);
                            String bankFromApiSting = b.getString("BankName");
                            String bankCodeFromApiSting = b.getString("BankCode");
                            String bankAcLengthFromApiSting = b.getString("AccountLength");
                            bankFromApi.add(bankFromApiSting);
                            bankCodeFromApi.add(bankCodeFromApiSting);
                            bankAcLengthFromApi.add(bankAcLengthFromApiSting);
                        }

                        // Continues the startup chain; the dialog stays up until the beneficiary
                        // list is loaded.
                        setBankSpinner();


                    } else {
                        dialog.dismiss();
                        if (c.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getActivity(), Login.class));
                        } else {
                            showToast("Toast " + c.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast " + "JSONException");

                }
            }

        };
        tt.start();

    }


    /**
     * Binds the loaded banks to the spinner on the UI thread and then requests the saved
     * beneficiary list, returning at once if the fragment is no longer attached to an activity.
     */
    public void setBankSpinner() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner adapter wraps bankFromApi directly, so its positions match the code
                // and length lists.
                CustemAdepterSpinner bn = new CustemAdepterSpinner(getActivity(), bankFromApi);
                bnknm.setAdapter(bn);
                String devIP = settings.getString("devip", "").toString();
                String devID = settings.getString("devid", "").toString();
                String mcode = settings.getString("mcode", "").toString();

                final ArrayList key = new ArrayList();
                final ArrayList data = new ArrayList();
                String domainname = getString(R.string.domain_name);


                data.add(domainname);
                data.add("dmrbeneficiarylist");
                data.add(mcode);
                data.add(devID);
                data.add(devIP);

                key.add("url");
                key.add("OPERATIONNAME");
                key.add("mcode");
                key.add("deviceid");
                key.add("loginip");


                // The beneficiary request runs on a new worker thread because it blocks on get().
                Thread tt = new Thread() {
                    public void run() {
                        GetResponce g = new GetResponce(getActivity(), key, data);
                        String a;
                        try {
                            a = g.execute().get().toString();
                            showToast(a);
                            JSONObject j = new JSONObject(a);
                            JSONArray ja = j.getJSONArray("dmrbeneficiarylist");
                            JSONObject c = ja.getJSONObject(0);

                            if (c.getString("ResponseCode").contains("1")) {

                                // As with the bank list, every element, including the one that
                                // carried the status, is read as a beneficiary.
                                for (int i = 0; i < ja.length(); i++) {

                                    JSONObject b = ja.getJSONObject(i);
                                    name.add(b.getString("ReceiverName"));
                                    bank.add(b.getString("BankName"));
                                    account.add(b.getString("ReceiverAccountNo"));


                                }
                                // Builds the suggestion rows from the three lists on the UI thread
                                // and dismisses the dialog.
                                setBenificarypinner();


                            } else {
                                dialog.dismiss();
                                if (c.getString("ResponseStatus").contains("Your account not active")) {
                                    showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                                    startActivity(new Intent(getActivity(), Login.class));
                                } else {
                                    showToast("Toast " + c.getString("ResponseStatus"));
                                }
                            }

                        } catch (InterruptedException e) {
                            dialog.dismiss();
                            showToast("Toast " + "InterruptedException");
                        } catch (ExecutionException e) {
                            dialog.dismiss();
                            showToast("Toast " + "ExecutionException");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            showToast("Toast " + "JSONException");

                        }
                    }

                };
                tt.start();
            }
        });

    }

    /**
     * Runs after a successful transfer: refreshes the balance and resets every form field and
     * maxLength on the UI thread, skipping all of it if the fragment has no activity.
     */
    private void setValue() {

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Balance(getActivity()).onRestart();//geting balance
                ac.setText("");
                reac.setText("");
                recnm.setText("");
                trantype.setSelection(0);
                bnknm.setSelection(0);
                amount.setText("");
                senmob.setText("");
                addBeneficiary.setChecked(false);
                maxLength = 16;
            }

        });

    }


    /**
     * Turns the parallel name, account and bank lists into RechargeData rows, adds them both to
     * arraylist and to the adapter's full copy, attaches the adapter and ends the startup dialog.
     */
    public void setBenificarypinner() {


        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                for (int i = 0; i < name.size(); i++) {
                    // The constructor takes account before bank, unlike the order of the field
                    // declarations.
                    RechargeData wp = new RechargeData(name.get(i), account.get(i), bank.get(i));
                    arraylist.add(wp);
                }
                // Filling the adapter's copy lets filter restore or search these entries later,
                // since filter clears datalist first.
                adapter.arraylist.addAll(arraylist);

                listac.setAdapter(adapter);
                // This is the final step of the startup chain, so the dialog shown in onCreateView
                // closes here on success.
                dialog.dismiss();
            }
        });

    }

    /**
     * Posts to the UI thread, so worker threads can call it; it does nothing once the fragment is
     * detached.
     */
    public void showToast(final String toast) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    // Text from the first space on is shown, e.g. "Toast Please Select Bank" shows
                    // " Please Select Bank" with its leading space.
                    String tst = toast.substring(toast.indexOf(' '));
                    Toast.makeText(activity, tst, Toast.LENGTH_SHORT).show();
                } else {
                    // Messages without "Toast", such as the raw server replies, go to the log
                    // under tag "result" instead of the screen.
                    Log.d("result", toast);
                }


            }
        });

    }

    /**
     * One saved beneficiary, holding the receiver name, account number and bank name for a
     * suggestion row.
     */
    public class RechargeData {
        private String name, bank, acount;


        public RechargeData(String name, String acount, String bank) {


            this.name = name;
            this.bank = bank;
            this.acount = acount;
        }


        public String getBank() {
            return this.bank;
        }

        public String getName() {
            return this.name;
        }

        public String getAcount() {
            return this.acount;
        }


    }

    /**
     * Backs the account-number suggestion list: datalist is what is shown, arraylist is the full
     * set that filter searches.
     */
    class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        /**
         * Refers to the fragment's own arraylist, not a copy, so clearing it here also empties
         * that field's list.
         */
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            // arraylist holds the entries present at construction time; entries added to the
            // source list later reach it only when setBenificarypinner copies them in.
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView name, acno, bnkname;
            LinearLayout linearLayout;
        }

        @Override
        public int getCount() {
            // Counts only the entries left after the last filter.
            return datalist.size();
        }

        @Override
        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and the passed-in view is not reused.
            ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.beneficiarylistlayout, null);
            holder.name = (TextView) view.findViewById(R.id.etname);
            holder.bnkname = (TextView) view.findViewById(R.id.etacno);
            holder.acno = (TextView) view.findViewById(R.id.tvacno);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.layoutsearchlistitem);
            view.setTag(holder);

            // Set the results into TextViewss
            holder.name.setText(datalist.get(position).getName());
            holder.bnkname.setText(datalist.get(position).getBank());
            holder.acno.setText(datalist.get(position).getAcount());


            // Tapping a row fills the form from that beneficiary.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    String selectedBank = datalist.get(position).getBank();
                    String selectedAccount = datalist.get(position).getAcount();
                    String selectedName = datalist.get(position).getName();

                    // Selects the first spinner entry whose name equals the beneficiary's bank; if
                    // none matches, the bank selection is left unchanged.
                    for (int i = 0; i < bankFromApi.size(); i++) {
                        if (bankFromApi.get(i).equals(selectedBank)) {
                            bnknm.setSelection(i);
                            break;
                        }
                    }

                    showToast("Position" + position + "selectedBank" + selectedBank + "Selected Name" + selectedName + "Selected Ac" + selectedAccount);

                    // The same number goes into both account fields so the match check passes
                    // without retyping.
                    ac.setText(selectedAccount);
                    reac.setText(selectedAccount);
                    recnm.setText(selectedName);
                    aclayout.setVisibility(View.GONE);
                    amount.requestFocus();

                }
            });

            return view;
        }

        // Keeps only entries whose account number starts with the given text
        public void filter(String charText) {
            // Lowercasing both sides makes the prefix match case-insensitive.
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            // Empty text restores the full set and shows the list only when that set has entries.
            if (charText.length() == 0) {
                if (arraylist.size() == 0) {
                    aclayout.setVisibility(View.GONE);

                } else {
                    aclayout.setVisibility(View.VISIBLE);

                }


                datalist.addAll(arraylist);
            } else {
                // Example: with accounts 12345 and 99870, text "12" keeps only the first, and text
                // "7" keeps none, which hides the list.
                for (RechargeData wp : arraylist) {
                    if (wp.getAcount().toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                if (datalist.size() == 0) {
                    aclayout.setVisibility(View.GONE);

                } else {
                    aclayout.setVisibility(View.VISIBLE);

                }

            }
            // Redraws the list from the rebuilt datalist.
            notifyDataSetChanged();
        }

    }

}
