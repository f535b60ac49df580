/*
 * Starts a new game and ticks it by hand. The story screen must gain lit pixels on every tick, and
 * then it must hand over to stage 0 play without any key press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest {

    @Test
    public void aNewGameTypesTheStoryOneCharacterATickThenPlaysStageZero() throws Exception {
        MidletRunner.start();
        assertEquals(0, GameLogic.currentCode);
        // past the fade in, the story's text grows with every tick
        MidletRunner.tick(12);
        int text = MidletRunner.litPixels();
        for (int i = 0; i < 3; i++) {
            MidletRunner.tick(1);
            int more = MidletRunner.litPixels();
            assertTrue(more > text);
            text = more;
        }
        assertEquals(0, GameLogic.currentCode);
        // The loop stops after 1000 ticks at most, so a story that never ends fails instead of
        // hanging.
        for (int i = 0; i < 1000 && GameLogic.currentCode == 0; i++) {
            MidletRunner.tick(1);
        }
        assertEquals(31, GameLogic.currentCode);
        assertEquals(0, GameLogic.stage);
    }
}
