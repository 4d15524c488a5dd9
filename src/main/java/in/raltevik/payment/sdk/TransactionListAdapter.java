/*
 * Binds a list of TransactionModel records to rows of an AdapterView, with one inflated row per
 * transaction. The constructor stores the list and context, and getCount, getItem and
 * getItemViewType all index into that same list. Each position gets its own view type, so a view
 * handed back by the framework was built for that position, and getView fills a row only when it
 * inflates it. Row content comes from the model's status, payment method, card network, amounts
 * and timestamps, and showSettledData switches the amount and date to settlement values.
 */
package in.raltevik.payment.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TransactionListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Read by position on every adapter call; the adapter holds this reference rather than a copy,
     * so changes to the caller's list change what getCount reports.
     */
    ArrayList<TransactionModel> transactionModels;
    /**
     * These point at the child views of the most recently inflated row; getView reassigns them on
     * each inflation and uses them only within that same call.
     */
    ImageView transactionImage;
    TextView transactionRRN, transactionDescription, transactionDate, transactionAmount, transactionStatusText, bycard;
    LinearLayout transactionStatus;

    /**
     * When true, rows show the net payment and settlement date instead of the gross amount and
     * creation time, where those values exist.
     */
    Boolean showSettledData = false;


    public TransactionListAdapter(ArrayList<TransactionModel> transactionModels, Context applicationContext) {
        this.transactionModels = transactionModels;
        this.mContext = applicationContext;

        InfoClass ic = new InfoClass();
        System.out.println(ic.hash);

    }

    @Override
    public int getCount() {
        return transactionModels.size();
    }

    @Override
    public TransactionModel getItem(int position) {
        return transactionModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Every row gets its own view type, so a recycled view always belongs to the same position
    @Override
    public int getViewTypeCount() {
        // One view type per row, so recycling only returns a row to its own position; with zero
        // rows this still reports one type.
        return Math.max(1, getCount());
    }

    /**
     * Returning the position keeps each type below getViewTypeCount, since both come from the same
     * list size.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        TransactionModel transactionModel = getItem(position);

        //LayoutInflater is used to inflate our custom xml list_item
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Binding happens only on inflation: a non-null view comes from this position's own type,
        // so it already shows this row's data.
        if (view == null) {


            //inflate data into listview template
            view = inflater.inflate(R.layout.raltevik_transaction_list_item, parent, false);

            //find the views of the list item
            transactionImage = (ImageView) view.findViewById(R.id.transactionImage);

            transactionRRN = (TextView) view.findViewById(R.id.transactionRRN);
            transactionDescription = (TextView) view.findViewById(R.id.transactionDescription);
            transactionDate = (TextView) view.findViewById(R.id.transactionDate);
            transactionAmount = (TextView) view.findViewById(R.id.transactionAmount);
            transactionStatus = (LinearLayout) view.findViewById(R.id.transactionStatus);
            transactionStatusText = (TextView) view.findViewById(R.id.transactionStatusText);
            bycard = (TextView) view.findViewById(R.id.bycard);


            // This is set before the network check, so a recognised card network below replaces
            // this UPI icon.
            if (transactionModel.payment_method.equals("upi")) {
                transactionImage.setImageResource(R.drawable.raltevik_ic_upi);
                bycard.setText("BY UPI");
            }

            transactionRRN.setText(transactionModel.rrn);

            // A status other than the three handled here leaves the layout's default text and
            // background.
            if (transactionModel.status.equals("success")) {
                transactionStatusText.setText("SUCCESS");
                transactionStatus.setBackgroundResource(R.drawable.raltevik_status_success);
                transactionDescription.setTextColor(mContext.getResources().getColor(R.color.raltevikColorGreen));
            } else if (transactionModel.status.equals("pending")) {

                transactionDescription.setTextColor(mContext.getResources().getColor(R.color.raltevikColorWarning));
                transactionStatusText.setText("PENDING");
                transactionStatus.setBackgroundResource(R.drawable.raltevik_status_warning);


            } else if (transactionModel.status.equals("failed")) {

                transactionStatusText.setText("FAILED");
                transactionStatus.setBackgroundResource(R.drawable.raltevik_status_danger);
                transactionDescription.setTextColor(mContext.getResources().getColor(R.color.raltevikColorRed));
                transactionAmount.setTextColor(mContext.getResources().getColor(R.color.raltevikColorRed));
            }

            // Formats in the Indian English currency style; for example, with showSettledData true
            // and net_payment 0, the gross amount is shown because the net value must be positive.
            NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
            String amountText = format.format(transactionModel.amount);
            if (showSettledData && transactionModel.net_payment > 0) {
                amountText = format.format(transactionModel.net_payment);
            }
            transactionAmount.setText(amountText);


            // Parses UTC timestamps with milliseconds and a literal Z; display uses a fixed +05:30
            // offset, so 10:00 UTC appears as 15:30.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            String datePattern = "dd MMM, yyyy HH:mm a";

            // Settlement dates show the day only, matching the choice below to parse
            // settlement_date.
            if (showSettledData && !TextUtils.isEmpty(transactionModel.settlement_date)) {
                datePattern = "dd MMM, yyyy";
            }

            SimpleDateFormat hoursFormat = new SimpleDateFormat(datePattern);
            hoursFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));

            Date localDate = null;
            try {
                if (showSettledData && !TextUtils.isEmpty(transactionModel.settlement_date)) {
                    localDate = utcFormat.parse(transactionModel.settlement_date);
                } else {
                    localDate = utcFormat.parse(transactionModel.created_at);
                }
            } catch (ParseException e) {
                // On a malformed timestamp localDate stays null, and the date text is left as
                // inflated.
                e.printStackTrace();
            }
            String descriptionText = Utils.getTransactionTypeText(transactionModel.transaction_type);
            // When response_description is null, only the transaction type text is shown.
            if (transactionModel.response_description != null) {
                descriptionText += ", " + transactionModel.response_description;
            }
            transactionDescription.setText(descriptionText);
            if (localDate != null) {
                transactionDate.setText(hoursFormat.format(localDate));
            }

            // An empty or unlisted network keeps the icon set earlier or defined in the layout;
            // the value "upi" here selects the UnionPay drawable.
            if (!TextUtils.isEmpty(transactionModel.network)) {
                if (transactionModel.network.equals("visa")) {
                    transactionImage.setImageResource(R.drawable.raltevik_ic_visa);
                } else if (transactionModel.network.equals("master")) {
                    transactionImage.setImageResource(R.drawable.raltevik_ic_mastercard);
                } else if (transactionModel.network.equals("rupay")) {
                    transactionImage.setImageResource(R.drawable.raltevik_ic_rupay);
                } else if (transactionModel.network.equals("diners")) {
                    transactionImage.setImageResource(R.drawable.raltevik_ic_diners);
                } else if (transactionModel.network.equals("jcb")) {
                    transactionImage.setImageResource(R.drawable.raltevik_ic_jcb);
                } else if (transactionModel.network.equals("upi")) {
                    transactionImage.setImageResource(R.drawable.raltevik_ic_unionpay);
                }
            }

        }

        // A non-null view passed in by the framework is returned unchanged.
        return view;
    }
}
