package in.raltevik.payment.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What PaymentManager reports to the payment screen while a card transaction runs. Calls may come
 * from the reader thread or the network callbacks.
 */
public interface TransactionListener {
    void updatePinpad(int i);

    /**
     * Comes from the reader thread or a network callback, so views must be touched on the main
     * thread only.
     */
    void onCardDetected(int card_type, String maskedPan, String cardHolder, String expiryDate);

    void dismissPinpad();

    void onTransactionStarted();

    void onTransactionFailure(String mesasage, String tid);

    void onTransactionSuccess(HashMap<String, String> resultData, String message);

    void onRequestAmount();

    /**
     * Asked for after the host reply when TransactionSession.isRupayQsparcContactless is set.
     */
    void onSecondTapRequest();

    void onSecondTapDetected();

    void onMobilePaymentRequest();

    void onRequestInputPIN();

    void refreshPinpadLayout(int type, int swipeCount, int subType, String amount);

    void showTransactionList(ArrayList<TransactionModel> transactionsList);

    /**
     * Only reports the list; the int-returning overload below is the one that picks an
     * application.
     */
    void processMultiAID(String[] appNameList, int arg1, int arg2);

    /**
     * Returns the index of the application to use when the card offers several.
     */
    int processMultiAID(String[] appList);

    /**
     * The host refused the transaction until the terminal exchanges its keys again.
     */
    void keyExchangeRequired();
}
