import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tutorial by use: the key tips of stage 0, the "press 0" pages, the "press 8" sign.
 */
public class GuideTest {

    /**
     * Whether the guide images' colour is at (x, y) of the last frame.
     */
    private static boolean guideAt(int x, int y) {
        return MidletRunner.shows("ui_guide_button", x, y);
    }

    @Test
    public void stageZeroShowsTheMoveTipThenTheJumpTipOnceThePlayerWalks() throws Exception {
        MidletRunner.playStage(0);
        MidletRunner.tick(8);
        Actor hero = MidletRunner.logic().player;
        MidletRunner.tick(1);
        int x = GameLogic.toScreenX(hero.posX - 10);
        int y = GameLogic.toScreenY(hero.posY - hero.offsetUp - 30);
        // tip 19: the 6 key with an arrow to the right; tip 20: the 3 key with an arrow up-right
        assertTrue(guideAt(x + 40, y + 8));
        assertFalse(guideAt(x + 30, y - 15));
        MidletRunner.tap(54);
        MidletRunner.tick(1);
        x = GameLogic.toScreenX(hero.posX - 10);
        y = GameLogic.toScreenY(hero.posY - hero.offsetUp - 30);
        assertTrue(guideAt(x + 30, y - 15));
        assertFalse(guideAt(x + 40, y + 8));
    }

    @Test
    public void aPageHoldsTheWorldUntilZeroAndNoStageKeepsItsState() throws Exception {
        MidletRunner.playStage(1);
        GameModel game = MidletRunner.game();
        Actor hero = MidletRunner.logic().player;
        game.input.showPage(30);
        int x = hero.posX;
        MidletRunner.press(54);
        MidletRunner.tick(5);
        assertTrue(MidletRunner.logic().isMenuOpen());
        assertEquals(x, hero.posX);
        MidletRunner.tap(48);
        MidletRunner.tick(5);
        MidletRunner.release(54);
        assertFalse(MidletRunner.logic().isMenuOpen());
        assertTrue(hero.posX > x);
        // a stage without guidance shows no page and keeps none of the stage before
        game.input.showPage(30);
        MidletRunner.playStage(2);
        assertFalse(MidletRunner.logic().isMenuOpen());
        game.input.showPage(29);
        assertFalse(MidletRunner.logic().isMenuOpen());
    }

    /**
     * Whether white text is in the line above the middle of the screen, where the hint is.
     */
    private static boolean hintShown() {
        int[] row = new int[240 * GameScreen.fontHeight];
        MidletRunner.tick(1);
        MidletRunner.image.getRGB(row, 0, 240, 0, 160 - GameScreen.fontHeight, 240, GameScreen.fontHeight);
        for (int i = 0; i < row.length; i++) {
            if ((row[i] & 0xC0C0C0) == 0xC0C0C0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSpiritEventOfStageOneShowsTheAttributeHintUntilTheRightSoftKey() throws Exception {
        MidletRunner.playStage(1);
        assertFalse(hintShown());
        MidletRunner.logic().addSpiritPower(100);
        MidletRunner.tick(1);
        assertTrue(hintShown());
        MidletRunner.tap(-7);
        assertEquals(6, GameLogic.currentCode);
        MidletRunner.tap(-7);
        assertFalse(hintShown());
    }

    @Test
    public void theEightSignShowsWhenThePlayerStandsByAHostage() throws Exception {
        MidletRunner.playStage(1);
        Actor hero = MidletRunner.logic().player;
        Actor hostage = MidletRunner.logic().hostages[0];
        hero.posX = hostage.posX;
        hero.posY = hostage.posY;
        // the camera follows
        for (int i = 0; i < 300 && GameLogic.toScreenX(hostage.posX) > 200; i++) {
            MidletRunner.tick(1);
        }
        MidletRunner.tick(1);
        assertTrue(guideAt(GameLogic.toScreenX(hostage.posX - 10) + 5, GameLogic.toScreenY(hostage.posY - hostage.offsetUp - 30) + 5));
    }
}
