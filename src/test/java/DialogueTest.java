import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class DialogueTest {

    @Test
    public void rescuingAStageOneHostageRunsItsDialogueAndRewardsThePlayer() throws Exception {
        MidletRunner.playStage(1);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        // the man (41) of stage 1 tells the three-entry rescue story
        Actor hostage = logic.hostages[0].state == 41 ? logic.hostages[0] : logic.hostages[1];
        hero.posX = hostage.posX;
        hero.posY = hostage.posY;
        MidletRunner.tick(3);
        int spirit = logic.spiritPower;
        int rescued = logic.kills;
        MidletRunner.tap(56);
        assertEquals(36, GameLogic.currentCode);
        // 5 before the text has finished typing does not advance: three entries take three more
        MidletRunner.tap(53);
        for (int entry = 0; entry < 3; entry++) {
            assertEquals(36, GameLogic.currentCode);
            MidletRunner.tick(60);
            MidletRunner.tap(53);
        }
        assertEquals(31, GameLogic.currentCode);
        assertEquals(spirit + 100, logic.spiritPower);
        assertEquals(rescued + 1, logic.kills);
        assertEquals(31, hostage.action);
        MidletRunner.tick(30);
        assertTrue(!hostage.isActive());
    }

    @Test
    public void eachEntryOfABlockIsATextBoxWithItsSpeaker() throws Exception {
        MidletRunner.playStage(1);
        GameModel game = MidletRunner.game();
        // the man speaks first (portrait on the right), then the hero (on the left)
        game.openPrompt("/dialogue/d_hostage_man.ugt", (byte) 1, 1);
        for (int entry = 0; entry < 2; entry++) {
            MidletRunner.tick(60);
            Image frame = Image.createImage(240, 320);
            MidletRunner.screen.paint(frame.getGraphics());
            assertEquals(entry == 0, isPortrait(frame, 200, 200));
            assertEquals(entry == 1, isPortrait(frame, 40, 200));
            assertEquals(36, GameLogic.currentCode);
            MidletRunner.tap(53);
        }
        assertEquals(31, GameLogic.currentCode);
    }

    private static boolean isPortrait(Image frame, int x, int y) {
        int[] pixel = new int[2];
        ImageLoader2.loadImage("head_hero").getRGB(pixel, 0, 1, 0, 0, 1, 1);
        frame.getRGB(pixel, 1, 1, x, y, 1, 1);
        return ((pixel[0] ^ pixel[1]) & 0xFFFFFF) == 0;
    }
}
