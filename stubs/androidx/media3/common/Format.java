// Stand-in for media3's Format as the track panel reads it: label, language, description, video
// size and audio sample rate (0 when not known).
package androidx.media3.common;

public class Format {
    public final String label;
    public final String language;
    public final String description;
    public final int width;
    public final int height;
    public final int sampleRate;

    /**
     * A public constructor here. media3 builds a Format only through Format.Builder.
     */
    public Format(String label, String language, String description, int width, int height, int sampleRate) {
        this.label = label;
        this.language = language;
        this.description = description;
        this.width = width;
        this.height = height;
        this.sampleRate = sampleRate;
    }
}
