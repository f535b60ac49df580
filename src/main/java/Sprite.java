import javax.microedition.lcdui.Graphics;

/**
 * Actor's base: frame set and animation, activity, facing, hit box and screen position.
 * The art faces right; facing left mirrors both the frame and the box about the position.
 */
public class Sprite {
    /**
     * Ticks since the last changeAction; Actor counts it.
     */
    public int frameTick;
    /**
     * Frames advanced in the current animation; Actor compares it with its hit frames.
     */
    public int subFrame;
    /**
     * The frame set of the actor's state code; release drops it.
     */
    public FrameSet frameSet;
    /**
     * The box above the position (posX the centre, posY the feet) when facing right: it spans
     * posX - offsetLeft to posX + offsetRight and posY - offsetUp to posY, as Actor's own tile
     * tests take it.
     */
    public int offsetLeft;
    public int offsetRight;
    public int offsetUp;
    private int anim;
    private int frame;
    private boolean active;
    private boolean facingLeft;
    private int screenX;
    private int screenY;

    public Sprite() {
    }

    public final void setSprite(FrameSet frames) {
        frameSet = frames;
    }

    /**
     * Starts animation anim of the frame set at its first frame.
     */
    public final void setAnim(int anim) {
        this.anim = anim;
        frame = 0;
    }

    /**
     * The animation last given to setAnim.
     */
    public final int getAnim() {
        return anim;
    }

    /**
     * The frames of the current animation; 0 while no frame set is attached (a pooled actor not
     * yet given a state).
     */
    public final int getFrameCount() {
        return frameSet == null ? 0 : frameSet.getFrameCount(anim);
    }

    public final boolean isLastFrame() {
        return frame >= getFrameCount() - 1;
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

    /**
     * The current frame counted from 1, so it equals getFrameCount() on the last frame.
     */
    public final int getFrameNumber() {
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
    }

    /**
     * True when the two boxes, at their world positions and each mirrored when its owner faces
     * left, overlap or touch.
     */
    public final boolean collidesWith(Actor other) {
        Sprite o = other;
        Actor self = (Actor) this;
        return boxLeft() <= o.boxRight() && o.boxLeft() <= boxRight()
                && self.posY - offsetUp <= other.posY
                && other.posY - other.offsetUp <= self.posY;
    }

    private int boxLeft() {
        return ((Actor) this).posX - (facingLeft ? offsetRight : offsetLeft);
    }

    private int boxRight() {
        return ((Actor) this).posX + (facingLeft ? offsetLeft : offsetRight);
    }

    public final void setScreenPos(int x, int y) {
        screenX = x;
        screenY = y;
    }

    /**
     * Draws the frame at the screen position, mirrored when facing left.
     */
    public final void paintSprite(Graphics g) {
        frameSet.paint(g, screenX, screenY, facingLeft);
    }
}
