package in.raltevik.payment.sdk.Adapter;

/**
 * Transaction menu entry (pay by link) on the home screen: icon and label.
 */
public class TransactionListResponse {
    /**
     * Only setters are shown, so image and text are written here but not read.
     */
    private int image;
    private String text;

    public void setImage(int image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }
}
