import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The SDK's events, delivered as the SDK does to the listener of the ScreenController built at
 * start, reach the game.
 */
public class SdkEventTest {

    @BeforeClass
    public static void start() throws Exception {
        MidletRunner.start();
    }

    /**
     * The score of the map record: after the stage and slot bytes and the three top scores.
     */
    private static int savedScore() throws Exception {
        RecordStore store = RecordStore.openRecordStore("ugame_project9_map", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        in.skipBytes(2 + 3 * 4);
        int score = in.readInt();
        store.closeRecordStore();
        return score;
    }

    @Test
    public void scoreEventSavesOnlyANewBest() throws Exception {
        GameLogic logic = _Project.instance.gameScreen.game.logic;
        logic.totalScore = GameScreen.bestScore + 500;
        GameEngine.deliver(3, new GameCommand(0, null));
        assertEquals(logic.totalScore, GameScreen.bestScore);
        assertEquals(logic.totalScore, savedScore());

        int best = logic.totalScore;
        logic.totalScore = best - 100;
        GameEngine.deliver(3, new GameCommand(0, null));
        assertEquals(best, GameScreen.bestScore);
        assertEquals(best, savedScore());
    }

    @Test
    public void textEventFillsTheMessageTableAndMinusOneResetsTheCount() {
        GameModel game = _Project.instance.gameScreen.game;
        String[][] before = game.messageTable;
        for (int i = 0; i < 48; i++) {
            GameEngine.deliver(12, new GameCommand(5, "x|#|y"));
        }
        GameEngine.deliver(12, new GameCommand(-1, "x|#|y"));
        assertSame(before, game.messageTable);

        // Without the reset this would be the 50th event in a row, which only resets the count.
        GameEngine.deliver(12, new GameCommand(0, "a|b|#|c"));
        assertEquals(2, game.messageTable.length);
        assertEquals("b", game.messageTable[0][1]);
        assertEquals("c", game.messageTable[1][0]);
    }
}
