/*
 * Immutable holder of two strings, used as items in ItemLists.
 */
package app.ui;

public final class StringPair {
   public final String first;
   public final String second;

   public StringPair(String first, String second) {
      this.first = first;
      this.second = second;
   }
}
