/*
 * Pairs two mutable lists: string pairs and download request groups.
 */
package app.ui;

import java.util.ArrayList;

public final class ItemLists {
   public final ArrayList<StringPair> items = new ArrayList<>();
   public final ArrayList<DownloadRequest> groups = new ArrayList<>();
}
