/*
 * Ties a room name and grid cell to an optional ImageView, and keeps a switch's on/off state as a
 * vertical mirror of that view. The state lives in the item, so a view attached later through
 * setImageView gets the same flip.
 */
package com.evtanix.silvain.game02;

import android.view.View;
import android.widget.ImageView;

public class Item {

    private final String piece;
    private final int posX, posY;
    private ImageView imageView;
    private boolean switchInter;

    Item(String piece, int posX, int posY) {
        this.piece = piece;
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Matches only when room name and both coordinates are equal.
     */
    boolean isItem(String piece, int posX, int posY) {
        return this.piece.equals(piece) && this.posX == posX && this.posY == posY;
    }

    public String getPiece() {
        return piece;
    }

    int getX() {
        return posX;
    }

    int getY() {
        return posY;
    }

    /**
     * Needs setImageView to have been called first.
     */
    void hide() {
        imageView.setVisibility(View.GONE);
        imageView.invalidate();
    }

    void setImageView(ImageView imageView) {
        this.imageView = imageView;
        // Rétablir le mirroir si switchInter
        if(switchInter) {
            imageView.setScaleY(-1f);
        } else {
            imageView.setScaleY(1f);
        }
    }

    // Mirroir de l'interrupteur pour représenter ON/OFF
    void switchInter() {
        // With no view yet, the toggle is ignored and the state stays as it was.
        if(imageView != null) {
            if(switchInter) {
                imageView.setScaleY(1f);
                switchInter = false;
            } else {
                imageView.setScaleY(-1f);
                switchInter = true;
            }
        }
    }

    public Item getItem() {
        return this;
    }
}
