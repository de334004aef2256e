/*
 * A text view that sets its typeface, in every constructor, to a font file loaded from the app's
 * assets, so text shown through it takes that font however the view is created.
 */
package com.evtanix.silvain.game02;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shows its text in the Amstrad font of the assets.
 */
public class TextViewAmstrad extends AppCompatTextView {

    public TextViewAmstrad(Context context) {
        super(context);
        initialize();
    }

    public TextViewAmstrad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextViewAmstrad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * This is called after super in each constructor, so the font is in place before any text from
     * XML is shown; the path is relative to the assets folder.
     */
    private void initialize() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Amstrad_CPC_correct.ttf"));
    }
}
