/*
 * Shows the home dashboard. onCreateView binds the summary views and routes a tap on the dashboard
 * layout to the sales item of the host HomeActivity's navigation. It also starts a Retrofit
 * request for today's transaction totals, whose callback writes the first result into the total,
 * count and void-count views. onViewCreated then hands a RecyclerView to a DashboardHandler that
 * is created once per fragment instance. loadHomeFragmentData lets the host repeat the totals
 * request later.
 */
package in.raltevik.payment.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.raltevik.payment.sdk.Adapter.HeadingItemClickListener;
import in.raltevik.payment.sdk.Adapter.HeadingListResponse;
import in.raltevik.payment.sdk.Adapter.OtherPaymentHeadingAdapter;
import in.raltevik.payment.sdk.Adapter.PaymentHeadingAdapter;
import in.raltevik.payment.sdk.Adapter.TransactionAdapter;
import in.raltevik.payment.sdk.Adapter.TransactionListResponse;
import in.raltevik.payment.sdk.dashboard.DashboardHandler;

import java.text.NumberFormat;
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
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private DashboardHandler dashboardHandler;
    LinearLayout home_dashboard_lay ;
    ListView transactionListview;
    RecyclerView heading_recyclerview;
    RecyclerView others_heading_recyclerview;
    RecyclerView transaction_recyclerview;
    RecyclerView others_transaction_recyclerview;
    TransactionAdapter transactionAdapter;
    OtherPaymentHeadingAdapter otherPaymentHeadingAdapter;
    PaymentHeadingAdapter paymentHeadingAdapter;
    CardView transaction_card ;
    CardView others_transaction_card ;
    Button startSaleBtn;

    TextView totalTrxnCount;
    TextView totalVoidCount;
    Button errorStateRefresh;
    TextView errorStateText;
    TextView transactionStatsTotal;
    LinearLayout progressBarRecentTransactions;
    String headingClickValue;
    ApiResponse.TransactionSets transactionSets;
    HeadingItemClickListener headingItemClickListener;
    private List<HeadingListResponse> othersHeadingList = new ArrayList<>();
    private List<TransactionListResponse> transactionMenuList = new ArrayList<>();

    Map<String, Object> params;

    public HomeFragment() {
    }

    /**
     * Returns a new fragment whose arguments Bundle is empty.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.raltevik_fragment_home, container, false);
        transactionListview = view.findViewById(R.id.transactionListview);
        transactionStatsTotal = view.findViewById(R.id.transactionStatsTotal);
        totalTrxnCount = view.findViewById(R.id.totalTrxnCount);
        totalVoidCount = view.findViewById(R.id.totalVoidCount);
        errorStateText = view.findViewById(R.id.errorStateText);
        errorStateRefresh = view.findViewById(R.id.errorStateRefresh);
        startSaleBtn = view.findViewById(R.id.startSaleBtn);
        home_dashboard_lay = view.findViewById(R.id.home_dashboard_lay);
        // The cast requires the host to be a HomeActivity; any other host makes the tap throw
        // ClassCastException. The tap only changes the selected item of the activity's navigation
        // view to the sales entry.
        home_dashboard_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).navigation.setSelectedItemId(R.id.navigation_sales);
            }
        });
        // Taken from the TerminalParameters singleton each time the view is created.
        transactionSets = TerminalParameters.getInstance().getTerminalTxnSets();
        params = new HashMap<>();
        // The totals request runs on every view creation, so returning to this fragment after its
        // view was destroyed fetches fresh figures.
        getTerminalTrxnAggregate();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The null check keeps a single DashboardHandler per fragment instance, reused if the view
        // is recreated while the fragment survives. The new RecyclerView is still handed to it
        // each time.
        if (dashboardHandler == null) {
            dashboardHandler = new DashboardHandler((HomeActivity) getActivity());
        }

        // Initialize the RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.group_rv);
        dashboardHandler.setRecyclerView(recyclerView);
    }

    public void loadHomeFragmentData(){
        getTerminalTrxnAggregate();
    }
    /**
     * Requests aggregates for the current calendar day in the device's default time zone. Both
     * bounds share today's yyyy-MM-dd date, with " 00:00" appended for from_date and " 23:59" for
     * to_date. The map is a local one, separate from the params field.
     */
    public void getTerminalTrxnAggregate(){
        Map<String, Object> params = new HashMap<>();

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        String currentDate = outputFormat.format(date);

        params.put("from_date", currentDate + " 00:00");
        params.put("to_date", currentDate + " 23:59");

        // The callback runs later and nothing here waits for it. On failure, a non-200 code or an
        // empty list, the stat views keep whatever text they already had.
        ApiClient.getInstance().getTerminalTrxnAggregate(params, new Callback<List<TransactionAggregateResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<TransactionAggregateResponse>> call, @NonNull Response<List<TransactionAggregateResponse>> response) {
                // Retrofit leaves body() null for unsuccessful replies, so the list is only
                // dereferenced after the 200 check.
                List<TransactionAggregateResponse> transactionAggregateResponse = response.body();

                if(response.code() != 200) {
                    return;
                }
                else {
                    // Only the first aggregate element is shown; any further elements are ignored.
                    if(transactionAggregateResponse.size() > 0) {
                        TransactionAggregateResponse report = transactionAggregateResponse.get(0);
                        // The en-IN currency format renders total_volume with the rupee symbol and
                        // that locale's digit grouping.
                        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
                        String transactionTotalString = formatter.format(report.total_volume);
                        transactionStatsTotal.setText(transactionTotalString);
                        totalTrxnCount.setText(report.count.toString());
                        totalVoidCount.setText(report.total_void.toString());

                    }
                }
            }
            @Override
            public void onFailure(Call<List<TransactionAggregateResponse>> call, Throwable t) {
            }
        });
    }
    /**
     * Each call appends one more "Generate Link" entry. The list is never cleared here, so
     * repeated calls add duplicate entries.
     */
    private void LoadPaybyLinkList() {
        // load list here
        TransactionListResponse transactionListResponse = new TransactionListResponse();
        transactionListResponse.setImage(R.drawable.ic_cash_withdraw);
        transactionListResponse.setText("Generate Link");
        transactionMenuList.add(transactionListResponse);
    }

    /**
     * Each call appends another "Pay by Link" heading without clearing othersHeadingList, so
     * repeated calls duplicate it.
     */
    private void othersHeadingMenuList() {
        HeadingListResponse headingListResponse = new HeadingListResponse();
        headingListResponse.setImage(R.drawable.ic_pay_by_link);
        headingListResponse.setText("Pay by Link");
        othersHeadingList.add(headingListResponse);
    }

}
