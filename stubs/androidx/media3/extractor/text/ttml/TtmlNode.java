// Stand-in for media3's TtmlNode (a node of a parsed TTML document). The app has no TTML parser,
// so no node is ever made; the members only let app.iptv.XtreamCatalog's timed-cue role compile.
package androidx.media3.extractor.text.ttml;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Every method here is empty, so nothing is ever collected, unlike media3's TtmlNode, which walks
 * its tree.
 */
public final class TtmlNode {
    /** The node's region id. */
    public String regionId;

    private TtmlNode() {
    }

    /** Adds the begin and end times of this node and its descendants. */
    public void getEventTimes(TreeSet<Long> out, boolean descendsPNode) {
    }

    /** Adds (region id, image id) pairs of the image nodes active at timeUs. */
    public void traverseForImage(long timeUs, String inheritedRegion, List out) {
    }

    /** Appends the text active at timeUs into one Cue.Builder per region. */
    public void traverseForText(long timeUs, boolean descendsPNode, String inheritedRegion, Map out) {
    }

    /** Applies the styles of the nodes active at timeUs as spans. */
    public void traverseForStyle(long timeUs, Map globalStyles, Map regions, String inheritedRegion, Map out) {
    }
}
