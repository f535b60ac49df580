import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game itself: owns the level logic and drives its ticks, keys, screens and painting.
 */
public final class GameModel {
    public static boolean dataDirty;
    public GameLogic player;
    public InputLock input = new InputLock();
    public ItemSpawner itemSpawner = new ItemSpawner();
    public DeathPanel effects = new DeathPanel();
    public GuideOverlay menu;
    public Actor hero;
    public Actor enemy;
    public Actor groundSprite;
    public Actor[] buttons;
    public Image hudImage;
    public int[] counts = new int[4];
    public int[] charges = new int[4];
    public boolean[] cleared = new boolean[4];
    public int[] cooldowns = new int[2];
    public boolean[] flagsArray = new boolean[5];
    public boolean[] isSeen = new boolean[5];
    public int barOneProgress;
    public int barTwoProgress;
    public int barOneX;
    public int barTwoX;
    public byte selectedSlot;
    public int[] colors = new int[3];
    public int clearedCount;
    public int cursor;
    public String[][] dialogLines2;
    public int[] bonusValues = new int[4];
    public boolean paused;

    public GameModel() {
        player = new GameLogic(this);
    }

    public final boolean isVisible() {
        return false;
    }

    public final void addMessage(byte type, int value, String text) {
    }

    public final void openPrompt(String path, byte type, int dialogId) {
    }

    public final void openPromptWithLimit(String path, byte type, int dialogId, int index, int x, int y) {
    }

    public final void setNextMode(byte code) {
    }

    public final void setMenuPage(byte code) {
    }

    public final void computeScoreRank() {
    }

    public final void showDialog(byte type, boolean a, boolean b) {
    }

    public final void resume() {
    }

    public final void paint(Graphics g) {
    }

    public final void drawBorderedBox(Graphics g, int x, int y, int w, int h) {
    }

    public final void releaseStage(byte code) {
    }

    public final void loadSceneResources(byte mode) {
    }

    public final void onKeyPressed(int key) {
    }

    public final void onKeyReleased(int key) {
    }

    public final void onHide() {
    }
}
