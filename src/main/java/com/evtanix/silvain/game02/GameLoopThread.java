package com.evtanix.silvain.game02;

import android.graphics.Canvas;

/**
 * Thread that draws the game surface at a steady frame rate while running is set. Everything that
 * doDraw does (the dog's chase, its bite and the game over) happens on this thread.
 */
class GameLoopThread extends Thread {

    // Images par seconde
    private static final long FPS = 30;
    private final GameSurfaceView view;
    // Lu par le thread UI dans GameSurfaceView.isRunning()
    volatile boolean running;

    GameLoopThread(GameSurfaceView view) {
        this.view = view;
    }

    void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        long ticksPS = 1000 / FPS;
        while (running) {
            long startTime = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                // doDraw returns at once on a null canvas, while the surface is not ready.
                canvas = view.getHolder().lockCanvas();
                synchronized (view.getHolder()) {
                    view.doDraw(canvas);
                }
            } finally {
                if (canvas != null) {
                    view.getHolder().unlockCanvasAndPost(canvas);
                }
            }
            long sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
            try {
                sleep(sleepTime > 0 ? sleepTime : 10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
