/*
 * A horizontal scroll view that adds no behaviour of its own: each of its three constructors
 * passes its arguments unchanged to the matching platform constructor, so the class can be named
 * in layout XML.
 */
package com.evtanix.silvain.game02;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView of the game layout, scrolled by GameSurfaceView.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * The context-and-attributes form is the one the platform's layout inflater calls when it
     * builds this view from XML.
     */
    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
