/*
 * Pairs a kind code with the object it acts on, so a slider listener can decide later what to
 * adjust; both are final and set once.
 */
package app.action;

/**
 * Names what a slider changes, for BrightnessVolumeListener to apply. It is only a holder and
 * never runs: kind 23 holds the AudioManager (volume), kind 24 the Activity (brightness).
 */
public final class DeferredAction {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
