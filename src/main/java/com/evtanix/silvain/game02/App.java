/*
 * Holds game-wide values as public statics that onCreate fills from resources at app start: grid,
 * door, window and wall sizes in pixels, and the localized room names. Until onCreate runs, the
 * int fields read zero and the names read null.
 */
package com.evtanix.silvain.game02;

import android.app.Application;

public class App extends Application {

    public static int GRID_WIDTH;
    public static int GRID_HEIGHT;
    public static int DOOR_THICK;
    public static int WINDOW_THICK;
    public static int PADDING_WALL_WIDTH;
    public static int PADDING_WALL_HEIGHT;
    public static int SIZE_WALL;

    /**
     * Wall sides, compared against the wall argument when doors, windows and inter-boxes are
     * placed.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;
    /**
     * Tags that tell door teleports from window ones; ECHAP is the destination name used for
     * exits.
     */
    public static final String DOOR = "door";
    public static final String WINDOW = "window";
    public static final String ECHAP = "Echappatoire";

    public static String ENTREE;
    public static String SALON;
    public static String SALLE_A_MANGER;
    public static String CUISINE;
    public static String LINGERIE;

    @Override
    public void onCreate () {

        super.onCreate();

        // getDimension returns a density-scaled float, and the cast truncates it, so 12.7 becomes
        // 12.
        GRID_WIDTH = (int)getResources().getDimension(R.dimen.grid_width);
        GRID_HEIGHT = (int)getResources().getDimension(R.dimen.grid_height);
        DOOR_THICK = (int)getResources().getDimension(R.dimen.door_height);
        WINDOW_THICK = (int)getResources().getDimension(R.dimen.window_height);
        PADDING_WALL_WIDTH = (int)getResources().getDimension(R.dimen.padding_wall_width);
        PADDING_WALL_HEIGHT = (int)getResources().getDimension(R.dimen.padding_wall_height);
        SIZE_WALL = (int)getResources().getDimension(R.dimen.size_wall);

        ENTREE = getResources().getString(R.string.entree);
        SALON = getResources().getString(R.string.salon);
        SALLE_A_MANGER = getResources().getString(R.string.salle_a_manger);
        CUISINE = getResources().getString(R.string.cuisine);
        LINGERIE = getResources().getString(R.string.lingerie);

    }
}
