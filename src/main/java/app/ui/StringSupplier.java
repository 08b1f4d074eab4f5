/*
 * Single-method interface that supplies a String when called.
 */
package app.ui;

public interface StringSupplier {
    String get();
}
