package com.evtanix.silvain.game02;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        long base = SystemClock.elapsedRealtime() - 3725400;
        chrono.setBase(base);
        assertEquals(base, chrono.getBase());
        assertEquals(1, ticks);
        assertEquals("01:02:05:4", chrono.getText().toString());
        chrono.setBase(SystemClock.elapsedRealtime() - 125400);
        assertEquals("02:05:4", chrono.getText().toString());
        assertEquals(125400, chrono.getTimeElapsed());
    }

    @Test
    public void thePlanBlinksBetweenItsTwoImages() throws InterruptedException {
        ImageViewPlan plan = new ImageViewPlan(context);
        assertEquals(R.drawable.plan2, shadowOf(plan.getDrawable()).getCreatedFromResId());
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.plan1, shadowOf(plan.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aJewelShowsTheJewelImage() {
        assertEquals(R.drawable.bijou, shadowOf(new Bijou(context).getBackground()).getCreatedFromResId());
    }
}
