/*
 * Checks buying the attack upgrade on the attribute screen by tapping keys on the running MIDlet.
 * Each test loads a stage and sets spirit and upgrade levels directly on GameModel and GameLogic.
 * It then calls buyAttack and reads the state back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AttributeTest {

    /**
     * Opens the attribute screen in play on its first item, attack, and presses 5 there.
     */
    private static void buyAttack() {
        // The right soft key (-7) must open the screen as code 6, and 5 (53) buys the first item.
        // A second -7 must return play to code 31.
        MidletRunner.tap(-7);
        assertEquals(6, GameLogic.currentCode);
        MidletRunner.tap(53);
        MidletRunner.tap(-7);
        assertEquals(31, GameLogic.currentCode);
    }

    @Test
    public void spiritBuysTheAttackUpgradeAndHitsCarryItsBonus() throws Exception {
        MidletRunner.playStage(1);
        GameModel game = MidletRunner.game();
        GameLogic logic = MidletRunner.logic();
        logic.spiritMax = 5000;
        logic.spiritPower = 2000;
        game.upgradeLevels[0] = 4;
        // The price is read before buying: index 4 of attackCosts is the cost of going from level
        // 4 to 5, and spirit must fall by exactly it.
        int cost = GameData2.attackCosts[4];
        buyAttack();
        assertEquals(5, game.upgradeLevels[0]);
        assertEquals(2000 - cost, logic.spiritPower);
        // level 5 adds at least 20 to every hit of the player
        Actor enemy = logic.enemies[0];
        for (int i = 0; i < 5; i++) {
            enemy.hp = 10000;
            logic.applyAttack(logic.player, enemy, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 1);
            // Each of five hits on a 10000 hp enemy must take at least the base stat plus the
            // first entry of attackRange[4].
            assertTrue(10000 - enemy.hp >= GameData.stats[0][6] + GameData2.attackRange[4][0]);
        }
    }

    @Test
    public void tooLittleSpiritOrAMaxedItemBuysNothing() throws Exception {
        MidletRunner.playStage(1);
        GameModel game = MidletRunner.game();
        GameLogic logic = MidletRunner.logic();
        // One below the first price, so the purchase must fail and spirit must stay as it was.
        logic.spiritPower = GameData2.attackCosts[0] - 1;
        buyAttack();
        assertEquals(0, game.upgradeLevels[0]);
        assertEquals(GameData2.attackCosts[0] - 1, logic.spiritPower);
        // At level 5 even 400 spirit buys nothing.
        game.upgradeLevels[0] = 5;
        logic.spiritPower = 400;
        buyAttack();
        assertEquals(5, game.upgradeLevels[0]);
        assertEquals(400, logic.spiritPower);
    }
}
