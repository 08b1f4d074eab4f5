// Stand-in for media3's TtmlNode (a node of a parsed TTML document). The app has no TTML parser,
// so no node is ever made; the members only let app.iptv.XtreamCatalog's timed-cue role compile.
package f2;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class c_2 {
    /** The node's region id. */
    public String h;

    private c_2() {
    }

    /** Adds the begin and end times of this node and its descendants. */
    public void d(TreeSet<Long> out, boolean descendsPNode) {
    }

    /** Adds (region id, image id) pairs of the image nodes active at timeUs. */
    public void g(long timeUs, String inheritedRegion, List out) {
    }

    /** Appends the text active at timeUs into one b0.a_2 per region. */
    public void i(long timeUs, boolean descendsPNode, String inheritedRegion, Map out) {
    }

    /** Applies the styles of the nodes active at timeUs as spans. */
    public void h(long timeUs, Map globalStyles, Map regions, String inheritedRegion, Map out) {
    }
}
