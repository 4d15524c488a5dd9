package in.raltevik.payment.sdk.dashboard.model;

/**
 * One transaction a menu offers; its id picks the transaction type.
 */
public class Option {
    private final int imageResId;
    /**
     * Picks the transaction type to start; name is only the label.
     */
    private final String id;
    private final String name;

    public Option(int imageResId, String id, String name) {
        this.imageResId = imageResId;
        this.id = id;
        this.name = name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
