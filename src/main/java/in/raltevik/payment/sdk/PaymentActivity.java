/*
 * Runs a payment terminal flow: on creation it starts SDK setup on a background thread and
 * asynchronously asks Google Play services to update the security provider. The setup thread
 * initializes PaymentManager and then takes one of two routes. With a stored login it goes
 * straight to the payment screen or HomeActivity; otherwise it checks the launching intent's
 * transaction type against its AMOUNT before logging in with stored credentials or opening
 * LoginActivity. startCardDetection runs two blocking checks, device connection and then key
 * exchange, before it shows a CardDetectFragment and calls startTransaction. The
 * TransactionListener passed there forwards SDK events to that fragment on the UI thread, and to
 * the device screen, LEDs and beeper through displayText.
 */
package in.raltevik.payment.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.security.ProviderInstaller;
import com.melmerio.vm20sdk.api.LcdApi;
import com.melmerio.vm20sdk.api.SystemApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

import timber.log.Timber;

public class PaymentActivity extends CommonPaymentActivity {

    /**
     * getSimpleName yields "PaymentActivity", and some log calls append text to it with no
     * separator, so a message reads like "PaymentActivityno login data found".
     */
    public String TAG = getClass().getSimpleName();

    /**
     * A latch created with count zero is already open, so the await in checkDevice returns at once
     * and each countDown there leaves the count at zero.
     */
    CountDownLatch bluetoothLatch = new CountDownLatch(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentActivity = this;
        // Setup runs on its own thread and the provider update is asynchronous, so the two proceed
        // side by side and neither waits for the other.
        initPaymentSdk();
        upgradeSecurityProvider();
    }

