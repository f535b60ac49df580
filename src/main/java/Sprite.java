import javax.microedition.lcdui.Graphics;

/**
 * Actor's base: frame set and animation, activity, facing, hit box and screen position.
 */
public class Sprite {
    public int frameTick;
    public int subFrame;
    public FrameSet layers;
    public int offsetLeft;
    public int offsetRight;
    public int offsetUp;
    public int offsetDown;
    private int anim;
    private int frame;
    private boolean active;
    private boolean facingLeft;
    private int screenX;
    private int screenY;

    public Sprite() {
    }

    public final void setSprite(FrameSet frames) {
        layers = frames;
    }

    public final void setAnim(int anim) {
        this.anim = anim;
        frame = 0;
    }

    public final int getAction() {
        return anim;
    }

    public final int getFrameCount() {
        return 1;
    }

    public final boolean isLastFrame() {
        return true;
    }

    public final void resetFrame() {
        frame = 0;
    }

    public final void nextFrame() {
        frame++;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final int getSlot() {
        return frame + 1;
    }

    public final void activate(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isFacingLeft() {
        return facingLeft;
    }

    public final void setFacingLeft(boolean left) {
        facingLeft = left;
    }

    public final void setBox(int left, int right, int up, int down) {
        offsetLeft = left;
        offsetRight = right;
        offsetUp = up;
        offsetDown = down;
    }

    public final boolean collidesWith(Actor other) {
        return false;
    }

    public final void setScreenPos(int x, int y) {
        screenX = x;
        screenY = y;
    }

    public final void paintSprite(Graphics g) {
    }
}
