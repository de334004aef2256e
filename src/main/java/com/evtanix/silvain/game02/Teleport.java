/*
 * Links one cell, given by an Item's room and coordinates, to a destination room and landing cell.
 * isTeleport matches only when room name and both coordinates are equal. MainGameActivity passes
 * pieceTo, lupinX and lupinY straight to go. type, first and horizontal are stored and returned
 * unchanged here.
 */
package com.evtanix.silvain.game02;

class Teleport
{
    private final Item item;
    private final String pieceTo;
    private final int lupinX;
    private final int lupinY;
    private final String type;
    private final int first;
    private final boolean horizontal;

    Teleport(Item item, String pieceTo, int lupinX, int lupinY, String type, int first, boolean horizontal) {
        this.item = item;
        this.pieceTo = pieceTo;
        this.lupinX = lupinX;
        this.lupinY = lupinY;
        this.type = type;
        this.first = first;
        this.horizontal = horizontal;
    }

    boolean isTeleport(String piece, int x, int y) {
        return item.getPiece().equals(piece) && item.getX() == x && item.getY() == y;
    }

    public String getPiece() {
        return item.getPiece();
    }

    int getX() {
        return item.getX();
    }

    int getY() {
        return item.getY();
    }

    String getPieceTo() {
        return pieceTo;
    }

    int getLupinX() {
        return lupinX;
    }

    int getLupinY() {
        return lupinY;
    }

    String getType() {
        return type;
    }

    int getFirst() {
        return first;
    }

    public boolean isHorizontal() {
        return horizontal;
    }
}
