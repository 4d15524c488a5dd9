/*
 * Marker annotation with no elements; lacking @Retention, reflection cannot see it at runtime.
 */
package in.raltevik.payment.sdk;

public @interface UnderConstruction {
}
