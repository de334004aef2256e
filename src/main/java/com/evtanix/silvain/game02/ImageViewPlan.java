package com.evtanix.silvain.game02;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Image that swaps between plan1 and plan2 every 400 ms.
 */
public class ImageViewPlan extends AppCompatImageView {

    // Faire clignoter l'image du plan
    private boolean blink;
    // Hors de sa fenêtre la vue cesse de clignoter (paused) et reprend une fois rattachée
    private boolean detached, paused;

    public ImageViewPlan(Context context) {
        super(context);
        initialize();
    }

    public ImageViewPlan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public ImageViewPlan(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Each call shows the current image and then schedules the next call. A new thread sleeps 400
     * ms and posts back to a handler made here, so the flip and redraw run on the thread that
     * built the view. Detaching the view stops the cycle and attaching it again restarts it.
     */
    private void initialize() {
        // Définir le drawable selon la valeur blink
        if(blink) {
            setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.plan1));
        } else {
            setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.plan2));
        }
        invalidate();

        // Blink
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pause de 400 milliseconds
                    Thread.sleep(400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Update l'image après la pause
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (detached) {
                            paused = true;
                            return;
                        }
                        blink = !blink;
                        // Appeler initialize pour mettre à jour le Drawable et relancer le clignotement : Exécuter sur UI-Thread !
                        initialize();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        if (paused) {
            paused = false;
            initialize();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
}
