import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet once in this test JVM in the headless emulator and steps the game by hand:
 * the canvas loop is stopped and each tick is one paint of the canvas.
 */
public final class MidletRunner {
    /**
     * Where the records live: "memory" for one JVM, "file" to keep them across starts.
     */
    static String rms = "memory";
    static GameScreen screen;
    static Image image;
    static Graphics graphics;

    /**
     * Starts the MIDlet with its canvas loop running.
     */
    static synchronized GameScreen launch() throws Exception {
        if (screen == null) {
            org.microemu.app.Headless.main(new String[]{"--resizableDevice", "240", "320", "--rms", rms, "--appclassloader", "system", "_Project"});
            for (int i = 0; i < 200 && (_Project.instance == null || !_Project.instance.gameScreen.isShown()); i++) {
                Thread.sleep(50);
            }
            screen = _Project.instance.gameScreen;
        }
        return screen;
    }

    /**
     * Starts the MIDlet and stops its loop, so that tick alone moves the game.
     */
    static synchronized GameScreen start() throws Exception {
        launch();
        if (graphics == null) {
            GameScreen.running = false;
            Thread.sleep(300);
            image = Image.createImage(240, 320);
            graphics = image.getGraphics();
        }
        return screen;
    }

    /**
     * Pixels of the last frame that are not black.
     */
    static int litPixels() {
        int[] frame = new int[240 * 320];
        image.getRGB(frame, 0, 240, 0, 0, 240, 320);
        int n = 0;
        for (int i = 0; i < frame.length; i++) {
            if ((frame[i] & 0xFFFFFF) != 0) {
                n++;
            }
        }
        return n;
    }

    /**
     * Whether (x, y) of the last frame has the plain colour of the named placeholder image.
     */
    static boolean shows(String name, int x, int y) {
        int[] pixel = new int[2];
        ImageLoader2.loadImage(name).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        image.getRGB(pixel, 1, 1, x, y, 1, 1);
        return ((pixel[0] ^ pixel[1]) & 0xFFFFFF) == 0;
    }

    static GameModel game() {
        return screen.game;
    }

    static GameLogic logic() {
        return screen.game.logic;
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            screen.paint(graphics);
        }
    }

    static void press(int key) {
        screen.keyPressed(key);
    }

    static void release(int key) {
        screen.keyReleased(key);
    }

    /**
     * Presses and releases a key with one tick between.
     */
    static void tap(int key) {
        press(key);
        tick(1);
        release(key);
    }

    /**
     * Loads the stage and ticks until play runs.
     */
    static void playStage(int stage) throws Exception {
        start();
        tick(1);
        GameLogic.stage = (byte) stage;
        game().startLevel();
        tick(1);
    }
}
