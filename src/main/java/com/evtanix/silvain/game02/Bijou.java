/*
 * Image view that shows one jewel item in the play area.
 */
package com.evtanix.silvain.game02;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class Bijou extends AppCompatImageView {


    /**
     * Only this constructor sets the jewel drawable; the inflation constructors below leave the
     * background to the XML attributes.
     */
    public Bijou(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bijou);
    }

    public Bijou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bijou(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
