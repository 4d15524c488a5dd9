/*
 * Shows one payment on screen inside PaymentActivity: a processing animation while the card is
 * read, then a summary with the amount, masked card number, reference and elapsed time, plus
 * buttons to print, share, retry or close. The host activity drives it by calling onCardDetected,
 * showTransactionList, onTransactionSuccess, showUpiResult or onTransactionFailed. Each result
 * method swaps container visibility on the UI thread and restarts a countdown that closes the
 * screen when it runs out. finish() hands the outcome back to PaymentActivity: it completes the
 * transaction when isSuccess is set and cancels it with the last message otherwise. The flags
 * isProcessingStarted, isTimerRunning and isPrinting are shared by the click handlers, the
 * countdown and the printer callbacks, and decide whether closing, retrying or a new print is
 * allowed.
 */
package in.raltevik.payment.sdk;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CardDetectFragment extends Fragment {
    ProgressBar progressBar_print;
    ObjectAnimator objectAnimator_print;
    LottieAnimationView lottie_view;
    TextView textViewTransactionDescription;
    LottieAnimationView transaction_lottie;
    TextView timer;
    TextView amount_view;
    TextView subheading;
    TextView merchant_name;
    TextView title;
    TextView summary_amount;
    LinearLayout container_summary_view;
    /**
     * True only while the countdown is ticking: onTick sets it, and onFinish, hideTimerText and
     * the retry handler clear it. finish() and the retry button branch on it.
     */
    boolean isTimerRunning = false;
    LinearLayout container_text_processing;
    /**
     * Shown as the subheading text in initView.
     */
    String transactiontype;
    LinearLayout container_card_processing;
    LinearLayout container_void_view;
    LinearLayout amount_layout;
    ImageView sms_intent;
    ImageView whatsapp_intent;
    ImageView email_intent;
    /**
     * Fallback amount for the summary when the result data has no "amount" key. initView also uses
     * it to decide whether the amount view shows at all.
     */
    double amount_val;
    String mobileNumber;
    byte[] logo;
    LinearLayout group_merchant_name;
    LinearLayout group_masked_pan;
    TextView masked_pan;
    LinearLayout group_rrn;
    TextView rrnname;
    Button button_retry;
    FrameLayout button_print_main;
    TextView button_print;
    Button button_done;
    LinearLayout group_transaction_processing_time;
    /**
     * Set by the printer callbacks while a print job is under way and cleared when it ends or
     * fails. It blocks a second print and stops the countdown from closing the screen mid-print.
     */
    boolean isPrinting = false;
    ImageView imgview_close;
    TextView rrn_title_text;
    TextView status_text;
    /**
     * Guards the close icon. onCreateView sets it, and only the three result methods reset it to
     * false. Until a result arrives, tapping close does nothing.
     */
    boolean isProcessingStarted = false;
    ProgressDialog progressDialog;
    ListView listView;
    /**
     * Compared case-insensitively with "card" in initView to hide the text-processing block.
     */
    String type;
    /**
     * Host activity that receives retry, return, complete and cancel calls. onCreate reassigns it,
     * so it is valid after a recreate too.
     */
    PaymentActivity paymentActivity;

    /**
     * The system builds the fragment again with this constructor after a configuration change or
     * a process restore; onCreate takes the activity and the values back.
     */
    public CardDetectFragment() {
    }

    /**
     * Saves each value both in fields and in the arguments Bundle, so onCreate can restore them
     * when the system rebuilds the fragment through the empty constructor.
     */
    public CardDetectFragment(String transactiontype, double amount_val, String queryForVirtualMobileSdk, byte[] logo, PaymentActivity paymentActivity, String type) {
        this.amount_val = amount_val;
        this.mobileNumber = queryForVirtualMobileSdk;
        this.logo = logo;
        this.transactiontype = transactiontype;
        this.paymentActivity = paymentActivity;
        this.type = type;
        Bundle args = new Bundle();
        args.putString("transactiontype", transactiontype);
        args.putDouble("amount_val", amount_val);
        args.putString("mobileNumber", queryForVirtualMobileSdk);
        args.putByteArray("logo", logo);
        args.putString("type", type);
        setArguments(args);
        System.out.println("startCardDetection-111");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads everything back from the arguments rather than trusting the fields, which are
        // unset after a recreate. requireArguments throws if the fragment was created without
        // them.
        Bundle args = requireArguments();
        this.amount_val = args.getDouble("amount_val");
        this.mobileNumber = args.getString("mobileNumber");
        this.logo = args.getByteArray("logo");
        this.transactiontype = args.getString("transactiontype");
        // The cast means this fragment can only be hosted by PaymentActivity; any other host
        // throws ClassCastException here.
        this.paymentActivity = (PaymentActivity) requireActivity();
        this.type = args.getString("type");

        OnBackPressedCallback callback = new OnBackPressedCallback(true) { // true means enabled
            @Override
            public void handleOnBackPressed() {
                // Disable back button press
            }
        };

        // Registered with this fragment as lifecycle owner, so the callback only swallows Back
        // while the fragment is started and is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.raltevik_fragment_card_detect, container, false);
        // Must run before the listeners below, because it fills the view fields they reference.
        initView(view);
        imgview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only works once a result method has cleared isProcessingStarted. While a
                // card is being processed, the tap is ignored.
                if (!isProcessingStarted) {
                    finish();
                }
            }
        });
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only acts while the result countdown is running. Once the timer is
                // cancelled by printing or sharing, or has finished, the button does nothing.
                if (isTimerRunning) {
                    timer.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    isTimerRunning = false;
                    ((PaymentActivity) getActivity()).retryTransaction(false);
                }
            }
        });
        button_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the auto-close before printing so the screen stays open for the printer
                // callbacks.
                button_print.setText("Print Receipt");
                countDownTimer.cancel();
                timer.setVisibility(View.GONE);
                // isPrinting rejects a second print while one is running. The else branch only
                // shows a toast.
                if (!isPrinting) {
                    objectAnimator_print.start();
                    hideTimerText();
                    // Prints the slip for transaction_id, which the result methods set. The
                    // callbacks report progress stages with fixed progress-bar values and clear
                    // isPrinting on the end, error, paper and heat events.
                    PaymentManager.getInstance().printChargeSlip(transaction_id, new PrinterInterface() {
                        @Override
                        public void onPrinterInitiated() {
                            if (progressDialog != null) {
                                // The dialog is created in initView and only shown here. Every
                                // terminal callback dismisses it through closeProgressBar.
                                progressDialog.show();
                            }
                            System.out.println("onPrinterInitiated");
                            isPrinting = true;
                            progressBar_print.setProgress(3);
                        }

                        @Override
                        public void onBitmapGenerated() {
                            isPrinting = true;
                            System.out.println("onBitmapGenerated");
                            progressBar_print.setProgress(5);
                        }

                        @Override
                        public void onPrinterStarted() {
                            isPrinting = true;
                            System.out.println("onPrinterStarted");
                            progressBar_print.setProgress(1);
                        }

                        @Override
                        public void onPrinterEnded() {
                            System.out.println("onPrinterEnded");
                            progressBar_print.setProgress(10);
                            isPrinting = false;
                            closeProgressBar();
                        }

                        @Override
                        public void onPrinterError() {
                            System.out.println("onPrinterError");
                            isPrinting = false;
                            // Toasts are posted to the UI thread so they appear correctly
                            // whichever thread delivers the printer callback.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Printer Error", Toast.LENGTH_LONG).show();
                                }
                            });
                            closeProgressBar();
                        }

                        @Override
                        public void onPaperNotEnough() {
                            System.out.println("onPaperNotEnough");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Paper Not Enough", Toast.LENGTH_LONG).show();
                                }
                            });
                            isPrinting = false;
                            closeProgressBar();
                        }

                        @Override
                        public void onPrinterHot() {
                            System.out.println("onPrinterHot");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Printer too hot", Toast.LENGTH_LONG).show();
                                }
                            });
                            isPrinting = false;
                            closeProgressBar();
                        }

                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Previous Printing is in progress", Toast.LENGTH_LONG).show();
                            closeProgressBar();
                        }
                    });
                }
            }
        });
        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set after all listeners are attached. This marks the screen as busy from the moment it
        // is shown until a result handler resets it.
        isProcessingStarted = true;
        // Replaces the toolbar icon only when a shared bitmap has been stored. Otherwise the
        // layout's own image stays.
        if (RaltevikPaymentConstants.getInstance().getBitmap() != null) {
            Bitmap bitmap = RaltevikPaymentConstants.getInstance().getBitmap();
            toolbar_icon.setImageBitmap(bitmap);
        }

        System.out.println("startCardDetection-view-CREATED"
        );
        return view;
    }

    /**
     * Posts the dismissal to the UI thread and checks isShowing, so it is harmless when the dialog
     * was never shown, as in the "previous printing" branch.
     */
    private void closeProgressBar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Last result message. finish() passes it to cancelTransaction when the transaction did not
     * succeed.
     */
    String txt_message = null;
    /**
     * Chooses between completeTransaction and cancelTransaction in finish(). Only
     * onTransactionSuccess and showUpiResult set it true.
     */
    boolean isSuccess = false;
    /**
     * Reference used for printing and for the shared charge-slip links. It is only set when result
     * data carries a transaction id or a failure passes a non-empty tid.
     */
    String transaction_id;
    TextView transaction_time;
    TextView share_text;
    TextView rupee;
    LinearLayout grid_share_events;
    TextView transaction_time_heading;

    /**
     * Touches views directly without posting to the UI thread, so callers must already be on it.
     */
    public void onCardDetected(String msg) {
        isProcessingStarted = true;
        container_card_processing.setVisibility(View.VISIBLE);
        // If the reading animation is looping, capping it at frame 100 with no repeats lets it
        // play to that frame and stop instead of looping forever.
        if (lottie_view.isAnimating()) {
            lottie_view.setMaxFrame(100);
            lottie_view.setRepeatCount(0);
        }
        status_text.setText(msg);
    }


    /**
     * Keys read from data: transaction_id, masked_pan, amount, void_amount, rrn and
     * balance_identifier. Each is optional, and a missing key leaves that view with its layout
     * default.
     */
    public void onTransactionSuccess(HashMap<String, String> data, String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_message = msg;
                isProcessingStarted = false;
                isSuccess = true;
                container_card_processing.setVisibility(View.GONE);
                container_summary_view.setVisibility(View.VISIBLE);
                container_void_view.setVisibility(View.GONE);
                transaction_lottie.setAnimation(R.raw.success_animation);
                transaction_lottie.resumeAnimation();
                textViewTransactionDescription.setText(msg);
                // Without a transaction id there is nothing to print, so the print button is
                // hidden.
                if (data.containsKey("transaction_id")) {
                    transaction_id = data.get("transaction_id");
                } else {
                    button_print_main.setVisibility(View.GONE);
                }
                if (data.containsKey("masked_pan")) {
                    masked_pan.setText(data.get("masked_pan"));
                }
                if (data.containsKey("amount")) {
                    summary_amount.setText(data.get("amount"));
                } else {
                    summary_amount.setText(String.valueOf(amount_val));
                }
                // For a void, void_amount overrides whatever amount was just shown.
                if (PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.VOID) {
                    if (data.containsKey("void_amount")) {
                        summary_amount.setText(data.get("void_amount"));

                    }
                }
                if (data.containsKey("rrn")) {
                    rrnname.setText(data.get("rrn"));
                }
                String time = getTransactionTime();
                transaction_time.setText(time);
                // A balance result hides the amount and rupee sign. It colours the description
                // with one fixed colour for "C" and another for "D", in any letter case; other
                // values keep the default colour.
                if (data.containsKey("balance_identifier")) {
                    String balance_identifier = data.get("balance_identifier");
                    summary_amount.setVisibility(View.INVISIBLE);
                    rupee.setVisibility(View.INVISIBLE);
                    if (balance_identifier.equalsIgnoreCase("C")) {
                        textViewTransactionDescription.setTextColor(Color.parseColor("#689f38"));
                    } else if (balance_identifier.equalsIgnoreCase("D")) {
                        textViewTransactionDescription.setTextColor(Color.parseColor("#FF5733"));
                    }
                }
                // Runs after the branches above, so its visibility settings override theirs. The
                // print button ends up hidden on every result screen.
                loadDeviceConfig();
                scheduleTimeOut();
            }
        });
    }

    /**
     * Whole seconds between the stored start and end times, truncated. For example, a start at
     * 10:00:00.000 and an end at 10:00:04.750 give 4750 ms, which becomes "4 S". If either time is
     * missing, it returns "1 S".
     */
    private String getTransactionTime() {
        String transaction_time = "";
        Date start_time = RaltevikPaymentConstants.getInstance().getStartTransactionTime();
        Date end_time = RaltevikPaymentConstants.getInstance().getEndTransactionTime();
        if (start_time != null && end_time != null) {
            long diff_millis = end_time.getTime() - start_time.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff_millis);
            transaction_time = seconds + " S";
        } else {
            transaction_time = "1 S";
        }
        return transaction_time;
    }

    /**
     * Unlike the card success path, this hides the text-processing block and the masked card
     * number and always shows the reference group.
     */
    public void showUpiResult(HashMap<String, String> data, String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_message = msg;
                isProcessingStarted = false;
                isSuccess = true;
                container_text_processing.setVisibility(View.GONE);
                container_card_processing.setVisibility(View.GONE);
                container_summary_view.setVisibility(View.VISIBLE);
                container_void_view.setVisibility(View.GONE);
                group_masked_pan.setVisibility(View.GONE);
                group_rrn.setVisibility(View.VISIBLE);
                transaction_lottie.setAnimation(R.raw.success_animation);
                transaction_lottie.resumeAnimation();
                textViewTransactionDescription.setText(msg);
                // The transaction id is shown as the reference first; a present "rrn" key then
                // overwrites that text a few lines below.
                if (data.containsKey("transaction_id")) {
                    transaction_id = data.get("transaction_id");
                    rrn_title_text.setText("Reference Number");
                    rrnname.setText(transaction_id);
                    button_print_main.setVisibility(View.VISIBLE);
                }
                if (data.containsKey("amount")) {
                    summary_amount.setText(data.get("amount"));
                } else {
                    summary_amount.setText(String.valueOf(amount_val));
                }
                if (data.containsKey("rrn")) {
                    rrnname.setText(data.get("rrn"));
                }
                String time = getTransactionTime();
                transaction_time.setText(time);
                loadDeviceConfig();
                scheduleTimeOut();
            }
        });
    }

    /**
     * Always shows the requested amount_val, since there is no result data. It hides the
     * processing-time group and offers retry. A non-empty tid is kept as transaction_id and shown
     * as the reference.
     */
    public void onTransactionFailed(String msg, String tid) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_message = msg;
                isProcessingStarted = false;
                isSuccess = false;
                summary_amount.setText(String.valueOf(amount_val));
                container_card_processing.setVisibility(View.GONE);
                container_summary_view.setVisibility(View.VISIBLE);
                container_void_view.setVisibility(View.GONE);
                transaction_lottie.setAnimation(R.raw.failure_animation);
                transaction_lottie.resumeAnimation();
                textViewTransactionDescription.setText(msg);
                group_transaction_processing_time.setVisibility(View.GONE);
                button_print_main.setVisibility(View.GONE);
                button_retry.setVisibility(View.VISIBLE);
                String time = getTransactionTime();
                transaction_time.setText(time);
                if (tid != null && !tid.isEmpty()) {
                    transaction_id = tid;
                    rrn_title_text.setText("Reference Number");
                    rrnname.setText(transaction_id);
                    button_print_main.setVisibility(View.VISIBLE);
                }
                loadDeviceConfig();
                scheduleTimeOut();
            }
        });
    }

    /**
     * Cancelling before starting restarts the countdown from its full length, so a second result
     * call does not leave two countdowns running.
     */
    private void scheduleTimeOut() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timer.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                countDownTimer.start();
            }
        });
    }

    /**
     * Created when the fragment instance is constructed, reading the dismiss timeout at that
     * moment, with one-second ticks.
     */
    CountDownTimer countDownTimer = new CountDownTimer(RaltevikPaymentConstants.getInstance().SUCCESS_DISMISS_TIMEOUT, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down; for example, 29,400 ms remaining shows "Exiting in 29
            // seconds".
            long timetoExit = millisUntilFinished / 1000;
            timer.setText("Exiting in " + (int) timetoExit + " seconds");
            Timber.i("Exiting in " + (int) timetoExit + " seconds");
            isTimerRunning = true;
        }

        @Override
        public void onFinish() {
            isTimerRunning = false;
            // A print in progress keeps the screen open. With isTimerRunning already false, a
            // later finish() from the Done button goes straight to the complete-or-cancel branch.
            if (!isPrinting) {
                finish();
            }
        }
    };

    public void showDoubleTapWarning(String msg) {

    }


    public void showProcessing(String msg) {

    }


    public void startProgress() {

    }


    /**
     * Swaps the processing view for a list of transactions. Tapping a row goes back to the
     * processing view and passes that row's model to returnTransaction.
     */
    public void showTransactionList(ArrayList<TransactionModel> dataList) {
        container_card_processing.setVisibility(View.GONE);
        container_void_view.setVisibility(View.VISIBLE);
        TransactionListAdapter listAdapter = new TransactionListAdapter(dataList, paymentActivity);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                container_void_view.setVisibility(View.GONE);
                container_card_processing.setVisibility(View.VISIBLE);
                // position indexes the same dataList given to the adapter, so the list must not
                // change between display and click.
                paymentActivity.returnTransaction(dataList.get(position));
            }
        });
    }


    /**
     * Ends the screen. While the countdown is running, it cancels the timer and calls onFinish()
     * directly. onFinish() clears isTimerRunning and, if no print is in progress, calls back into
     * finish(), which goes down the else branch. If a print is running, the trailing recursive
     * call runs instead, and it completes or cancels the transaction anyway.
     */
    public void finish() {
        // Calling onFinish by hand runs the countdown's end logic immediately instead of waiting
        // for the timeout.
        if (isTimerRunning) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            if (isPrinting) {
                finish();
            }
        } else {
            // completeTransaction receives a fixed 500L and true. Otherwise the last message goes
            // to cancelTransaction, and it is null if no result has arrived.
            if (isSuccess) {
                paymentActivity.completeTransaction(500L, true);
            } else {
                paymentActivity.cancelTransaction(txt_message);
            }
        }
    }

    /**
     * Set in initView and given the shared bitmap in onCreateView when one exists.
     */
    ImageView toolbar_icon;


    private void initView(View view) {
        toolbar_icon = (ImageView) view.findViewById(R.id.toolbar_icon);
        container_void_view = (LinearLayout) view.findViewById(R.id.container_void_view);
        timer = (TextView) view.findViewById(R.id.timer);
        textViewTransactionDescription = (TextView) view.findViewById(R.id.transaction_description);
        transaction_time = (TextView) view.findViewById(R.id.transaction_time);
        share_text = (TextView) view.findViewById(R.id.share_text);
        grid_share_events = (LinearLayout) view.findViewById(R.id.grid_share_events);
        transaction_time_heading = (TextView) view.findViewById(R.id.transaction_time_heading);
        lottie_view = (LottieAnimationView) view.findViewById(R.id.lottie_view);
        container_card_processing = (LinearLayout) view.findViewById(R.id.container_card_processing);
        container_text_processing = (LinearLayout) view.findViewById(R.id.container_text_processing);
        container_summary_view = (LinearLayout) view.findViewById(R.id.container_summary_view);
        rrnname = (TextView) view.findViewById(R.id.rrnname);
        button_print_main = (FrameLayout) view.findViewById(R.id.button_print_main);
        button_done = (Button) view.findViewById(R.id.button_done);
        summary_amount = (TextView) view.findViewById(R.id.summary_amount);
        button_retry = (Button) view.findViewById(R.id.button_retry);
        transaction_lottie = (LottieAnimationView) view.findViewById(R.id.checker_img);
        amount_view = (TextView) view.findViewById(R.id.amount);
        subheading = (TextView) view.findViewById(R.id.subheading);
        merchant_name = (TextView) view.findViewById(R.id.merchant_name);
        imgview_close = (ImageView) view.findViewById(R.id.imgview_close);
        listView = (ListView) view.findViewById(R.id.transaction_list);
        subheading.setText(transactiontype);
        amount_view.setText(String.valueOf(amount_val));
        rupee = (TextView) view.findViewById(R.id.rupee);
        title = (TextView) view.findViewById(R.id.title);
        this.sms_intent = (ImageView) view.findViewById(R.id.sms_intent);
        this.whatsapp_intent = (ImageView) view.findViewById(R.id.whatsapp_intent);
        this.email_intent = (ImageView) view.findViewById(R.id.email_intent);
        this.amount_layout = (LinearLayout) view.findViewById(R.id.amount_layout);
        this.status_text = (TextView) view.findViewById(R.id.message);
        progressBar_print = (ProgressBar) view.findViewById(R.id.progress_bar);
        rrn_title_text = (TextView) view.findViewById(R.id.rrn_title_text);
        masked_pan = (TextView) view.findViewById(R.id.masked_pan);
        button_print = (TextView) view.findViewById(R.id.button_print);
        // The animator runs the print progress bar from its value at inflation time up to 100. It
        // is started by the print button.
        objectAnimator_print = ObjectAnimator.ofInt(progressBar_print, "progress", progressBar_print.getProgress(), 100);
        title.setText(Utils.getTransactionTypeForHeading(PaymentManager.getInstance().getTransactionType()));
        group_merchant_name = (LinearLayout) view.findViewById(R.id.group_merchant_name);
        group_masked_pan = (LinearLayout) view.findViewById(R.id.group_masked_pan);
        group_rrn = (LinearLayout) view.findViewById(R.id.group_rrn);
        group_transaction_processing_time = (LinearLayout) view.findViewById(R.id.group_transaction_processing_time);
        // Created once per view and only shown from onPrinterInitiated.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100); // Progress Dialog Max Value
        progressDialog.setMessage("Please wait"); // Setting Message
        progressDialog.setTitle("Printing in progress.."); // Setting Title
        // The top amount is shown only for positive amounts on transaction types other than
        // balance enquiry and void.
        if (amount_val > 0 && PaymentManager.getInstance().getTransactionType() != RaltevikPaymentConstants.BALANCE_ENQUIRY
                && PaymentManager.getInstance().getTransactionType() != RaltevikPaymentConstants.VOID) {
            amount_view.setVisibility(View.VISIBLE);
        } else {
            amount_view.setVisibility(View.GONE);
        }
        sms_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimerText();
                // The link is the charge-slip base URL, a slash and transaction_id. Opening any
                // share option also cancels the auto-close countdown, so the screen waits for the
                // user.
                String message = RaltevikPaymentConstants.getInstance().getChargeSlipUrl() + "/" + transaction_id;
                showSmsDialog(message);
            }
        });
        email_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimerText();
                String message = RaltevikPaymentConstants.getInstance().getChargeSlipUrl() + "/" + transaction_id;
                showEmailDialog(message);
            }
        });
        whatsapp_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimerText();
                String link = RaltevikPaymentConstants.getInstance().getChargeSlipUrl() + "/" + transaction_id;
                String shareBody = "Download Charge slip from " + link;
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                whatsappIntent.setType("text/plain");
                // Sends the text to a fixed app package rather than letting the system pick any
                // handler for plain text.
                whatsappIntent.setPackage("com.whatsapp");
                startActivity(Intent.createChooser(whatsappIntent, ""));
                startActivity(whatsappIntent);
            }
        });
        merchant_name.setText(TerminalParameters.getInstance().getMerchantName());
        // Throws if type is null, since equalsIgnoreCase is called on it.
        if (type.equalsIgnoreCase("card")) {
            container_text_processing.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread. Clearing isTimerRunning also disables the retry button and makes
     * finish() take its direct complete-or-cancel branch.
     */
    public void hideTimerText() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownTimer.cancel();
                isTimerRunning = false;
                timer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The dialog is not cancelable, so only its Cancel button or a valid submit closes it. An
     * invalid number leaves it open with an error on the field.
     */
    public void showSmsDialog(String message) {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.raltevik_layout_sms_mobile_form, null);
        final EditText mobileField = (EditText) promptsView.findViewById(R.id.smsMobile);
        Button cancel_button = (Button) promptsView.findViewById(R.id.cancel_sms_mobile);
        Button payButton = (Button) promptsView.findViewById(R.id.submit_sms_mobile);
        AlertDialog.Builder photoDialogBuilder = new AlertDialog.Builder(getActivity());
        photoDialogBuilder.setView(promptsView);
        final AlertDialog dialog = photoDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isValidPhone(mobileField.getText().toString())) {
                    String link = message;
                    String shareBody = "Download Charge slip from " + link;
                    String mobile = mobileField.getText().toString();
                    dialog.dismiss();
                    // The dialog is dismissed before the SMS app is launched, so it does not stay
                    // behind when the user returns.
                    smsChargeSlip(shareBody, mobile);
                } else {
                    mobileField.setError("Please enter a valid mobile number");
                }
            }
        });
    }


    /**
     * Same flow as the SMS dialog, but it validates with Utils.isValidEmail and hands the address
     * to emailChargeSlip.
     */
    public void showEmailDialog(String message) {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.raltevik_layout_email_mobile_form, null);
        final EditText emailField = (EditText) promptsView.findViewById(R.id.emailField);
        Button cancel_button = (Button) promptsView.findViewById(R.id.cancel_sms_mobile);
        Button payButton = (Button) promptsView.findViewById(R.id.submit_sms_mobile);
        AlertDialog.Builder photoDialogBuilder = new AlertDialog.Builder(getActivity());
        photoDialogBuilder.setView(promptsView);
        final AlertDialog dialog = photoDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isValidEmail(emailField.getText().toString())) {
                    String link = message;
                    String shareBody = "Download Charge slip from " + link;
                    String email = emailField.getText().toString();
                    dialog.dismiss();
                    emailChargeSlip(shareBody, email);
                } else {
                    emailField.setError("Please enter a valid mobile number");
                }
            }
        });
    }

    private void emailChargeSlip(String message, String email) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with the address
        // already filled in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Chargeslip");
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }


    /**
     * Opens the messaging app on an sms: URI for the number. The body is added only when the text
     * is non-empty.
     */
    public void smsChargeSlip(String link, String mobile) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:" + mobile));
        if (!TextUtils.isEmpty(link)) {
            sendIntent.putExtra("sms_body", link);
        }
        startActivity(sendIntent);
    }

    /**
     * Hides the share heading and share buttons. Any exception, such as a call before initView, is
     * caught and logged.
     */
    private void loadWposConfig() {
        try {
            share_text.setVisibility(View.GONE);
            grid_share_events.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the print button. Any exception, such as a null view before initView has run, is
     * caught and logged instead of thrown.
     */
    private void loadVm30Config() {
        try {
            button_print_main.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called at the end of every result method. It only applies the print-button hiding, so share
     * options stay visible.
     */
    public void loadDeviceConfig() {
        loadVm30Config();
    }


}
