/*
 * Launches the MIDlet for real and checks three things: its canvas becomes the current
 * displayable, key 53 sent through the display's serial queue skips the story into stage 0, and
 * gameTime then advances without any manual ticks.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void midletShowsItsCanvasAndTheLoopPlaysAfterTheStory() throws Exception {
        final GameScreen screen = MidletRunner.launch();
        assertSame(screen, screen.display.getCurrent());
        // 5 skips the intro story of a new game; the canvas loop then runs stage 0
        screen.display.callSerially(new Runnable() {
            public void run() {
                screen.keyPressed(53);
                screen.keyReleased(53);
            }
        });
        // Polls for at most 100 × 50 ms, which is 5 s.
        for (int i = 0; i < 100 && GameLogic.currentCode != 31; i++) {
            Thread.sleep(50);
        }
        assertTrue(GameLogic.currentCode == 31 && GameLogic.stage == 0);
        int time = GameScreen.gameTime;
        Thread.sleep(1000);
        assertTrue(GameScreen.gameTime > time + 3);
    }
}
