package com.evtanix.silvain.game02;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.text.DecimalFormat;

/**
 * Class for keep time elapsed during the game
 */
public class Chronometer extends TextViewAmstrad {

    private static final int TICK_WHAT = 2;
    private Handler mHandler;
    private long mBase;
    private boolean mVisible;
    private boolean mStarted;
    private boolean mRunning;
    private long timeElapsed;
    private OnChronometerTickListener mOnChronometerTickListener;

    /*================================= Constructeur =================================*/

    public Chronometer(Context context) {
        this(context, null, 0);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        mHandler = new TickHandler(this);
    }

    /*================================= Méthode publique =================================*/

    /**
     * Initialize and display the elapsed time
     */
    private void init() {
        // The base is the construction time, so the display starts at "00:00:0".
        mBase = SystemClock.elapsedRealtime();
        updateText(mBase);
    }

    /**
     * Set the time that the count-up timer is in reference to.
     *
     * @param base Use the {@link SystemClock#elapsedRealtime} time base.
     */
    public void setBase(long base) {
        mBase = base;
        // Listeners get a tick at once and see the new base without waiting for the next 100 ms
        // message.
        dispatchChronometerTick();
        updateText(SystemClock.elapsedRealtime());
    }

    /**
     * Return the base time as set through {@link #setBase}.
     */
    public long getBase() {
        return mBase;
    }

    /**
     * Set the listener to listen for chronometer tick events.
     */
    public void setOnChronometerTickListener(
            OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    /**
     * @return The listener (may be null) that is listening for chronometer
     * tick events.
     */
    public OnChronometerTickListener getOnChronometerTickListener() {
        return mOnChronometerTickListener;
    }

    /**
     * Start counting up.  This does not affect the base as set from {@link
     * #setBase}, just the view display.
     */
    public void start() {
        mStarted = true;
        updateRunning();
    }

    /**
     * Stop counting up.  This does not affect the base as set from {@link
     * #setBase}, just the view display.
     * <p>
     * This stops the messages to the handler, effectively releasing resources
     * that would be held as the chronometer is running, via {@link #start}.
     */
    public void stop() {
        mStarted = false;
        updateRunning();
    }

    /**
     * Lets you enable/disable updates to the chronometer.
     *
     * @param running true to update the displayed time, false to disable updates
     */
    public void setStarted(boolean running) {
        mStarted = running;
        updateRunning();
    }

    /*================================= Evenements =================================*/

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window pauses ticking but leaves the base unchanged. On return the time shown
        // jumps ahead rather than resuming where it stopped.
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    /*================================= Méthode privée =================================*/

    /**
     * Update the displayed time
     *
     * @param now the current time
     */
    private synchronized void updateText(long now) {
        // Worked example: 3725400 ms gives 1 h, 2 min, 5 s and 4 tenths, shown as "01:02:05:4".
        // Below one hour the hour field is left out, as in "02:05:4".
        timeElapsed = now - mBase;
        DecimalFormat format = new DecimalFormat("00");
        int hours = (int) (timeElapsed / 3600000);
        int minutes = (int) (timeElapsed % 3600000 / 60000);
        int seconds = (int) (timeElapsed % 3600000 % 60000 / 1000);
        int tenths = (int) (timeElapsed % 3600000 % 60000 % 1000 / 100);

        String textToDisplay = hours > 0 ? format.format(hours) + ":" : "";
        textToDisplay += format.format(minutes) + ":";
        textToDisplay += format.format(seconds) + ":";
        textToDisplay += Integer.toString(tenths);
        setText(textToDisplay);
    }

    /**
     * Listener by the Handler for updating the chronometer.
     */
    private static class TickHandler extends Handler {
        private final Chronometer chronometer;

        public TickHandler(Chronometer chronometer) {
            this.chronometer = chronometer;
        }

        @Override
        public void handleMessage(Message m) {
            // Each tick re-posts itself 100 ms later, so the text refreshes ten times a second.
            // Once mRunning turns false, a message already queued does nothing.
            if (chronometer.mRunning) {
                chronometer.updateText(SystemClock.elapsedRealtime());
                chronometer.dispatchChronometerTick();
                sendMessageDelayed(Message.obtain(this, TICK_WHAT), 100);
            }
        }
    }

    /**
     * Update the stopwatch depending on its status
     */
    private void updateRunning() {
        // Ticks run only while the view is both visible and started. Comparing with mRunning keeps
        // at most one tick loop, because a second start would otherwise queue a second message
        // chain.
        boolean running = mVisible && mStarted;
        if (running != mRunning) {
            if (running) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 100);
            } else {
                // Removing the pending message ends the chain, so no tick fires after stopping.
                mHandler.removeMessages(TICK_WHAT);
            }
            mRunning = running;
        }
    }

    /**
     * Dispatch {@link OnChronometerTickListener#onChronometerTick(Chronometer)} to current listener.
     */
    void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }

    /*================================= Getter =================================*/

    /**
     * @return the elapsed time
     */
    public long getTimeElapsed() {
        // This value comes from the last display update. It can lag real time by up to 100 ms and
        // stays fixed while stopped or hidden.
        return timeElapsed;
    }

    /**
     * Interface definition for a callback to be invoked when the stopwatch chronometer.
     */
    public interface OnChronometerTickListener {

        /**
         * Callback method to invoke when the Chronometer counts.
         *
         * @param chronometer the Chronometer
         */
        void onChronometerTick(Chronometer chronometer);
    }
}
