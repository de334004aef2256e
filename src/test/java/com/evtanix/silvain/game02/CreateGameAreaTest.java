/*
 * Plain JUnit tests of CreateGameArea with no Android runtime. The first test places doors,
 * windows and switches in one room and checks each cell they take and where each leads. The second
 * test builds two rooms with generateItems many times and checks the placement rules for jewels
 * and obstacles. Both compare items as "piece x,y" strings.
 */
package com.evtanix.silvain.game02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The rooms' doors, windows and switches, and the jewels and obstacles drawn in them. */
public class CreateGameAreaTest {

    /**
     * Turns each item into "piece x,y", so lists of items compare as strings and can go into sets
     * for the distinctness checks below.
     */
    private static List<String> cells(List<Item> items) {
        List<String> cells = new ArrayList<>();
        for (Item item : items) {
            cells.add(item.getPiece() + " " + item.getX() + "," + item.getY());
        }
        return cells;
    }

    @Test
    public void doorsWindowsAndSwitchesSitOnTheirWallAndLeadWhereTheySay() {
        CreateGameArea area = new CreateGameArea();
        // Room "a" is 4 cells wide and 6 high; as the expected cells show, its walls are at x=0
        // and x=5 and at y=0 and y=7.
        area.setAreaGame("a", 4, 6);
        // An UP door 2 wide starting at x=2 takes cells 2,0 and 3,0, and each arrival point steps
        // by one along the wall: 5,7 then 6,7.
        area.addDoorHorizontal(App.UP, 2, "b", 5, 7);
        area.addDoorHorizontal(App.DOWN, 1, "c", 3, 1);
        // A LEFT door is 3 cells long, so row 2 gives cells 0,2 to 0,4, arriving at 9,3 to 9,5 in
        // room "d".
        area.addDoorVertical(App.LEFT, 2, "d", 9, 3);
        area.addDoorVertical(App.RIGHT, 3, "e", 1, 4);
        // Each window takes 2 cells and leads to Echappatoire at 0,0, whatever its wall.
        area.addWindowHorizontal(App.UP, 1);
        area.addWindowHorizontal(App.DOWN, 3);
        area.addWindowVertical(App.LEFT, 1);
        area.addWindowVertical(App.RIGHT, 5);
        // A switch sits on the wall cell itself: LEFT row 5 gives 0,5, and RIGHT row 2 gives 5,2.
        area.addInter(App.LEFT, 5);
        area.addInter(App.RIGHT, 2);
        List<String> teleports = new ArrayList<>();
        for (Teleport t : area.getTeleportArray()) {
            teleports.add(t.getPiece() + " " + t.getX() + "," + t.getY() + " " + t.getType() + t.getFirst()
                    + (t.isHorizontal() ? "h" : "v") + " > " + t.getPieceTo() + " " + t.getLupinX() + "," + t.getLupinY());
        }
        // Teleports come back in the order they were added, with all doors first and then all
        // windows, and each cell is numbered from 0 by getFirst.
        assertEquals(List.of(
                "a 2,0 door0h > b 5,7", "a 3,0 door1h > b 6,7",
                "a 1,7 door0h > c 3,1", "a 2,7 door1h > c 4,1",
                "a 0,2 door0v > d 9,3", "a 0,3 door1v > d 9,4", "a 0,4 door2v > d 9,5",
                "a 5,3 door0v > e 1,4", "a 5,4 door1v > e 1,5", "a 5,5 door2v > e 1,6",
                "a 1,0 window0h > Echappatoire 0,0", "a 2,0 window1h > Echappatoire 0,0",
                "a 3,7 window0h > Echappatoire 0,0", "a 4,7 window1h > Echappatoire 0,0",
                "a 0,1 window0v > Echappatoire 0,0", "a 0,2 window1v > Echappatoire 0,0",
                "a 5,5 window0v > Echappatoire 0,0", "a 5,6 window1v > Echappatoire 0,0"), teleports);
        assertEquals(List.of("a 0,5", "a 5,2"), cells(area.getInterArray()));
    }

    @Test
    public void jewelsAndObstaclesTakeDistinctInnerCellsClearOfDoorsAndWindows() {
        // The whole build is repeated 100 times, so a rule that only some placements break is
        // likely to show up.
        for (int run = 0; run < 100; run++) {
            CreateGameArea area = new CreateGameArea();
            // setAreaGame selects the room that generateItems fills next, and the jewels and
            // obstacles of both rooms end up in the same arrays.
            area.setAreaGame("a", 2, 2);
            area.addDoorHorizontal(App.UP, 1, "b", 1, 1);
            area.generateItems();
            area.setAreaGame("b", 3, 3);
            area.addDoorVertical(App.LEFT, 1, "a", 1, 1);
            area.addWindowVertical(App.RIGHT, 1);
            area.generateItems();

            List<String> jewels = cells(area.getBijouArray());
            List<String> obstacles = cells(area.getObstacleArray());
            // The jewel total counts the jewels of both rooms.
            assertEquals(jewels.size(), area.nbrBijouxTotal());
            assertEquals(jewels.size(), new HashSet<>(jewels).size());
            assertEquals(obstacles.size(), new HashSet<>(obstacles).size());
            Set<String> taken = new HashSet<>(jewels);
            taken.retainAll(obstacles);
            assertTrue(taken.isEmpty());
            // These are the inner cells in front of a door or window: the UP door at x=1 in "a"
            // covers 1,0 and 2,0; the LEFT door in "b" covers rows 1 to 3; the RIGHT window covers
            // rows 1 and 2. Only obstacles are kept off them.
            for (String front : List.of("a 1,1", "a 2,1", "b 1,1", "b 1,2", "b 1,3", "b 3,1", "b 3,2")) {
                assertFalse(front, obstacles.contains(front));
            }
            for (Item item : area.getBijouArray()) {
                // Both rooms are square, so one size bounds x and y; the inner cells run from 1 to
                // size because the walls are at 0 and size+1.
                int size = item.getPiece().equals("a") ? 2 : 3;
                assertTrue(item.getX() >= 1 && item.getX() <= size && item.getY() >= 1 && item.getY() <= size);
            }
        }
    }
}
