/*
 * A horizontal progress bar whose drawable is rebuilt from a layer list: the progress layer is
 * tinted and the background layer is replaced.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The page's load bar: a horizontal ProgressBar with a skin.
 */
public class SkinProgressBar extends ProgressBar {
    public SkinProgressBar(Context context, AttributeSet attrs) {
        // Passing this style attribute gives the horizontal look without any style in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** states: a layer-list with background and progress layers; the progress is drawn in color. */
    public void setProgressDrawableEx(Drawable states, int color, Drawable background) {
        // The cast throws unless states is a LayerDrawable. mutate keeps the tint and the swapped
        // layer off other users of the same resource.
        LayerDrawable layers = (LayerDrawable) states.mutate();
        layers.findDrawableByLayerId(android.R.id.progress).setTint(color);
        layers.setDrawableByLayerId(android.R.id.background, background);
        setProgressDrawable(layers);
    }
}
