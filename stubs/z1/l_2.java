// Stand-in for media3's SubtitleParser.OutputOptions.
package z1;

public final class l_2 {
    /** Start time in microseconds; -9223372036854775807L (unset) means from the start. */
    public long a = -9223372036854775807L;
    /** When set, the cues before the start time are output too, after the later ones. */
    public boolean b;
}
