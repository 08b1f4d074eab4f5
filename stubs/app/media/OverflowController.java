// Stand-in for media3-ui's PlayerControlViewLayoutManager as ClickActionListener kind 4 (never
// constructed) uses it: the overflow show and hide animations. Compile-only.
package app.media;

import android.animation.Animator;

public class OverflowController {
    public Animator overflowShowAnimation;
    public Animator overflowHideAnimation;
    public boolean hideAnimationVisible;

    public void updateHideAnimationVisibility() {
        hideAnimationVisible = true;
    }
}
