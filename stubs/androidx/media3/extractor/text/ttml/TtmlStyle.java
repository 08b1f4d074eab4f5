// Stand-in for media3's TtmlStyle: a set of style attributes that can inherit from another style.
package androidx.media3.extractor.text.ttml;

import java.util.HashMap;
import java.util.Map;

public final class TtmlStyle {
    /** Attribute values by attribute name. */
    public final Map<String, Object> attributes = new HashMap<>();

    /** Copies every attribute of other that this style has not set; a null other is ignored. */
    public TtmlStyle chain(TtmlStyle other) {
        if (other != null) {
            for (Map.Entry<String, Object> entry : other.attributes.entrySet()) {
                attributes.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }
}
