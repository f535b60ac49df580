/*
 * Full-screen canvas that owns the GameModel, runs the frame loop and turns key events into a
 * bitmask that other code can poll. keyPressed and keyReleased set and clear one bit per key
 * through keyMask, then forward the raw code to the model. checkKey reads those bits, with
 * optional auto-repeat tracked in keyHeld. The loop, started on its own thread, requests a repaint
 * about every 100 ms until running goes false. paint fills the canvas red before the model draws
 * over it, and onEvent handles numbered events by forwarding text commands to the player or saving
 * a new best score.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable, ScreenListener {

    /**
     * Static loop flag; _Project.quit clears it to end run.
     */
    public static boolean running = true;
    private static Graphics graphics;
    public Display display;
    public static Font font = Font.getFont(0, 0, 8);
    public static int fontHeight = font.getHeight();
    public GameModel game;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int canvasWidth = 240;
    public static int canvasHeight = 320;
    /**
     * Keys currently down, one bit per key from keyMask; bit n pairs with slot n of keyHeld.
     */
    public static int keyState;
    /**
     * Per-key repeat counters for checkKey. A value of 0 means the next poll fires at once, and
     * keyReleased zeroes the key's slot.
     */
    private static int[] keyHeld = new int[19];
    /**
     * keyValue slots are cleared in run once the matching keyCooldown slot counts down to zero.
     */
    private static int[] keyValue = new int[19];
    private static int[] keyCooldown = new int[19];
    private long frameTime;
    private long startTime;
    private int fpsCounter;
    private long fpsWindowStart;
    private long frameCount = 0;
    public static ScreenController gameMenu;
    public static int bestScore = 0;
    /**
     * Play time in ticks, saved with the base record.
     */
    public static int gameTime;
    /**
     * Frame sets by actor state code; each loads its sheet on first use.
     */
    public static FrameSet[] sprites = new FrameSet[83];
    public static GameData sharedLoader = new GameData();
    public static boolean leftPressed;
    public static boolean rightPressed;
    /**
     * Hit combo: comboHits counts the hits, comboTicks is the ticks the count stays on screen and
     * comboShake the shake of its text.
     */
    public static int comboHits;
    public static int comboTicks;
    public static int comboShake;
    /**
     * Opacity of the black screen fade that the model draws over the world, and the steps it
     * takes to clear.
     */
    public static int alpha;
    public static int fadeSteps;

    static {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new FrameSet();
        }
    }

    public static void setAlpha(int value) {
        alpha = value;
    }

    /**
     * Starts a fade in from black over the given number of steps; 0 steps shows the screen at
     * once.
     */
    public static void startTransition(byte type, byte steps) {
        fadeSteps = steps;
        alpha = steps > 0 ? 255 : 0;
    }

    public static void stopMusic() {
        // The game holds no sound to stop.
    }
    /**
     * Counts consecutive id-12 events; it resets whenever a command is handled or the count
     * reaches 50.
     */
    private int keyRepeat = 0;

    protected GameScreen() {
        super(false);
        setFullScreenMode(true);
        // The model exists before the canvas is shown, so key events always have a target.
        game = new GameModel();
    }

    /**
     * display must already be assigned, since it is passed to ScreenController.
     */
    public final void initMenu() {
        gameMenu = new ScreenController(_Project.instance, display, this, this, canvasWidth, canvasHeight, -6, -7, 13, 125, "");
    }

    public final void showScreen() {
        display.setCurrent(this);
    }

    protected final void keyPressed(int keyCode) {
        keyState |= keyMask(keyCode);
        game.onKeyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        // OR then XOR clears exactly this key's bit whatever its previous state; an unmapped key
        // gives mask 0 and changes nothing.
        keyState = (keyState | keyMask(keyCode)) ^ keyMask(keyCode);
        // Zeroing the key's counter makes its next press fire immediately in checkKey.
        switch (keyCode) {
            case -7:
                keyHeld[6] = 0;
                break;
            case -6:
                keyHeld[5] = 0;
                break;
            case -5:
                keyHeld[4] = 0;
                break;
            case -4:
                keyHeld[3] = 0;
                break;
            case -3:
                keyHeld[2] = 0;
                break;
            case -2:
                keyHeld[1] = 0;
                break;
            case -1:
                keyHeld[0] = 0;
                break;
            case 35:
                keyHeld[18] = 0;
                break;
            case 42:
                keyHeld[17] = 0;
                break;
            case 48:
                keyHeld[7] = 0;
                break;
            case 49:
                keyHeld[8] = 0;
                break;
            case 50:
                keyHeld[9] = 0;
                break;
            case 51:
                keyHeld[10] = 0;
                break;
            case 52:
                keyHeld[11] = 0;
                break;
            case 53:
                keyHeld[12] = 0;
                break;
            case 54:
                keyHeld[13] = 0;
                break;
            case 55:
                keyHeld[14] = 0;
                break;
            case 56:
                keyHeld[15] = 0;
                break;
            case 57:
                keyHeld[16] = 0;
                break;
        }
        game.onKeyReleased(keyCode);
    }

    /**
     * Maps codes -1 to -7 to bits 0-6, the digit codes 48-57 to bits 7-16, 42 to bit 17 and 35 to
     * bit 18; any other code gives 0. For example, 53 gives 4096, which is 1 << 12.
     */
    private static int keyMask(int keyCode) {
        int bitmask = 0;
        switch (keyCode) {
            case -7:
                bitmask = 64;
                break;
            case -6:
                bitmask = 32;
                break;
            case -5:
                bitmask = 16;
                break;
            case -4:
                bitmask = 8;
                break;
            case -3:
                bitmask = 4;
                break;
            case -2:
                bitmask = 2;
                break;
            case -1:
                bitmask = 1;
                break;
            case 35:
                bitmask = 262144;
                break;
            case 42:
                bitmask = 131072;
                break;
            case 48:
                bitmask = 128;
                break;
            case 49:
                bitmask = 256;
                break;
            case 50:
                bitmask = 512;
                break;
            case 51:
                bitmask = 1024;
                break;
            case 52:
                bitmask = 2048;
                break;
            case 53:
                bitmask = 4096;
                break;
            case 54:
                bitmask = 8192;
                break;
            case 55:
                bitmask = 16384;
                break;
            case 56:
                bitmask = 32768;
                break;
            case 57:
                bitmask = 65536;
                break;
        }

        return bitmask;
    }

    /**
     * key is a bit index from 0 to 18, not a key code. With repeatDelay 0 it returns true on every
     * poll while the key is held. Otherwise it returns true on the first poll, then false until
     * the counter passes repeatDelay. With repeatDelay 3 the polls give true, false, false, false,
     * true, so one hit per four polls.
     */
    public static boolean checkKey(int key, int repeatDelay) {
        int flag = 1 << key;
        if ((keyState & flag) == flag) {
            if (repeatDelay == 0) {
                return true;
            } else if (keyHeld[key] <= repeatDelay && keyHeld[key] != 0) {
                keyHeld[key]++;
                return false;
            } else {
                keyHeld[key] = 1;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Called by the platform when the canvas is hidden; the model is marked paused before its own
     * hide handling runs.
     */
    protected final void hideNotify() {
        System.gc();
        game.paused = true;
        game.onHide();
    }

    public final void paint(Graphics g) {
        // Keeps the latest Graphics in the static field that the drawing below uses.
        if (graphics != g) {
            graphics = g;
        }

        if (g.getFont() != font) {
            g.setFont(font);
        }

        // Red background covering the whole canvas; anything the model leaves undrawn shows red.
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        game.paint(graphics);
    }

    public final void run() {
        while (running) {
            frameCount++;
            startTime = System.currentTimeMillis();
            // repaint only requests a paint of the full canvas, and the painting itself is done by
            // the platform.
            repaint(0, 0, canvasWidth, canvasHeight);
            frameTime = System.currentTimeMillis() - startTime;
            // Counts each active cooldown down by one per loop pass and clears its key value when
            // it reaches zero.
            for (int i = 0; i < 19; i++) {
                if (keyCooldown[i] > 0) {
                    keyCooldown[i]--;
                    if (keyCooldown[i] == 0) {
                        keyValue[i] = 0;
                    }
                }
            }

            // cap at one frame per 100 ms
            if (frameTime < 100L) {
                // For example, a frameTime of 30 ms sleeps 70 ms; at 100 ms or more the loop goes
                // straight on.
                try {
                    Thread.sleep(100L - frameTime);
                } catch (Exception e) {
                }
            }

            // fpsCounter counts loop passes within a window that restarts once more than 1000 ms
            // have passed since the window began.
            if (startTime - fpsWindowStart > 1000L) {
                fpsWindowStart = startTime;
                fpsCounter = 0;
            } else {
                fpsCounter++;
            }
        }
    }

    public final void onEvent(int eventId, GameCommand cmd) {
        // Event 12 increments keyRepeat and prints it. A command id of 0 passes the command text
        // to logic.parseMessageTable, and -1 only resets the count. Any other id keeps counting until
        // 50, when the count resets without acting.
        if (eventId == 12) {
            keyRepeat++;
            System.out.println(keyRepeat + "");
            int cmdId = cmd.getId();
            if (keyRepeat < 50) {
                if (cmdId == 0) {
                    game.logic.parseMessageTable(cmd.getText());
                    keyRepeat = 0;
                } else if (cmdId == -1) {
                    keyRepeat = 0;
                }
            } else {
                keyRepeat = 0;
            }
        } else if (eventId == 3) {
            if (cmd.getId() == 0) {
                GameModel.dataDirty = true;
                if (bestScore < game.logic.totalScore) {
                    bestScore = game.logic.totalScore;
                    game.logic.saveScore();
                }
            }
        }
    }
}
