package com.evtanix.silvain.game02;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Return the play area of the game
 */
class CreateGameArea {

    /**
     * Grid rule: interior cells run from 1 to areaX and from 1 to areaY. Column 0, column areaX +
     * 1, row 0 and row areaY + 1 are the walls where doors, windows and inter cells sit.
     */
    private final ArrayList<Teleport> teleportArray = new ArrayList<>();
    private final ArrayList<Item> areaGameArray = new ArrayList<>();
    private final ArrayList<Item> interArray = new ArrayList<>();
    private ArrayList<Item> obstacleArray = new ArrayList<>();
    private ArrayList<Item> bijouArray = new ArrayList<>();
    private static final int SIZE_DOOR_V = 3;
    private static final int SIZE_DOOR_H = 2;
    private static final int SIZE_WINDOW = 2;

    private String piece;
    private int areaX;
    private int areaY;

    public CreateGameArea() {}

    /**
     * Add a screen to the game.
     *
     * @param piece name of screen
     * @param x     horizontal factor
     * @param y     vertical factor
     */
    public void setAreaGame(String piece, int x, int y) {
        // Later add and generate calls use this piece and size, so they must follow the
        // setAreaGame call for their area.
        this.piece = piece;
        this.areaX = x;
        this.areaY = y;
        areaGameArray.add(new Item(piece, x, y));
    }

    /**
     * Add a horizontal teleporting door to the screen
     *
     * @param wall  side
     * @param x     horizontal position
     * @param piece name of the destination screen
     * @param toX   destination horizontal position
     * @param toY   destination vertical position
     */
    public void addDoorHorizontal(int wall, int x, String piece, int toX, int toY) {
        // Any wall other than UP puts the door on the bottom row, areaY + 1. Cell i leads to toX +
        // i: x = 2 on an area 18 high gives (2,19) and (3,19), leading to (toX,toY) and
        // (toX+1,toY).
        if (wall == App.UP) {
            for (int i = 0; i < SIZE_DOOR_H; i++) {
                teleportArray.add(new Teleport(new Item(this.piece, x + i, 0), piece, toX + i, toY, App.DOOR, i, true));
            }
        } else {
            for (int i = 0; i < SIZE_DOOR_H; i++) {
                teleportArray.add(new Teleport(new Item(this.piece, x + i, this.areaY + 1), piece, toX + i, toY, App.DOOR, i, true));
            }
        }
    }

    /**
     * Add a vertical teleporting door to the screen
     *
     * @param wall  side
     * @param y     vertical position
     * @param piece name of the destination screen
     * @param toX   destination horizontal position
     * @param toY   destination vertical position
     */
    public void addDoorVertical(int wall, int y, String piece, int toX, int toY) {
        if (wall == App.LEFT) {
            for (int i = 0; i < SIZE_DOOR_V; i++) {
                teleportArray.add(new Teleport(new Item(this.piece, 0, y + i), piece, toX, toY + i, App.DOOR, i, false));
            }
        } else {
            for (int i = 0; i < SIZE_DOOR_V; i++) {
                teleportArray.add(new Teleport(new Item(this.piece, this.areaX + 1, y + i), piece, toX, toY + i, App.DOOR, i, false));
            }
        }
    }

    /**
     * Add a horizontal teleporting window to the screen
     *
     * @param wall side
     * @param x    horizontal position
     */
    public void addWindowHorizontal(int wall, int x) {
        if (wall == App.UP) {
            for (int i = 0; i < SIZE_WINDOW; i++) {
                // Windows always lead to ECHAP with destination 0,0.
                teleportArray.add(new Teleport(new Item(this.piece, x + i, 0), App.ECHAP, 0, 0, App.WINDOW, i, true));
            }
        } else {
            for (int i = 0; i < SIZE_WINDOW; i++) {
                teleportArray.add(new Teleport(new Item(this.piece, x + i, this.areaY + 1), App.ECHAP, 0, 0, App.WINDOW, i, true));
            }
        }
    }

    /**
     * Add a vertical teleporting window to the screen
     *
     * @param wall side
     * @param y    vertical position
     */
    public void addWindowVertical(int wall, int y) {
        if (wall == App.LEFT) {
            for (int i = 0; i < SIZE_WINDOW; i++) {
                teleportArray.add(new Teleport(new Item(this.piece, 0, y + i), App.ECHAP, 0, 0, App.WINDOW, i, false));
            }
        } else {
            for (int i = 0; i < SIZE_WINDOW; i++) {
                teleportArray.add(new Teleport(new Item(this.piece, this.areaX + 1, y + i), App.ECHAP, 0, 0, App.WINDOW, i, false));
            }
        }
    }

