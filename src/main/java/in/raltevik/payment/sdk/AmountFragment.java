/*
 * Collects a transaction amount from the keypad and hands it to the host CommonPaymentActivity,
 * which runs the next payment step. onCreate caches the host and sends the back button to its
 * confirmation dialog. onCreateView binds the views, attaches a watcher that trims the text as it
 * is typed, and wires the next button. A positive amount is multiplied by 100, stored on the
 * activity, and followed by either the UPI scan dialog or card detection, chosen by the
 * transaction type held in PaymentManager. Void and balance enquiry skip the amount, and card
 * detection starts as soon as the view is created.
 */
package in.raltevik.payment.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class AmountFragment extends Fragment {
    ImageView toolbar_icon;
    ImageView imgview_close;
    Double amount = 0.0;
    TextView heading_title,title;
    Button btn_next;
    LinearLayout amount_group;
    EditText edit_text_amount;
    CommonPaymentActivity commonPaymentActivity;
    TextView text_view_wait;
    /**
     * Read once, when the fragment object is constructed, so PaymentManager must hold the
     * transaction type before this fragment is created; a later change to the type is not seen
     * here.
     */
    String mTransactionType = Utils.getTransactionTypeTextByInt(PaymentManager.getInstance().getTransactionType());

    /**
     * Caches the host cast to CommonPaymentActivity; requireActivity throws if the fragment is not
     * attached, and the cast fails for any other host activity.
     */
    private void checkActivity(){
        if(commonPaymentActivity == null){
            commonPaymentActivity = (CommonPaymentActivity) requireActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkActivity();
        // Enabled from the start and registered with this fragment as lifecycle owner, so while
        // the fragment is started a back press opens the activity's confirmation dialog instead of
        // leaving the screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                commonPaymentActivity.confirmTransactionDialog();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_amount,container,false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        toolbar_icon=(ImageView)view. findViewById(R.id.toolbar_icon);
        imgview_close=(ImageView)view. findViewById(R.id.imgview_close);
        heading_title=(TextView)view. findViewById(R.id.heading_title);
        title=(TextView)view. findViewById(R.id.title);
        amount_group=(LinearLayout)view. findViewById(R.id.amount_group);
        heading_title.setText(mTransactionType);
        edit_text_amount=(EditText)view. findViewById(R.id.edit_text_amount);
        text_view_wait=(TextView)view. findViewById(R.id.text_view_wait);
        edit_text_amount.requestFocus();
        if(RaltevikPaymentConstants.getInstance().getBitmap() != null){
            Bitmap bitmap = RaltevikPaymentConstants.getInstance().getBitmap();
            toolbar_icon.setImageBitmap(bitmap);
        }

        imgview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPaymentActivity.confirmTransactionDialog();
            }
        });
        
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard with SHOW_IMPLICIT right after focusing the field; the system may
        // still decline to show it.
        imm.showSoftInput(edit_text_amount, InputMethodManager.SHOW_IMPLICIT);
        amountEditTextWatch(edit_text_amount);
        btn_next=(Button) view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(v -> {
            if(!edit_text_amount.getText().toString().equalsIgnoreCase("")){
                // Converts the typed value into hundredths, e.g. "12.34" gives about 1234.0 as a
                // double; "0" or "0.00" gives 0 and reaches the greater-than-zero toast, while
                // empty text gets the other toast.
                amount = Double.parseDouble(edit_text_amount.getText().toString())*100;
                if(amount > 0){
                    amount_group.setVisibility(View.INVISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    text_view_wait.setVisibility(View.VISIBLE);
                    commonPaymentActivity.setTransactionamount(amount);
                    if(PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.UPI){
                        commonPaymentActivity.showUpiScanToPayDialog();
                    }
                    else{
                        commonPaymentActivity.startCardDetection(false);
                    }
                } else {
                    Toast.makeText(getActivity(),"Amount Should Be Greater Than Zero",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(),"Please Enter Valid Amount",Toast.LENGTH_LONG).show();
            }
        });
        // balance enquiries need no amount, so card detection starts right away
        if(PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.VOID
        || PaymentManager.getInstance().getTransactionType() == RaltevikPaymentConstants.BALANCE_ENQUIRY){
            // A zero amount is stored on the activity before card detection starts, so these flows
            // carry 0.0 whatever the field holds.
            amount= (0.0 * 100.0);
            commonPaymentActivity.setTransactionamount(amount);
            commonPaymentActivity.startCardDetection(false);
        }
        // Replaces the heading set from mTransactionType earlier in this method, so the heading
        // form of the transaction type is what finally shows.
        heading_title.setText(Utils.getTransactionTypeForHeading(PaymentManager.getInstance().getTransactionType()));
        return view;
    }


    /**
     * Keeps the text to at most two decimal places and a value no higher than 9999999. Each
     * setText inside onTextChanged fires the watcher again on the new text, which then passes the
     * checks. Any exception, such as a failed parse, is printed and the text is left as it is.
     */
    private void amountEditTextWatch(EditText text) {
        try {
            text.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.toString().length() > 0) {
                            String amount = s.toString();
                            if (amount.length() > 3 && amount.contains(".")) {
                                int pos = amount.indexOf(".");
                                // More than two digits after the point drops the last character,
                                // e.g. "12.345" has length 6 and the point at 2, 6 − 2 = 4 > 3, so
                                // it becomes "12.34", with the cursor moved to the end.
                                if (amount.length() - pos > 3) {
                                    text.setText(s.toString().substring(0, s.length() - 1));
                                    text.setSelection(text.getText().length());
                                }else if(Double.parseDouble(s.toString()) > 9999999)
                                {

                                    // Decimal text over the limit is replaced by the limit, e.g.
                                    // "99999999.5" becomes "9999999".
                                    text.setText("9999999");
                                    text.setSelection(text.getText().length());
                                }
                            }
                            else if (s.toString().contains(".") && s.toString().length() == 1) {
                                // A lone point is cleared, so the field does not hold just ".".
                                text.setText("");
                            }
                            else if(Double.parseDouble(s.toString()) > 9999999)
                            {
                                // Whole numbers over the limit keep their first seven digits, e.g.
                                // "12345678" becomes "1234567".
                                text.setText(s.toString().substring(0,7));
                                text.setSelection(text.getText().length());
                            }
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
