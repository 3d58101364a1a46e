// Stand-in for the sliding-up-panel library (SlidingUpPanelLayout): two children, the main
// content and a panel of which only panelHeight px show at the bottom while collapsed. The slide
// offset is 1 when collapsed and 0 when expanded (the panel then covers the layout). A tap on the
// collapsed strip expands it; a vertical drag moves it and, on release, an upward drag past half
// expands it while a downward drag collapses it.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);
    }

    private int panelHeight;
    private Drawable shadow;
    private PanelSlideListener listener;
    private float slideOffset = 1f;

    private final int slop;
    private float downY, startOffset;
    private boolean onPanel, dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public void setShadowDrawable(Drawable drawable) {
        shadow = drawable;
        invalidate();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void expandPane() {
        slideTo(0f);
        if (listener != null) {
            listener.onPanelExpanded(getChildAt(1));
        }
    }

    public void collapsePane() {
        slideTo(1f);
        if (listener != null) {
            listener.onPanelCollapsed(getChildAt(1));
        }
    }

    private int range() {
        return Math.max(1, getHeight() - panelHeight);
    }

    private void slideTo(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        View panel = getChildAt(1);
        panel.offsetTopAndBottom((int) (slideOffset * range()) - panel.getTop());
        invalidate();
        if (listener != null) {
            listener.onPanelSlide(panel, slideOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        getChildAt(0).measure(w, MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        getChildAt(1).measure(w, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        View panel = getChildAt(1);
        int top = (int) (slideOffset * Math.max(1, b - t - panelHeight));
        panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View panel = getChildAt(1);
        if (shadow != null && panel != null) {
            int height = shadow.getIntrinsicHeight() > 0 ? shadow.getIntrinsicHeight()
                    : (int) (4 * getResources().getDisplayMetrics().density);
            shadow.setBounds(panel.getLeft(), panel.getTop() - height, panel.getRight(), panel.getTop());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean down = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        track(ev);
        return !down || onPanel;
    }

    /** Follows one gesture; true once the layout takes it from its children. */
    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startOffset = slideOffset;
                onPanel = getChildCount() > 1 && ev.getY() >= getChildAt(1).getTop();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (onPanel && !dragging && Math.abs(dy) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    slideTo(startOffset + dy / range());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean taken = onPanel && (dragging || slideOffset == 1f);
                if (onPanel && dragging) {
                    if (dy > 0 || slideOffset >= 0.5f) {
                        collapsePane();
                    } else {
                        expandPane();
                    }
                } else if (taken && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    expandPane();
                }
                onPanel = false;
                dragging = false;
                return taken;
        }
        return false;
    }
}
