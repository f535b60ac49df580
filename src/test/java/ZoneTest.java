import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ZoneTest {

    /**
     * Stage 2's zone (slot 2, x 1257 to 1497) lets out its four enemies when the hero walks in,
     * and holds him and the camera until they are dead, two dying together included; their souls
     * then fly to him.
     */
    @Test
    public void aZoneHoldsTheHeroAndCameraUntilItsEnemiesAreDead() throws Exception {
        MidletRunner.playStage(2);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        Actor[] enemies = logic.view.actors;
        hero.posX = 1230;
        MidletRunner.tick(60);
        MidletRunner.press(54);
        for (int i = 0; i < 40 && !enemies[0].isActive(); i++) {
            MidletRunner.tick(1);
        }
        MidletRunner.release(54);
        MidletRunner.tick(20);
        for (int i = 0; i < enemies.length; i++) {
            assertTrue(enemies[i].isActive());
        }
        assertEquals(1257, hero.minX);
        assertEquals(1497, hero.maxX);
        assertEquals(1257, GameLogic.cameraX);
        int spirit = logic.spiritPower;
        // each enemy in turn, worn down to its last hit point, takes the hero's blow; the last
        // two stand together and die of one blow
        for (int i = 0; i < enemies.length; i++) {
            assertTrue(enemies[i].hp == 0 || hero.maxX == 1497);
            for (int t = 0; t < 200 && enemies[i].isActive(); t++) {
                if (GameLogic.currentCode == 36) {
                    MidletRunner.tap(53);
                    continue;
                }
                if (enemies[i].hp > 1) {
                    enemies[i].hp = 1;
                }
                if (i == 2) {
                    enemies[3].hp = Math.min(enemies[3].hp, 1);
                    enemies[3].posX = enemies[2].posX;
                    enemies[3].posY = enemies[2].posY;
                }
                hero.posX = enemies[i].posX - 20;
                hero.posY = enemies[i].posY;
                hero.setFacingLeft(false);
                MidletRunner.tap(53);
            }
        }
        for (int t = 0; t < 100; t++) {
            if (GameLogic.currentCode == 36) {
                MidletRunner.tap(53);
            }
            MidletRunner.tick(1);
        }
        assertEquals(GameLogic.tileMap.getPixelWidth(), hero.maxX);
        int x = hero.posX;
        MidletRunner.press(54);
        MidletRunner.tick(60);
        MidletRunner.release(54);
        assertTrue(hero.posX > x && GameLogic.cameraX > 1257);
        assertTrue(logic.spiritPower > spirit);
    }
}
