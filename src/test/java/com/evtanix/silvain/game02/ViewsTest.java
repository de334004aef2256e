/*
 * Robolectric tests of three views on their own, outside the game: the chronometer's text and tick
 * listener, the plan image's blinking and the jewel's background. Time moves through the main
 * looper's shadow clock, and the plan tests also use real sleeps.
 */
package com.evtanix.silvain.game02;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The views that the layouts use on their own: the chronometer, the blinking plan, the jewel. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private int ticks;

    @Test
    public void theChronometerShowsHoursOnlyWhenThereAreSomeAndTellsItsListener() {
        Chronometer chrono = new Chronometer(context);
        chrono.setOnChronometerTickListener(c -> ticks++);
        // 3725400 ms is 1 h, 2 mn and 5.4 s, so the text ends with the tenth of a second.
        long base = SystemClock.elapsedRealtime() - 3725400;
        chrono.setBase(base);
        assertEquals(base, chrono.getBase());
        // Setting the base alone ticks the listener once.
        assertEquals(1, ticks);
        assertEquals("01:02:05:4", chrono.getText().toString());
        // 125400 ms is 2 mn and 5.4 s, with no hours, so the hours field is left out.
        chrono.setBase(SystemClock.elapsedRealtime() - 125400);
        assertEquals("02:05:4", chrono.getText().toString());
        assertEquals(125400, chrono.getTimeElapsed());
    }

    @Test
    public void aNewChronometerKeepsTickingWhenAnOldOneIsDetached() {
        Chronometer old = new Chronometer(context);
        old.dispatchWindowVisibilityChanged(View.VISIBLE);
        old.start();
        Chronometer chrono = new Chronometer(context);
        chrono.dispatchWindowVisibilityChanged(View.VISIBLE);
        chrono.start();
        // Detaching the old chronometer must not stop the new one, which still shows one second
        // after 1000 ms on the shadow clock.
        old.onDetachedFromWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:01:0", chrono.getText().toString());
    }

    @Test
    public void thePlanBlinksBetweenItsTwoImagesOnlyWhileOnItsWindow() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageViewPlan plan = new ImageViewPlan(activity);
        activity.setContentView(plan);
        // The plan starts on plan2 and switches to plan1 after one blink.
        assertEquals(R.drawable.plan2, shadowOf(plan.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.plan1, shownAfterABlink(plan));
        ((ViewGroup) plan.getParent()).removeView(plan);
        // Once the plan is off its window, its image stays on plan1 over two more blinks.
        assertEquals(R.drawable.plan1, shownAfterABlink(plan));
        assertEquals(R.drawable.plan1, shownAfterABlink(plan));
        activity.setContentView(plan);
        // Put back on a window, the plan starts blinking again.
        assertEquals(R.drawable.plan2, shownAfterABlink(plan));
    }

    /** Lets 600 ms pass, one blink of 400 ms, then gives the plan's image. */
    private static int shownAfterABlink(ImageViewPlan plan) throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(plan.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aJewelShowsTheJewelImage() {
        assertEquals(R.drawable.bijou, shadowOf(new Bijou(context).getBackground()).getCreatedFromResId());
    }
}
