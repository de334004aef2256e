/*
 * Draws the Lupin and Chien sprites on a transparent surface layered over two scroll views, and
 * moves those scroll views both from finger drags and to keep Lupin on screen. Positions come in
 * as grid cells through setPosLupin and setTeleportChien and are turned into pixels by multiplying
 * by App.GRID_WIDTH or App.GRID_HEIGHT, minus the current scroll offsets. doDraw renders one
 * frame. While an attack is on, it steps the dog one cell at a time towards Lupin, sliding it
 * between cells. Once the dog's pixel position lands on Lupin's cell, it stops the game loop,
 * locks scrolling and schedules gameOver.
 */
package com.evtanix.silvain.game02;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private GameLoopThread gameLoopThread;
    private SpriteLupin lupin;
    private SpriteChien chien;

    private long lastUpdateTime;
    /**
     * Lupin's grid cell, not pixels: column 5 with a GRID_WIDTH of 50 is drawn at x 250 before the
     * scroll offset is taken off.
     */
    private int lupinPosX, lupinPosY;
    /**
     * chienPosX/Y is the cell the dog is heading to; chienActualPosX/Y is its current pixel
     * position in layout space, moved towards chienPos * grid size.
     */
    private int chienPosX, chienPosY, chienActualPosX, chienActualPosY;
    /**
     * Direction of the current slide on each axis: 1, -1 or 0 when that axis needs no move.
     */
    private int sensX, sensY;
    /**
     * chienFirstMove false makes the next attack frame pick a cell at once and start the bark;
     * teleportChien hides the dog until the next cell is picked.
     */
    private boolean chienAttack, chienFirstMove, teleportChien;
    /**
     * Pixels moved per step; with GRID_HEIGHT 40 it is 20, so a one-cell vertical move takes two
     * 70 ms steps.
     */
    private int speedChien;
    private MediaPlayer mediaPlayerChien;
    /**
     * activeScroll false makes touches do nothing; isOnTouchScroll true while a finger is down
     * stops doDraw from auto-scrolling.
     */
    private boolean activeScroll, isOnTouchScroll;
    private float mx, my;
    private final MainGameActivity gameActivity;
    private CustomScrollView scroll;
    private CustomHorizontalScrollView scrollHorizontal;

    /**
     * initialize is not called here, so the thread, sprites, scroll views and player stay null;
     * only the activity constructor sets them up.
     */
    public GameSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gameActivity = null;
    }

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gameActivity = null;
    }

    public GameSurfaceView(MainGameActivity gameActivity) {
        super(gameActivity);
        this.gameActivity = gameActivity;
        initialize();
    }

    private void initialize() {
        // Together with the transparent format and the CLEAR in doDraw, this lets the scroll
        // views' content show through around the sprites.
        setZOrderOnTop(true);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);

        // Looked up on the activity, so its content view must already hold these ids when this
        // constructor runs.
        scrollHorizontal = gameActivity.findViewById(R.id.scrollViewGameHorizontal);
        scroll = gameActivity.findViewById(R.id.scrollViewGame);

        activeScroll = true;

        // Instancier gameLoopThread
        gameLoopThread = new GameLoopThread(this);

        // Instancier les sprites
        lupin = new SpriteLupin(getContext());
        chien = new SpriteChien(getContext());

        chienPosX = chienPosY = 0;
        speedChien = App.GRID_HEIGHT/2;

        // media player pour le son du chien
        mediaPlayerChien = MediaPlayer.create(gameActivity, R.raw.chien);
    }

    /**
     * Only clears the flag; the thread ends on its own once it sees it.
     */
    public void stopRunning() {
        gameLoopThread.setRunning(false);
    }

    public boolean isRunning() {
        return gameLoopThread.running;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Un thread terminé ne peut pas être relancé : en créer un nouveau
        if (gameLoopThread.getState() == Thread.State.TERMINATED) {
            gameLoopThread = new GameLoopThread(this);
        }
        // Lancer gameLoopThread
        gameLoopThread.setRunning(true);
        gameLoopThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        gameLoopThread.setRunning(false);
        // join is retried until it returns, so this callback does not return while the loop may
        // still draw on the surface being destroyed.
        while (retry) {
            try {
                gameLoopThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Libérer le media player du chien avec la vue
        mediaPlayerChien.release();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // M.A.J des sprites
        lupin.update();
        // Runs on every size or format change of the surface, including the first one after
        // creation.
        chien.update();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(activeScroll) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN : {
                    // Mettre à jour les positions (mx,my) du doigt lors du premier touché
                    mx = event.getX();
                    my = event.getY();
                    isOnTouchScroll = true;
                    break;
                }
                case MotionEvent.ACTION_UP : {
                    // Scroller la view lorsque l'on relache le touché (après le ACTION_DOWN)
                    float currentX = event.getX();
                    float currentY = event.getY();
                    // The delta is previous minus current, so the content follows the finger: mx
                    // 100 and currentX 130 give scrollBy(-30, ...).
                    scroll.scrollBy((int)(mx - currentX), (int)(my - currentY));
                    scrollHorizontal.scrollBy((int)(mx - currentX), (int)(my - currentY));
                    isOnTouchScroll = false;
                    // Reports the finished touch as a click, which the SuppressLint above relates
                    // to.
                    performClick();
                    break;
                }
                case MotionEvent.ACTION_MOVE : {
                    // Scroller la view et mettre à jour les positions (mx,my) du doigt lorsque l'on déplace le doigt
                    float currentX = event.getX();
                    float currentY = event.getY();
                    scroll.scrollBy((int)(mx - currentX), (int)(my - currentY));
                    scrollHorizontal.scrollBy((int)(mx - currentX), (int)(my - currentY));
                    mx = currentX;
                    my = currentY;
                    break;
                }
            }
        }

        // Every event is consumed, even while activeScroll is false.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // Dessiner les sprites
    public void doDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // CLEAR wipes the previous frame to full transparency instead of painting over it.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Scroller les scrollViews si le sprite Lupin est en déplacement et hors zone visible de l'écran
        if(!isOnTouchScroll) {
            if (scrollHorizontal.getScrollX() > 0) {
                // Only when already scrolled right: if Lupin is less than two cells from the left
                // edge, scroll so he is three cells in. Example: cell 50 px, scrollX 200, Lupin x
                // 5: 250 < 300, so scrollTo(100).
                if ((lupinPosX * App.GRID_WIDTH) < (scrollHorizontal.getScrollX() + (App.GRID_WIDTH * 2))) {
                    scrollHorizontal.scrollTo((lupinPosX * App.GRID_WIDTH) - (App.GRID_WIDTH * 3), 0);
                    Log.d("*LUPIN*", "cas 1");
                }
            }

            // Within three cells of the right edge, Lupin is moved to three cells from the left
            // edge. Example: width 500, scrollX 0, Lupin x 8: 400 > 350, so scrollTo(250).
            if ((lupinPosX * App.GRID_WIDTH) > ((scrollHorizontal.getScrollX() + getWidth()) - (App.GRID_WIDTH * 3))) {
                scrollHorizontal.scrollTo((lupinPosX * App.GRID_WIDTH) - (App.GRID_WIDTH * 3), 0);
            }

            if (scroll.getScrollY() > 0) {
                // Near the top edge, Lupin is placed two cells below the top; near the bottom
                // (four cells), one cell below it.
                if ((lupinPosY * App.GRID_HEIGHT) - (App.GRID_HEIGHT * 3) < scroll.getScrollY()) {
                    scroll.scrollTo(0, (lupinPosY * App.GRID_HEIGHT) - (App.GRID_HEIGHT * 2));
                }
            }

            if ((lupinPosY * App.GRID_HEIGHT) > (scroll.getScrollY() + getHeight()) - (App.GRID_HEIGHT * 4)) {
                scroll.scrollTo(0, (lupinPosY * App.GRID_HEIGHT) - App.GRID_HEIGHT);
            }
        }

        if(chienAttack) {
            lupin.chienAttack();
            // Starts the looping bark only on the first attack frame, since chienFirstMove turns
            // true when the first cell is picked.
            if(!chienFirstMove) {
                mediaPlayerChien.start();
                mediaPlayerChien.setLooping(true);
            }
            // Faire bouger le sprite chien doucement jusqu'à sa destination
            // Lors de la première boucle ou une fois la case atteinte, placer le chien sur sa case et choisir la case suivante vers Lupin
            int elapsedMillis = (int) (System.currentTimeMillis() - lastUpdateTime);
            // The first frame acts at once; later steps wait over 70 ms, timed from
            // lastUpdateTime.
            if (!chienFirstMove || elapsedMillis > 70) {
                if (chienFirstMove && (chienActualPosX != chienPosX * App.GRID_WIDTH || chienActualPosY != chienPosY * App.GRID_HEIGHT)) {
                    // Each axis advances by speedChien and snaps to the target rather than
                    // overshooting. Example: target 100, actual 85, speed 20: 105 is not below
                    // 100, so it becomes 100.
                    if (sensX == 1) {
                        if (chienActualPosX + speedChien < chienPosX * App.GRID_WIDTH) {
                            chienActualPosX += speedChien;
                        } else {
                            chienActualPosX = chienPosX * App.GRID_WIDTH;
                        }
                    }
                    if (sensX == -1) {
                        if (chienActualPosX - speedChien > chienPosX * App.GRID_WIDTH) {
                            chienActualPosX -= speedChien;
                        } else {
                            chienActualPosX = chienPosX * App.GRID_WIDTH;
                        }
                    }
                    if (sensY == 1) {
                        if (chienActualPosY + speedChien < chienPosY * App.GRID_HEIGHT) {
                            chienActualPosY += speedChien;
                        } else {
                            chienActualPosY = chienPosY * App.GRID_HEIGHT;
                        }
                    }
                    if (sensY == -1) {
                        if (chienActualPosY - speedChien > chienPosY * App.GRID_HEIGHT) {
                            chienActualPosY -= speedChien;
                        } else {
                            chienActualPosY = chienPosY * App.GRID_HEIGHT;
                        }
                    }
                } else {
                    // Reached when the target pixel is reached or on the first frame: snap to the
                    // cell, then move one cell per axis towards Lupin, diagonals allowed. Example:
                    // dog (2,5), Lupin (4,3) gives (3,4), sensX 1, sensY -1.
                    teleportChien = false;
                    chienFirstMove = true;
                    sensX = sensY = 0;
                    chienActualPosX = chienPosX * App.GRID_WIDTH;
                    chienActualPosY = chienPosY * App.GRID_HEIGHT;

                    if (chienPosX < lupinPosX) {
                        chienPosX++;
                        sensX = 1;
                    }
                    if (chienPosX > lupinPosX) {
                        chienPosX--;
                        sensX = -1;
                    }
                    if (chienPosY < lupinPosY) {
                        chienPosY++;
                        sensY = 1;
                    }
                    if (chienPosY > lupinPosY) {
                        chienPosY--;
                        sensY = -1;
                    }
                }

                lastUpdateTime = System.currentTimeMillis();

                // Si le chien a atteint lupin, il mord !
                if (chienActualPosX == lupinPosX * App.GRID_WIDTH && chienActualPosY == lupinPosY * App.GRID_HEIGHT) {

                    Typeface amstrad = Typeface.createFromAsset(gameActivity.getAssets(), "fonts/Amstrad_CPC_correct.ttf");
                    Paint text = new Paint();
                    text.setTypeface(amstrad);
                    text.setColor(Color.WHITE);
                    text.setTextSize(App.GRID_HEIGHT);
                    Paint outline = new Paint();
                    outline.setTypeface(amstrad);
                    outline.setColor(Color.BLACK);
                    outline.setTextSize(App.GRID_HEIGHT);
                    // Drawn twice at the same spot, white fill then black stroke, giving outlined
                    // text whose baseline is the dog's top edge.
                    outline.setStyle(Paint.Style.STROKE);
                    outline.setStrokeWidth(2);
                    chien.draw(canvas, chienActualPosX - scrollHorizontal.getScrollX(), chienActualPosY - scroll.getScrollY());
                    canvas.drawText(gameActivity.getString(R.string.snap), chienActualPosX - scrollHorizontal.getScrollX(), chienActualPosY - scroll.getScrollY(), text);
                    canvas.drawText(gameActivity.getString(R.string.snap), chienActualPosX - scrollHorizontal.getScrollX(), chienActualPosY - scroll.getScrollY(), outline);

                    activeScroll = false;
                    isOnTouchScroll = false;

                    mediaPlayerChien.stop();

                    // Arrêter le thread de la boucle de jeu
                    gameLoopThread.setRunning(false);

                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Created inside runOnUiThread so it posts to the UI thread, where
                            // gameOver then runs 1.5 s later.
                            Handler handler = new Handler();
                            // Lancer dans 1,5sec l'écran de G.A.M.E O.V.E.R
                            handler.postDelayed(gameActivity::gameOver, 1500);
                        }
                    });
                }
            }
            // Ne pas dessiner le chien tant qu'il vient d'être téléporté
            if(!teleportChien) {
                chien.draw(canvas, chienActualPosX - scrollHorizontal.getScrollX(), chienActualPosY - scroll.getScrollY());
            }
        }

        // Drawn last, so Lupin appears above the dog.
        lupin.draw(canvas, lupinPosX*App.GRID_WIDTH - scrollHorizontal.getScrollX(), lupinPosY*App.GRID_HEIGHT - scroll.getScrollY());
    }

    public void setPosLupin(int x, int y) {
        lupinPosX = x;
        lupinPosY = y;
    }

    public int getLupinPosX() {
        return lupinPosX;
    }
    public int getLupinPosY() {
        return lupinPosY;
    }

    /**
     * Also resets chienFirstMove, so the next attack frame picks a cell without waiting and starts
     * the bark again.
     */
    public void setChienAttack(boolean chienAttack) {
        this.chienAttack = chienAttack;
        if(mediaPlayerChien.isPlaying()) {
            // Paused and rewound, not stopped: a stopped player needs prepare() before start()
            mediaPlayerChien.pause();
            mediaPlayerChien.seekTo(0);
        }
        chienFirstMove = false;
    }
    public int getChienPosX() {
        return chienPosX;
    }
    public int getChienPosY() {
        return chienPosY;
    }
    public boolean getChienAttack() {
        return chienAttack;
    }
    /**
     * posX/posY is the next target cell; actualPosX/Y is also in cells and is converted to pixels
     * here.
     */
    public void setTeleportChien(int posX, int posY, int actualPosX, int actualPosY) {
        chienPosX = posX;
        chienPosY = posY;
        chienActualPosX = actualPosX*App.GRID_WIDTH;
        chienActualPosY = actualPosY*App.GRID_HEIGHT;
        teleportChien = true;
    }
}
