package in.raltevik.payment.sdk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import in.raltevik.payment.sdk.aeps.AepsDetectFragment;
import in.raltevik.payment.sdk.aeps.AepsTransactionListener;
import in.raltevik.payment.sdk.aeps.Tools;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Base of the SDK's payment screens: the splash with its progress text, the fragment area, the
 * launch intent's data, terminal login, the route to the amount / AEPS screens, the UPI QR and
 * fingerprint steps, and the results handed back to the caller (TRANSACTION_COMPLETED with the
 * result data as extras, TRANSACTION_CANCELLED or LOGIN_FAILED with "error").
 */
public class CommonPaymentActivity extends AppCompatActivity {

    /** Request code of the fingerprint capture by the UIDAI RD service. */
    public static final int RD_SERVICE_CAPTURE = 1300;

    public CommonPaymentActivity paymentActivity;

    /**
     * The splash's progress text; navigatePaymentScreen and loadFragment both hide the splash.
     */
    public TextView progressBarText;
    public View splashScreen;
    public ProgressBar round_progress_bar;

    public CardDetectFragment cardDetectionFragment;
    protected Fragment currentFragment;

    /** In hundredths of a rupee. */
    public double transactionAmount = 0;
    /**
     * Null when the caller passes no MOBILE_NUMBER. The UPI request then goes out without a mobile
     * number.
     */
    public String mobileNumber;
    /** The caller's logo for the result screen; none is passed in (RaltevikPaymentConstants' bitmap is shown). */
    public byte[] logo;
    /**
     * Null until a transaction succeeds. completeTransaction copies every entry into the result
     * intent as a string extra, and retryTransaction clears it.
     */
    public HashMap<String, String> transactionSuccessResultData;

    protected Intent intentData;

