/*
 * Holds the player sprite scaled to one grid cell and draws it at pixel coordinates. The
 * chienAttack flag picks the sad picture; this class only ever sets it to true, through
 * chienAttack(), which reloads the image right away. Until update or chienAttack has run, draw
 * does nothing.
 */
package com.evtanix.silvain.game02;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

class SpriteLupin
{
    private BitmapDrawable bmp;
    private final Context mContext;
    private boolean chienAttack;

    SpriteLupin(Context context) {
        mContext = context;
    }

    private void lupinImage(boolean chien) {
        if (chien)
            bmp = setImage(mContext, R.drawable.lupin_sad, App.GRID_WIDTH, App.GRID_HEIGHT);
        else
            bmp = setImage(mContext, R.drawable.lupin, App.GRID_WIDTH, App.GRID_HEIGHT);
    }

    private BitmapDrawable setImage(Context context, int idDrawable, int scaledW, int scaledH) {
        Bitmap bmpLupin = BitmapFactory.decodeResource(context.getResources(), idDrawable);
        bmpLupin = Bitmap.createScaledBitmap(bmpLupin, scaledW, scaledH, true);
        return new BitmapDrawable(context.getResources(), bmpLupin);
    }

    void draw(Canvas canvas, int lupinX, int lupinY) {
        if (bmp == null)
            return;
        canvas.drawBitmap(bmp.getBitmap(), lupinX, lupinY, null);
    }

    void chienAttack() {
        chienAttack = true;
        update();
    }

    void update() {
        lupinImage(chienAttack);
    }
}
