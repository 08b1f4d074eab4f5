// Stand-in for media3-ui's PlayerView: a FrameLayout holding the content frame
// (R.id.exo_content_frame) and the player it shows. Nothing is rendered; it keeps the player, the
// controller flag and forwards the resize mode to the content frame.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;

import com.falconpro.trial.R;

public class PlayerView extends FrameLayout {
    public final AspectRatioFrameLayout contentFrame;
    private ExoPlayer player;
    private boolean useController = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentFrame = new AspectRatioFrameLayout(context);
        contentFrame.setId(R.id.exo_content_frame);
        addView(contentFrame, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The player shown here, or null to detach. */
    public void setPlayer(ExoPlayer player) {
        // The player is only stored here, whereas media3's PlayerView also moves its listeners and
        // video surface from the old player to the new one.
        this.player = player;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public boolean getUseController() {
        return useController;
    }

    /** One of AspectRatioFrameLayout's RESIZE_MODE_ values. */
    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public int getResizeMode() {
        return contentFrame.getResizeMode();
    }
}
