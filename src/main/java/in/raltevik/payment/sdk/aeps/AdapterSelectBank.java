/*
 * Shows AEPS banks in a RecyclerView with a logo and a name per row. A tap hands that row's
 * AepsBankData to the DialogInterface given at construction. The adapter keeps no selection of its
 * own, and the list's size and order are exactly what the rows show.
 */
package in.raltevik.payment.sdk.aeps;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.raltevik.payment.sdk.R;

import java.util.List;

/**
 * The AEPS banks to choose from; a tap reports the bank to the DialogInterface.
 */
public class AdapterSelectBank extends RecyclerView.Adapter<AdapterSelectBank.BankViewHolder> {

    /**
     * Implemented by the hosting dialog to receive the chosen bank.
     */
    public interface DialogInterface {
        void onSelected(AepsBankData aepsBankData);
    }

    Context mContext;
    List<AepsBankData> bankData;
    DialogInterface dialogInterface;

    public AdapterSelectBank(Context context, List<AepsBankData> bankData, DialogInterface dialogInterface) {
        this.mContext = context;
        this.bankData = bankData;
        this.dialogInterface = dialogInterface;
    }

    @NonNull
    @Override
    public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BankViewHolder(LayoutInflater.from(mContext).inflate(R.layout.raltevik_item_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BankViewHolder holder, int position) {
        // Final so the click listener can capture it. A new listener is set on every bind, so a
        // recycled holder reports the bank it now shows, not the one it was first bound to.
        final AepsBankData bank = bankData.get(position);
        holder.bankName.setText(bank.bankName);
        // A null or empty logo URL clears the image, so a recycled row doesn't keep an earlier
        // bank's logo.
        if (TextUtils.isEmpty(bank.bankLogo)) {
            holder.bankLogo.setImageDrawable(null);
        } else {
            Picasso.with(mContext).load(bank.bankLogo).into(holder.bankLogo);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInterface.onSelected(bank);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bankData.size();
    }

    /**
     * Looks up the two views once per created row, so binding doesn't search the layout again.
     */
    static class BankViewHolder extends RecyclerView.ViewHolder {
        ImageView bankLogo;
        TextView bankName;

        BankViewHolder(View itemView) {
            super(itemView);
            bankLogo = itemView.findViewById(R.id.bank_logo);
            bankName = itemView.findViewById(R.id.bank_name);
        }
    }
}
