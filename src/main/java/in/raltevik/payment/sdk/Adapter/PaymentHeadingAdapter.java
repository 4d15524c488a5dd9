package in.raltevik.payment.sdk.Adapter;

/**
 * Home screen list adapter that HomeFragment declares but never creates: the grouped dashboard
 * (DashboardHandler) took its place.
 */
public class PaymentHeadingAdapter {
}
