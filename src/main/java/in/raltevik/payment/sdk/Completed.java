/*
 * Declares an element-less annotation; lacking @Retention, it defaults to class-file retention.
 */
package in.raltevik.payment.sdk;

public @interface Completed {
}