    /**
     * upiPoll is non-null only while UPI polling runs. The status callbacks check it, so a reply
     * that arrives after stopUpiPolling is dropped.
     */
    private AlertDialog upiDialog;
    private final Handler upiHandler = new Handler(Looper.getMainLooper());
    private Runnable upiPoll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raltevik_activity_payment);
        splashScreen = findViewById(R.id.splashScreen);
        progressBarText = findViewById(R.id.progressBarText);
        round_progress_bar = findViewById(R.id.round_progress_bar);
    }

    /**
     * Keeps the launch intent and takes its TRANSACTION_TYPE, AMOUNT (hundredths) and
     * MOBILE_NUMBER extras.
     */
    public Intent storeIntentData() {
        // With no launch intent an empty one is kept, so later getIntExtra and getStringExtra
        // calls never see null.
        intentData = getIntent() != null ? getIntent() : new Intent();
        if (intentData.hasExtra("TRANSACTION_TYPE")) {
            PaymentManager.getInstance().setTransactionType(intentData.getIntExtra("TRANSACTION_TYPE", 0));
        }
        // AMOUNT is read as an int. Zero, negative or absent leaves transactionAmount at 0, so
        // navigatePaymentScreen opens the amount screen.
        if (intentData.getIntExtra("AMOUNT", 0) > 0) {
            transactionAmount = intentData.getIntExtra("AMOUNT", 0);
        }
        mobileNumber = intentData.getStringExtra("MOBILE_NUMBER");
        return intentData;
    }

    /**
     * Opens the screen for the transaction type: the AEPS form for 22 to 27; with an amount from
     * the caller, card detection (or the UPI QR for 20) at once; else the amount screen. A type
     * the terminal may not do ends the activity.
     */
    public void navigatePaymentScreen() throws JSONException {
        int type = PaymentManager.getInstance().getTransactionType();
        // This is checked before the splash is hidden, so a refused type ends the activity with
        // the splash still up.
        if (!TerminalParameters.getInstance().checkIfTransactionisAllowed(type)) {
            cancelTransaction("Transaction not allowed on this terminal");
            return;
        }
        splashScreen.setVisibility(View.GONE);
        // Every type from AEPS_BALANCE_ENQUIRY to AEPS_FUND_TRANSFER inclusive counts as AEPS, so
        // the constants must stay contiguous in that range.
        if (type >= RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY && type <= RaltevikPaymentConstants.AEPS_FUND_TRANSFER) {
            loadFragment(new AepsDetectFragment(this, Utils.getTransactionTypeTextByInt(type)));
        } else if (transactionAmount > 0 && type != RaltevikPaymentConstants.VOID && type != RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            if (type == RaltevikPaymentConstants.UPI) {
                showUpiScanToPayDialog();
            } else {
                startCardDetection(false);
            }
        } else {
            loadFragment(new AmountFragment());
        }
    }

    /**
     * Starts cls with the extras of intent and closes this screen.
     */
    public void goActivity(Class<?> cls, Intent intent) {
        Intent next = new Intent(this, cls);
        if (intent != null && intent.getExtras() != null) {
            next.putExtras(intent.getExtras());
        }
        startActivity(next);
        // This screen is closed, so nothing comes back through onActivityResult.
        finish();
    }

    /**
     * Starts cls with the extras of intent for a result under requestCode.
     */
    public void goActivity(Class<?> cls, int requestCode, Intent intent) {
        Intent next = new Intent(this, cls);
        if (intent != null && intent.getExtras() != null) {
            next.putExtras(intent.getExtras());
        }
        // This screen stays open; the result arrives in onActivityResult under requestCode.
        startActivityForResult(next, requestCode);
    }

    /**
     * Logs the terminal in with stored credentials, then goes on to the payment screen. A refused
     * login ends the activity with LOGIN_FAILED; a password change sends the user to the login
     * screen.
     */
    public void terminalLogin(String loginId, String loginPassword) throws JSONException {
        PaymentManager.getInstance().setCurrentActivity(this);
        PaymentManager.getInstance().login(loginId, loginPassword, new LoginListener() {
            @Override
            public void onSuccess() {
                // navigatePaymentScreen changes views and fragments, so it is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            navigatePaymentScreen();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cancelTransaction("Invalid terminal settings");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                Intent result = new Intent();
                result.putExtra("error", error);
                setResult(RaltevikPaymentConstants.LOGIN_FAILED, result);
                finish();
            }

            @Override
            public void requestChangePassword(boolean forgotPassword) {
                // LOGIN_SUCCESS is the request code here. onActivityResult goes on only when the
                // result code is LOGIN_SUCCESS as well.
                goActivity(LoginActivity.class, RaltevikPaymentConstants.LOGIN_SUCCESS, intentData);
            }

            @Override
            public void onChangePasswordSuccess() {
            }

            @Override
            public void onChangePasswordFailure(String message) {
            }

            @Override
            public void requestVerifyOtp() {
            }

            @Override
            public void onVerifyOtpFailure(String message) {
            }
        });
    }

    /**
     * Takes the keyboard away while the card is read.
     */
    public void disableForm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideKeyboard(CommonPaymentActivity.this);
            }
        });
    }

    public void loadFragment(Fragment fragment) {
        // aepsFragment() casts this field, so it must hold the AepsDetectFragment while AEPS
        // callbacks and fingerprint results arrive.
        currentFragment = fragment;
        splashScreen.setVisibility(View.GONE);
        // The commit is allowed after the state is saved, so it also works from network callbacks.
        // A replace made then is not restored if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.raltevik_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The terminal's keys must be exchanged again, which takes a new login: on confirmation the
     * terminal is logged out and the login screen opens; else the transaction is cancelled.
     */
    public void confirmKeyExchangeLogout() {
        new AlertDialog.Builder(this)
                .setTitle("Key Exchange Required")
                .setMessage("The terminal keys must be refreshed. Log in again?")
                .setCancelable(false)
                .setPositiveButton("Login", (dialog, which) -> {
                    // The logout comes first, so the login screen starts from a logged-out
                    // terminal.
                    PaymentManager.getInstance().logout();
                    goActivity(LoginActivity.class, RaltevikPaymentConstants.LOGIN_SUCCESS, intentData);
                })
                .setNegativeButton("Cancel", (dialog, which) -> cancelTransaction("Key exchange required"))
                .show();
    }

    /**
     * Asks before the transaction is given up.
     */
    public void confirmTransactionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Cancel Transaction")
                .setMessage("Do you want to cancel this transaction?")
                .setPositiveButton("Yes", (dialog, which) -> cancelTransaction("Transaction cancelled"))
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Starts card detection with no other amount, off the main thread: the reader is reached over
     * Bluetooth and the key exchange is waited for.
     */
    public void startCardDetection(final boolean doubleTap) {
        // The two-argument overload blocks on Bluetooth and the key exchange, so it runs on a new
        // thread, never the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startCardDetection(doubleTap, 0L);
            }
        }).start();
    }

    /**
     * Card reading is done by the payment screen (PaymentActivity); other screens have none.
     */
    public void startCardDetection(boolean doubleTap, long otherAmount) {
    }

    public void setTransactionamount(double amount) {
        transactionAmount = amount;
    }

    public double getTrasactionamount() {
        return transactionAmount;
    }

    /**
     * Asks the host for a dynamic UPI QR for the amount and shows it; the payment's status is
     * polled every 3 seconds until it is no longer pending, then shown on the result screen.
     */
    public void showUpiScanToPayDialog() {
        ApiRequest request = new ApiRequest();
        // The host takes rupees, and transactionAmount is in hundredths: 15050 becomes 150.5.
        request.amount = transactionAmount / 100;
        request.tid = TerminalParameters.getInstance().getTid();
        request.payment_method = "upi";
        request.transaction_group = "upi";
        request.transaction_type = "upi_sales";
        // Kept in step with the app_version in KeyExchangeAsyncTask and InfoClass.
        request.app_version = "3.0.7";
        if (mobileNumber != null) {
            request.mobile_number = mobileNumber;
        }
        ApiClient.getInstance().getUpiQrCode(request, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse qr = response.body();
                // A QR is shown only when the status is 200, there is a body and it has a
                // qr_code_url. Anything else cancels.
                if (response.code() == 200 && qr != null && qr.qr_code_url != null) {
                    showUpiQr(qr);
                } else if (response.code() == 422) {
                    // A 422 carries a readable error in its body, which becomes the cancel
                    // message.
                    cancelTransaction(Utils.getErrorMessage(response.errorBody()));
                } else {
                    cancelTransaction("Could not create the UPI QR");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                cancelTransaction(t.getMessage());
            }
        });
    }

    private void showUpiQr(final ApiResponse qr) {
        View view = LayoutInflater.from(this).inflate(R.layout.raltevik_dialog_upi_qr, null);
        ImageView qrImage = view.findViewById(R.id.upi_qr_image);
        ((TextView) view.findViewById(R.id.upi_vpa)).setText(qr.vpa_id);
        ((TextView) view.findViewById(R.id.upi_amount)).setText(String.format("%.2f", transactionAmount / 100));
        try {
            // If encoding fails, the dialog still opens without a QR image, and polling goes on.
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(qr.qr_code_url, BarcodeFormat.QR_CODE, 400, 400);
            qrImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog cannot be cancelled, so its Cancel button is the only way out of it; that
        // button also stops polling.
        upiDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        Button cancel = view.findViewById(R.id.upi_cancel);
        cancel.setOnClickListener(v -> {
            stopUpiPolling();
            cancelTransaction("Transaction cancelled");
        });
        upiDialog.show();

        // The status request carries only the terminal id; the transaction is named by
        // qr.transaction_id.
        final ApiRequest statusRequest = new ApiRequest();
        statusRequest.tid = TerminalParameters.getInstance().getTid();
        upiPoll = new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().getUpiTransactionStatus(qr.transaction_id, statusRequest).enqueue(new Callback<UpiStatusResponse>() {
                    @Override
                    public void onResponse(Call<UpiStatusResponse> call, Response<UpiStatusResponse> response) {
                        UpiStatusResponse status = response.body();
                        // The field is null after stopUpiPolling. removeCallbacks cannot stop a
                        // call already in flight, so this check ends the loop.
                        if (upiPoll == null) {
                            return;
                        }
                        if (response.code() == 200 && status != null && !"pending".equalsIgnoreCase(status.status)) {
                            stopUpiPolling();
                            showUpiOutcome(qr, status);
                        } else {
                            // A non-200 reply, a missing body or "pending" polls again in 3 s.
                            // There is no cap on attempts: only a settled status or Cancel ends
                            // the loop.
                            upiHandler.postDelayed(upiPoll, 3000);
                        }
                    }

                    @Override
                    public void onFailure(Call<UpiStatusResponse> call, Throwable t) {
                        if (upiPoll != null) {
                            upiHandler.postDelayed(upiPoll, 3000);
                        }
                    }
                });
            }
        };
        // The first status call goes out 3 s after the QR is shown.
        upiHandler.postDelayed(upiPoll, 3000);
    }

    private void stopUpiPolling() {
        if (upiPoll != null) {
            // This drops only a queued run; a request already sent is caught by the null checks in
            // its callbacks.
            upiHandler.removeCallbacks(upiPoll);
            upiPoll = null;
        }
        if (upiDialog != null && upiDialog.isShowing()) {
            upiDialog.dismiss();
        }
    }

    private void showUpiOutcome(ApiResponse qr, UpiStatusResponse status) {
        HashMap<String, String> data = new HashMap<>();
        data.put("transaction_id", qr.transaction_id);
        data.put("amount", String.valueOf(transactionAmount / 100));
        if (status.rrn != null) {
            data.put("rrn", status.rrn);
        }
        // The cast means the UPI outcome can only be shown when this activity is a
        // PaymentActivity. The amount passed is in rupees.
        cardDetectionFragment = new CardDetectFragment(Utils.getTransactionTypeForSubHeading(RaltevikPaymentConstants.UPI), transactionAmount / 100,
                "", logo, (PaymentActivity) this, "upi");
        loadFragment(cardDetectionFragment);
        // This runs the replace at once, so the fragment is attached before showUpiResult or
        // onTransactionFailed is called on it.
        getSupportFragmentManager().executePendingTransactions();
        // Every settled status other than "success" is shown as a failure, and no result data is
        // kept for it.
        if ("success".equalsIgnoreCase(status.status)) {
            transactionSuccessResultData = data;
            cardDetectionFragment.showUpiResult(data, "Transaction Success");
        } else {
            cardDetectionFragment.onTransactionFailed("Transaction Failed", qr.transaction_id);
        }
    }

    /**
     * Asks the installed UIDAI RD service for a fingerprint; its PID block comes back in
     * onActivityResult. The AEPS keys are exchanged first when the terminal has none.
     */
    public void startFingerPrintScanner() {
        // The AEPS keys are fetched first. On success this method runs again to reach the capture;
        // on failure the fragment shows the error.
        if (!TerminalParameters.getInstance().getAepsKeyExchangeCompleted()) {
            aepsFragment().showProgressScreen("Fetching Keys...");
            PaymentManager.getInstance().startAepsKeyExchange(new KeyExchangeListener() {
                @Override
                public void onSuccess() {
                    startFingerPrintScanner();
                }

                @Override
                public void onFailure(String errMessage) {
                    aepsFragment().transactionFailed(errMessage + " on key exchange", "");
                }
            }, TerminalParameters.getInstance().getLoginToken());
            return;
        }
        // The order is the preference. Null requests are skipped, and the first one that an
        // installed app resolves starts the capture.
        Intent[] requests = {Tools.mantraPidRequest(), Tools.morphoPidRequest(), Tools.wposPidRequest(),
                Tools.aratekA600PidRequest()};
        for (Intent request : requests) {
            if (request != null) {
                try {
                    startActivityForResult(request, RD_SERVICE_CAPTURE);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // When no request can be started, only a toast is shown; the AEPS screen stays as it is.
        Toast.makeText(this, "No fingerprint RD service installed", Toast.LENGTH_LONG).show();
    }

    private AepsDetectFragment aepsFragment() {
        // This throws ClassCastException if currentFragment is not an AepsDetectFragment.
        return (AepsDetectFragment) currentFragment;
    }

    /**
     * Sends the AEPS transaction with the captured PID block (DE111).
     */
    private void sendAepsTransaction(String pidData) {
        aepsFragment().showProgressScreen("Processing...");
        // A fresh latch is used for each transaction.
        PaymentManager.getInstance().doAepsTransaction(new CountDownLatch(1), pidData, new AepsTransactionListener() {
            @Override
            public void transactionSuccess(HashMap<String, String> resultData, String message) {
                transactionSuccessResultData = resultData;
                aepsFragment().transactionSuccess(resultData, message);
            }

            @Override
            public void transactionFailed(String message, String transactionId) {
                aepsFragment().transactionFailed(message, transactionId);
            }

            @Override
            public void keyExchangeRequired(String message) {
                // The flag is cleared, so the next startFingerPrintScanner exchanges the AEPS keys
                // before it captures.
                TerminalParameters.getInstance().setAepsKeyExchangeCompleted(false);
                aepsFragment().transactionFailed("Key exchange required, please retry", "");
            }
        });
    }

    /**
     * Reads the card again for a new attempt.
     */
    public void retryTransaction(boolean doubleTap) {
        // Cleared so a failed retry cannot hand the previous attempt's data back to the caller.
        transactionSuccessResultData = null;
        startCardDetection(doubleTap);
    }

    /**
     * The transaction the user picked from today's list is voided.
     */
    public void returnTransaction(TransactionModel transactionModel) {
        PaymentManager.getInstance().doVoid(transactionModel);
    }

    /**
     * Hands the result to the caller after delayMillis and closes: TRANSACTION_COMPLETED with the
     * result data as string extras, or TRANSACTION_CANCELLED when it did not succeed.
     */
    public void completeTransaction(long delayMillis, final boolean success) {
        // The result data is read when the delay ends, not when this is called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                if (transactionSuccessResultData != null) {
                    for (String key : transactionSuccessResultData.keySet()) {
                        result.putExtra(key, transactionSuccessResultData.get(key));
                    }
                }
                // When success is false, the caller gets TRANSACTION_CANCELLED, but any result
                // data is still copied into the intent.
                setResult(success ? RaltevikPaymentConstants.TRANSACTION_COMPLETED : RaltevikPaymentConstants.TRANSACTION_CANCELLED, result);
                finish();
            }
        }, delayMillis);
    }

    /**
     * Gives the transaction up: TRANSACTION_CANCELLED with message under "error".
     */
    public void cancelTransaction(String message) {
        Timber.i("cancelTransaction: %s", message);
        Intent result = new Intent();
        result.putExtra("error", message);
        setResult(RaltevikPaymentConstants.TRANSACTION_CANCELLED, result);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RaltevikPaymentConstants.LOGIN_SUCCESS && resultCode == RaltevikPaymentConstants.LOGIN_SUCCESS) {
            // A SOURCE extra of 0 or more means a transaction was asked for (HomeActivity sends
            // 1), so it goes on. Without one, the home screen opens.
            if (intentData != null && intentData.getIntExtra("SOURCE", -1) > -1) {
                try {
                    navigatePaymentScreen();
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelTransaction("Invalid terminal settings");
                }
            } else {
                goActivity(HomeActivity.class, null);
            }
        } else if (requestCode == 1200 && resultCode == 1200) {
            // A reader was picked on the Bluetooth screen: read the card again with it.
            startCardDetection(false);
        } else if (requestCode == RD_SERVICE_CAPTURE) {
            // PID_DATA is missing when the capture was cancelled or gave no data.
            String pidData = data != null ? data.getStringExtra("PID_DATA") : null;
            if (pidData == null) {
                aepsFragment().transactionFailed("Fingerprint capture cancelled", "");
                return;
            }
            try {
                HashMap<String, String> pid = Tools.convertPidDataToXml(pidData);
                // Any errCode other than "0", a missing one included, fails the capture. errInfo
                // is shown when present.
                if (!"0".equals(pid.get("errCode"))) {
                    String info = pid.get("errInfo");
                    aepsFragment().transactionFailed(info != null ? info : "Fingerprint capture failed", "");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                aepsFragment().transactionFailed("Fingerprint capture failed", "");
                return;
            }
            // The raw PID string is sent, not the parsed map.
            sendAepsTransaction(pidData);
        }
    }
}
