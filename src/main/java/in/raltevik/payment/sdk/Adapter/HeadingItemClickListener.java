package in.raltevik.payment.sdk.Adapter;

/**
 * Click on one of the home screen's payment headings.
 */
public interface HeadingItemClickListener {
}
