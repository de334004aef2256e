package com.evtanix.silvain.game02;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Robolectric's part of the device for the start and the tests: launch, touch and wait. */
class Host {

    final ActivityController<MainGameActivity> controller;
    final MainGameActivity activity;

    /** Launches the game as the launcher does and waits until the loading is over. */
    Host() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        controller = Robolectric.buildActivity(MainGameActivity.class, launch).setup();
        activity = controller.get();
        // Robolectric keeps the window hidden and draws nothing; a device shows it.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        for (int i = 0; i < 500 && text(R.id.piece).isEmpty(); i++) {
            play(10);
        }
    }

    /** Runs the game for ms of play: real time for the game loop, the same on the main clock. */
    void play(long ms) {
        for (long done = 0; done < ms; done += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Presses and releases a view, as a finger does. */
    void press(int id) {
        touch(activity.findViewById(id), MotionEvent.ACTION_DOWN, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        touch(activity.findViewById(id), MotionEvent.ACTION_UP, 0, 0);
        play(50);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    GameSurfaceView surface() {
        ViewGroup root = activity.findViewById(R.id.rootGame);
        return (GameSurfaceView) root.getChildAt(root.getChildCount() - 1);
    }

    LayoutGame layout() {
        return activity.findViewById(R.id.layoutGame);
    }

    /** Whether the room shown has its light on, read off its background colour. */
    boolean lightOn() {
        GradientDrawable room = (GradientDrawable) ((LayerDrawable) layout().getBackground())
                .findDrawableByLayerId(R.id.background);
        return room.getColor().getDefaultColor() == activity.getColor(R.color.backgrounGameLight);
    }

    /** Ends the activity, which stops the game loop through surfaceDestroyed. */
    void close() {
        controller.pause().stop().destroy();
    }
}
