/*
 * A vertical scroll view that adds no behaviour of its own: each constructor passes its arguments
 * unchanged to the matching platform constructor, so layout XML can name it.
 */
package com.evtanix.silvain.game02;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the game layout, scrolled by GameSurfaceView.
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
