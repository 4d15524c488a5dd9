package in.raltevik.payment.sdk;

/**
 * One transaction as the server lists it (today's list, the terminal's list, the status check).
 * Keys absent from a reply leave the numbers 0, the flag false and the strings null.
 */
public class TransactionModel {

    public String _id;

    public String aid;

    /**
     * Left at 0 both for a zero amount and for a reply without the key.
     */
    public double amount;

    public double other_amount;

    public String auth_code;

    public String network;

    public String script_results;

    public String transaction_certificate;

    public String transaction_type;

    public String payment_method;

    public String rrn;

    public String status;

    /**
     * Amount paid out to the merchant after charges, once the transaction is settled.
     */
    public double net_payment;

    public String settlement_date;

    public String created_at;

    public String response_description;

    public String response_code;

    /**
     * False both for a transaction that isn't reversed and for a reply without the key.
     */
    public boolean is_reversed;
}
