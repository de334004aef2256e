package com.evtanix.silvain.game02;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Layout that shows one room at a time. It sizes itself to the room plus one border cell per side,
 * places doors, windows, switches, jewels and obstacles as child views at pixel offsets, and
 * remembers per room whether the light is on.
 */
public class LayoutGame extends RelativeLayout {

    // Torche ON si true
    private boolean switchBackgroundColor;
    // Taille des portes/fenêtres en nombre de cases selon leur orientation horizontale/verticale
    private static final int SIZE_WINDOW = 2, SIZE_DOOR_H = 2, SIZE_DOOR_V = 3;
    // Conserver l'état des pièces dont la torche est allumée
    private final HashMap<String, Boolean> pieceLight;
    // Pièces avec leur taille (x,y), interrupteurs, obstacles et bijoux
    private ArrayList<Item> areaGameArray, interArray, obstacleArray, bijouArray;
    // Tableau des téléportations (portes, fenêtres)
    private ArrayList<Teleport> teleportArray;
    // String piece : piece présente de la View
    private String piece;
    // X du rectangle à dessiner (taille) en nombre de carré du quadrillage
    public int areaX;
    // Y du rectangle à dessiner (taille) en nombre de carré du quadrillage
    public int areaY;
    private final Context context;

    public LayoutGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pieceLight = new HashMap<>();
        areaGameArray = new ArrayList<>();
        teleportArray = new ArrayList<>();
        interArray = new ArrayList<>();
        obstacleArray = new ArrayList<>();
        bijouArray = new ArrayList<>();
        this.context = context;
    }

    public LayoutGame(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        pieceLight = new HashMap<>();
        areaGameArray = new ArrayList<>();
        teleportArray = new ArrayList<>();
        interArray = new ArrayList<>();
        obstacleArray = new ArrayList<>();
        bijouArray = new ArrayList<>();
        this.context = context;
    }

    public LayoutGame(Context context) {
        super(context);
        pieceLight = new HashMap<>();
        areaGameArray = new ArrayList<>();
        teleportArray = new ArrayList<>();
        interArray = new ArrayList<>();
        obstacleArray = new ArrayList<>();
        bijouArray = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces all item lists. The change shows on the next displayAreaGame.
     */
    public void updateArea(CreateGameArea createGameArea) {
        areaGameArray = createGameArea.getAreaGameArray();
        teleportArray = createGameArea.getTeleportArray();
        interArray = createGameArea.getInterArray();
        obstacleArray = createGameArea.getObstacleArray();
        bijouArray = createGameArea.getBijouArray();
    }

    // Afficher une pièce
    public void displayAreaGame(String pieceName) {
        // Children are added, never replaced, so reset() must run before showing another room. The
        // layout params must already exist.
        piece = pieceName;

        // The last matching entry wins. With no match, areaX/areaY keep the previous room's
        // values.
        for (Item item: areaGameArray) {
            if(item.getPiece().equals(pieceName)) {
                areaX = item.getX();
                areaY = item.getY();
            }
        }

        // Définir width et height de la View après avoir récupèrer AreaX et AreaY de la pièce actuelle
        getLayoutParams().width = (App.GRID_WIDTH*(areaX+2));
        getLayoutParams().height = (App.GRID_HEIGHT*(areaY+2));
        displayDoors();
        displayWindows();
        displayInters();
        displayItem();

        // A room never toggled counts as dark.
        Boolean isLightOn = pieceLight.get(pieceName);
        if(isLightOn != null && isLightOn) {
            switchBackgroundColor(true);
        } else {
            switchBackgroundColor(false);
        }

        invalidate();
        requestLayout();
    }

    public void reset() {
        removeAllViews();
    }

    public String getPiece() {
        return piece;
    }

    private void displayDoors() {
        for (Teleport teleport: teleportArray) {
            // Portes : si la pièce est identique à la pièce en cours, le type est porte et getFirst() vaut 0
            if(teleport.getPiece().equals(piece) && teleport.getType().equals(App.DOOR) && teleport.getFirst() == 0) {
                RelativeLayout.LayoutParams layoutParams;
                int door_x;
                int door_y;
                if(teleport.isHorizontal()) {
                    // Horizontal doors lie on the north or south wall and span SIZE_DOOR_H cells.
                    // Vertical ones span SIZE_DOOR_V cells.
                    layoutParams = new RelativeLayout.LayoutParams(App.GRID_WIDTH * SIZE_DOOR_H, App.DOOR_THICK);
                    door_x = (teleport.getX() * App.GRID_WIDTH);
                    // Si y est égal à zéro, la porte se trouve au nord sinon au sud
                    if(teleport.getY() == 0) {
                        // Epaisseur du mur nord/sud - la moitié de l'épaisseur de la porte + la moitié de l'épaisseur du mur
                        door_y = App.PADDING_WALL_HEIGHT-(App.DOOR_THICK/2) + (App.SIZE_WALL/2);
                    } else {
                        // Mirror of the north formula, measured up from the bottom edge.
                        door_y = getLayoutParams().height - App.PADDING_WALL_HEIGHT-(App.DOOR_THICK/2) - (App.SIZE_WALL/2);
                    }
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(App.DOOR_THICK, App.GRID_HEIGHT * SIZE_DOOR_V);
                    // Si x est égal à zéro, la porte se trouve à l'ouest sinon à l'est
                    if(teleport.getX() == 0) {
                        // Epaisseur du mur ouest/est - la moitié de l'épaisseur de la porte + la moitié de l'épaisseur du mur
                        door_x = App.PADDING_WALL_WIDTH-(App.DOOR_THICK/2) + (App.SIZE_WALL/2);
                    } else {
                        door_x = getLayoutParams().width - App.PADDING_WALL_WIDTH-(App.DOOR_THICK/2) - (App.SIZE_WALL/2);
                    }
                    door_y = teleport.getY() * App.GRID_HEIGHT;
                }

                // Si piece_to est à l'extérieur, remplacer la porte par une porte de sortie
                ImageView door_image = new ImageView(context);
                if(teleport.getPieceTo().equals(App.ECHAP)) {
                    door_image.setBackgroundResource(R.drawable.door_exit);
                } else {
                    door_image.setBackgroundResource(R.drawable.door);
                }
                door_image.setLayoutParams(layoutParams);

                addView(door_image);

                // setX/setY are applied after addView and give the offset inside this room view.
                door_image.setX(door_x);
                door_image.setY(door_y);
            }
        }
    }

    private void displayWindows() {
        for (Teleport teleport: teleportArray) {
            // Fenêtres : si la pièce est identique à la pièce en cours, le type est fenêtre et getFirst() vaut 0
            if(teleport.getPiece().equals(piece) && teleport.getType().equals(App.WINDOW) && teleport.getFirst() == 0) {
                RelativeLayout.LayoutParams layoutParams;
                int windows_x;
                int windows_y;
                int windows_res;
                if(teleport.isHorizontal()) {
                    layoutParams = new RelativeLayout.LayoutParams(App.GRID_WIDTH * SIZE_WINDOW, App.WINDOW_THICK);
                    windows_res = R.drawable.window;
                    windows_x = (teleport.getX() * App.GRID_WIDTH);
                    // Si y est égal à zéro, la fenêtre est au nord sinon au sud
                    if(teleport.getY() == 0) {
                        // Epaisseur du mur nord/sud - la moitié de l'épaisseur de la fenêtre + la moitié de l'épaisseur du mur pour placer la fenêtre entre les deux
                        windows_y = App.PADDING_WALL_HEIGHT-(App.WINDOW_THICK/2) + (App.SIZE_WALL/2);
                    } else {
                        windows_y = getLayoutParams().height - App.PADDING_WALL_HEIGHT-(App.WINDOW_THICK/2) - (App.SIZE_WALL/2);
                    }
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(App.WINDOW_THICK, App.GRID_HEIGHT * SIZE_WINDOW);
                    windows_res = R.drawable.window_vertical;
                    // Si x est égal à zéro, la fenêtre est à l'ouest sinon à l'est
                    if(teleport.getX() == 0) {
                        // Epaisseur du mur ouest/est - la moitié de l'épaisseur de la fenêtre + la moitié de l'épaisseur du mur pour placer la fenêtre entre les deux
                        windows_x = App.PADDING_WALL_WIDTH-(App.WINDOW_THICK/2) + (App.SIZE_WALL/2);
                    } else {
                        windows_x = getLayoutParams().width - App.PADDING_WALL_WIDTH-(App.WINDOW_THICK/2) - (App.SIZE_WALL/2);
                    }
                    windows_y = teleport.getY() * App.GRID_HEIGHT;
                }

                ImageView windows_image = new ImageView(context);
                windows_image.setBackgroundResource(windows_res);
                windows_image.setLayoutParams(layoutParams);

                addView(windows_image);

                windows_image.setX(windows_x);
                windows_image.setY(windows_y);
            }
        }
    }

    private void displayInters() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both sides come from grid_height, so switches are square. All switches share this one
        // params object.
        layoutParams.width = (int) context.getResources().getDimension(R.dimen.grid_height);
        layoutParams.height = (int) context.getResources().getDimension(R.dimen.grid_height);

        for(Item item: interArray) {
            if(item.getPiece().equals(piece)) {
                ImageView inter = new ImageView(context);
                inter.setBackgroundResource(R.drawable.inter);
                inter.setLayoutParams(layoutParams);

                addView(inter);
                item.setImageView(inter);

                int inter_y = item.getY()*App.GRID_HEIGHT;
                int inter_x;

                // Si x est à 0, inter est contre le mur ouest et inversé en X, sinon il est contre le mur est
                if(item.getX() == 0) {
                    inter_x = App.PADDING_WALL_WIDTH;
                    inter.setScaleX(-1f);
                } else {
                    inter_x = ((areaX + 2) * App.GRID_WIDTH) - App.PADDING_WALL_WIDTH - inter.getLayoutParams().width;
                }

                inter.setX(inter_x);
                inter.setY(inter_y);
            }
        }
    }

    /**
     * Toggles the light of the current room. An unknown room counts as dark, so its first toggle
     * lights it. The new state is stored for the room.
     */
    public void switchBackgroundColor() {
        // The background must be a LayerDrawable whose layer R.id.background is a
        // GradientDrawable.
        LayerDrawable ld = (LayerDrawable)getBackground();
        GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.background);

        Boolean isLightOn = pieceLight.get(piece);

        if(isLightOn != null) {
            // Reprendre l'état mémorisé de la pièce
            switchBackgroundColor = isLightOn;
        } else {
            switchBackgroundColor = false;
        }

        if(switchBackgroundColor) {
            gd.setColor(ContextCompat.getColor(context, R.color.backgrounGame));
            switchBackgroundColor = false;
        } else {
            gd.setColor(ContextCompat.getColor(context, R.color.backgrounGameLight));
            switchBackgroundColor = true;
        }
        pieceLight.put(piece, switchBackgroundColor);

        invalidate();
    }

    /**
     * Forces the light state of the current room and stores it.
     */
    private void switchBackgroundColor(boolean lightOn) {
        LayerDrawable ld = (LayerDrawable)getBackground();
        GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.background);

        if(lightOn) {
            gd.setColor(ContextCompat.getColor(context, R.color.backgrounGameLight));
            switchBackgroundColor = true;
        } else {
            gd.setColor(ContextCompat.getColor(context, R.color.backgrounGame));
            switchBackgroundColor = false;
        }
        pieceLight.put(piece, switchBackgroundColor);

        invalidate();
    }

    private void displayItem() {
        for(Item item: bijouArray) {
            if(item.getPiece().equals(piece)) {
                // Bijou centré dans sa case
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.bijou_size);
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.bijou_size);
                // Margins centre the jewel in its cell: a 40 px cell and a 20 px jewel give a
                // margin of 10 px, added to the setX/setY offset.
                layoutParams.setMargins((App.GRID_WIDTH/2) - (layoutParams.width/2), (App.GRID_HEIGHT/2) - (layoutParams.height/2), 0, 0);

                Bijou bijou = new Bijou(context);
                bijou.setLayoutParams(layoutParams);

                addView(bijou);
                item.setImageView(bijou);

                bijou.setX(item.getX() * App.GRID_WIDTH);
                bijou.setY(item.getY() * App.GRID_HEIGHT);
            }
        }

        for(Item item: obstacleArray) {
            if(item.getPiece().equals(piece)) {
                // One cell per obstacle, with the image inset by padding_obstacle on each side.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(App.GRID_WIDTH, App.GRID_HEIGHT);

                ImageView obstacle = new ImageView(context);
                obstacle.setImageResource(R.drawable.obstacle);
                int padding = (int)context.getResources().getDimension(R.dimen.padding_obstacle);
                obstacle.setPadding(padding, padding, padding, padding);

                obstacle.setLayoutParams(layoutParams);
                addView(obstacle);

                obstacle.setX(item.getX() * App.GRID_WIDTH);
                obstacle.setY(item.getY() * App.GRID_HEIGHT);
            }
        }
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

    /**
     * Only the list changes here, matched by reference. The view on screen is left as it is.
     */
    public void removeBijou(Item bijou) {
        bijouArray.remove(bijou);
    }
}
