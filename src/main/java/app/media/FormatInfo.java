/*
 * Holds one media format's width, height, label and MIME type as immutable values, next to two
 * shared TypeKey constants built from 5 and 6.
 */
package app.media;

import app.util.TypeKey;

public final class FormatInfo {
   public static final TypeKey TYPE_FIVE = new TypeKey(5);
   public static final TypeKey TYPE_SIX = new TypeKey(6);
   public final int height;
   public final String label;
   public final String mimeType;
   public final int width;

   /**
    * The arguments come in the order width, height, label, MIME type, which differs from the order
    * of the field declarations.
    */
   public FormatInfo(int width, int height, String label, String mimeType) {
      this.width = width;
      this.height = height;
      this.label = label;
      this.mimeType = mimeType;
   }
}
