// Stand-in for media3-ui's AspectRatioFrameLayout: a FrameLayout that sizes itself to a content
// aspect ratio (width / height) according to its resize mode.
package androidx.media3.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    private int resizeMode = RESIZE_MODE_FIT;
    /** 0 while the ratio is not known. */
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Fit shrinks one side to the ratio, zoom grows one side to it, fixed width or height keeps
     * that side, fill (or an unknown ratio) keeps the measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio <= 0 || resizeMode == RESIZE_MODE_FILL || width == 0 || height == 0) {
            return;
        }
        // Media3 leaves the measured size alone when the two ratios differ by at most 1% and
        // truncates the new side instead of rounding it, whereas this stub reshapes for any
        // difference and rounds.
        float viewRatio = (float) width / height;
        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = Math.round(width / aspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = Math.round(height * aspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                if (aspectRatio > viewRatio) {
                    width = Math.round(height * aspectRatio);
                } else {
                    height = Math.round(width / aspectRatio);
                }
                break;
            default:
                if (aspectRatio > viewRatio) {
                    height = Math.round(width / aspectRatio);
                } else {
                    width = Math.round(height * aspectRatio);
                }
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
