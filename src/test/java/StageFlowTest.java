/*
 * Checks how stages end and how progress is kept: the player is walked off stage 0's exit, the
 * last boss stage is cleared through its portal, and a fresh start resumes from the saved records.
 * savedStage reads the first byte of record 1 in the map record store, and walkOutOfStageZero is
 * shared by a JUnit test and by main. The last test runs main twice, each time in a JVM of its own
 * pointed at one temporary home, so the second run sees only what the first wrote to disk.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class StageFlowTest {

    /**
     * The store is opened with create set to false, so it must already exist from a save.
     */
    private static byte savedStage() throws Exception {
        RecordStore store = RecordStore.openRecordStore("ugame_project9_map", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record[0];
    }

    /**
     * Walks the player right from a few tiles before stage 0's exit until the stage ends.
     */
    private static void walkOutOfStageZero() {
        Actor hero = MidletRunner.logic().player;
        // 44 * 16 + 8 = 712 px, a few tiles before the exit.
        hero.posX = 44 * 16 + 8;
        MidletRunner.tick(2);
        MidletRunner.press(54);
        // Key 54 is held while the code stays 31, for at most 100 ticks, so a stage that never
        // ends cannot hang the test.
        for (int i = 0; i < 100 && GameLogic.currentCode == 31; i++) {
            MidletRunner.tick(1);
        }
        MidletRunner.release(54);
    }

    @Test
    public void theExitEndsTheStageAndTheNextStageLoadsFromTheMapRecord() throws Exception {
        MidletRunner.playStage(0);
        walkOutOfStageZero();
        assertEquals(30, GameLogic.currentCode);
        assertEquals(1, savedStage());
        // From code 30, a tap of 53 brings back code 31 with stage 1 loaded.
        MidletRunner.tap(53);
        assertEquals(31, GameLogic.currentCode);
        assertEquals(1, GameLogic.stage);
    }

    @Test
    public void theLastBossStageScoresRescuesKillsHpDeathsAndTimeIntoTheTopThree() throws Exception {
        MidletRunner.playStage(28);
        GameModel game = MidletRunner.game();
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        logic.totalScore = 20000;
        logic.rescues = 2;
        logic.enemyKills = 10;
        logic.deaths = 1;
        hero.hp = hero.maxHp / 2;
        // With the boss at 0 hp, two ticks make the portal active, and putting the hero on it ends
        // the stage.
        logic.enemies[logic.bossIndex].hp = 0;
        MidletRunner.tick(2);
        assertTrue(logic.portal.isActive());
        hero.posX = logic.portal.posX;
        hero.posY = logic.portal.posY;
        MidletRunner.tick(2);
        MidletRunner.tap(56);
        assertEquals(30, GameLogic.currentCode);
        // Worked example with lastStageTicks at most 600: 20000 + 200 for two rescues + 50 for ten
        // kills + 250 + 500 + 400 = 21400; with more ticks, the time part is 400 instead.
        int time = logic.lastStageTicks <= 600 ? 500 : 400;
        int total = 20000 + 2 * 100 + 10 * 5 + 250 + time + 400;
        assertEquals(total, logic.totalScore);
        // The new total must take first place, ahead of the 10000 and 8000 below it.
        assertEquals(total, game.topScores[0]);
        assertEquals(10000, game.topScores[1]);
        assertEquals(8000, game.topScores[2]);
        // the game starts over at stage 0
        assertEquals(0, savedStage());
    }

    @Test
    public void aSecondStartContinuesAtTheSavedStageWithTheSavedStats() throws Exception {
        // Deleting the unique temp file and making a directory of the same name gives an empty
        // home for both runs.
        File home = File.createTempFile("records", "");
        home.delete();
        home.mkdir();
        assertEquals("saved", start(home, "play"));
        assertEquals("stage 1 code 31 spirit 321 weapon 2", start(home, "continue"));
    }

    /**
     * Starts the MIDlet in a JVM of its own with its records on disk under home, and returns
     * what main printed after its marker.
     */
    private static String start(File home, String part) throws Exception {
        // The child runs this class's main on the same classpath, with user.home set to home and
        // AWT headless, and its error output is merged into its standard output.
        Process process = new ProcessBuilder("java", "-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                StageFlowTest.class.getName(), part).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String result = null;
        // The child's output is read to the end before waitFor, so a full pipe cannot block it;
        // the last "RESULT " line wins, and null is returned if there is none.
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.startsWith("RESULT ")) {
                result = line.substring(7);
            }
        }
        process.waitFor();
        return result;
    }

    /**
     * One start of the program with its records on disk: "play" begins a new game and leaves
     * stage 0 with some spirit and a weapon level; "continue" reports where the game goes on.
     */
    public static void main(String[] args) throws Exception {
        // Records go to disk under user.home, so a later JVM can read them.
        MidletRunner.rms = "file";
        MidletRunner.start();
        MidletRunner.tick(1);
        GameLogic logic = MidletRunner.logic();
        if (args[0].equals("play")) {
            // A tap of 53 skips the new game's story; spirit and weapon level are then set before
            // the exit, so the save holds 321 and 2.
            MidletRunner.tap(53);
            logic.spiritPower = 321;
            logic.setWeaponLevel(2);
            walkOutOfStageZero();
            System.out.println("RESULT " + (GameLogic.currentCode == 30 ? "saved" : "not saved"));
        } else {
            System.out.println("RESULT stage " + GameLogic.stage + " code " + GameLogic.currentCode + " spirit " + logic.spiritPower + " weapon " + logic.getWeaponLevel());
        }
        // The exit ends the child JVM even if other threads are still running.
        System.exit(0);
    }
}
