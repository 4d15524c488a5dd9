/*
 * Hosts the dashboard, sales and reports fragments one at a time in home_fragment_container, and
 * the bottom navigation listener swaps them through loadFragment. startPayment launches
 * PaymentActivity for a result with SOURCE and TRANSACTION_TYPE extras, and onActivityResult puts
 * the dashboard back when it returns. showTransactionDetail builds a plain-text summary of one
 * TransactionModel for a dialog.
 */
package in.raltevik.payment.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The SDK's home for a logged-in terminal: the dashboard, today's sales and the reports, one tab
 * each in the bottom navigation. A transaction chosen there runs in PaymentActivity.
 */
public class HomeActivity extends AppCompatActivity {

    public BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raltevik_activity_home);
        navigation = findViewById(R.id.navigation);
        // Returning true marks the tapped item as selected; an id outside the three tabs returns
        // false, so the selection stays where it was.
        navigation.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.navigation_home) {
                loadFragment(new HomeFragment());
            } else if (id == R.id.navigation_sales) {
                loadFragment(TransactionFragment.newInstance("Sales", ""));
            } else if (id == R.id.navigation_reports) {
                loadFragment(ReportFragment.newInstance("Reports", ""));
            } else {
                return false;
            }
            return true;
        });
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was showing, and loading HomeFragment again would replace it.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment());
        }
    }

    public void loadFragment(Fragment fragment) {
        // replace drops the previous tab's fragment, so one tab sits in the container at a time;
        // commitAllowingStateLoss does not throw when the state has already been saved, though the
        // change can then be lost.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Marks the home tab as the current one without loading it again.
     */
    public void setBottomNavigationSelection() {
        navigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
    }

    public void showTransactionDetail(TransactionModel transaction) {
        // The en-IN locale gives the rupee currency format; the amount is formatted as stored,
        // with no scaling.
        String amount = NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(transaction.amount);
        StringBuilder detail = new StringBuilder()
                .append("Amount: ").append(amount)
                .append("\nType: ").append(Utils.getTransactionTypeText(transaction.transaction_type))
                .append("\nStatus: ").append(transaction.status);
        // Each optional field adds its line only when non-null, so a missing RRN, network, date or
        // description leaves no empty label.
        if (transaction.rrn != null) {
            detail.append("\nRRN: ").append(transaction.rrn);
        }
        if (transaction.network != null) {
            detail.append("\nNetwork: ").append(transaction.network);
        }
        if (transaction.created_at != null) {
            detail.append("\nDate: ").append(transaction.created_at);
        }
        if (transaction.response_description != null) {
            detail.append("\n").append(transaction.response_description);
        }
        new AlertDialog.Builder(this)
                .setTitle("Transaction Details")
                .setMessage(detail.toString())
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Runs the transaction type set in PaymentManager in the payment screen; the dashboard is
     * refreshed when it returns.
     */
    public void startPayment() {
        Intent intent = new Intent(this, PaymentActivity.class);
        // A SOURCE of 0 or more tells CommonPaymentActivity, after a re-login, to go straight on
        // to the payment screen instead of opening HomeActivity again.
        intent.putExtra("SOURCE", 1);
        intent.putExtra("TRANSACTION_TYPE", PaymentManager.getInstance().getTransactionType());
        startActivityForResult(intent, RaltevikPaymentConstants.TRANSACTION_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code refreshes the dashboard, so a completed, cancelled or failed payment all
        // bring the home tab back with a new HomeFragment.
        if (requestCode == RaltevikPaymentConstants.TRANSACTION_RESULT) {
            navigation.setSelectedItemId(R.id.navigation_home);
            loadFragment(new HomeFragment());
        }
    }
}
