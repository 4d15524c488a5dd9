/*
 * Shows the terminal's transaction history inside HomeActivity. onCreateView binds the views and
 * starts a load, loadTransactionFragmentData switches the screen to its progress state, and
 * getTransactions fills the list or the empty or error panel from the ApiClient callback. One
 * params map, shared between the fragment and the filter dialog, carries the rrn, from_date and
 * to_date filters sent with each request. The static dialog helpers edit that map, and the
 * date-time picker writes text in yyyy-MM-dd HH:mm form that the same picker parses back when
 * reopened.
 */
package in.raltevik.payment.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class TransactionFragment extends Fragment {

    ListView transactionListview;

    TextView transactionStatsTotal;
    TextView totalTrxnCount;
    TextView totalVoidCount;
    LinearLayout transactionsEmptyState;
    LinearLayout transactionsErrorState;
    TextView errorStateText;
    Button errorStateRefresh;
    Button startSaleBtn;
    TextView filterTransactionsLink;
    ImageView close;


    /**
     * Stays null until the first load that returns at least one transaction; the empty-result
     * branch checks it to know whether an earlier list must be cleared.
     */
    TransactionListAdapter transactionListAdapter;

    LinearLayout progressBarTransactions;

    /**
     * Filter values sent with every transaction request. It is created empty in onCreateView, so
     * the first load is unfiltered, and the filter dialog edits it in place so that it holds only
     * non-empty rrn, from_date and to_date entries.
     */
    Map<String, Object> params;

    TextView title;


    public TransactionFragment() {
        // Required empty public constructor
    }

    /**
     * The two string arguments are not stored; the fragment is returned with an empty arguments
     * bundle.
     */
    public static TransactionFragment newInstance(String param1, String param2) {
        TransactionFragment fragment = new TransactionFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds every view field before the initial load at the end, because the load and its
     * callbacks change the visibility of these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.raltevik_fragment_transaction, container, false);

        progressBarTransactions =  view.findViewById(R.id.progressBarTransactions);
        transactionListview =  view.findViewById(R.id.transactionListview);
        transactionStatsTotal = view.findViewById(R.id.transactionStatsTotal);
        totalTrxnCount = view.findViewById(R.id.totalTrxnCount);
        totalVoidCount = view.findViewById(R.id.totalVoidCount);
        transactionsEmptyState = view.findViewById(R.id.transactionsEmptyState);
        transactionsErrorState = view.findViewById(R.id.transactionsErrorState);
        errorStateText = view.findViewById(R.id.errorStateText);
        errorStateRefresh = view.findViewById(R.id.errorStateRefresh);
        startSaleBtn = view.findViewById(R.id.startSaleBtn);
        filterTransactionsLink = view.findViewById(R.id.filterTransactionsLink);
        close = view.findViewById(R.id.imgview_close);

        title = view.findViewById(R.id.title);

        params = new HashMap<>();

        title.setText("Transactions");

        filterTransactionsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog mutates this same map, and both listener methods reload so the list
                // reflects the current filters.
                showTransactionFilterForm(getContext(), params, new FilterListener() {
                    @Override
                    public void onClearFilter() {
                        loadTransactionFragmentData();
                    }

                    @Override
                    public void onApplyFilter(Map<String, Object> params) {

                        // The map passed back is the one the dialog edited, so this assignment
                        // keeps the field pointing at the same instance.
                        TransactionFragment.this.params = params;
                        loadTransactionFragmentData();

                    }
                });

            }
        });

        startSaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Assumes the host is HomeActivity; any other host makes this cast throw
                // ClassCastException.
                HomeActivity parentActivity = (HomeActivity) getActivity();

                parentActivity.startPayment();

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomeActivity parentActivity = ((HomeActivity) getActivity());
                // Swaps in the home screen and updates the bottom navigation so its selection
                // matches the displayed fragment.
                parentActivity.loadFragment(new HomeFragment());
                parentActivity.setBottomNavigationSelection();

            }
        });



        errorStateRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows progress at once; loadTransactionFragmentData repeats these visibility
                // changes before issuing the request.
                progressBarTransactions.setVisibility(View.VISIBLE);
                transactionsErrorState.setVisibility(View.GONE);
                loadTransactionFragmentData();

            }
        });

        loadTransactionFragmentData();

        return view;
    }


    /**
     * Hides the list, empty and error panels and shows only the progress bar, so the one panel the
     * callback later reveals is the only content visible; then issues the request.
     */
    public void loadTransactionFragmentData() {

        progressBarTransactions.setVisibility(View.VISIBLE);
        transactionListview.setVisibility(View.GONE);
        transactionsErrorState.setVisibility(View.GONE);
        transactionsEmptyState.setVisibility(View.GONE);

        getTransactions();

    }

    /**
     * Fetches totals for the current params and fills the three summary fields from the first list
     * element. The fields are left unchanged on a non-200 code, an empty list or a network
     * failure. total_volume is formatted as Indian-locale currency, e.g. 1234.5 shows as
     * ₹1,234.50.
     */
    public void getTerminalTrxnAggregate() {

        ApiClient.getInstance().getTerminalTrxnAggregate(params, new Callback<List<TransactionAggregateResponse>>() {
            @Override
            public void onResponse(Call<List<TransactionAggregateResponse>> call,retrofit2.Response<List<TransactionAggregateResponse>> response) {

                // The body is read before the status check but only dereferenced on code 200,
                // since Retrofit leaves it null for error responses.
                List<TransactionAggregateResponse> transactionAggregates = response.body();

                if (response.code() == 200) {
                    if (transactionAggregates.size() > 0) {

                        TransactionAggregateResponse aggregateData = transactionAggregates.get(0);
                        String amtString = NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(aggregateData.total_volume);


                        transactionStatsTotal.setText(amtString);
                        totalTrxnCount.setText(aggregateData.count.toString());
                        totalVoidCount.setText(aggregateData.total_void.toString());

                    }
                }

            }

            @Override
            public void onFailure(Call<List<TransactionAggregateResponse>> call, Throwable t) {

            }
        });

    }

    /**
     * Loads the transactions matching params and ends in one of three states: list, empty panel or
     * error panel. Both callback paths hide the progress bar first.
     */
    public void getTransactions() {

        ApiClient.getInstance().getTerminalTransactions(params, new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, retrofit2.Response<TransactionResponse> response) {
                progressBarTransactions.setVisibility(View.GONE);
                if (response.code() == 200) {

                    TransactionResponse transactionResponse = response.body();
                    ArrayList<TransactionModel> transactions = transactionResponse.docs;
                    // A fresh adapter is built on each non-empty result, replacing the old one,
                    // and the click listener reads the tapped item from that current adapter.
                    if (transactions.size() > 0) {
                        transactionListview.setVisibility(View.VISIBLE);
                        transactionListAdapter = new TransactionListAdapter(transactions,getContext());
                        transactionListview.setAdapter(transactionListAdapter);
                        transactionListview.setOnItemClickListener((parent, view, position, id) -> {

                            HomeActivity parentActivity = (HomeActivity) getActivity();
                            parentActivity.showTransactionDetail(transactionListAdapter.getItem(position));

                        });

                    } else {
                        // Only a list shown by an earlier load needs removing; the list view
                        // itself was already hidden by loadTransactionFragmentData.
                        if (transactionListAdapter != null) {
                            transactionListview.setVisibility(View.GONE);
                            transactionListview.setAdapter(null);
                        }
                        transactionsEmptyState.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any status other than 200, including other 2xx codes, lands here with a
                    // generic message.
                    errorStateText.setText("Something went wrong");
                    transactionsErrorState.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                progressBarTransactions.setVisibility(View.GONE);
                // Tells a lost connection apart from other failures by checking the network when
                // the failure arrives.
                if (!Utils.isNetworkConnected(getContext())) {
                    errorStateText.setText("No Internet Connectivity");
                } else {
                    errorStateText.setText("Something went wrong");
                }
                transactionsErrorState.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Static so it can be called without a fragment instance: builds a themed dialog, prefills the
     * three fields from params, and on Apply writes the edited values back into that same map
     * before calling onApplyFilter. Cancel and the clear link never touch params; clearing only
     * empties the fields, and pressing Apply afterwards removes all three keys.
     */
    public static void showTransactionFilterForm(Context context, Map<String, Object> params, FilterListener filterListener) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogBox = layoutInflater.inflate(R.layout.raltevik_layout_filter_transactions,null);

        final Dialog dialog = new Dialog(context, R.style.RaltevikTheme);
        dialog.setContentView(dialogBox);

        TextView clearFilter = dialogBox.findViewById(R.id.clearFilter);

        Button cancelFilter = dialogBox.findViewById(R.id.cancelFilter);
        Button applyFilter = dialogBox.findViewById(R.id.applyFilter);

        EditText filterRRN = dialogBox.findViewById(R.id.filterRRN);
        EditText filterFromDate = dialogBox.findViewById(R.id.filterFromDate);
        EditText filterToDate = dialogBox.findViewById(R.id.filterToDate);

        // Tapping a date field opens the picker in a separate alert dialog, which writes its
        // result straight into that field.
        filterFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDateTimePicker(filterFromDate, context);

                dialog.show();

            }
        });

        filterToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(filterToDate, context);

                dialog.show();

            }
        });


        // Values are prefilled with toString, so whatever object is stored under these keys
        // appears as its string form.
        if (params.containsKey("rrn")) {

            filterRRN.setText(params.get("rrn").toString());

        }


        if (params.containsKey("from_date")) {
            filterFromDate.setText(params.get("from_date").toString());
        }
        if (params.containsKey("to_date")) {
            filterToDate.setText(params.get("to_date").toString());
        }

        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterRRN.setText("");
                filterFromDate.setText("");
                filterToDate.setText("");

            }
        });

        cancelFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String filterRRNVal = filterRRN.getText().toString();
                String filterFromDateVal = filterFromDate.getText().toString();
                String filterToDateVal = filterToDate.getText().toString();

                // Each field follows the same rule: non-empty text replaces the key, empty text
                // removes it. For example rrn 123456 with both dates blank leaves params as just
                // rrn=123456, dropping dates kept from a previous filter.
                if (!TextUtils.isEmpty(filterRRNVal)) {
                    params.put("rrn", filterRRNVal);
                }else {
                    if (params.containsKey("rrn")) {
                        params.remove("rrn");
                    }
                }

                if (!TextUtils.isEmpty(filterFromDateVal)) {
                    params.put("from_date", filterFromDateVal);
                }else {
                    if (params.containsKey("from_date")) {
                        params.remove("from_date");
                    }
                }

                if (!TextUtils.isEmpty(filterToDateVal)) {
                    params.put("to_date", filterToDateVal);
                } else {
                    if (params.containsKey("to_date")) {
                        params.remove("to_date");
                    }
                }

                // Passes the map it just edited, which is the same instance the caller supplied.
                filterListener.onApplyFilter(params);


                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Opens a non-cancelable picker dialog for one text field. Existing text is parsed with
     * yyyy-MM-dd HH:mm to preset the pickers; if parsing fails the stack trace is printed and the
     * pickers keep their defaults. Submit writes the chosen value back in that same pattern, so
     * text written here parses again on the next open.
     */
    public static void showDateTimePicker(EditText dateTimeEdittext, Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogBox = layoutInflater.inflate(R.layout.raltevik_dialog_datetime_picker,null);

        Button cancelPicker = dialogBox.findViewById(R.id.cancelPicker);
        Button submitPicker = dialogBox.findViewById(R.id.submitPicker);

        DatePicker datePicker = dialogBox.findViewById(R.id.pickerDate);
        TimePicker timePicker = dialogBox.findViewById(R.id.pickerTime);

        String datetimeText = dateTimeEdittext.getText().toString();

        if (!TextUtils.isEmpty(datetimeText)) {

            // SimpleDateFormat uses the default locale both here and on submit, so parsing and
            // formatting agree.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dateobject = null;
            try {
                dateobject = sdf.parse(datetimeText);
                Calendar calendar = Calendar.getInstance();

                calendar.setTime(dateobject);

                // DatePicker months are zero-based like Calendar.MONTH, so the value passes
                // through unchanged; no change listener is attached.
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogBox);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Back presses and outside taps cannot dismiss it; only the two buttons close it.
        alertDialog.setCancelable(false);

        alertDialog.setTitle("Date/Time Picker");

        alertDialog.show();

        // Listeners are attached after show; they still take effect because the buttons belong to
        // the dialog's view.
        cancelPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        submitPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the Date from the picker values; e.g. hour 9 and minute 5 appear as 09:05
                // in the field.
                Date datetime = getDatetime(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth(),timePicker.getCurrentHour(),timePicker.getCurrentMinute());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                dateTimeEdittext.setText(sdf.format(datetime));

                alertDialog.dismiss();

            }
        });

    }

    /**
     * Starts from the current time and overwrites year through minute, zeroing seconds and
     * milliseconds so the result has minute precision matching the text pattern. month is
     * zero-based, as DatePicker reports it. Calendar is lenient by default, so out-of-range input
     * rolls over, e.g. minute 60 becomes minute 0 of the next hour.
     */
    public static Date getDatetime(int year, int month, int date, int hour, int minute) {

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date checkTime = calendar.getTime();

        return  checkTime;

    }

}
