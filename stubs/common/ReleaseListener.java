// Stand-in for media3's audio sink listener, told when an AudioTrack release has finished.
package common;

public interface ReleaseListener {
    void onAudioTrackReleased();
}
