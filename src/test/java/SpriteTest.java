import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest {

    @Test
    public void anAnimationIsDoneOnItsLastFrameAndStartsOverAfterIt() throws Exception {
        MidletRunner.playStage(0);
        // landing dust plays its animation once, then goes out
        Actor dust = new Actor();
        Actor.initActor(dust, (byte) 16, (byte) 0, 100, 100, (byte) 0, false, true);
        int frames = dust.getFrameCount();
        assertTrue(frames > 1);
        for (int i = 1; i < frames; i++) {
            dust.updateAll();
            assertTrue(dust.isActive());
        }
        assertEquals(frames, dust.getFrameNumber());
        dust.updateAll();
        assertFalse(dust.isActive());
        dust.stepAnimation();
        assertEquals(1, dust.getFrameNumber());
    }

    @Test
    public void boxesMeetAtWorldPositionsAndTurnWithTheFacing() throws Exception {
        MidletRunner.playStage(0);
        // a slash reaches 20 px behind and 25 px ahead; the wave 14 px behind and 8 ahead
        Actor slash = new Actor();
        slash.setState((byte) 15);
        Actor wave = new Actor();
        wave.setState((byte) 13);
        slash.posX = 100;
        slash.posY = 100;
        wave.posY = 100;
        wave.posX = 136;
        assertTrue(slash.collidesWith(wave));
        slash.setFacingLeft(true);
        assertFalse(slash.collidesWith(wave));
        wave.posX = 70;
        assertTrue(slash.collidesWith(wave));
        slash.setFacingLeft(false);
        assertFalse(slash.collidesWith(wave));
        // a step's top is its position: feet on it touch it, feet above do not
        Actor step = new Actor();
        step.setState((byte) 47);
        step.posX = 60;
        step.posY = 101;
        assertFalse(wave.collidesWith(step));
        step.posY = 100;
        assertTrue(wave.collidesWith(step));
    }
}
