/*
 * A manual run rather than a test with assertions. It launches the game with Host and plays the
 * moves read from a system property. After each step it prints one status line, and whenever the
 * room shown changes it also prints that room's map. After the moves it plays 3 s more, so that a
 * chase or an end dialog can happen. It then clicks the end dialog's text if one is showing,
 * prints whether the activity is finishing and closes the host.
 */
package com.evtanix.silvain.game02;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's start under Robolectric: mvn -q test -Dtest=Play -Dmoves=RRDDU. L, R, U and D press
 * and release that direction button once; W waits one second of play. Each step prints what the
 * screen shows, and each room entered prints its map.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    private Host host;
    /**
     * This holds the last room whose map was printed, so each room's map is printed once each time
     * it is entered.
     */
    private String shownPiece;

    @Test
    public void play() {
        host = new Host();
        show("start");
        for (char move : System.getProperty("moves", "").toUpperCase().toCharArray()) {
            // Any letter other than L, R, U or D, W included, maps to 0 and waits one second.
            int button = move == 'L' ? R.id.buttonLeft : move == 'R' ? R.id.buttonRight
                    : move == 'U' ? R.id.buttonUp : move == 'D' ? R.id.buttonDown : 0;
            if (button != 0) {
                host.press(button);
            } else {
                host.play(1000);
            }
            show(String.valueOf(move));
        }
        host.play(3000);
        show("end");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text view is looked up before use, because the latest dialog need not be the end
        // dialog that holds it.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.text) != null) {
            System.out.println("dialog: " + ((TextViewAmstrad) dialog.findViewById(R.id.text)).getText());
            dialog.findViewById(R.id.text).performClick();
            host.play(100);
        }
        System.out.println("game closed: " + host.activity.isFinishing());
        host.close();
    }

    private void show(String step) {
        GameSurfaceView surface = host.surface();
        LayoutGame layout = host.layout();
        // The layout's room can be null before any room is set, and then no map is printed.
        if (layout.getPiece() != null && !layout.getPiece().equals(shownPiece)) {
            shownPiece = layout.getPiece();
            map(layout, surface);
        }
        ProgressBar bar = host.activity.findViewById(R.id.vprogressbar);
        System.out.println(step + ": " + host.text(R.id.piece) + " Lupin (" + surface.getLupinPosX() + ","
                + surface.getLupinPosY() + ") jewels " + bar.getProgress() + "/" + bar.getMax()
                + (host.activity.findViewById(R.id.bruit).getVisibility() == View.VISIBLE ? " " + host.text(R.id.bruit) : "")
                + " light " + (host.lightOn() ? "on" : "off")
                + (surface.getChienAttack() ? " dog at (" + surface.getChienPosX() + "," + surface.getChienPosY() + ")" : "")
                + " chrono " + host.text(R.id.chrono));
    }

    /** # wall, D door, E exit, W window, I switch, * jewel, o obstacle, L Lupin. */
    private static void map(LayoutGame layout, GameSurfaceView surface) {
        String piece = layout.getPiece();
        // The grid adds a wall cell on each side, so a room 4 wide and 6 high prints 8 rows of 6
        // characters.
        char[][] cells = new char[layout.areaY + 2][layout.areaX + 2];
        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[y].length; x++) {
                boolean wall = x == 0 || y == 0 || y == layout.areaY + 1 || x == layout.areaX + 1;
                cells[y][x] = wall ? '#' : '.';
            }
        }
        for (Teleport teleport : layout.getTeleportArray()) {
            if (teleport.getPiece().equals(piece)) {
                // Windows print as W, doors leading to ECHAP as E, and any other door as D.
                cells[teleport.getY()][teleport.getX()] = teleport.getType().equals(App.WINDOW) ? 'W'
                        : teleport.getPieceTo().equals(App.ECHAP) ? 'E' : 'D';
            }
        }
        // Later marks overwrite earlier ones on the same cell, so Lupin is drawn last and shows
        // over anything he stands on.
        mark(cells, layout.getInterArray(), piece, 'I');
        mark(cells, layout.getBijouArray(), piece, '*');
        mark(cells, layout.getObstacleArray(), piece, 'o');
        cells[surface.getLupinPosY()][surface.getLupinPosX()] = 'L';
        System.out.println(piece + " " + layout.areaX + "x" + layout.areaY + ":");
        for (char[] row : cells) {
            System.out.println("  " + new String(row));
        }
    }

    private static void mark(char[][] cells, Iterable<Item> items, String piece, char c) {
        for (Item item : items) {
            if (item.getPiece().equals(piece)) {
                // Rows come first in the grid, so cells are indexed by y and then x.
                cells[item.getY()][item.getX()] = c;
            }
        }
    }
}
