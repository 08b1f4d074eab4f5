// Stand-in for media3's DefaultRenderersFactory. The engine renders nothing, so the settings have
// no effect; they are kept as given.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

public class DefaultRenderersFactory {
    public final Context context;
    public final int kind;
    /**
     * These are public fields here; media3 sets them through setEnableDecoderFallback,
     * setExtensionRendererMode and setMediaCodecSelector.
     */
    public boolean enableDecoderFallback;
    /** 2 prefers extension renderers. */
    public int extensionRendererMode;
    /** Null for the default decoders. */
    public MediaCodecSelector mediaCodecSelector;

    public DefaultRenderersFactory(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
