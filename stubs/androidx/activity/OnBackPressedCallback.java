// Stand-in for androidx.activity's OnBackPressedCallback, used only as a field type.
package androidx.activity;

/**
 * Concrete and empty here. androidx's class is abstract, with handleOnBackPressed and an enabled
 * flag.
 */
public class OnBackPressedCallback {
}
