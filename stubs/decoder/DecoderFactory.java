// Stand-in for media3's MediaCodecSelector choice; kind 11 means software decoders only. It has
// no effect in the engine; the kind is kept as given.
package decoder;

public class DecoderFactory {
    public final int kind;

    public DecoderFactory(int kind) {
        this.kind = kind;
    }
}
