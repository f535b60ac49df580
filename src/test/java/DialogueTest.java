/*
 * Drives hostage and soul dialogues with keys and ticks, and checks the rescue bookkeeping they
 * trigger. The hero is put on a hostage, and 8 (56) opens code 36. Each entry is waited out with
 * 60 ticks before 5 advances it, and the last entry returns to code 31. readThrough repeats that
 * wait-and-press up to ten times while code 36 holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // Three ticks let play see the hero beside the hostage before 8 is tapped.
        MidletRunner.tick(3);
        int spirit = logic.spiritPower;
        int rescued = logic.rescues;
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
        // The finished story must add exactly 100 spirit and one rescue, and set action 31. After
        // 30 more ticks the hostage is inactive.
        assertEquals(spirit + 100, logic.spiritPower);
        assertEquals(rescued + 1, logic.rescues);
        assertEquals(31, hostage.action);
        MidletRunner.tick(30);
        assertTrue(!hostage.isActive());
    }

    /**
     * Reads the open dialogue through with 5.
     */
    private static void readThrough() {
        for (int i = 0; i < 10 && GameLogic.currentCode == 36; i++) {
            MidletRunner.tick(60);
            MidletRunner.tap(53);
        }
    }

    @Test
    public void aHostageOfALaterStageIsFreedAndTheSoulDialogueFreesNone() throws Exception {
        MidletRunner.playStage(7);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        // On stage 7 the first active hostage slot is taken.
        Actor hostage = logic.hostages[0].isActive() ? logic.hostages[0] : logic.hostages[1];
        hero.posX = hostage.posX;
        hero.posY = hostage.posY;
        MidletRunner.tick(3);
        int rescued = logic.rescues;
        MidletRunner.tap(56);
        assertEquals(36, GameLogic.currentCode);
        readThrough();
        assertEquals(rescued + 1, logic.rescues);
        assertEquals(31, hostage.action);

        MidletRunner.playStage(1);
        // The count is read again after the reload, so the soul check compares against the fresh
        // value.
        rescued = logic.rescues;
        // Event flag 0 is cleared before the soul is spawned. Its dialogue must then open at once,
        // add no rescue and leave every hostage off action 31.
        logic.eventFlags[0] = false;
        logic.spawnSoul(3, 0, 0, hero.posX, hero.posY - 20);
        assertEquals(36, GameLogic.currentCode);
        readThrough();
        assertEquals(31, GameLogic.currentCode);
        assertEquals(rescued, logic.rescues);
        for (int i = 0; i < logic.hostages.length; i++) {
            assertTrue(logic.hostages[i].action != 31);
        }
    }

    @Test
    public void eachEntryOfABlockIsATextBoxWithItsSpeaker() throws Exception {
        MidletRunner.playStage(1);
        GameModel game = MidletRunner.game();
        // the man speaks first (portrait on the right), then the hero (on the left)
        game.openPrompt("/dialogue/d_hostage_man.ugt", (byte) 1, 1);
        for (int entry = 0; entry < 2; entry++) {
            MidletRunner.tick(60);
            assertEquals(entry == 0, MidletRunner.shows("head_hero", 200, 200));
            assertEquals(entry == 1, MidletRunner.shows("head_hero", 40, 200));
            assertEquals(36, GameLogic.currentCode);
            MidletRunner.tap(53);
        }
        assertEquals(31, GameLogic.currentCode);
    }
}
