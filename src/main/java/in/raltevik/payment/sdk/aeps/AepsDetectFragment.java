/*
 * Runs one payment flow as a set of panels inside a single view, moving from bank search to sender
 * ID entry, with a beneficiary block for "Fund Transfer", then to amount entry, processing and a
 * summary. The bank list comes from the TerminalParameters IIN sets and is filtered by the search
 * text. Each choice and entry is written into the TransactionAmountParameters singleton, and then
 * the activity's fingerprint scanner is started. The host later calls showProgressScreen,
 * transactionSuccess or transactionFailed, which switch to the summary panel and start a
 * countdown. When the countdown ends, finishTransaction completes or cancels through the activity,
 * depending on isSuccess, unless isPrinting is set.
 */
package in.raltevik.payment.sdk.aeps;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;

import in.raltevik.payment.sdk.ApiResponse;
import in.raltevik.payment.sdk.CommonPaymentActivity;
import in.raltevik.payment.sdk.RaltevikPaymentConstants;
import in.raltevik.payment.sdk.PaymentActivity;
import in.raltevik.payment.sdk.PaymentManager;
import in.raltevik.payment.sdk.PrinterInterface;
import in.raltevik.payment.sdk.R;
import in.raltevik.payment.sdk.TerminalParameters;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AepsDetectFragment extends Fragment {

    View view;
    /**
     * typeUID and typeVID are compared with the checked radio button's label, ignoring case; any
     * label other than "UID" counts as VID.
     */
    static final String typeUID = "UID";
    static final String typeVID = "VID";
    /**
     * Sender ID type, UID until the radio group changes it. senderValidationSuccess branches on
     * it.
     */
    String selectedAadhaarType = typeUID;
    String selectedBeneficiaryAadhaarType = typeUID;
    /**
     * The load and show methods hide the earlier panels before they make the next one visible, so
     * the flow moves forward by visibility alone.
     */
    View viewSelectBank, viewSelectAadhaar, viewSelectAmount,viewProcessing,viewSummaryScreen,viewEditSelectedBank,viewSelectBeneficiaryAadhaar;
    EditText editTextAmount, editTextSearchBank, editAadhaarNumber,editTextBeneficiaryName,editTextBeneficiaryAadhaar;
    RadioButton radioButton,radioButtonBeneficiary;
    RadioGroup radioGroup,radioGroupBeneficiary;
    Button buttonSubmitAadhaar, buttonSubmitAmount, buttonDone,button_retry;
    TextView textViewSelectedBankName,textViewTitle,rrnname,rrn_title_text,shareText;
    ImageView imgviewClose,imgSelectedBankLogo;
    AdapterSelectBank adapterSelectBank;
    AdapterCustomSpinner adapterCustomSpinner;
    RecyclerView recyclerViewAllBanks;
    Spinner spinnerSelectBeneficiaryBank;
    /**
     * Parallel lists whose index 0 is a "Select Bank" placeholder with an empty logo and IIN, so a
     * spinner position indexes all three directly.
     */
    ArrayList<String> beneficiaryBankNameList, beneficiaryBankLogoList,beneficiaryBankIINList;
    ArrayList<String> bankNameList,bankLogoList,bankIINList;
    /**
     * Beneficiary bank chosen in the spinner; an empty value means nothing is chosen, and
     * validFundTransferDetails rejects it.
     */
    String selectedBankName = "";
    String selectedBankIIN = "";
    /**
     * Decides what the close icon does: while true it asks for confirmation, once a result clears
     * it the flow ends directly.
     */
    boolean isProcessingStarted = false;
    LottieAnimationView lottie_view,transaction_lottie;
    String mTransactionType;
    /**
     * Full, unfiltered bank list that filterIINData searches; getIinFileData rebuilds it.
     */
    List<AepsBankData> listBankData = new ArrayList<>();
    TextView transaction_time,textViewTransactionDescription,timer;
    ProgressBar progressBar_print;
    ProgressDialog progressDialog;
    TextView button_print;
    TextView summary_amount;
    FrameLayout button_print_main;
    ObjectAnimator objectAnimator_print;
    /**
     * Id passed to printChargeSlip; it is set from the success details or from the failure's tid.
     */
    String transaction_id;
    CommonPaymentActivity commonPaymentActivity;
    /**
     * On failure, the message handed to cancelTransaction; it stays null until a result arrives,
     * and on success it holds the amount string.
     */
    String txt_message = null;
    /**
     * Chooses between completeTransaction and cancelTransaction in finishTransaction.
     */
    boolean isSuccess = false;
    boolean isTimerRunning = false;
    /**
     * Raised and cleared by the printer callbacks; the countdown's onFinish skips ending the flow
     * while it is true.
     */
    boolean isPrinting = false;

    /**
     * The countdown lasts SUCCESS_DISMISS_TIMEOUT milliseconds and ticks once per second. The
     * timeout is read once, when the fragment object is built.
     */
    CountDownTimer countDownTimer = new CountDownTimer(RaltevikPaymentConstants.getInstance().SUCCESS_DISMISS_TIMEOUT, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Update the timer text every second
            long secondsRemaining = millisUntilFinished / 1000;
            // Integer division truncates, so 4500 ms left shows "Exiting in 4 seconds".
            timer.setText("Exiting in " + (int) secondsRemaining + " seconds");
            Timber.i("Exiting in " + (int) secondsRemaining + " seconds");
            // Set on each tick, so it becomes true only once ticking has begun; finishTransaction
            // uses it to decide whether to cancel first.
            isTimerRunning = true;
        }

        public void onFinish() {
            // When the timer finishes, end the transaction unless a print is running
            isTimerRunning = false;
            // A print still running when the time runs out keeps the summary on screen; the finish
            // is skipped, not postponed.
            if(!isPrinting) {
                finishTransaction();
            }
        }
    };

    View gridShareEvents;

    /**
     * The system builds the fragment again with this constructor after a configuration change or
     * a process restore; onCreate takes the activity and the transaction type back.
     */
    public AepsDetectFragment() {
    }

    /**
     * The activity and the transaction type are passed straight in, and later code assumes both
     * are set. The type is kept in the arguments as well.
     */
    public AepsDetectFragment(CommonPaymentActivity commonPaymentActivity , String mTransactionType) {
        this.commonPaymentActivity= commonPaymentActivity;
        this.mTransactionType = mTransactionType;
        Bundle args = new Bundle();
        args.putString("mTransactionType", mTransactionType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the activity and type back after re-creation. The cast needs the host to be a
        // CommonPaymentActivity.
        commonPaymentActivity = (CommonPaymentActivity) requireActivity();
        mTransactionType = requireArguments().getString("mTransactionType");
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button press here
                commonPaymentActivity.confirmTransactionDialog();
            }
        };
        // Passing the fragment as the lifecycle owner removes the callback when the fragment is
        // destroyed; until then, back asks for confirmation instead of leaving.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.raltevik_fragment_aeps_detect, container, false);
        initView(view);
        // The processing panel is forced hidden each time the view is built, so the flow never
        // opens on it.
        if (viewProcessing.getVisibility() == View.VISIBLE) {
            viewProcessing.setVisibility(View.GONE);
        }
        return view;
    }

    private void initView(View view) {
        imgviewClose = view.findViewById(R.id.imgview_close);
        viewSelectBank = view.findViewById(R.id.view_aeps_select_bank);
        viewSelectAadhaar = view.findViewById(R.id.view_aeps_select_aadhaar);
        viewSelectBeneficiaryAadhaar = view.findViewById(R.id.view_beneficiary_layout);
        viewSelectAmount = view.findViewById(R.id.view_aeps_select_amount);
        viewProcessing = view.findViewById(R.id.container_text_processing);
        viewSummaryScreen = view.findViewById(R.id.container_aeps_summary_view);
        viewEditSelectedBank = view.findViewById(R.id.view_edit_bank);
        imgSelectedBankLogo = view.findViewById(R.id.image_bank_logo);
        textViewSelectedBankName = view.findViewById(R.id.text_bank_name);
        textViewTitle = view.findViewById(R.id.title);
        timer =  view.findViewById(R.id.timer);


        editTextAmount = view.findViewById(R.id.edit_text_amount);
        editTextSearchBank = view.findViewById(R.id.search_bank);
        editAadhaarNumber = view.findViewById(R.id.edit_aadhaar_number);
        editTextBeneficiaryName = view.findViewById(R.id.edit_beneficiary_number);
        editTextBeneficiaryAadhaar = view.findViewById(R.id.edit_beneficiary_aadhaar_number);
        spinnerSelectBeneficiaryBank = view.findViewById(R.id.spinner_beneficiary_bank);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroupBeneficiary = view.findViewById(R.id.rg_beneficiary);

        buttonSubmitAadhaar = view.findViewById(R.id.button_submit_aadhaar);
        buttonSubmitAmount = view.findViewById(R.id.button_submit_amount);
        buttonDone = view.findViewById(R.id.button_done);


        rrnname = view.findViewById(R.id.rrnname);
        rrn_title_text = view.findViewById(R.id.rrn_title_text);
        summary_amount = view.findViewById(R.id.summary_amount);
        lottie_view = view.findViewById(R.id.lottie_view);
        transaction_lottie = view.findViewById(R.id.checker_img);
        textViewTransactionDescription = view.findViewById(R.id.transaction_description);
        transaction_time = view.findViewById(R.id.transaction_time);
        shareText = view.findViewById(R.id.share_text);
        gridShareEvents = view.findViewById(R.id.grid_share_events);
        button_print_main = view.findViewById(R.id.button_print_main);


        button_retry = view.findViewById(R.id.button_retry);
        button_print = view.findViewById(R.id.button_print);
        progressBar_print = view.findViewById(R.id.progress_bar);
        // Animates the print bar from its current progress to 100 when a print starts.
        objectAnimator_print = ObjectAnimator.ofInt(progressBar_print,"progress",progressBar_print.getProgress(),100);

        recyclerViewAllBanks = view.findViewById(R.id.recycler_all_banks);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(commonPaymentActivity);
        recyclerViewAllBanks.setLayoutManager(linearLayoutManager);

        // One dialog per built view. It is shown during printing and dismissed through
        // closeProgressBar.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setMessage("Please wait");
        progressDialog.setTitle("Printing in progress..");



        InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextSearchBank, InputMethodManager.SHOW_IMPLICIT);
        textViewTitle.setText(mTransactionType);
        // Raised before any result, so closing asks for confirmation until transactionSuccess or
        // transactionFailed clears it.
        isProcessingStarted = true;

        imgviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                // After a result the flag is false, so closing ends the flow through
                // finishTransaction with the stored outcome.
                if (!isProcessingStarted) {
                    finishTransaction();
                } else {
                    commonPaymentActivity.confirmTransactionDialog();
                }
            }
        });

        Tools.disableCopyPasteOperations(editAadhaarNumber);
        Tools.disableCopyPasteOperations(editTextBeneficiaryAadhaar);

        // Clearing the search text fires the watcher, and length 0 reloads the full list before
        // the bank panel reappears.
        viewEditSelectedBank.setOnClickListener(view1 -> {
            hideKeyboard(view);
            editTextSearchBank.setText("");
            loadSelectBankDetails();
        });

        spinnerSelectBeneficiaryBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder and maps to empty values. Position 3 takes the
                // adapter's item 3 and beneficiaryBankIINList.get(3), which is IIN set index 2.
                if(position != 0) {
                    selectedBankName =adapterCustomSpinner.getItem(position);
                    selectedBankIIN = beneficiaryBankIINList.get(position);
                } else{
                    selectedBankName = "";
                    selectedBankIIN = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedBankName = "";
                selectedBankIIN = "";
            }
        });

         editTextSearchBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering starts at two characters: "a" reloads the full list and "ab" filters.
                // Deleting back to one character also restores the full list.
                if(charSequence.length()>1){
                    String bankName = charSequence.toString();
                    filterIINData(bankName);
                }else{
                    getIinFileData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        radioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // The lookup runs before the -1 check, but its result is read only inside it; -1
            // arrives when the group is cleared. Each switch empties the number field.
            radioButton = (RadioButton) view.findViewById(checkedId);
            editAadhaarNumber.setText("");
            if (checkedId != -1) {
                if (radioButton.getText().toString().equalsIgnoreCase(typeUID)) {
                    selectedAadhaarType = typeUID;
                    editAadhaarNumber.setHint("Enter UID");
                } else {
                    selectedAadhaarType = typeVID;
                    editAadhaarNumber.setHint("Enter VID");
                }
            }
        });

        // Same handling for the beneficiary group, writing selectedBeneficiaryAadhaarType instead.
        radioGroupBeneficiary.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            radioButtonBeneficiary = (RadioButton) view.findViewById(checkedId);
            editTextBeneficiaryAadhaar.setText("");
            if (checkedId != -1) {
                if (radioButtonBeneficiary.getText().toString().equalsIgnoreCase(typeUID)) {
                    selectedBeneficiaryAadhaarType = typeUID;
                    editTextBeneficiaryAadhaar.setHint("Enter UID");
                } else {
                    selectedBeneficiaryAadhaarType = typeVID;
                    editTextBeneficiaryAadhaar.setHint("Enter VID");
                }
            }
        });

        // The sender is validated first. "Fund Transfer" then also needs the beneficiary fields
        // and receiver validation before anything proceeds.
        buttonSubmitAadhaar.setOnClickListener(view1 -> {
            hideKeyboard(view);
            if(senderValidationSuccess()) {

                if(mTransactionType.equalsIgnoreCase("Fund Transfer")) {
                    if (validFundTransferDetails()) {
                        if (receiverValidationSuccess()) {
                            // When isNavigateFromSDK is true, the amount comes from the activity
                            // and the amount panel is skipped; otherwise the amount panel is
                            // shown.
                            if (!PaymentManager.getInstance().isNavigateFromSDK) {
                                loadAmountDetailsView();
                            } else {
                                TransactionAmountParameters.getInstance().setTransactionGlobalAmount(commonPaymentActivity.getTrasactionamount());
                                commonPaymentActivity.startFingerPrintScanner();
                            }
                        }
                    }
                } else if (mTransactionType.equalsIgnoreCase("Purchase") || mTransactionType.equalsIgnoreCase("Cash Withdrawal") || mTransactionType.equalsIgnoreCase("Fund Transfer") || mTransactionType.equalsIgnoreCase("Cash Deposit")) {
                    if (!PaymentManager.getInstance().isNavigateFromSDK) {
                        loadAmountDetailsView();
                    } else {
                        TransactionAmountParameters.getInstance().setTransactionGlobalAmount(commonPaymentActivity.getTrasactionamount());
                        commonPaymentActivity.startFingerPrintScanner();
                    }
                }else{
                    // Any other type string goes straight to the scanner without an amount step.
                    commonPaymentActivity.startFingerPrintScanner();
                }
             }
        });

        buttonSubmitAmount.setOnClickListener(view1 -> {
            hideKeyboard(view);
            // "" shows the invalid toast, "0" parses but fails the > 0 check, and "12.5" is stored
            // in both the activity and TransactionAmountParameters before the scanner starts.
            if (!editTextAmount.getText().toString().equalsIgnoreCase("")) {
                // Non-numeric text such as "." is rejected with the same message as empty input.
                double amount;
                try {
                    amount = Double.parseDouble(editTextAmount.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "Please Enter Valid Amount", Toast.LENGTH_LONG).show();
                    return;
                }
                if (amount > 0) {
                    commonPaymentActivity.setTransactionamount(amount);
                    TransactionAmountParameters.getInstance().setTransactionGlobalAmount(amount);
                    commonPaymentActivity.startFingerPrintScanner();
                } else {
                 Toast.makeText(getActivity(),"Amount Should Be Greater Than Zero",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), "Please Enter Valid Amount", Toast.LENGTH_LONG).show();
            }
        });

         button_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops first, so the timeout can't end the flow while a print is
                // starting.
                isTimerRunning = false;
                countDownTimer.cancel();
                timer.setVisibility(View.GONE);
                button_print.setText("Print Receipt");
                // A tap while isPrinting is true only shows the "in progress" toast; isPrinting is
                // raised only once a printer callback arrives.
                if(!isPrinting){
                    objectAnimator_print.start();
                    hideTimerText();
                    if(progressDialog!=null){
                        progressDialog.show();
                    }
                    PaymentManager.getInstance(). printChargeSlip(transaction_id, new PrinterInterface() {
                        @Override
                        public void onPrinterInitiated() {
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
                            // The toast goes through runOnUiThread, so it works on whatever thread
                            // the printer delivers callbacks on.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),"Printer Error",Toast.LENGTH_LONG).show();
                                }
                            });
                            closeProgressBar();
                        }

                        @Override
                        public void onPaperNotEnough() {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),"Paper Not Enough",Toast.LENGTH_LONG).show();
                                }
                            });
                            isPrinting = false;
                            closeProgressBar();
                        }

                        @Override
                        public void onPrinterHot() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),"Printer too hot",Toast.LENGTH_LONG).show();
                                }
                            });
                            isPrinting = false;
                        }
                    });

                    // The dialog is closed 5000 ms after the print call whatever the outcome.
                    // closeProgressBar checks isShowing, so a second close does nothing.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressBar();
                        }
                    }, 5000);
                }else{
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),"Previous Printing is in progress",Toast.LENGTH_LONG).show();
                            closeProgressBar();
                        }
                    });
                }
            }
        });

        // Loads the bank list once the view is built. For "Fund Transfer" the beneficiary lists
        // are filled before the spinner adapter is built from them.
        getIinFileData();
         if(mTransactionType.equalsIgnoreCase("Fund Transfer")){
            getBeneficiaryBankDetails();
            adapterCustomSpinner = new AdapterCustomSpinner(commonPaymentActivity,beneficiaryBankLogoList, beneficiaryBankNameList);
             spinnerSelectBeneficiaryBank.setAdapter(adapterCustomSpinner);
        }

        buttonDone.setOnClickListener(view1 -> {
            hideKeyboard(view);
            finishTransaction();
        });

        // Retry hides and cancels the countdown. isDeviceTypeVM30 returns true, so isTimerRunning
        // is cleared as well.
        button_retry.setOnClickListener(view1 -> {
            timer.setVisibility(View.GONE);
            countDownTimer.cancel();
            if(!isDeviceTypeVM30()){
                isTimerRunning = false;
            }
            // The scanner is not restarted while the print dialog is showing. This cast needs the
            // host to be a PaymentActivity.
            if(!progressDialog.isShowing()) {
                ((PaymentActivity) getActivity()).startFingerPrintScanner();
            }
        });

    }

    /**
     * Ends the flow. If the exit countdown is still running, it is cancelled and isTimerRunning
     * is cleared, so the recursive call then takes the else branch. Only this recursive call
     * ends the transaction.
     */
    public void finishTransaction(){
        if(isTimerRunning){
            countDownTimer.cancel();
            // isTimerRunning is cleared here. Without that, the recursive call below would
            // recurse forever.
            isTimerRunning = false;
            finishTransaction();
        } else {
            if (isSuccess) {
                commonPaymentActivity.completeTransaction(500, true);
            } else {
                // The message is the failure text from transactionFailed, or null if no result has
                // arrived yet.
                commonPaymentActivity.cancelTransaction(txt_message);
            }
        }
    }

    /**
     * For UID, an entry with inner spaces is checked with them removed but stored trimmed, inner
     * spaces kept. VID is stored without a check here; validFundTransferDetails already rejected
     * empty input.
     */
    private boolean receiverValidationSuccess(){
        if(selectedBeneficiaryAadhaarType.equals(typeUID)){
            if(Tools.validateAadharNumber(editTextBeneficiaryAadhaar.getText().toString().replace(" ",""))){
                TransactionAmountParameters.getInstance().setBeneficiaryAadhaarIdType(typeUID);
                TransactionAmountParameters.getInstance().setBeneficiaryAadhaarNumber(editTextBeneficiaryAadhaar.getText().toString().trim());
                TransactionAmountParameters.getInstance().setBeneficiaryName(editTextBeneficiaryName.getText().toString().trim());
                TransactionAmountParameters.getInstance().setBeneficiaryIIN(selectedBankIIN);
                TransactionAmountParameters.getInstance().setBeneficiaryBankName(selectedBankName);
                return true;
            } else {
                Toast.makeText(commonPaymentActivity, "Invalid beneficiary UID", Toast.LENGTH_LONG).show();
                editTextBeneficiaryAadhaar.setFocusable(true);
                return false;
            }
        }else {
            TransactionAmountParameters.getInstance().setBeneficiaryAadhaarIdType(typeVID);
            TransactionAmountParameters.getInstance().setBeneficiaryAadhaarNumber(editTextBeneficiaryAadhaar.getText().toString().trim());
            TransactionAmountParameters.getInstance().setBeneficiaryName(editTextBeneficiaryName.getText().toString().trim());
            TransactionAmountParameters.getInstance().setBeneficiaryIIN(selectedBankIIN);
            TransactionAmountParameters.getInstance().setBeneficiaryBankName(selectedBankName);
            return true;
        }
    }

    /**
     * On success the card holder name and mobile number are also reset to "". UID needs non-empty
     * text that passes Tools.validateAadharNumber with spaces removed; VID needs only non-empty
     * text.
     */
    private boolean senderValidationSuccess(){
        if(selectedAadhaarType.equals(typeUID)){
            if(!editAadhaarNumber.getText().toString().trim().equalsIgnoreCase("")) {
                if (Tools.validateAadharNumber(editAadhaarNumber.getText().toString().replace(" ", ""))) {
                    TransactionAmountParameters.getInstance().setAadhaarIdType(typeUID);
                    TransactionAmountParameters.getInstance().setAadhaarNumber(editAadhaarNumber.getText().toString().trim());
                    TransactionAmountParameters.getInstance().setCardHolderName("");
                    TransactionAmountParameters.getInstance().setMobileNumber("");
                    return true;
                } else {
                    Toast.makeText(commonPaymentActivity, "Invalid UID", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }else{
                Toast.makeText(commonPaymentActivity, "Please enter UID", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else {
            if(!editAadhaarNumber.getText().toString().trim().equalsIgnoreCase("")) {
                TransactionAmountParameters.getInstance().setAadhaarIdType(typeVID);
                TransactionAmountParameters.getInstance().setAadhaarNumber(editAadhaarNumber.getText().toString().trim());
                TransactionAmountParameters.getInstance().setCardHolderName("");
                TransactionAmountParameters.getInstance().setMobileNumber("");
                return true;
            } else {
                Toast.makeText(commonPaymentActivity, "Please enter VID", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops. The spinner listener
     * sets the bank name and IIN together.
     */
    private boolean validFundTransferDetails(){
        if(editTextBeneficiaryAadhaar.getText().toString().equalsIgnoreCase("")){
            Toast.makeText(commonPaymentActivity, "Invalid Beneficiary ID", Toast.LENGTH_SHORT).show();
            editTextBeneficiaryAadhaar.setFocusable(true);
            return false;
        }
        else if(editTextBeneficiaryName.getText().toString().trim().equalsIgnoreCase("")){
            Toast.makeText(commonPaymentActivity, "Enter beneficiary name",Toast.LENGTH_SHORT).show();
            editTextBeneficiaryName.setFocusable(true);
            return false;
        }
        else if(selectedBankIIN.equalsIgnoreCase("")){
            Toast.makeText(commonPaymentActivity, "Select bank",Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(selectedBankName.equalsIgnoreCase("")){
            Toast.makeText(commonPaymentActivity, "Select bank",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns from the ID panel to bank selection; the bank fields are kept, only the panels
     * change.
     */
    private void loadSelectBankDetails() {
        if(viewSelectAadhaar.getVisibility() == View.VISIBLE){
            viewSelectAadhaar.setVisibility(View.GONE);
        }
        if (viewSelectBank.getVisibility() == View.GONE) {
            viewSelectBank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds listBankData from TerminalParameters on each call, which includes every time the
     * search drops below two characters. Null or empty IIN sets give an empty list in the adapter.
     */
    private void getIinFileData() {
        listBankData.clear();
        bankNameList = new ArrayList<>();
        bankLogoList = new ArrayList<>();
        bankIINList = new ArrayList<>();
        bankNameList.add("Select Bank");
        bankLogoList.add("");
        bankIINList.add("");
        List<ApiResponse.IINFile> iinSets = TerminalParameters.getInstance().getIINSets();
        if(iinSets != null && iinSets.size()!= 0) {
            for (int i = 0; i < iinSets.size(); i++) {
                AepsBankData aepsBankData = new AepsBankData();
                aepsBankData.bankName = iinSets.get(i).BankName;
                aepsBankData.bankIIN = iinSets.get(i).IIN;
                aepsBankData.bankLogo = iinSets.get(i).logo;
                listBankData.add(aepsBankData);
            }
        }else {
            System.out.println("IIN_SIZE:" + "Empty");
        }
        updateBankAdapter(listBankData);
    }

    /**
     * Builds a fresh adapter on each call. Picking a bank writes its name, IIN and logo into
     * TransactionAmountParameters and then opens the ID panel.
     */
    public void updateBankAdapter(List<AepsBankData> bankData) {
        adapterSelectBank = new AdapterSelectBank(commonPaymentActivity, bankData, new AdapterSelectBank.DialogInterface() {
            @Override
            public void onSelected(AepsBankData aepsBankData) {
                TransactionAmountParameters.getInstance().setBankName(aepsBankData.bankName);
                TransactionAmountParameters.getInstance().setBankIIN(aepsBankData.bankIIN);
                TransactionAmountParameters.getInstance().setBankLogo(aepsBankData.bankLogo);
                loadAadhaarDetailsView();
            }
        });
        recyclerViewAllBanks.setAdapter(adapterSelectBank);
    }

    /**
     * Case-insensitive substring match on bank name, so "bank" matches "Abc Bank". Matching
     * entries are copied into a new list; no match shows an empty list.
     */
    private void filterIINData(String bankName) {
        List<AepsBankData> filterBankData = new ArrayList<>();
        if (!bankName.isEmpty()) {
            // With an empty listBankData the adapter is not replaced, so the list already shown
            // stays.
            if(listBankData.size()>0) {
                for (int i = 0; i < listBankData.size(); i++) {
                    if (listBankData.get(i).bankName.toLowerCase().contains(bankName.toLowerCase())) {
                        AepsBankData aepsBankData = new AepsBankData();
                        aepsBankData.bankName = listBankData.get(i).bankName;
                        aepsBankData.bankIIN = listBankData.get(i).bankIIN;
                        aepsBankData.bankLogo = listBankData.get(i).bankLogo;
                        filterBankData.add(aepsBankData);
                    }
                }
                updateBankAdapter(filterBankData);
            }
        }
    }

    /**
     * Null IIN sets leave only the placeholder entry, so the spinner offers just "Select Bank".
     */
    private void getBeneficiaryBankDetails() {
        System.out.println("getBeneficiaryBankDetails - Init");
        beneficiaryBankNameList = new ArrayList<>();
        beneficiaryBankLogoList = new ArrayList<>();
        beneficiaryBankIINList = new ArrayList<>();
        beneficiaryBankNameList.add("Select Bank");
        beneficiaryBankLogoList.add("");
        beneficiaryBankIINList.add("");
        List<ApiResponse.IINFile> iinSets = TerminalParameters.getInstance().getIINSets();
        if (iinSets == null) {
            return;
        }
        for (int i = 0; i < iinSets.size(); i++) {
            beneficiaryBankNameList.add(iinSets.get(i).BankName);
            beneficiaryBankLogoList.add(iinSets.get(i).logo);
            beneficiaryBankIINList.add(iinSets.get(i).IIN);
        }
    }

    /**
     * Public so the host can open amount entry; it hides the bank and ID panels before showing the
     * amount panel.
     */
    public void loadAmountDetailsView(){
        if(viewSelectBank.getVisibility() == View.VISIBLE){
            viewSelectBank.setVisibility(View.GONE);
        }
        if(viewSelectAadhaar.getVisibility() == View.VISIBLE){
            viewSelectAadhaar.setVisibility(View.GONE);
        }
        if (viewSelectAmount.getVisibility() == View.GONE) {
            viewSelectAmount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The beneficiary block is shown only for "Fund Transfer". The logo and name read back the
     * values onSelected just stored.
     */
    private void loadAadhaarDetailsView() {
        hideKeyboard(view);
        if (viewSelectBank.getVisibility() == View.VISIBLE) {
            viewSelectBank.setVisibility(View.GONE);
        }
        if (viewSelectAadhaar.getVisibility() == View.GONE) {
            viewSelectAadhaar.setVisibility(View.VISIBLE);
        }
        if(mTransactionType.equalsIgnoreCase("Fund Transfer")) {
            if (viewSelectBeneficiaryAadhaar.getVisibility() == View.GONE) {
                viewSelectBeneficiaryAadhaar.setVisibility(View.VISIBLE);
            }
        }else{
            if (viewSelectBeneficiaryAadhaar.getVisibility() == View.VISIBLE) {
                viewSelectBeneficiaryAadhaar.setVisibility(View.GONE);
            }
        }
        // Picasso loads the logo asynchronously into the header image.
        Picasso.with(getContext()).load(TransactionAmountParameters.getInstance().getBankLogo()).into(imgSelectedBankLogo);
        textViewSelectedBankName.setText(TransactionAmountParameters.getInstance().getBankName());
    }

    /**
     * Changes views directly, without runOnUiThread, so callers need to be on the main thread. It
     * raises isProcessingStarted so closing asks for confirmation.
     */
    public void showProgressScreen(String msg){
        isProcessingStarted = true;
        if(viewSelectBank.getVisibility() == View.VISIBLE){
            viewSelectBank.setVisibility(View.GONE);
        }
        if(viewSelectAadhaar.getVisibility() == View.VISIBLE){
            viewSelectAadhaar.setVisibility(View.GONE);
        }
        if(viewSelectAmount.getVisibility() == View.VISIBLE){
            viewSelectAmount.setVisibility(View.GONE);
        }
        if(viewSummaryScreen.getVisibility() == View.VISIBLE){
            viewSummaryScreen.setVisibility(View.GONE);
        }
        if(viewProcessing.getVisibility() == View.GONE){
            viewProcessing.setVisibility(View.VISIBLE);
        }
    }


    /**
     * All view work is posted to the UI thread. The stored amount becomes txt_message and
     * isSuccess is set, so a later finishTransaction completes rather than cancels.
     */
    public void transactionSuccess(HashMap<String,String> txnDetails,String amt) {
        System.out.println("AEPS-SUCCESS");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_message = amt;
                viewSelectBank.setVisibility(View.GONE);
                isProcessingStarted = false;
                viewSelectAadhaar.setVisibility(View.GONE);
                viewSelectAmount.setVisibility(View.GONE);
                viewProcessing.setVisibility(View.GONE);
                viewSummaryScreen.setVisibility(View.VISIBLE);
                button_retry.setVisibility(View.GONE);

                // 22: balance enquiry, 25: mini statement
                if( PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY ){
                    summary_amount.setText(amt);
                    textViewTransactionDescription.setText("Balance Enquiry Success");
                }else if( PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.AEPS_MINI_STATEMENT ){
                    textViewTransactionDescription.setText("Mini Statement Success");
                }else{
                    summary_amount.setText(String.valueOf(TransactionAmountParameters.getInstance().getTransactionGlobalAmount()));
                    textViewTransactionDescription.setText("Payment Success");
                }

                if(txnDetails.containsKey("rrn")){
                    rrnname.setText(txnDetails.get("rrn"));
                }
                // The id is kept for printing whenever it is present.
                if(txnDetails.containsKey("transaction_id")){
                    transaction_id = txnDetails.get("transaction_id");
                    button_print_main.setVisibility(View.GONE);
                }else{
                    button_print_main.setVisibility(View.GONE);
                }

                isSuccess = true;
                transaction_lottie.setAnimation(R.raw.success_animation);
                transaction_lottie.resumeAnimation();
                String time = getTransactionTime();
                transaction_time.setText(time);
                // loadDeviceConfig runs after the branches above, so its print-button hide decides
                // the final state. scheduleTimeOut then restarts the exit countdown.
                loadDeviceConfig();
                scheduleTimeOut();

            }
        });
    }

    /**
     * The view work runs on the UI thread. Clearing isSuccess makes finishTransaction call
     * cancelTransaction with msg.
     */
    public void transactionFailed(String msg,String tid) {
        System.out.println("AePS-FAILED");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_message = msg;
                isSuccess = false;
                isProcessingStarted = false;
                summary_amount.setText(String.valueOf(TransactionAmountParameters.getInstance().getTransactionGlobalAmount()));
                viewSelectBank.setVisibility(View.GONE);
                viewSelectAadhaar.setVisibility(View.GONE);
                viewSelectAmount.setVisibility(View.GONE);
                viewProcessing.setVisibility(View.GONE);
                viewSummaryScreen.setVisibility(View.VISIBLE);
                viewProcessing.setVisibility(View.GONE);
                transaction_lottie.setAnimation(R.raw.failure_animation);
                transaction_lottie.resumeAnimation();
                textViewTransactionDescription.setText(msg);
                button_retry.setVisibility(View.VISIBLE);
                String time = getTransactionTime();
                transaction_time.setText(time);
                button_print_main.setVisibility(View.GONE);

                // A non-empty tid becomes the reference number and the id to print; null or ""
                // leaves the earlier reference text.
                if(tid != null && !tid.isEmpty()) {
                    transaction_id = tid;
                    rrn_title_text.setText("Reference Number");
                    rrnname.setText(transaction_id);
                    button_print_main.setVisibility(View.VISIBLE);
                }

                // Called after the tid branch, so the print container shown above is hidden again
                // by loadVm30Config.
                loadDeviceConfig();
                scheduleTimeOut();
            }
        });
    }

     /**
      * Whole seconds, truncated: a gap of 2750 ms gives "2 S". If either time is missing, it shows
      * "1 S".
      */
     private String getTransactionTime(){
        Date startTime = RaltevikPaymentConstants.getInstance().getStartTransactionTime();
        Date endTime = RaltevikPaymentConstants.getInstance().getEndTransactionTime();
        if(startTime!=null && endTime!=null) {
            long difference = endTime.getTime() - startTime.getTime();
            return TimeUnit.MILLISECONDS.toSeconds(difference) + " S";
        }
        return "1 S";
     }

    /**
     * Cancelling before start restarts the full countdown after each result instead of running
     * two.
     */
    private void scheduleTimeOut(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownTimer.cancel();
                timer.setVisibility(View.VISIBLE);
                countDownTimer.start();
            }
        });
    }

    /**
     * Stops the countdown and clears isTimerRunning on the UI thread, so finishTransaction won't
     * cancel it again.
     */
    public void hideTimerText(){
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
     * Posted to the UI thread so printer callbacks can call it; the isShowing check makes repeated
     * calls harmless.
     */
    private void closeProgressBar(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Hides the print button container; any exception is printed and ignored.
     */
    private void loadVm30Config(){
        try {
            button_print_main.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the share label and the share grid; any exception is printed and ignored.
     */
    private void loadWposConfig(){
        try {
            shareText.setVisibility(View.GONE);
            gridShareEvents.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs after each result. It applies loadVm30Config only.
     */
    public void loadDeviceConfig(){
         loadVm30Config();
    }



    /**
     * Uses the given view's window token; any failure, for example with no activity, is silently
     * ignored.
     */
    public void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }catch (Exception e){

        }
    }

    /**
     * Returns true; the retry handler uses it to decide whether to clear isTimerRunning.
     */
    public boolean isDeviceTypeVM30() {
        return true;
    }

}
