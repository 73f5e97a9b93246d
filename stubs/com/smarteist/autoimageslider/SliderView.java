// Replacement for the com.smarteist.autoimageslider library (not served here): own code from the app's calls.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Shows the adapter's current page and, once auto cycle is started, moves to the next page every
 * scroll time (back and forth: turning at either end). Indicators and animations are not drawn.
 */
public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> adapter;
    private int position;
    private int step = 1;
    private boolean backAndForth;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean cycling;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                if (!backAndForth) {
                    position = (position + 1) % count;
                } else {
                    if (position + step < 0 || position + step >= count) {
                        step = -step;
                    }
                    position += step;
                }
                showPage();
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.sliderView = this;
        position = 0;
        showPage();
    }

    void showPage() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 0) {
            position = Math.min(position, count - 1);
            addView(adapter.bindPage(this, position));
        }
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        // Any direction other than back and forth cycles forward with wrap-around here, whereas
        // the library's AUTO_CYCLE_DIRECTION_LEFT moves backward.
        backAndForth = direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH;
    }

    public void setIndicatorSelectedColor(int color) {
    }

    public void setIndicatorUnselectedColor(int color) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        cycling = autoCycle;
        scheduleCycle();
    }

    private void scheduleCycle() {
        handler.removeCallbacks(cycle);
        if (cycling) {
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
