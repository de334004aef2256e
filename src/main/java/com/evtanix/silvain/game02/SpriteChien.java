/*
 * Holds the dog picture scaled to one grid cell and draws it at given pixel coordinates. draw does
 * nothing until update has loaded the bitmap, and each update decodes and scales the resource
 * again.
 */
package com.evtanix.silvain.game02;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

class SpriteChien
{
	private BitmapDrawable bmp;
	private final Context mContext;

	SpriteChien(Context context) {
		mContext = context;
	}

	private void chienImage() {
		bmp = setImage(mContext, App.GRID_WIDTH, App.GRID_HEIGHT);
	}

	private BitmapDrawable setImage(Context context, int scaledW, int scaledH) {
		Bitmap bmpChien = BitmapFactory.decodeResource(context.getResources(), R.drawable.chien);
		bmpChien = Bitmap.createScaledBitmap(bmpChien, scaledW, scaledH, true);
		return new BitmapDrawable(context.getResources(), bmpChien);
	}

	void draw(Canvas canvas, int chienX, int chienY) {
		if (bmp == null)
			return;
		canvas.drawBitmap(bmp.getBitmap(), chienX, chienY, null);
	}
	
	void update() {
		chienImage();
	}
}
