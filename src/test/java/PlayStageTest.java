import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Play on the tutorial's map: the player stands on the floor under the start tile, walking right
 * moves the view, and the low wall stops the walk.
 */
public class PlayStageTest {

    @Test
    public void playerStandsAtTheStartWalksRightAndTheWallStopsHim() throws Exception {
        MidletRunner.playStage(0);
        Actor hero = MidletRunner.logic().player;
        MapScene map = GameLogic.tileMap;
        MidletRunner.tick(5);
        int floor = hero.posY;
        assertEquals(1, map.getTile(hero.posX / 16, floor / 16 - 1));
        assertTrue(map.checkTile((byte) 0, (byte) 1, hero.posX / 16, floor / 16));
        MidletRunner.press(-4);
        MidletRunner.tick(40);
        int x = hero.posX;
        MidletRunner.tick(5);
        MidletRunner.release(-4);
        assertTrue(map.getOriginX() > 0);
        assertEquals(x, hero.posX);
        assertEquals(floor, hero.posY);
        assertTrue(map.checkTile((byte) 0, (byte) 1, (x + hero.offsetRight + 1) / 16, floor / 16 - 1));
    }
}
