/*
 * Draws a drawable over the image on every API level. The drawable is kept in this class's own
 * field, so View's built-in foreground handling is never used. Each onDraw stretches the drawable
 * to the whole view after the image has been painted.
 */
package fm.tingyou.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws a drawable (e.g. a dimming colour) over its image, on every API level.
 */
public class ForegroundImageView extends ImageView {
    private Drawable foreground;

    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces View.setForeground (API 23+) with this view's own drawing; null removes it.
     */
    @Override
    public void setForeground(Drawable drawable) {
        // Setting null stops the overlay, because onDraw skips drawing when the field is null.
        // invalidate() is needed because changing this field alone does not redraw the view.
        foreground = drawable;
        invalidate();
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is painted first, so the drawable that follows lands on top of it.
        super.onDraw(canvas);
        if (foreground != null) {
            // Bounds are set on every draw, so the overlay follows size changes. The bounds cover
            // the full width and height, padding included.
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }
}
