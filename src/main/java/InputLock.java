import javax.microedition.lcdui.Graphics;

/**
 * The model's input lock: the guidance a stage gives, armed by setEnabled while the stage loads
 * (GameModel resets it before each load).
 * Mode 0 is the stage's tutorial: its tip banner is on, and stage 0 runs the key tips, each
 * shown until the player does what it says. Either mode shows the stage's "press 0" pages, which
 * hold the player and the world until 0, and the attribute hint once the stage's spirit event
 * flashes the HUD (stage 1 in mode 0, stage 14 in mode 1), until the right soft key.
 */
public final class InputLock {
    /**
     * The tip banner is shown (mode 0).
     */
    public boolean tipsEnabled;
    private boolean enabled;
    /**
     * The key tip up (GuideOverlay.showTip 19-27), 0 none.
     */
    private int tip;
    /**
     * The page up: 28 the attribute hint, 29-32 a "press 0" page, 0 none.
     */
    private int page;
    private boolean hinted;
    /**
     * The keys that do the step of each tip, 19 to 27.
     */
    private static final int[][] tipKeys = {{52, 54, -3, -4}, {49, 50, 51, -1}, {49, 50, 51, -1}, {53, -5}, {53, -5}, {53, -5}, {42}, {35}, {48}};

    public final void setEnabled(boolean enabled, int mode) {
        this.enabled = enabled;
        tipsEnabled = enabled && mode == 0;
        if (tipsEnabled && GameLogic.stage == 0) {
            showTip(19);
        }
    }

    /**
     * Ready when the stage gives no guidance.
     */
    public final boolean isReady() {
        return !enabled;
    }

    /**
     * A "press 0" page is up: the world stands still.
     */
    public final boolean isHeld() {
        return page > 28;
    }

    /**
     * The player is held: while a "press 0" page is up.
     */
    public final boolean isLocked() {
        return page > 28;
    }

    public final void reset() {
        enabled = false;
        tipsEnabled = false;
        tip = 0;
        page = 0;
        hinted = false;
    }

    public final void update() {
        GameModel game = _Project.instance.gameScreen.game;
        game.guide.nextFrame();
        if (enabled && !hinted && page == 0 && game.groundSprite.isActive()) {
            hinted = true;
            page = 28;
        }
    }

    /**
     * The key tip with its key glyph above the player, and the page up.
     */
    public final void paint(Graphics g) {
        GameModel game = _Project.instance.gameScreen.game;
        if (tip != 0) {
            Actor hero = game.logic.player;
            game.guide.drawGuide(g, tip, hero.posX - 10, hero.posY - hero.offsetUp - 30);
        }
        if (page != 0) {
            game.guide.drawGuide(g, page, 0, 0);
        }
    }

    /**
     * A page up takes every key and goes with 0; the attribute hint goes with the right soft key;
     * a key that does the step of the tip up brings the next tip. Only the page keeps the key.
     */
    public final boolean onKey(int key) {
        if (page > 28) {
            if (key == 48) {
                page = 0;
            }
            return true;
        }
        if (page == 28 && key == -7) {
            page = 0;
        }
        if (tip != 0 && (tip != 21 || !_Project.instance.gameScreen.game.logic.player.isBlocked())) {
            int[] keys = tipKeys[tip - 19];
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == key) {
                    showTip(tip < 27 ? tip + 1 : 0);
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Shows a "press 0 to continue" page (GuideOverlay.drawGuide 29-32) and holds the world until 0,
     * in a stage that gives guidance.
     */
    public final void showPage(int page) {
        if (enabled) {
            this.page = page;
        }
    }

    private void showTip(int n) {
        tip = n;
        if (n != 0) {
            _Project.instance.gameScreen.game.guide.showTip((byte) n);
        }
    }
}
