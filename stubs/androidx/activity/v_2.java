// Stand-in for an androidx.activity back-press callback, used only as a field type.
package androidx.activity;

public class v_2 {
}
