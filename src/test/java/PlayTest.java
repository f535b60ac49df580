/*
 * Tests movement on the running MIDlet: jump height with and without the double-jump talent, the
 * dash and its return of control, and the pause while the canvas is hidden. jumpPeak records the
 * lowest posY over 40 ticks, with a second tap of 2 after four ticks in the air.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

    /**
     * The highest point of a jump on 2, with a second 2 in the air.
     */
    private static int jumpPeak(Actor hero) {
        int peak = hero.posY;
        MidletRunner.tap(50);
        for (int i = 0; i < 40; i++) {
            if (i == 4) {
                MidletRunner.tap(50);
            }
            MidletRunner.tick(1);
            peak = Math.min(peak, hero.posY);
        }
        return peak;
    }

    @Test
    public void jumpsLiftThePlayerAndOnlyTheTalentGivesTheDoubleJump() throws Exception {
        MidletRunner.playStage(0);
        Actor hero = MidletRunner.logic().player;
        MidletRunner.tick(5);
        int floor = hero.posY;
        int single = jumpPeak(hero);
        assertTrue(single < floor);
        // After the 40 ticks the hero must be back on the same floor.
        assertEquals(floor, hero.posY);
        // cleared[3] is set, so the second tap must now lift the peak higher, to a smaller y.
        MidletRunner.game().cleared[3] = true;
        assertTrue(jumpPeak(hero) < single);
        assertEquals(floor, hero.posY);
    }

    @Test
    public void theDashLeapsForwardAndGivesControlBack() throws Exception {
        MidletRunner.playStage(1);
        Actor hero = MidletRunner.logic().player;
        MidletRunner.tick(5);
        // mp is set to 30 before * (42) is tapped. The dash must show action 22 and return to 0
        // within 20 ticks, having moved right.
        hero.mp = 30;
        int x = hero.posX;
        MidletRunner.tap(42);
        assertEquals(22, hero.action);
        for (int i = 0; i < 20 && hero.action != 0; i++) {
            MidletRunner.tick(1);
        }
        assertEquals(0, hero.action);
        assertTrue(hero.posX > x);
        x = hero.posX;
        MidletRunner.press(54);
        MidletRunner.tick(3);
        MidletRunner.release(54);
        assertTrue(hero.posX > x);
    }

    @Test
    public void hidingTheCanvasPausesPlayUntilAKey() throws Exception {
        MidletRunner.playStage(1);
        MidletRunner.tick(5);
        MidletRunner.screen.hideNotify();
        assertEquals(34, GameLogic.currentCode);
        // gameTime must stay still for ten ticks at code 34, and advance again once 6 resumes
        // play.
        int time = GameScreen.gameTime;
        MidletRunner.tick(10);
        assertEquals(time, GameScreen.gameTime);
        MidletRunner.tap(54);
        MidletRunner.tick(2);
        assertEquals(31, GameLogic.currentCode);
        assertTrue(GameScreen.gameTime > time);
    }
}
