/**
 * The model's input lock: the tutorial and the scripted moments that hold the player.
 */
public final class InputLock {
    public boolean tipsEnabled;

    public final void setEnabled(boolean enabled, int mode) {
    }

    public final boolean isReady() {
        return true;
    }

    public final boolean isHeld() {
        return false;
    }

    public final boolean isLocked() {
        return false;
    }

    public final void reset() {
    }

    public final void update() {
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
    }

    public final boolean onKey(int key) {
        return false;
    }

    /**
     * Shows a "press 0 to continue" page (GuideOverlay.drawGuide 29-32) and holds the world until 0.
     */
    public final void showPage(int page) {
    }
}
