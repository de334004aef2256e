/*
 * Runs one game screen. onCreate builds the sound pool, lays the GameSurfaceView over the room
 * layout, wires the four direction buttons and starts a CreatePiece task and the chronometer.
 * setGameArea loads a CreateGameArea and enters App.ENTREE at cell (2,1) through go. A held button
 * repeats startMove every 200 ms, which moves the player, blocks on obstacles, collects jewels, or
 * past the room edge tries teleport and inter, either of which can lead back into go. enableKey
 * gates moves while go works, and the jewel and noise counters build up across rooms until go with
 * App.ECHAP or gameOver shows the closing dialog.
 */
package com.evtanix.silvain.game02;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainGameActivity extends Activity {
    private LayoutGame layout_game;
    private RelativeLayout root_game;
    private GameSurfaceView gameSurfaceView;
    private TextViewAmstrad textPiece;
    private TextViewAmstrad textBruit;
    private Chronometer chrono;
    private ProgressBar vProgressBar;
    private SoundPool soundPool;
    private int soundBijouID;
    private int soundBruitID;
    private int soundInterID;
    /**
     * Set by the first load-complete callback for any sample; until then playSound stays silent.
     */
    private boolean loadedSoundPool;
    /**
     * False until the first go finishes, so startMove ignores presses before a room is shown and
     * while go switches rooms.
     */
    private boolean enableKey;
    private int nbrBijoux;
    private int nbrBijouxTotal;
    /**
     * Sum of random noise amounts, each between 0.2 and 1.0, from obstacle hits; above 3 the dog
     * attack starts.
     */
    private float nbrBruit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        // Volume keys then adjust the music stream, the same stream the pre-Lollipop pool plays
        // on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        createSoundPool();

        root_game = findViewById(R.id.rootGame);
        gameSurfaceView = new GameSurfaceView(this);
        // Added as the root's last child, so it draws above the views inflated from the layout.
        root_game.addView(gameSurfaceView);

        layout_game = findViewById(R.id.layoutGame);

        textPiece = findViewById(R.id.piece);
        textBruit = findViewById(R.id.bruit);
        textBruit.setText("");
        chrono = findViewById(R.id.chrono);
        vProgressBar = findViewById(R.id.vprogressbar);

        ImageButton buttonLeft = findViewById(R.id.buttonLeft);
        ImageButton buttonUp = findViewById(R.id.buttonUp);
        ImageButton buttonRight = findViewById(R.id.buttonRight);
        ImageButton buttonDown = findViewById(R.id.buttonDown);
        // Each button gets a listener only if the layout contains it.
        if (buttonLeft != null)
            buttonLeft.setOnTouchListener(listener(App.LEFT));
        if (buttonUp != null)
            buttonUp.setOnTouchListener(listener(App.UP));
        if (buttonDown != null)
            buttonDown.setOnTouchListener(listener(App.DOWN));
        if (buttonRight != null)
            buttonRight.setOnTouchListener(listener(App.RIGHT));

        nbrBijoux = 0;

        new CreatePiece(this).execute();

        chrono.start();
    }

    /**
     * Builds a press-and-hold listener. ACTION_DOWN posts mAction at once, and mAction reposts
     * itself every 200 ms; ACTION_UP or ACTION_CANCEL removes it. A non-null mHandler means a
     * repeat is running, so a second DOWN cannot start a second loop.
     */
    private View.OnTouchListener listener(final int action) {
        return new View.OnTouchListener() {
            private Handler mHandler;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mHandler != null) return true;
                        mHandler = new Handler();
                        mHandler.post(mAction);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mHandler == null) return true;
                        mHandler.removeCallbacks(mAction);
                        mHandler = null;
                        // Calling performClick on release keeps the button's click and
                        // accessibility behaviour working while touches are handled here.
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (mHandler == null) return true;
                        mHandler.removeCallbacks(mAction);
                        mHandler = null;
                        break;
                }
                // Returning false lets the button's own touch handling run as well.
                return false;
            }

            final Runnable mAction = new Runnable() {
                @Override
                public void run() {
                    // The loop keeps rescheduling, but moves happen only while the surface view
                    // reports running, so holding a button after the game ends does nothing.
                    if (gameSurfaceView.isRunning())
                        startMove(action);
                    mHandler.postDelayed(this, 200);
                }
            };
        };
    }

    /**
     * Either ends the game (piece is App.ECHAP) or shows room piece with the player at cell
     * (lupinX, lupinY).
     */
    private void go(String piece, int lupinX, int lupinY) {
        enableKey = false;
        if (piece.equals(App.ECHAP)) {
            chrono.stop();
            String hmsms = getMillisToHMS(chrono.getTimeElapsed());
            gameSurfaceView.setChienAttack(false);
            gameSurfaceView.stopRunning();
            String nbr = String.format(getResources().getString(R.string.nbr_bijou_end),
                    nbrBijoux, nbrBijouxTotal);
            // With every jewel collected, the "all" prefix is added and the count becomes the bare
            // number, e.g. 5 of 5 gives "5".
            String a_tout = "";
            if (nbrBijoux == nbrBijouxTotal) {
                a_tout = getResources().getString(R.string.tout);
                nbr = String.valueOf(nbrBijoux);
            }
            String msg = String.format(getResources().getString(R.string.fin_echap),
                    a_tout, nbr, hmsms);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touching outside does not close the dialog; only tapping the text or cancelling
            // (such as with Back) closes it, and both also finish the activity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.cpc_dialog);
            TextViewAmstrad text = dialog.findViewById(R.id.text);
            text.setText(fromHtml(msg));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {
            if (layout_game != null)
                layout_game.reset();
            textPiece.setText(piece);
            layout_game.displayAreaGame(piece);
            // If the room layout is narrower than the root, the surface view is shifted right by
            // the gap, e.g. root 1080 and layout 900 give a shift of 180.
            if (layout_game.getLayoutParams().width < root_game.getWidth()) {
                int dif = root_game.getWidth() - layout_game.getLayoutParams().width;
                gameSurfaceView.setTranslationX(dif);
            } else {
                gameSurfaceView.setTranslationX(0);
            }
            // An attacking dog follows the player into the new room at the same offset. The offset
            // is old player minus old dog, e.g. player (5,3) and dog (3,3) give (2,0), so landing
            // at (2,1) puts the dog at (0,1).
            if (gameSurfaceView.getChienAttack()) {
                int teleportDebX = gameSurfaceView.getLupinPosX() - gameSurfaceView.getChienPosX();
                int teleportDebY = gameSurfaceView.getLupinPosY() - gameSurfaceView.getChienPosY();
                int chienPosX = lupinX - teleportDebX;
                int chienPosY = lupinY - teleportDebY;
                gameSurfaceView.setTeleportChien(lupinX, lupinY, chienPosX, chienPosY);
            }
            // This must come after the dog step, which reads the old player position to get the
            // offset.
            gameSurfaceView.setPosLupin(lupinX, lupinY);
            layout_game.invalidate();
            gameSurfaceView.invalidate();
        }
        enableKey = true;
    }

    /**
     * Uses the mode-taking overload from Android N on; FROM_HTML_MODE_LEGACY gives the same result
     * as the older call.
     */
    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String source)
    {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(source);
        }
        return result;
    }

    /**
     * Computes the neighbour cell in direction dir. Inside the room, cells run from 1 to areaX and
     * from 1 to areaY; a step onto such a cell moves the player unless item reports an obstacle. A
     * step past the edge (x 0, x areaX+1, y 0 or y areaY+1) is passed to teleport; left and right
     * steps also go to inter. For example, pressing LEFT at x=1 calls teleport(0,y) and then
     * inter(0,y).
     */
    private void startMove(int dir) {
        if (enableKey) {
            int x = gameSurfaceView.getLupinPosX();
            int y = gameSurfaceView.getLupinPosY();
            switch (dir) {
                case App.LEFT:
                    x = x - 1; 
					if (x >= 1) {
                        if (!item(x, y)) {
                            gameSurfaceView.setPosLupin(x, y);
                        }
                    } else {
                        // If teleport switched rooms through go, inter then searches the new room
                        // at the same coordinates.
                        teleport(x, y);
                        inter(x, y);
                    }
                    break;
                case App.RIGHT:
                    x = x + 1;
					if (x <= layout_game.areaX) {
                        if (!item(x, y)) {
                            gameSurfaceView.setPosLupin(x, y);
                        }
                    } else {
                        teleport(x, y);
                        inter(x, y);
                    }
                    break;
                case App.UP:
                    y = y - 1;
					if (y >= 1) {
                        if (!item(x, y)) {
                            gameSurfaceView.setPosLupin(x, y);
                        }
                    } else {
                        teleport(x, y);
                    }
                    break;
                case App.DOWN:
                    y = y + 1;
					if (y <= layout_game.areaY) {
                        if (!item(x, y)) {
                            gameSurfaceView.setPosLupin(x, y);
                        }
                    } else {
                        teleport(x, y);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true when (x, y) holds an obstacle, which blocks the move. Obstacles are checked
     * first and jewels only when none matched. A collected jewel is counted, removed and hidden,
     * and the move goes ahead.
     */
    private boolean item(int x, int y) {
        boolean bruit = false;
        for (Item it : layout_game.getObstacleArray()) {
            if (it.isItem(layout_game.getPiece(), x, y)) {
                bruit = true;
                // nextFloat lies in [0,1), so the volume and noise added lie in [0.2,1.0). Hits of
                // 0.9, 0.8 and 0.7 total 2.4; a fourth of 0.7 makes 3.1 and starts the attack.
                float random = new Random().nextFloat()*0.8f + 0.2f;
                playSound(soundBruitID, random);
                nbrBruit = nbrBruit + random;
                if (nbrBruit > 3 && !gameSurfaceView.getChienAttack())
                    gameSurfaceView.setChienAttack(true);
                textBruit.setVisibility(View.VISIBLE);
                textBruit.setText(getResources().getString(R.string.bruit));
                // The noise text hides again after one second; each hit posts its own hide.
                textBruit.postDelayed(new Runnable() {
                    public void run() {
                        textBruit.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                // Only the first matching obstacle counts.
                break;
            }
        }
        if (!bruit) {
            for (Item it : layout_game.getBijouArray()) {
                if (it.isItem(layout_game.getPiece(), x, y)) {
                    nbrBijoux++;
                    vProgressBar.setProgress(nbrBijoux);
                    playSound(soundBijouID, 1);
                    layout_game.removeBijou(it);
                    it.hide();
                    break;
                }
            }
        }
        return bruit;
    }

    /**
     * The first teleport that matches the current room and cell triggers go; with no match nothing
     * happens and the player stays put.
     */
    private void teleport(int x, int y) {
        for (Teleport it : layout_game.getTeleportArray()) {
            if (it.isTeleport(layout_game.getPiece(), x, y)) {
                go(it.getPieceTo(), it.getLupinX(), it.getLupinY());
                break;
            }
        }
    }

    /**
     * There is no break, so every matching switch is toggled, and each toggle flips the background
     * colour once.
     */
    private void inter(int x, int y) {
        for (Item it : layout_game.getInterArray()) {
            if (it.isItem(layout_game.getPiece(), x, y)) {
                playSound(soundInterID, 0.4f);
                it.switchInter();
                layout_game.switchBackgroundColor();
            }
        }
    }

    /**
     * load returns IDs at once while the samples decode in the background, which is why playSound
     * checks loadedSoundPool.
     */
    private void createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
        // Load the sound
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loadedSoundPool = true;
            }
        });
        soundBijouID = soundPool.load(this, R.raw.bijou, 1);
        soundBruitID = soundPool.load(this, R.raw.bruit, 1);
        soundInterID = soundPool.load(this, R.raw.clic, 1);
    }

    @SuppressLint("NewApi")
    private void createNewSoundPool() {
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attr)
                .build();
    }

    @SuppressWarnings("deprecation")
    private void createOldSoundPool() {
        // Up to 5 simultaneous streams on the music stream; the quality argument 0 is the usual
        // default.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    private void playSound(int soundID, float vol) {
        if (loadedSoundPool) {
            // Same volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(soundID, vol, vol, 1, 0, 1f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Libérer les sons chargés
        soundPool.release();
    }

    /**
     * Sets the progress bar maximum to the area's jewel total and enters the start room; this
     * first go also turns enableKey on.
     */
    public void setGameArea(CreateGameArea cga) {
        layout_game.updateArea(cga);
        nbrBijouxTotal = cga.nbrBijouxTotal();
        vProgressBar.setMax(nbrBijouxTotal);
        go(App.ENTREE, 2, 1);
    }

    /**
     * Shows the losing dialog, built like the App.ECHAP branch of go but with its own text and no
     * elapsed time; it does not stop the surface view.
     */
    public void gameOver() {
        chrono.stop();
        String nbr = String.format(getResources().getString(R.string.nbr_bijou_end),
                nbrBijoux, nbrBijouxTotal);
        String a_tout = "";
        if (nbrBijoux == nbrBijouxTotal) {
            a_tout = getResources().getString(R.string.tout);
            nbr = String.valueOf(nbrBijoux);
        }
        String msg = String.format(getResources().getString(R.string.fin_echap_perdu),
                a_tout, nbr);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.cpc_dialog);
        TextViewAmstrad text = dialog.findViewById(R.id.text);
        text.setText(fromHtml(msg));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Each unit is what remains after the larger unit is taken out. For 3,723,456 ms: h=1,
     * m=62-60=2, s=3723-3720=3, ms=456, giving "1H02mn03s456ms". Below one hour the hours are left
     * out, so 65,000 gives "1mn05s000ms".
     */
    public static String getMillisToHMS(long millis) {
        long h = TimeUnit.MILLISECONDS.toHours(millis);
        long m = TimeUnit.MILLISECONDS.toMinutes(millis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
        long s = TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
        long ms = TimeUnit.MILLISECONDS.toMillis(millis) -
                TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(millis));
        if (h > 0)
            return String.format(Locale.getDefault(), "%dH%02dmn%02ds%03dms", h, m, s, ms);
        else
            return String.format(Locale.getDefault(), "%dmn%02ds%03dms", m, s, ms);
    }

}
