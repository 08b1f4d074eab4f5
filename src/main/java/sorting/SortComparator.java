/*
 * Compares objects in one of four fixed orders, picked once by the constructor's kind. Callers
 * must pass elements of the matching type, File for kind 9 and DownloadRequest for the rest, or
 * the casts throw ClassCastException.
 */
package sorting;

import app.ui.DownloadRequest;

import java.io.File;
import java.util.Comparator;

/**
 * One comparator for several orders, chosen by kind: 9 files oldest first (the artwork cache
 * deletes from the front), 10 titles A-Z, 11 titles Z-A, 13 most recently added first.
 */
public final class SortComparator implements Comparator<Object> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object left, Object right) {
        switch (kind) {
            case 9:
                return Long.compare(((File) left).lastModified(), ((File) right).lastModified());
            case 10:
                return ((DownloadRequest) left).title.compareToIgnoreCase(((DownloadRequest) right).title);
            case 11:
                // The descending order comes from swapping the arguments rather than negating the
                // result.
                return ((DownloadRequest) right).title.compareToIgnoreCase(((DownloadRequest) left).title);
            case 13:
                // Larger addedAt comes first: for left 500 and right 700, Long.compare(700, 500)
                // is positive, so the item added at 500 sorts after.
                return Long.compare(((DownloadRequest) right).addedAt, ((DownloadRequest) left).addedAt);
            default:
                // An unknown kind is only caught at the first comparison, not when the comparator
                // is built.
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
