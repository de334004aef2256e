package com.evtanix.silvain.game02;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Class that will manage the creation of the game's play area in a background task
 */
public class CreatePiece extends AsyncTask<Void, Void, CreateGameArea> {

    /**
     * Current Activity
     */
    private final WeakReference<MainGameActivity> gameActivity;
    /**
     * Display the creation of the game's map to better guide the user
     */
    private ProgressDialog progressDialog;

    /**
     * Constructor
     * @param mainGameActivity activity
     */
    CreatePiece(MainGameActivity mainGameActivity) {
        gameActivity = new WeakReference<>(mainGameActivity);
    }

    /**
     * Creates and activates the loading window before invoking the thread's background task.
     */
    @Override
    protected void onPreExecute() {
        // The activity is read without a null check here, so the task must be started while the
        // activity is alive.
        MainGameActivity activity = gameActivity.get();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.loading));
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Creation of the game's rooms, windows, door, etc.
     * @param voids nothing
     * @return the game area
     */
    @Override
    protected CreateGameArea doInBackground(Void... voids) {
        // Runs off the UI thread, so it builds data only and touches no views.
        CreateGameArea createGameArea = new CreateGameArea();

        // Each area's doors, windows and inter cells must come after its setAreaGame and before
        // its generateItems, which read the current area. Door targets sit on the destination's
        // first or last interior cell. SALON is 7 wide, so the left door of ENTREE leads to x = 7.
        createGameArea.setAreaGame(App.ENTREE, 4, 18);
        createGameArea.addDoorHorizontal(App.UP, 2, App.ECHAP, 0, 0);
        createGameArea.addDoorHorizontal(App.DOWN, 2, App.CUISINE, 4, 1);
        createGameArea.addDoorVertical(App.LEFT, 8, App.SALON, 7, 8);
        createGameArea.addDoorVertical(App.RIGHT, 8, App.SALLE_A_MANGER, 1, 8);
        createGameArea.addInter(App.LEFT, 7);
        createGameArea.addInter(App.RIGHT, 11);
        createGameArea.generateItems();

        createGameArea.setAreaGame(App.SALON, 7, 18);
        createGameArea.addDoorVertical(App.RIGHT, 8, App.ENTREE, 1, 8);
        createGameArea.addWindowHorizontal(App.UP, 4);
        createGameArea.addWindowVertical(App.LEFT, 8);
        createGameArea.addInter(App.RIGHT, 7);
        createGameArea.addInter(App.RIGHT, 11);
        createGameArea.generateItems();

        createGameArea.setAreaGame(App.SALLE_A_MANGER, 7, 18);
        createGameArea.addDoorVertical(App.LEFT, 8, App.ENTREE, 4, 8);
        createGameArea.addWindowHorizontal(App.UP, 4);
        createGameArea.addWindowVertical(App.RIGHT, 8);
        createGameArea.addInter(App.LEFT, 7);
        createGameArea.addInter(App.LEFT, 11);
        createGameArea.generateItems();

        createGameArea.setAreaGame(App.CUISINE, 11, 16);
        createGameArea.addDoorHorizontal(App.UP, 4, App.ENTREE, 2, 18);
        createGameArea.addDoorVertical(App.LEFT, 8, App.LINGERIE, 7, 8);
        createGameArea.addDoorHorizontal(App.DOWN, 4, App.ECHAP, 0, 0);
        createGameArea.addWindowHorizontal(App.DOWN, 8);
        createGameArea.addWindowVertical(App.RIGHT, 8);
        createGameArea.addInter(App.LEFT, 11);
        createGameArea.generateItems();

        createGameArea.setAreaGame(App.LINGERIE, 7, 16);
        createGameArea.addDoorVertical(App.RIGHT, 8, App.CUISINE, 1, 8);
        createGameArea.addInter(App.RIGHT, 7);
        createGameArea.generateItems();

        return createGameArea;
    }

    /**
     * After the creation of the game's areas, adds them to the activity and closes the loading display.
     * @param createGameArea areas good
     */
    @Override
    protected void onPostExecute(CreateGameArea createGameArea) {
        // The dialog is dismissed before the activity check, so this non-cancelable dialog never
        // stays up when the result is dropped.
        progressDialog.dismiss();

        MainGameActivity activity = gameActivity.get();
        // The activity may have been collected or be closing while the task ran. In that case the
        // result is discarded.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.setGameArea(createGameArea);
    }
}