    /**
     * Called from onCreate, so it runs on the main thread; either outcome is only logged, and a
     * failed install does not stop the payment flow.
     */
    private void upgradeSecurityProvider() {
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                Timber.i("ProviderInstaller %s", "Security Updated Successfully");
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                // %S upper-cases its argument, so an error code of 7 is logged as "ERRORCODE: 7".
                Timber.i("ProviderInstaller %S", "errorCode: " + errorCode);
            }
        });
    }

    /**
     * Initialize payment sdk.
     */
    public void initPaymentSdk() {
        // The returned Intent is captured by the setup thread, which reads its extras, overwrites
        // AMOUNT on the no-amount path and adds fatal_error when SDK init fails.
        Intent intent = storeIntentData();
        // The progress text and the stored-login navigation are posted with runOnUiThread, while
        // the login branches call goActivity, terminalLogin and exitActivity directly from this
        // background thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarText.setText("Please Wait ...");
                    }
                });

                // A non-zero result means init failed; on that path the only effect is the
                // fatal_error extra, and no login or navigation follows.
                int resultCode = PaymentManager.getInstance().init(getApplicationContext());
                if (resultCode != 0) {
                    intent.putExtra("fatal_error", "Failed to initialize sdk");
                } else {
                    // A stored login skips the login steps unless
                    // RaltevikPaymentConstants.getInstance().EXT_APP is set.
                    if (PaymentManager.getInstance().isLoggedIn() && !RaltevikPaymentConstants.getInstance().EXT_APP) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // SOURCE reads as -1 when absent, so any value of 0 or more opens
                                // the payment screen; for example, a missing SOURCE gives -1 and
                                // leads to HomeActivity.
                                if (intent.getIntExtra("SOURCE", -1) > -1) {
                                    try {
                                        navigatePaymentScreen();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    goActivity(HomeActivity.class, null);
                                }
                            }
                        });
                    } else {
                        Timber.i(TAG + "no login data found");
                        // A missing TRANSACTION_TYPE reads as 0 and is matched against the case
                        // constants like any other value.
                        int transactionType = intent.getIntExtra("TRANSACTION_TYPE", 0);
                        Timber.i("TransactionType : " + transactionType);
                        try {
                            // Pauses the setup thread for one second before the login checks; an
                            // interruption is printed and the flow carries on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // With a LOGIN_ID extra the amount is checked against the transaction
                        // type; without one, login starts with no amount check.
                        if (intent.getStringExtra("LOGIN_ID") != null) {
                            switch (transactionType) {
                                // transaction types that take no amount
                                case RaltevikPaymentConstants.BALANCE_ENQUIRY:
                                case RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY:
                                case RaltevikPaymentConstants.VOID:
                                case RaltevikPaymentConstants.REFUND:
                                case RaltevikPaymentConstants.AEPS_MINI_STATEMENT:
                                    {
                                        // Any positive amount ends the activity with an error,
                                        // while zero, a missing value or a negative one is written
                                        // back as 0; for example, AMOUNT -5 fails the "> 0" test
                                        // and is replaced by 0.
                                        if (intent.getIntExtra("AMOUNT", 0) > 0) {
                                            exitActivity("Transaction doesn't require amount");
                                        } else {
                                            intent.putExtra("AMOUNT", 0);
                                            String loginId = RaltevikPaymentConstants.getInstance().getLoginId();
                                            String loginPassword = RaltevikPaymentConstants.getInstance().getLoginPassword();
                                            // If either stored credential is null or empty,
                                            // LoginActivity opens with the LOGIN_SUCCESS request
                                            // code and this intent; otherwise terminalLogin runs
                                            // with both values. The same choice is repeated in the
                                            // two branches below.
                                            if (loginId == null || loginPassword == null || loginId.isEmpty() || loginPassword.isEmpty()) {
                                                goActivity(LoginActivity.class, RaltevikPaymentConstants.LOGIN_SUCCESS, intent);
                                            } else {
                                                try {
                                                    terminalLogin(loginId, loginPassword);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    // Every other type needs a positive amount: for example,
                                    // AMOUNT 0, or a missing AMOUNT that reads as 0, exits with
                                    // "Amount Should be greater than 0".
                                    if ((intent.getIntExtra("AMOUNT", 0)) > 0) {
                                        String loginId = RaltevikPaymentConstants.getInstance().getLoginId();
                                        String loginPassword = RaltevikPaymentConstants.getInstance().getLoginPassword();

                                        if (loginId == null || loginPassword == null || loginId.isEmpty() || loginPassword.isEmpty()) {
                                            goActivity(LoginActivity.class, RaltevikPaymentConstants.LOGIN_SUCCESS, intent);
                                        } else {
                                            try {
                                                terminalLogin(loginId, loginPassword);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        exitActivity("Amount Should be greater than 0");
                                    }
                            }
                        } else {
                            // No LOGIN_ID: neither the transaction type nor the amount is checked
                            // before login.
                            String loginId = RaltevikPaymentConstants.getInstance().getLoginId();
                            String loginPassword = RaltevikPaymentConstants.getInstance().getLoginPassword();

                            if (loginId == null || loginPassword == null || loginId.isEmpty() || loginPassword.isEmpty()) {
                                goActivity(LoginActivity.class, RaltevikPaymentConstants.LOGIN_SUCCESS, intent);
                            } else {
                                try {
                                    terminalLogin(loginId, loginPassword);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                }

            }
        });

        // start returns immediately, so onCreate finishes while setup is still running.
        thread.start();

    }

    /**
     * Reports failure to the caller with result code 3 and the message under the "error" extra,
     * then closes; initPaymentSdk calls it from its background thread.
     */
    public void exitActivity(String message) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("error", message);
        setResult(3, resultIntent);
        finish();
    }


    /**
     * Returns true when the SDK is already initialized or initDevice returns 0. A non-zero result
     * opens BluetoothActivity with request code 1200 and returns false. initDevice runs on the
     * calling thread, which blocks until it returns.
     */
    private boolean checkDevice() {
        System.out.println("checkDeviceInit");
        final boolean[] success = {true};

        if (!PaymentManager.getInstance().isSdkIntialized()) {
            // Posted to the main looper so the splash and "Connecting Device" text change on the
            // UI thread; the post may run before or after initDevice returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("checkDeviceInit-run");
                    splashScreen.setVisibility(View.VISIBLE);
                    progressBarText.setText("Connecting Device ...");
                    System.out.println("checkDevice-end");
                }
            });

            // Passes whether Bluetooth is enabled, as reported by BluetoothActivity, to
            // initDevice.
            int resultCode = PaymentManager.getInstance().initDevice(BluetoothActivity.isBluetoothEnabled());

            if (resultCode != 0) {
                Intent intent = new Intent(this, BluetoothActivity.class);
                intent.putExtra("connectivity_error", "Failed to connect to the device");
                // The result for request 1200 arrives in onActivityResult, which passes it to
                // super unchanged.
                startActivityForResult(intent, 1200);
                bluetoothLatch.countDown();
                success[0] = false;
            } else {
                bluetoothLatch.countDown();
            }
        } else {

            bluetoothLatch.countDown();
        }

        try {
            // Because the latch is already at zero, this does not wait, and success[0] is returned
            // as set above.
            bluetoothLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return success[0];
    }

    /**
     * Returns true at once if key exchange was already completed. Otherwise it starts the exchange
     * with the stored login token and blocks the calling thread until the listener reports back. A
     * success marks the exchange completed, so later calls take the fast path.
     */
    private boolean checkKeyInjection() {
        final boolean[] ret = {false};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("checkKeyInjection-run");
                splashScreen.setVisibility(View.VISIBLE);

                System.out.println("checkKeyInjection-end");
            }
        });


        // The latch is released once on each path: immediately when keys exist, or in onSuccess or
        // onFailure; await has no timeout, so the caller waits until one of those callbacks runs.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        if (!TerminalParameters.getInstance().getkeyExchangeCompleted()) {
            runOnUiThread(() -> progressBarText.setText("Fetching Keys..."));
            PaymentManager.getInstance().startKeyExchange(new KeyExchangeListener() {
                @Override
                public void onSuccess() {
                    // AIDs and CAPKs are loaded before the completed flag is set, so the flag
                    // turns true only after both loads have returned.
                    KeyManager.getInstance().loadAidsFromFile();
                    KeyManager.getInstance().loadCapksFromFile();
                    TerminalParameters.getInstance().setKeyExchangeCompleted(true);
                    Timber.i("onSuccess: keyInjection Done");
                    round_progress_bar.setVisibility(View.INVISIBLE);
                    progressBarText.setText("Fetching Keys");
                    splashScreen.setVisibility(View.GONE);
                    // After the exchange succeeds, the waiting caller gets true and starts the
                    // transaction with its own doubleTap and timeout.
                    ret[0] = true;
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure(String errMessage) {
                    // ret[0] started as false, so the caller receives false on this path.
                    countDownLatch.countDown();
                    // The message is shown in red with a suffix; for example, an errMessage of
                    // "Timeout" is shown as "Timeout on key Injection".
                    progressBarText.setText(errMessage + " on key Injection");
                    progressBarText.setTextColor(Color.parseColor("#FF0000"));
                    round_progress_bar.setVisibility(View.INVISIBLE);
                    Timber.e(TAG + "onFailure: keyInjection failed ");
                    ret[0] = false;
                }
            }, TerminalParameters.getInstance().getLoginToken());

        } else {
            // On the already-exchanged path the latch opens at once and the splash is hidden,
            // without any key request.
            countDownLatch.countDown();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashScreen.setVisibility(View.GONE);
                }
            });
            ret[0] = true;
        }


        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret[0];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond super, so request 1200 from checkDevice is handled there.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void startCardDetection(boolean doubleTap, long timeout) {
        Timber.i("startCardDetection");
        if (checkDevice()) {
            if (checkKeyInjection()) {
                // Turns the device LEDs off before the transaction, using the same argument
                // displayText uses when it returns to the main menu.
                LcdApi.LedLightOff_Api(15);
                // The fragment shows transactionAmount divided by 100, while startTransaction gets
                // it cast to int, which drops any fraction; for example, 12550.0 is shown as 125.5
                // and sent as 12550.
                double finalAmountDouble = transactionAmount;
                Integer amount = (int) finalAmountDouble;
                disableForm();
                String transactionType = Utils.getTransactionTypeForSubHeading(
                        PaymentManager.getInstance().getTransactionType());

                // The fragment is created and loaded on the UI thread; the listener callbacks
                // below reach it through the cardDetectionFragment field.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cardDetectionFragment = new CardDetectFragment(
                                transactionType,
                                finalAmountDouble / 100,
                                "",
                                logo,
                                PaymentActivity.this, "card");

                        loadFragment(cardDetectionFragment);
                    }
                });
                Date startTime = new Date();
                // Start and end times are stored so the transaction's duration can be read from
                // RaltevikPaymentConstants.
                RaltevikPaymentConstants.getInstance().setStartTransactionTime(startTime);
                // Along with the amount, timeout, mobileNumber and this activity, the SDK gets a
                // listener whose callbacks drive the fragment and the device display; doubleTap is
                // passed as the final argument.
                PaymentManager.getInstance().startTransaction(amount, timeout, mobileNumber, this, new TransactionListener() {

                    @Override
                    public void updatePinpad(int i) {

                    }

                    @Override
                    public void onCardDetected(int card_type, String maskedPan, String cardHolder, String expiryDate) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardDetectionFragment.onCardDetected("Processing...");
                            }
                        });
                    }

                    @Override
                    public void dismissPinpad() {
                    }

                    @Override
                    public void onTransactionStarted() {
                        displayText("Please Wait...", 2, false);
                    }


                    @Override
                    public void onTransactionFailure(String mesasage, String tid) {
                        // Both outcome callbacks store an end time, which pairs with the start
                        // time stored above.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date endTime = new Date();
                        RaltevikPaymentConstants.getInstance().setEndTransactionTime(endTime);
                        // Failure uses LED state 8 and success uses 4, and both return the device
                        // to its main menu; onTransactionStarted uses 2 and stays put.
                        displayText(mesasage, 8, true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardDetectionFragment.onTransactionFailed(mesasage, tid);
                            }
                        });
                    }

                    @Override
                    public void onTransactionSuccess(HashMap<String, String> resultData, String message) {
                        displayText(message, 4, true);
                        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        Date endTime = new Date();
                        RaltevikPaymentConstants.getInstance().setEndTransactionTime(endTime);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result map is stored in transactionSuccessResultData on the
                                // UI thread just before the fragment receives the same map.
                                transactionSuccessResultData = resultData;
                                cardDetectionFragment.onTransactionSuccess(transactionSuccessResultData, message);
                                resultData.containsKey("account_balance");
                            }
                        });
                    }
                    @Override
                    public void onRequestAmount() {

                    }

                    @Override
                    public void onSecondTapRequest() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A second-tap request shows a warning in the fragment; the result
                                // still comes through the success or failure callback.
                                cardDetectionFragment.showDoubleTapWarning("Please Tap your Card Again");

                            }
                        });

                    }

                    @Override
                    public void onSecondTapDetected() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                    }

                    @Override
                    public void onMobilePaymentRequest() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardDetectionFragment.showProcessing("Please refer to your mobile device.");

                            }
                        });

                    }

                    @Override
                    public void onRequestInputPIN() {
                    }

                    @Override
                    public void refreshPinpadLayout(int type, int swipeCount, int subType, String amount) {

                    }

                    @Override
                    public void showTransactionList(ArrayList<TransactionModel> transactionsList) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardDetectionFragment.showTransactionList(transactionsList);
                            }
                        });

                    }
                    @Override
                    public void processMultiAID(String[] appNameList, int arg1, int arg2) {

                    }

                    @Override
                    public int processMultiAID(String[] appList) {

                        // Returns 0 for every application list, without showing a choice.
                        return 0;
                    }

                    // When the SDK asks for a new key exchange, the terminal shows "Failed",
                    // returns to its main menu and then asks for a key-exchange logout on the UI
                    // thread.
                    @Override
                    public void keyExchangeRequired() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayText("Failed", 2, true);
                                confirmKeyExchangeLogout();
                            }
                        });
                    }

                }, doubleTap);
            } else {
                Timber.i("startCardDetection: else");
            }
        }
    }

    /**
     * Sets the LED state, clears the device screen, writes the message and beeps; the listener
     * callbacks call it directly from whichever thread they run on.
     */
    public void displayText(String message, int ledState, boolean backToMainMenu) {
        LcdApi.LedLightOn_Api(ledState);
        LcdApi.ScrCls_Api();
        LcdApi.ScrDisp_Api(1, 0, message, 8);
        SystemApi.Beep_Api(0);
        if (backToMainMenu) {

            // Only when backToMainMenu is true does the device leave the message screen, and the
            // LEDs are then turned off.
            SystemApi.BackToMainMenu_Api();
            LcdApi.LedLightOff_Api(15);
        }
    }

    /**
     * Delegates to confirmTransactionDialog.
     */
    public void cancelTransactionDialog() {
        confirmTransactionDialog();

    }

    public interface Action {
        public void onInitiated(Boolean isInitiated);
    }
}
