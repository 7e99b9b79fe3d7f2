/*
 * Draws an optional drawable over a linear layout and its children. The drawable comes from the
 * foreground attribute at construction or from setForeground, and either way updateForeground
 * stores it, registers this view as its callback and requests layout. onMeasure then stretches it
 * over the measured size, drawableStateChanged keeps its state in step with the view, and draw
 * paints it after the children.
 */
package uk.co.quanoren.iap.subscriptions.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import uk.co.quanoren.iap.R;

public class LinearLayoutWithForeground extends LinearLayout {
    /**
     * Default passed to getResourceId, so 0 means the attribute was absent; Android never assigns
     * 0 as a resource id.
     */
    private static final int INVALID_FOREGROUND_ID = 0;

    private Drawable foreground;

    public LinearLayoutWithForeground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutWithForeground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LayoutWithForeground);
        if (attributes == null)
            return;

        // The finally block recycles the typed array on every path, including the early return
        // when no foreground is set.
        try {
            int resourceId = attributes.getResourceId(R.styleable.LayoutWithForeground_foreground, INVALID_FOREGROUND_ID);
            if (resourceId == INVALID_FOREGROUND_ID)
                return;

            updateForeground(getResources().getDrawable(resourceId));
        }
        finally {
            attributes.recycle();
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public void setForeground(Drawable foreground) {
        // Setting the same instance again returns before any detach, layout or redraw.
        if (this.foreground == foreground)
            return;

        removeOldForegroundIfAny();
        updateForeground(foreground);
    }

    private void updateForeground(Drawable foreground) {
        this.foreground = foreground;

        if (this.foreground != null) {
            // Without this flag cleared, draw could be skipped and the foreground never painted.
            setWillNotDraw(false);
            foreground.setCallback(this);

            if (foreground.isStateful())
                foreground.setState(getDrawableState());
        }
        else
            setWillNotDraw(true);

        // requestLayout leads to onMeasure, which is where the drawable's bounds are set.
        requestLayout();
        invalidate();
    }

    private void removeOldForegroundIfAny() {
        if (foreground != null) {
            foreground.setCallback(null);
            unscheduleDrawable(foreground);
        }
    }

    @Override protected boolean verifyDrawable(Drawable who) {
        // Accepting the foreground here lets its invalidations and scheduled animation frames
        // reach this view.
        return super.verifyDrawable(who) || (who == foreground);
    }

    @Override public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (foreground != null)
            foreground.jumpToCurrentState();
    }

    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();

        if ((foreground != null) && (foreground.isStateful()))
            foreground.setState(getDrawableState());
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Bounds span the whole measured view, so for a 300 by 120 pixel layout they are (0, 0,
        // 300, 120).
        if (foreground != null)
            foreground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override public void draw(Canvas canvas) {
        // Drawing after super.draw puts the foreground over the background and all children.
        super.draw(canvas);

        if (foreground != null)
            foreground.draw(canvas);
    }
}
