/*
 * Robolectric tests that play the game through its real activity. Each test builds a Host, then
 * either lets the game generate its rooms or installs a fixed house with knownHouse. It then
 * presses buttons, touches the surface and lets time pass with host.play. Finally it checks the
 * screen's views, the surface's state, the latest dialog and the sounds recorded by
 * ShadowDeviceSound.
 */
package com.evtanix.silvain.game02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.silvain.game02.host.ShadowDeviceSound;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game's jobs, played through the buttons and the surface as a user plays them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private Host host;

    @After
    public void close() {
        // host stays null in a test that never launches the game, such as the time-format test.
        if (host != null) {
            host.close();
        }
    }

    /**
     * Entrée 4x6 with Lupin at (2,1) under the exit door (2-3,0), the Salon's door on the left
     * (rows 2-4), a switch on the right (row 1), a jewel at (2,2) and an obstacle at (3,2). Salon
     * 3x6 with the Entrée's door on the right and a window on the left (rows 4-5).
     */
    private void knownHouse() {
        host = new Host();
        CreateGameArea area = new CreateGameArea();
        area.setAreaGame(App.ENTREE, 4, 6);
        // This exit door covers 2,0 and 3,0, so one press of Up from the start cell 2,1 leaves the
        // house.
        area.addDoorHorizontal(App.UP, 2, App.ECHAP, 0, 0);
        // The Salon is 3 wide, so the arrival cell 3,2 is its rightmost inner column.
        area.addDoorVertical(App.LEFT, 2, App.SALON, 3, 2);
        area.addInter(App.RIGHT, 1);
        area.getBijouArray().add(new Item(App.ENTREE, 2, 2));
        area.getObstacleArray().add(new Item(App.ENTREE, 3, 2));
        area.setAreaGame(App.SALON, 3, 6);
        // The way back arrives at 1,2, the inner cell in front of the Entrée's left door.
        area.addDoorVertical(App.RIGHT, 2, App.ENTREE, 1, 2);
        area.addWindowVertical(App.LEFT, 4);
        host.activity.setGameArea(area);
        host.play(50);
    }

    private void press(int... buttons) {
        for (int button : buttons) {
            host.press(button);
        }
    }

    private void assertLupin(int x, int y) {
        // The position is compared as one "x,y" string, so a failure shows both coordinates at
        // once.
        assertEquals(x + "," + y, host.surface().getLupinPosX() + "," + host.surface().getLupinPosY());
    }

    /** What one frame of the game surface draws. */
    private String frame() {
        // The shadow canvas records each draw call as text, and the tests search that text for the
        // images and points expected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888));
        host.surface().doDraw(canvas);
        return shadowOf(canvas).getDescription();
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void startShowsTheEntreeOnceTheRoomsAreBuilt() {
        host = new Host();
        // Host launches with the package's launch intent, so this checks that the game starts as
        // the launcher would start it.
        assertTrue(host.activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        // The first dialog shown is the loading progress dialog, and it is already closed by the
        // time Host has finished waiting.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals("Entrée", host.text(R.id.piece));
        assertLupin(2, 1);
        int jewels = host.layout().getBijouArray().size();
        assertTrue(jewels > 0);
        // The progress bar counts jewels, so its maximum equals the number of jewels generated.
        assertEquals(jewels, ((ProgressBar) host.activity.findViewById(R.id.vprogressbar)).getMax());
        String time = host.text(R.id.chrono);
        host.play(1000);
        assertNotEquals(time, host.text(R.id.chrono));
    }

    @Test
    public void buttonsMoveLupinOneCellAndTheSurfaceDrawsHim() {
        knownHouse();
        // Lupin starts at 2,1: Right gives 3,1, two Lefts give 1,1, and a third Left is stopped by
        // the wall at x=0.
        press(R.id.buttonRight);
        assertLupin(3, 1);
        press(R.id.buttonLeft, R.id.buttonLeft);
        assertLupin(1, 1);
        press(R.id.buttonLeft);
        assertLupin(1, 1);
        press(R.id.buttonDown);
        assertLupin(1, 2);
        // The expected point is the cell times 40 px, so cell 1,2 is drawn at 40,80.
        assertTrue(frame(), frame().contains("drawable/lupin scaled to 40 x 40 with filter true at (40,80)"));
    }

    @Test
    public void holdingAButtonRepeatsTheMoveEvery200Ms() {
        knownHouse();
        View down = host.activity.findViewById(R.id.buttonDown);
        // Held for 250 ms, the button moves Lupin once on press and once more at 200 ms, so he
        // goes from 2,1 to 2,3; the release adds no move.
        Host.touch(down, MotionEvent.ACTION_DOWN, 0, 0);
        host.play(250);
        Host.touch(down, MotionEvent.ACTION_UP, 0, 0);
        host.play(250);
        assertLupin(2, 3);
    }

    @Test
    public void anObstacleBlocksTheMoveAndMakesNoiseForASecond() {
        knownHouse();
        // From 3,1, Down runs into the obstacle at 3,2, so Lupin stays put and noise is made.
        press(R.id.buttonRight, R.id.buttonDown);
        assertLupin(3, 1);
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.bruit).getVisibility());
        assertEquals("Bruit !", host.text(R.id.bruit));
        assertTrue(ShadowDeviceSound.played(R.raw.bruit));
        host.play(1000);
        assertEquals(View.INVISIBLE, host.activity.findViewById(R.id.bruit).getVisibility());
    }

    @Test
    public void noiseSetsTheDogOnLupinOnlyPast3() {
        knownHouse();
        // Right and then three Downs make three bumps into the obstacle; thirteen more bring the
        // total to sixteen.
        press(R.id.buttonRight, R.id.buttonDown, R.id.buttonDown, R.id.buttonDown);
        assertFalse("three bumps make less than 3", host.surface().getChienAttack());
        for (int i = 0; i < 13; i++) {
            press(R.id.buttonDown);
        }
        assertTrue("sixteen bumps make more than 3", host.surface().getChienAttack());
    }

    @Test
    public void aJewelIsTakenOnce() {
        knownHouse();
        View jewel = host.layout().getChildAt(host.layout().getChildCount() - 2);
        assertTrue(jewel instanceof Bijou);
        // Down from 2,1 lands on the jewel at 2,2.
        press(R.id.buttonDown);
        ProgressBar bar = host.activity.findViewById(R.id.vprogressbar);
        assertEquals(1, bar.getProgress());
        assertEquals(View.GONE, jewel.getVisibility());
        assertTrue(ShadowDeviceSound.played(R.raw.bijou));
        // Going up and back down to the same cell does not count the jewel a second time.
        press(R.id.buttonUp, R.id.buttonDown);
        assertEquals(1, bar.getProgress());
    }

    @Test
    public void aSwitchTogglesTheLightThatEachRoomRemembers() {
        knownHouse();
        assertFalse(host.lightOn());
        // From 2,1 the third Right pushes into the switch on the right wall at 5,1, so Lupin stops
        // at 4,1 and the light turns on.
        press(R.id.buttonRight, R.id.buttonRight, R.id.buttonRight);
        assertLupin(4, 1);
        assertTrue(host.lightOn());
        // Child 2 is the switch's view, and a scaleY of -1 shows it flipped.
        View inter = host.layout().getChildAt(2);
        assertEquals(-1f, inter.getScaleY(), 0);
        assertTrue(ShadowDeviceSound.played(R.raw.clic));
        // Lupin goes to 1,1 and then 1,2, and Left goes through the door into the Salon, whose
        // light is still off.
        press(R.id.buttonLeft, R.id.buttonLeft, R.id.buttonLeft, R.id.buttonDown, R.id.buttonLeft);
        assertEquals("Salon", host.text(R.id.piece));
        assertFalse(host.lightOn());
        // Right from 3,2 takes the Salon's door back; the Entrée keeps its light on and its switch
        // flipped.
        press(R.id.buttonRight);
        assertEquals("Entrée", host.text(R.id.piece));
        assertTrue(host.lightOn());
        assertEquals(-1f, host.layout().getChildAt(2).getScaleY(), 0);
    }

    @Test
    public void switchesWaitOnlyBeyondTheSideWalls() {
        knownHouse();
        // A switch placed on the bottom wall at 1,7 does nothing: the sixth Down from 1,1 pushes
        // into it but leaves Lupin at 1,6 and the light off.
        host.layout().getInterArray().add(new Item(App.ENTREE, 1, 7));
        press(R.id.buttonLeft, R.id.buttonDown, R.id.buttonDown, R.id.buttonDown, R.id.buttonDown,
                R.id.buttonDown, R.id.buttonDown);
        assertLupin(1, 6);
        assertFalse(host.lightOn());
    }

    @Test
    public void aDoorShowsTheNextRoomWithLupinOnTheArrivalCell() {
        knownHouse();
        // Left to 1,1, Down to 1,2, then Left through the door, which puts Lupin on the Salon's
        // arrival cell 3,2.
        press(R.id.buttonLeft, R.id.buttonDown, R.id.buttonLeft);
        assertEquals("Salon", host.text(R.id.piece));
        assertLupin(3, 2);
        LayoutGame layout = host.layout();
        // The layout adds one wall cell on each side: a room 3 wide and 6 high is 5 by 8 cells.
        assertEquals(App.GRID_WIDTH * 5, layout.getLayoutParams().width);
        assertEquals(App.GRID_HEIGHT * 8, layout.getLayoutParams().height);
        // The Salon has only its door and its window, with no jewel and no obstacle.
        assertEquals(2, layout.getChildCount());
        View door = layout.getChildAt(0);
        assertEquals(App.GRID_HEIGHT * 3, door.getLayoutParams().height);
        // The right door sits at the layout's right edge, less the wall padding and half of both
        // the door's and the wall's thickness.
        assertEquals(App.GRID_WIDTH * 5 - App.PADDING_WALL_WIDTH - App.DOOR_THICK / 2 - App.SIZE_WALL / 2,
                door.getX(), 0);
        View window = layout.getChildAt(1);
        assertEquals(App.GRID_HEIGHT * 2, window.getLayoutParams().height);
        // The window starts at row 4, so its top is 4 cell heights down.
        assertEquals(App.GRID_HEIGHT * 4, window.getY(), 0);
        assertEquals(320 - App.GRID_WIDTH * 5, host.surface().getTranslationX(), 0);
    }

    @Test
    public void theDogKeepsItsOffsetThroughADoor() throws Exception {
        knownHouse();
        host.surface().stopRunning();
        // With the loop stopped, the dog cannot move while the room is swapped.
        host.play(100);
        host.surface().setChienAttack(true);
        host.surface().setPosLupin(3, 4);
        CreateGameArea area = new CreateGameArea();
        area.setAreaGame(App.ENTREE, 4, 6);
        host.activity.setGameArea(area);
        // Lupin goes from 3,4 to the new Entrée's start cell 2,1, and the dog takes his new cell.
        assertEquals(2, host.surface().getChienPosX());
        assertEquals(1, host.surface().getChienPosY());
        // The dog's pixel offsets hold Lupin's step of -1 column and -3 rows.
        assertEquals(-App.GRID_WIDTH, field("chienActualPosX"));
        assertEquals(-3 * App.GRID_HEIGHT, field("chienActualPosY"));
    }

    private int field(String name) throws Exception {
        // The dog's drawn offsets are private fields, so they are read by reflection.
        Field field = GameSurfaceView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(host.surface());
    }

    @Test
    public void theExitDoorEndsTheGameWithTheJewelsFoundAndTheTime() {
        knownHouse();
        press(R.id.buttonUp);
        String text = dialogText();
        // No jewel was taken, so the message reads 0 of 1, and the time is shown in minutes,
        // seconds and milliseconds.
        assertTrue(text, text.matches("Lupin s'est échappé avec 0 sur 1 bijoux\nen 0mn0\\ds\\d{3}ms !"));
        String time = host.text(R.id.chrono);
        // Once the game is over, the chronometer's text no longer changes.
        host.play(1000);
        assertEquals(time, host.text(R.id.chrono));
        ShadowDialog.getLatestDialog().findViewById(R.id.text).performClick();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void aWindowEndsTheGameWithAllTheJewelsAndCancellingCloses() {
        knownHouse();
        // Lupin takes the jewel at 2,2 and goes through the door to the Salon's 3,2. He then goes
        // to 2,2, 2,3, 2,4 and 1,4, and Left into the window at 0,4 ends the game.
        press(R.id.buttonDown, R.id.buttonLeft, R.id.buttonLeft, R.id.buttonLeft);
        press(R.id.buttonDown, R.id.buttonDown, R.id.buttonLeft, R.id.buttonLeft);
        assertTrue(dialogText(), dialogText().startsWith("Lupin s'est échappé avec tous les 1 bijoux"));
        // Cancelling the dialog also finishes the activity once 10 ms of play have passed.
        ShadowDialog.getLatestDialog().cancel();
        host.play(10);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void theDogChasesLupinBitesAndEndsTheGame() {
        knownHouse();
        press(R.id.buttonRight);
        // Lupin bumps into the obstacle until the dog attacks, with at most 16 tries.
        for (int i = 0; i < 16 && !host.surface().getChienAttack(); i++) {
            press(R.id.buttonDown);
        }
        assertTrue(ShadowDeviceSound.playing());
        // Setting the attack again creates a new media player, and it is playing.
        host.surface().setChienAttack(true);
        host.play(100);
        assertTrue("a new attack barks again", ShadowDeviceSound.playing());
        assertTrue(frame().contains("drawable/lupin_sad"));
        // Within 3 s the dog reaches Lupin at 3,1, and the game loop stops.
        host.play(3000);
        assertFalse(host.surface().isRunning());
        assertEquals(3, host.surface().getChienPosX());
        assertEquals(1, host.surface().getChienPosY());
        assertEquals("Le chien a attrapé Lupin ! Il avait 0 sur 1 bijoux.", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.text).performClick();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void draggingScrollsTheRoomAndTheViewFollowsLupin() {
        host = new Host();
        CreateGameArea area = new CreateGameArea();
        // A room of 11 by 16 cells is larger than the view, so it can be scrolled.
        area.setAreaGame(App.ENTREE, 11, 16);
        host.activity.setGameArea(area);
        host.play(100);
        View scroll = host.activity.findViewById(R.id.scrollViewGame);
        View scrollHorizontal = host.activity.findViewById(R.id.scrollViewGameHorizontal);
        // A drag from 200,200 to 150,170 scrolls by the finger's travel: 50 across and 30 down.
        Host.touch(host.surface(), MotionEvent.ACTION_DOWN, 200, 200);
        Host.touch(host.surface(), MotionEvent.ACTION_MOVE, 150, 170);
        assertEquals(50, scrollHorizontal.getScrollX());
        assertEquals(30, scroll.getScrollY());
        Host.touch(host.surface(), MotionEvent.ACTION_UP, 150, 170);
        // Ten Downs take Lupin from 2,1 to 2,11.
        for (int i = 0; i < 10; i++) {
            press(R.id.buttonDown);
        }
        host.play(100);
        assertLupin(2, 11);
        // Lupin's row on screen is 11 rows less the scroll, and the view keeps it at least one row
        // from the top and two rows from the bottom.
        int lupinY = 11 * App.GRID_HEIGHT - scroll.getScrollY();
        assertTrue(lupinY >= App.GRID_HEIGHT && lupinY <= scroll.getHeight() - 2 * App.GRID_HEIGHT);
        assertTrue(frame(), frame().contains("drawable/lupin scaled to 40 x 40 with filter true at (80," + lupinY + ")"));
        // Four Ups bring Lupin to row 7, and the view then scrolls so that he sits two rows below
        // the top.
        press(R.id.buttonUp, R.id.buttonUp, R.id.buttonUp, R.id.buttonUp);
        host.play(100);
        assertEquals("going up keeps Lupin two rows below the top", 2 * App.GRID_HEIGHT,
                7 * App.GRID_HEIGHT - scroll.getScrollY());
    }

    @Test
    public void theChronometerPausesItsDisplayWhileHidden() {
        host = new Host();
        View decor = host.activity.getWindow().getDecorView();
        // While the window is hidden, the chronometer's text stays frozen.
        decor.dispatchWindowVisibilityChanged(View.GONE);
        String time = host.text(R.id.chrono);
        host.play(1000);
        assertEquals(time, host.text(R.id.chrono));
        decor.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Once the window shows again, the text catches up to at least one second; the format is
        // minutes, seconds and tenths.
        assertTrue(host.text(R.id.chrono).matches("00:0[1-9]:\\d"));
    }

    @Test
    public void millisAreShownWithHoursOnlyWhenThereAreSome() {
        // 3723456 ms is 1 h, 2 mn, 3 s and 456 ms; 83456 ms has no hours, so the hours are left
        // out.
        assertEquals("1H02mn03s456ms", MainGameActivity.getMillisToHMS(3723456));
        assertEquals("1mn23s456ms", MainGameActivity.getMillisToHMS(83456));
    }
}