    /**
     * Add an inter-box to the screen
     *
     * @param wall side
     * @param y    vertical position
     */
    public void addInter(int wall, int y) {
        if (wall == App.LEFT) {
            interArray.add(new Item(this.piece, 0, y));
        } else {
            interArray.add(new Item(this.piece, this.areaX + 1, y));
        }
    }

    /**
     * Method that will create obstacles and trinkets within the play area
     */
    public void generateItems() {
        Random rand = new Random();

        // Draws 2 to 9 bijoux and 5 to 14 obstacles before duplicates are dropped, so the final
        // counts can be lower.
        int randomNbrBijou = rand.nextInt(8) + 2;
        int randomNbrObstacles = rand.nextInt(10) + 5;

        for (int i = 0; i < randomNbrBijou; i++) {
            // nextInt(areaX) + 1 yields 1 to areaX, so items never land on wall cells.
            int randomX = rand.nextInt(this.areaX) + 1;
            int randomY = rand.nextInt(this.areaY) + 1;
            bijouArray.add(new Item(this.piece, randomX, randomY));
        }
        // The list holds the bijoux of every area built so far. Duplicates are matched on piece
        // and coordinates across all of them.
        bijouArray = removeDoubleItem(bijouArray);

        for (int i = 0; i < randomNbrObstacles; i++) {
            int randomX = rand.nextInt(this.areaX) + 1;
            int randomY = rand.nextInt(this.areaY) + 1;
            obstacleArray.add(new Item(this.piece, randomX, randomY));
        }
        obstacleArray = removeDoubleItem(obstacleArray);
        // Obstacles on a bijou cell are dropped, so no cell holds both.
        obstacleArray = removeDoubleItem(obstacleArray, bijouArray);
        removeFrontTeleport();
    }

    /**
     * Method to remove double in an ArrayList
     *
     * @param list to be processed
     * @return the correct ArrayList
     */
    private ArrayList<Item> removeDoubleItem(ArrayList<Item> list) {
        // Keeps the first item for each piece and cell, in the original order.
        boolean alreadySeat;
        ArrayList<Item> returnArray = new ArrayList<>();

        for (Item l : list) {
            alreadySeat = false;
            for (Item rA : returnArray) {
                if (rA.isItem(l.getPiece(), l.getX(), l.getY())) alreadySeat = true;
            }

            if (!alreadySeat) {
                returnArray.add(l);
            }
        }
        return returnArray;
    }

    /**
     * Method to remove in an ArrayList doubles if existing into another.
     *
     * @param list      to be processed
     * @param listMatch to compare
     * @return the correct ArrayList
     */
    private ArrayList<Item> removeDoubleItem(ArrayList<Item> list, ArrayList<Item> listMatch) {
        boolean alreadySeat;
        ArrayList<Item> returnArray = new ArrayList<>();

        for (Item l : list) {
            alreadySeat = false;
            for (Item rA : listMatch) {
                if (l.isItem(rA.getPiece(), rA.getX(), rA.getY())) alreadySeat = true;
            }

            if (!alreadySeat) {
                returnArray.add(l);
            }
        }
        return returnArray;
    }

    /**
     * Remove any obstacles that may be on a teleporting door or window.
     */
    private void removeFrontTeleport() {
        // Removes an obstacle on the interior cell right in front of a door or window cell. For
        // example, a top door at (3,0) clears (3,1).
        for (Teleport teleport : teleportArray) {
            Iterator<Item> it = obstacleArray.iterator();
            while (it.hasNext()) {
                Item obstacle = it.next();
                if (teleport.getPiece().equals(obstacle.getPiece())) {
                    if (teleport.isHorizontal()) {
                        if (teleport.getY() == 0) {
                            if ((obstacle.getX() == teleport.getX()) && (obstacle.getY() == 1)) {
                                it.remove();
                            }
                        } else {
                            if ((obstacle.getX() == teleport.getX()) && (obstacle.getY() == this.areaY)) {
                                it.remove();
                            }
                        }
                    } else {
                        if (teleport.getX() == 0) {
                            if ((obstacle.getX() == 1) && (obstacle.getY() == teleport.getY())) {
                                it.remove();
                            }
                        } else {
                            if ((obstacle.getX() == this.areaX) && (obstacle.getY() == teleport.getY())) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the bijoux of all areas together.
     */
    public int nbrBijouxTotal() {
        return bijouArray.size();
    }

    public ArrayList<Item> getAreaGameArray() {
        return areaGameArray;
    }

    public ArrayList<Teleport> getTeleportArray() {
        return teleportArray;
    }

    public ArrayList<Item> getInterArray() {
        return interArray;
    }

    public ArrayList<Item> getObstacleArray() {
        return obstacleArray;
    }

    public ArrayList<Item> getBijouArray() {
        return bijouArray;
    }
}
