/*
 * Tests the death-restart offer and the paid shop flows on the running MIDlet. send taps the left
 * soft key and polls SmsSender.status until it reads 2. The talent test then writes status 1
 * itself to mark each message paid. Results are read from GameLogic, GameModel.cleared and the
 * dtmsPay record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class ShopTest {

    /**
     * Sends the shop's message with the left soft key and waits for the stand-in's answer.
     */
    private static void send() throws Exception {
        MidletRunner.tap(-6);
        // The loop sleeps instead of ticking, giving the answer up to 100 steps of 10 ms.
        for (int i = 0; i < 100 && SmsSender.status != 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, SmsSender.status);
    }

    @Test
    public void dyingBeforeStageSixOffersARestartAtTheStageStartWithFullHp() throws Exception {
        MidletRunner.playStage(1);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        MidletRunner.tick(5);
        int startX = hero.posX;
        int startY = hero.posY;
        MidletRunner.press(54);
        MidletRunner.tick(20);
        MidletRunner.release(54);
        Actor enemy = logic.enemies[0];
        // The hero first walks 20 ticks away from the start, so a restart at the start is visible.
        // With hp 1, the hit from the enemy placed on him must kill.
        GameLogic.initActor(enemy, (byte) 21, (byte) 0, hero.posX, hero.posY, (byte) 0, false, true);
        MidletRunner.tick(1);
        hero.hp = 1;
        assertTrue(logic.tryHitActor(enemy, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 1));
        // Up to 200 ticks let the death play out until code 7, where 5 accepts the restart.
        for (int i = 0; i < 200 && GameLogic.currentCode != 7; i++) {
            MidletRunner.tick(1);
        }
        assertEquals(7, GameLogic.currentCode);
        MidletRunner.tap(53);
        assertEquals(31, GameLogic.currentCode);
        // The player is read again after the restart before its position and hp are compared.
        hero = logic.player;
        MidletRunner.tick(5);
        assertEquals(startX, hero.posX);
        assertEquals(startY, hero.posY);
        assertEquals(hero.maxHp, hero.hp);
        // the stage loads as the first time: its one crate and its one collectible
        assertEquals(1, logic.crates.length);
        assertEquals(1, logic.collectibleCount);
    }

    @Test
    public void unpaidTheStageSixUnlockFailsAndTheGameStaysThere() throws Exception {
        MidletRunner.playStage(5);
        GameLogic logic = MidletRunner.logic();
        // Advancing from stage 5 and confirming with 5 must land on stage 6 at code 100.
        logic.advanceStage();
        MidletRunner.tap(53);
        assertEquals(6, GameLogic.stage);
        assertEquals(100, GameLogic.currentCode);
        send();
        MidletRunner.tick(2);
        // "操作失败" on a black screen, nothing granted
        assertTrue(MidletRunner.litPixels() > 0);
        assertEquals(100, GameLogic.currentCode);
        // 5 and then the right soft key must leave the game on stage 6 at code 100, with no talent
        // set.
        MidletRunner.tap(53);
        MidletRunner.tap(-7);
        assertEquals(6, GameLogic.stage);
        assertEquals(100, GameLogic.currentCode);
        for (int i = 0; i < 4; i++) {
            assertFalse(MidletRunner.game().cleared[i]);
        }
    }

    @Test
    public void aPaidTalentsPurchaseGrantsTheTalentsAndFullWeaponAndIsKept() throws Exception {
        MidletRunner.playStage(7);
        GameModel game = MidletRunner.game();
        GameLogic logic = MidletRunner.logic();
        // the shop's main page, its second item (the talents), then its messages
        MidletRunner.tap(-6);
        assertEquals(100, GameLogic.currentCode);
        MidletRunner.tap(-4);
        MidletRunner.tap(-5);
        for (int sent = 0; sent < 2; sent++) {
            send();
            // the operator reports the message paid: only a test does this
            SmsSender.status = 1;
            MidletRunner.tick(1);
            MidletRunner.tap(53);
        }
        for (int i = 0; i < 4; i++) {
            assertTrue(game.cleared[i]);
        }
        // The talents' purchase must also raise the weapon to level 3.
        assertEquals(3, logic.getWeaponLevel());
        RecordStore store = RecordStore.openRecordStore("dtmsPay", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // The purchase must be kept in record 1 of dtmsPay, with byte 8 set to 1.
        assertEquals(1, record[8]);
    }
}
