// Stand-in for media3's MediaCodecSelector choice; kind 11 means software decoders only. It has
// no effect in the engine; the kind is kept as given.
package androidx.media3.exoplayer.mediacodec;

public class MediaCodecSelector {
    public final int kind;

    public MediaCodecSelector(int kind) {
        this.kind = kind;
    }
}
