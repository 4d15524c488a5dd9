package in.raltevik.payment.sdk.Adapter;

/**
 * Heading entry of the home screen's other payments: icon and label.
 */
public class HeadingListResponse {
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
