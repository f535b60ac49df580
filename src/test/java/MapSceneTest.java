import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stage maps as MapScene loads them, and the collision rules SceneBase gives MapScene.checkTile.
 */
public class MapSceneTest {
    private static final byte[] STAGES = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};

    /**
     * The emulator's images, for the tile set.
     */
    @BeforeClass
    public static void start() throws Exception {
        MidletRunner.start();
    }

    private static MapScene load(int stage) {
        MapScene map = new MapScene("map_guanxingtai.sce", "map0");
        GameLogic.tileMap = map;
        map.loadStage((byte) stage);
        return map;
    }

    /**
     * Every stage's map has a start right above a solid floor and an exit tile, but a boss stage its
     * boss code and the portal instead of the exit.
     */
    @Test
    public void everyStageHasStartExitAndBoss() {
        for (int i = 0; i < STAGES.length; i++) {
            MapScene map = load(STAGES[i]);
            boolean start = false;
            boolean exit = false;
            boolean boss = false;
            boolean portal = false;
            for (int row = 0; row < map.getRows(); row++) {
                for (int col = 0; col < map.getColumns(); col++) {
                    switch (map.getTile(col, row)) {
                        case 1:
                            start = map.checkTile((byte) 0, (byte) 1, col, row + 1);
                            break;
                        case 2:
                        case 3:
                            exit = true;
                            break;
                        case 26:
                            boss = STAGES[i] == 5;
                            break;
                        case 38:
                            boss = STAGES[i] == 12 || STAGES[i] == 18;
                            break;
                        case 33:
                        case 36:
                            boss = STAGES[i] == 24 || STAGES[i] == 28;
                            break;
                        case 97:
                            portal = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            boolean bossStage = STAGES[i] == 5 || STAGES[i] == 12 || STAGES[i] == 18 || STAGES[i] == 24 || STAGES[i] == 28;
            assertTrue("start on a floor, stage " + STAGES[i], start);
            assertEquals("boss, stage " + STAGES[i], bossStage, boss);
            assertEquals("portal, stage " + STAGES[i], bossStage, portal);
            assertEquals("exit, stage " + STAGES[i], !bossStage, exit);
        }
    }

    /**
     * A one-way platform (collision 32) is no solid block (1), and neither has the other's bits.
     */
    @Test
    public void oneWayPlatformIsNotSolid() {
        MapScene map = load(0);
        assertTrue(map.checkTile((byte) 0, (byte) 32, 30, 16));
        assertTrue(!map.checkTile((byte) 0, (byte) 1, 30, 16));
        assertTrue(!map.checkTile((byte) 1, (byte) 1, 30, 16));
        assertTrue(map.checkTile((byte) 0, (byte) 1, 30, 18));
        assertTrue(!map.checkTile((byte) 0, (byte) 32, 30, 18));
        assertTrue(!map.checkTile((byte) 0, (byte) 1, 30, 15));
    }
}
