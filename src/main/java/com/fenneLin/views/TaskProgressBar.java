/*
 * A horizontal row holding a collapsible text panel and a round coin button that is drawn by hand:
 * a filled disc, a grey ring and a red arc whose sweep is the progress in degrees. Panel changes
 * are made by delayed runnables that are removed before each re-post, so only the latest request
 * takes effect. Clicks on the coin and on the panel go to one listener, which must be set before
 * the first click.
 */
package com.fenneLin.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The task ring (0-360) with the coin text inside, and to its left the expandable bar: tips, then description.
 */
public class TaskProgressBar extends LinearLayout {
    /**
     * Receives clicks on the coin and on the text panel.
     */
    public interface ProgressListener {
        void onCoinClick();

        void onBarClick();
    }

    /**
     * Reused by every coin draw; the oval is recomputed from the coin's current size on each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final LinearLayout bar;
    private final TextView coin, tip1, tip2, desc;
    /**
     * Kept as fields so that removeCallbacks can find and drop the exact runnable still pending.
     */
    private final Runnable showTip2, applyExpand;
    /**
     * volatile because setProgress may run on any thread while onDraw reads the value on the main
     * thread.
     */
    private volatile float progress;
    /**
     * 1 draws a gold disc; any other value draws white.
     */
    private int coinMode;
    private boolean expand;
    private ProgressListener listener;

    public TaskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        final float dp = getResources().getDisplayMetrics().density;
        coin = new TextView(context) {
            @Override
            protected void onDraw(Canvas c) {
                // The ring is 4 dp wide, and the oval is inset by half that width so the stroke
                // stays inside the view. For example, a 56 dp coin at density 2 is 112 px, w is 8
                // px, and the oval spans 4 to 108 px.
                float w = 4 * dp;
                oval.set(w / 2, w / 2, getWidth() - w / 2, getHeight() - w / 2);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(coinMode == 1 ? 0xffffd54f : 0xffffffff);
                // Drawing order is the fill, then a full grey ring, then the progress arc over it;
                // the text is drawn last, on top.
                c.drawOval(oval, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(w);
                paint.setColor(0xffdddddd);
                c.drawOval(oval, paint);
                paint.setColor(0xffdf4f26);
                // The sweep starts at -90 degrees, the top, and runs clockwise: progress 90 covers
                // a quarter ring and 360 the whole ring.
                c.drawArc(oval, -90, progress, false, paint);
                super.onDraw(c);
            }
        };
        coin.setGravity(Gravity.CENTER);
        coin.setOnClickListener(v -> listener.onCoinClick());
        bar = new LinearLayout(context);
        bar.setOrientation(VERTICAL);
        bar.setPadding((int) (10 * dp), (int) (6 * dp), (int) (10 * dp), (int) (6 * dp));
        // The panel starts hidden; only applyExpand shows it.
        bar.setVisibility(GONE);
        bar.setOnClickListener(v -> listener.onBarClick());
        bar.addView(tip1 = new TextView(context));
        bar.addView(tip2 = new TextView(context));
        bar.addView(desc = new TextView(context));
        // Added before the coin, so the panel sits to the coin's left.
        addView(bar);
        addView(coin, new LayoutParams((int) (56 * dp), (int) (56 * dp)));
        showTip2 = () -> tip2.setVisibility(VISIBLE);
        applyExpand = () -> bar.setVisibility(expand ? VISIBLE : GONE);
        // The panel starts in the dark style.
        setProgressBarBackground(1);
    }

    /** Any thread: stores the ring's progress and redraws it. */
    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate, not invalidate, so that a call from a background thread is allowed.
        coin.postInvalidate();
    }

    public void setCoinText(String text, int color) {
        coin.setText(text);
        coin.setTextColor(color);
    }

    /** Sets the coin text and pulses the coin. */
    public void setCoinTextWithAnim(String text, int color) {
        setCoinText(text, color);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(coin,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.3f, 1f), PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.3f, 1f));
        // Two repeats make three pulses, 1.8 s in all.
        pulse.setDuration(600).setRepeatCount(2);
        pulse.start();
    }

    /** 1: the ring holds a gold coin; otherwise a white disc. */
    public void setCoinMode(int mode) {
        coinMode = mode;
        // Uses invalidate, so unlike setProgress this must be called on the main thread.
        coin.invalidate();
    }

    /** 1: dark bar, light text; otherwise light bar, dark text. */
    public void setProgressBarBackground(int style) {
        bar.setBackgroundColor(style == 1 ? 0xcc333333 : 0xeeffffff);
        for (TextView t : new TextView[] {tip1, tip2, desc}) {
            t.setTextColor(style == 1 ? 0xffffffff : 0xff333333);
        }
    }

    /** The bar shows first; second (if any) joins it after duration ms; the description goes. */
    public void setExpandTips(String first, String second, long duration) {
        tip1.setText(first);
        tip2.setText(second);
        tip2.setVisibility(GONE);
        desc.setVisibility(GONE);
        // Drops a tip2 reveal still pending from an earlier call, so an old delay cannot show the
        // new second tip early.
        removeCallbacks(showTip2);
        // With second null, tip2 stays hidden.
        if (second != null) {
            postDelayed(showTip2, duration);
        }
    }

    /** Opens (or folds) the bar after delay ms; isProgressBarExpand tells the state asked for. */
    public void tryProgressBarExpand(boolean expand, long delay) {
        this.expand = expand;
        // Only the latest call is applied, because the earlier pending post is removed. expand is
        // stored at once, so isProgressBarExpand can run ahead of the screen by up to delay ms.
        removeCallbacks(applyExpand);
        postDelayed(applyExpand, delay);
    }

    public boolean isProgressBarExpand() {
        return expand;
    }

    public void setExpandDesc(String text) {
        desc.setText(text);
    }

    public void setExpandDescAnim() {
        desc.setVisibility(VISIBLE);
        // The description fades in from fully clear over 500 ms.
        ObjectAnimator.ofFloat(desc, ALPHA, 0f, 1f).setDuration(500).start();
    }

    /** Shows the view raised by offset px above its place in the layout. */
    public void show(int offset) {
        // Shifts only where the view is drawn; its layout space stays where it was.
        setTranslationY(-offset);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShow() {
        // False for both INVISIBLE and GONE.
        return getVisibility() == VISIBLE;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
