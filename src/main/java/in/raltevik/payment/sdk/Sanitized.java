/*
 * Element-free marker annotation; without @Retention it defaults to CLASS retention.
 */
package in.raltevik.payment.sdk;

public @interface Sanitized {
}
