package in.raltevik.payment.sdk;

/**
 * Totals of the terminal's transactions in the asked period. Boxed, so a key the server leaves
 * out stays null.
 */
public class TransactionAggregateResponse {

    public Double total_volume;

    public Integer count;

    /**
     * Null when the reply lacks the key, so unboxing it can throw.
     */
    public Integer total_void;

    /**
     * Volume and number of the transactions the acquirer holds back from settlement.
     */
    public Double total_hold_volume;

    public Integer total_hold;
}
