import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PanelTest {

    /**
     * Stage 1's cellar panel (slot 0) shows its page the first time the hero is in it; the portal
     * panel (slot 1, x 1104-1168, y 176-256) shows nothing until the spirit reaches 100.
     */
    @Test
    public void aVisiblePanelShowsItsPageOnceAndAHiddenOneWaitsForTheSpirit() throws Exception {
        MidletRunner.playStage(1);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        InputLock input = MidletRunner.game().input;
        hero.posX = 1150;
        hero.posY = 470;
        MidletRunner.tick(2);
        assertTrue(input.isLocked());
        MidletRunner.tap(48);
        MidletRunner.tick(2);
        assertFalse(input.isLocked());
        hero.posX = 1130;
        hero.posY = 200;
        MidletRunner.tick(1);
        assertFalse(input.isLocked());
        logic.addSpiritPower(100);
        hero.posX = 1130;
        hero.posY = 200;
        MidletRunner.tick(1);
        assertTrue(input.isLocked());
    }
}
