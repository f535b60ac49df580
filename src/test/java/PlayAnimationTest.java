/*
 * Checks player animation, attack damage and knock-back on stage 1. The first test walks with 6
 * (54), puts enemy slot 0 twelve pixels to the hero's right, attacks with 5 and follows the damage
 * number in logic.damageNumbers. The second test calls tryHitActor for the enemy directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayAnimationTest {

    @Test
    public void thePlayerAnimatesWhenWalkingAndAttackingAndHitsAnEnemyBesideIt() throws Exception {
        MidletRunner.playStage(1);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        MidletRunner.tick(5);
        int idle = hero.getAnim();
        int x = hero.posX;
        MidletRunner.press(54);
        MidletRunner.tick(1);
        int walk = hero.getAnim();
        int slot = hero.getFrameNumber();
        MidletRunner.tick(2);
        assertEquals(1, hero.action);
        // The frame number must also change, so the walk animation is shown to advance and not
        // only to be selected.
        assertTrue(walk != idle && hero.getAnim() == walk && hero.getFrameNumber() != slot);
        MidletRunner.release(54);
        MidletRunner.tick(10);
        assertTrue(hero.posX > x && hero.action == 0 && !hero.isFacingLeft());

        Actor enemy = logic.enemies[0];
        GameLogic.initActor(enemy, (byte) 21, (byte) 0, hero.posX + 12, hero.posY, (byte) 0, false, true);
        MidletRunner.tick(1);
        assertTrue(hero.collidesWith(enemy));
        int hp = enemy.hp;
        MidletRunner.tap(53);
        assertEquals(21, hero.action);
        int attack = hero.getAnim();
        slot = hero.getFrameNumber();
        MidletRunner.tick(4);
        assertTrue(attack != idle && attack != walk && hero.getFrameNumber() > slot);
        assertTrue(enemy.hp < hp);
        // the hit shows its damage, which rises and goes after a moment
        int[] number = null;
        // The last slot with a non-zero entry 0 is kept. Its entry 1 must be positive, and entry
        // 3, its y, must fall as the number rises.
        for (int i = 0; i < logic.damageNumbers.length; i++) {
            if (logic.damageNumbers[i][0] != 0) {
                number = logic.damageNumbers[i];
            }
        }
        assertTrue(number != null && number[1] > 0);
        int y = number[3];
        MidletRunner.tick(2);
        assertTrue(number[3] < y);
        // the enemy's blows back may take the freed slot again: watch it go
        for (int t = 0; t < 20 && number[0] != 0; t++) {
            MidletRunner.tick(1);
        }
        assertEquals(0, number[0]);
    }

    @Test
    public void anEnemysBlowThrowsThePlayerUpOnce() throws Exception {
        MidletRunner.playStage(1);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        MidletRunner.tick(5);
        Actor enemy = logic.enemies[0];
        GameLogic.initActor(enemy, (byte) 21, (byte) 0, hero.posX + 12, hero.posY, (byte) 0, false, true);
        MidletRunner.tick(1);
        int y = hero.posY;
        // The blow must land, switch the hero to action 6 and lift him 5 pixels within the call,
        // before any tick.
        assertTrue(logic.tryHitActor(enemy, (byte) 1, (byte) 0, (byte) 2, (byte) 0, (byte) 5));
        assertEquals(6, hero.action);
        assertEquals(y - 5, hero.posY);
    }
}
