/*
 * Shows a transaction report with two tabs, settled and on hold: a list of transactions plus a
 * total amount and count for the selected tab. onCreateView binds the views, wires the tab,
 * filter, refresh and close clicks, creates the shared params map and starts the first load. Each
 * load puts the tab's only_hold or only_settled key into params and sends two ApiClient requests
 * with that same map: one for the transaction list and one for aggregate totals. Their Retrofit
 * callbacks update the list, empty, error and stats views in whatever order they return. The tab
 * flags decide both the filter key and which totals loadReportStats shows.
 */
package in.raltevik.payment.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportFragment extends Fragment {

    LinearLayout hold_transactions_click_area;
    LinearLayout settlement_click_area;

    TextView reportStatsTitle;
    TextView reportStatsTotal;
    TextView reportStatsCount;
    TextView reportStatsCountText;
    Button errorStateRefresh;
    ListView reportListView;
    TextView errorStateText;
    View reportStatsCountIcon;
    LinearLayout progressBarReports;
    LinearLayout reportErrorState;
    LinearLayout reportEmptyState;
    TextView title;
    TextView filterReportsLink;
    /**
     * Tab flags: before any click the hold flag is false and onCreateView sets the settlement flag
     * true, and each tab click sets one and clears the other.
     */
    boolean isSettlementClicked;
    ImageView close;
    boolean isHoldClicked = false;

    TransactionListAdapter transactionListAdapter;
    /**
     * Keeps the first aggregate from the last successful non-empty response; an empty or failed
     * response leaves the previous one in place.
     */
    TransactionAggregateResponse transactionAggregateResponse;

    /**
     * Creates a new instance of this fragment with empty arguments.
     *
     * @param title    not used.
     * @param subtitle not used.
     * @return A new instance of fragment ReportFragment.
     */
    public static ReportFragment newInstance(String title, String subtitle) {
        // The bundle is left empty, so title and subtitle have no effect on the fragment.
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While this fragment is started, the enabled callback consumes the system back press and
        // does nothing; the close icon loads HomeFragment instead.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }
    /**
     * Filter map sent with both requests; the filter form can replace it, and each load adds its
     * tab key to whichever map is current.
     */
    Map<String , Object> params;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_report, container, false);
        hold_transactions_click_area = (LinearLayout) view.findViewById(R.id.hold_transactions_click_area);
        settlement_click_area = (LinearLayout) view.findViewById(R.id.settlement_click_area);
        reportStatsTitle = view.findViewById(R.id.reportStatsTitle);
        reportStatsTotal = view.findViewById(R.id.reportStatsTotal);
        reportStatsCountIcon = view.findViewById(R.id.reportStatsCountIcon);
        reportStatsCount = view.findViewById(R.id.reportStatsCount);
        reportStatsCountText = view.findViewById(R.id.reportStatsCountText);
        progressBarReports = view.findViewById(R.id.progressBarReports);
        errorStateText = (TextView) view.findViewById(R.id.errorStateText);
        errorStateRefresh = (Button) view.findViewById(R.id.errorStateRefresh);
        reportErrorState = (LinearLayout) view.findViewById(R.id.reportErrorState);
        reportListView = view.findViewById(R.id.reportListView);
        reportEmptyState = view.findViewById(R.id.reportEmptyState);
        filterReportsLink = view.findViewById(R.id.filterReportsLink);
        title = view.findViewById(R.id.title);
        close = view.findViewById(R.id.imgview_close);
        // The settled tab is the default, so the first load fetches settled transactions.
        isSettlementClicked = true;
        title.setText("Reports");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the fragment to be hosted by HomeActivity; any other host
                // throws ClassCastException on close.
                HomeActivity activity = (HomeActivity) getActivity();
                activity.loadFragment(new HomeFragment());
                activity.setBottomNavigationSelection();
            }
        });

        settlement_click_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHoldClicked = false;
                isSettlementClicked = true;
                loadReportFragmentData();
            }
        });

        hold_transactions_click_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSettlementClicked = false;
                isHoldClicked = true;
                loadReportFragmentData();
            }
        });

        filterReportsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form receives the current params. Apply replaces params with the form's map
                // and reloads, so the tab key is added to the new map. Clear reloads with params
                // unchanged.
                TransactionFragment.showTransactionFilterForm(getContext(), params, new FilterListener() {
                    @Override
                    public void onClearFilter() {
                        loadReportFragmentData();
                    }

                    @Override
                    public void onApplyFilter(Map<String, Object> filterMap) {
                        params = filterMap;
                        loadReportFragmentData();
                    }
                });
            }
        });

        errorStateRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh hides the error panel and requests the data again.
                reportErrorState.setVisibility(View.GONE);
                loadReportFragmentData();
            }
        });
         // params must exist before the first load, because the load methods call containsKey and
         // put on it.
         params = new HashMap<>();
        loadReportFragmentData();
        return view;
    }

    /**
     * The spinner is shown and the list, error and empty panels are hidden first, then the list
     * request and the aggregate request both start; their responses may arrive in either order.
     */
    public void loadReportFragmentData() {
        progressBarReports.setVisibility(View.VISIBLE);
        reportListView.setVisibility(View.GONE);
        reportErrorState.setVisibility(View.GONE);
        reportEmptyState.setVisibility(View.GONE);
        if (isHoldClicked) {
            loadHoldTransactions();
        } else if (isSettlementClicked) {
            loadSettlementDetails();
        }
        getTerminalTrxnAggregate();
    }

    public void getTerminalTrxnAggregate() {
        ApiClient.getInstance().getTerminalTrxnAggregate(params, new Callback<List<TransactionAggregateResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<TransactionAggregateResponse>> call, @NonNull Response<List<TransactionAggregateResponse>> response) {
                // Only a 200 response with at least one element updates the stats, and only its
                // first element is used; other responses and failures leave the stats as they
                // were.
                List<TransactionAggregateResponse> data = response.body();
                if (response.code() == 200) {
                    if (data.size() > 0) {
                        transactionAggregateResponse = data.get(0); // <- run update report stats UI
                        loadReportStats();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<TransactionAggregateResponse>> call, @NonNull Throwable t) {

            }
        });
    }

    public void loadReportStats() {
        String amount = NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(0);
        if (transactionAggregateResponse != null) {
            // Formats the hold volume, or on the settled tab the volume less the hold volume, as
            // currency in the English (India) locale.
            amount = NumberFormat.getCurrencyInstance(new Locale("en", "IN"))
                    .format(isHoldClicked ? transactionAggregateResponse.total_hold_volume
                            : transactionAggregateResponse.total_volume - transactionAggregateResponse.total_hold_volume);
            reportStatsTotal.setText(amount);
            // The settled count is count minus total_hold; for example, count 12 with total_hold 3
            // shows 9 on the settled tab and 3 on the hold tab.
            reportStatsCount.setText(String.valueOf(isHoldClicked ? transactionAggregateResponse.total_hold
                    : transactionAggregateResponse.count - transactionAggregateResponse.total_hold));
        }

    }

    public void loadHoldTransactions() {

        // Removes the other tab's key so the map never carries both only_hold and only_settled.
        if (params.containsKey("only_settled"))
            params.remove("only_settled");

        params.put("only_hold", true);
        getTransactions();
    }

    /**
     * Mirror of loadHoldTransactions: drops only_hold and requests settled transactions.
     */
    public void loadSettlementDetails() {
        if (params.containsKey("only_hold"))
            params.remove("only_hold");

        params.put("only_settled", true);
        getTransactions();
    }

    public void getTransactions() {
        ApiClient.getInstance().getTerminalTransactions(params, new Callback<TransactionResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionResponse> call, @NonNull Response<TransactionResponse> response) {
                // The spinner is hidden on every response, whatever its status.
                progressBarReports.setVisibility(View.GONE);
                if (response.code() == 200) {
                    TransactionResponse transactionResponse = response.body();
                    ArrayList<TransactionModel> transactionList = transactionResponse.docs;
                    // Each non-empty result gets a new adapter; on the settled tab the adapter's
                    // showSettledData is turned on.
                    if (transactionList.size() > 0) {
                        reportListView.setVisibility(View.VISIBLE);
                        transactionListAdapter = new TransactionListAdapter(transactionList, getContext());
                        if (isSettlementClicked)
                            transactionListAdapter.showSettledData = true;
                        reportListView.setAdapter(transactionListAdapter);

                        // A tapped row is passed to HomeActivity.showTransactionDetail via the
                        // adapter item at that position.
                        reportListView.setOnItemClickListener(((parent, view, position, id) -> {
                            ((HomeActivity) getActivity()).showTransactionDetail(transactionListAdapter.getItem(position));
                        }));

                    } else {
                        // An empty result hides the list and clears the adapter from any earlier
                        // load, then shows the empty panel.
                        if(transactionListAdapter != null ){
                            reportListView.setVisibility(View.GONE);
                            reportListView.setAdapter(null);
                        }
                        reportEmptyState.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any non-200 status shows the generic error panel, whose refresh button
                    // reloads.
                    errorStateText.setText("Something went wrong");
                    reportErrorState.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionResponse> call, @NonNull Throwable t) {
                progressBarReports.setVisibility(View.GONE);
                // A network failure with no connection shows "No Internet Connectivity"; any other
                // failure shows the generic message.
                if (!Utils.isNetworkConnected(getContext()))
                    errorStateText.setText("No Internet Connectivity");
                else
                    errorStateText.setText("Something went wrong");
                reportErrorState.setVisibility(View.VISIBLE);
            }
        });
    }
}
