package in.raltevik.payment.sdk;

import java.util.Map;

/**
 * Result of the transaction filter dialog.
 */
public interface FilterListener {
    /**
     * Called when the dialog's filters are removed and the full list is wanted.
     */
    void onClearFilter();

    /**
     * The query parameters chosen in the dialog (rrn, from_date, to_date, ...).
     */
    void onApplyFilter(Map<String, Object> params);
}
