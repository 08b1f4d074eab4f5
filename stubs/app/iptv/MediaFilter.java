// Stand-in for media3's TtmlStyle: a set of style attributes that can inherit from another style.
package app.iptv;

import java.util.HashMap;
import java.util.Map;

public final class MediaFilter {
    /** Attribute values by attribute name. */
    public final Map<String, Object> attributes = new HashMap<>();

    /** Copies every attribute of other that this style has not set; a null other is ignored. */
    public MediaFilter merge(MediaFilter other) {
        if (other != null) {
            for (Map.Entry<String, Object> entry : other.attributes.entrySet()) {
                attributes.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }
}
