package in.raltevik.payment.sdk;

import java.util.ArrayList;

/**
 * A page of transactions from the server.
 */
public class TransactionResponse {

    /**
     * Null when the reply has no docs key, so check it before iterating.
     */
    public ArrayList<TransactionModel> docs;
}
