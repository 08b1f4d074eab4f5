// Stand-in for media3's SubtitleParser, as a holder of its OutputOptions.
package androidx.media3.extractor.text;

public interface SubtitleParser {
    /** Stand-in for media3's SubtitleParser.OutputOptions. */
    final class OutputOptions {
        /** Start time in microseconds; -9223372036854775807L (unset) means from the start. */
        public long startTimeUs = -9223372036854775807L;
        /** When set, the cues before the start time are output too, after the later ones. */
        public boolean outputAllCues;
    }
}
