import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The frames of one actor state code: its sheet and the frame counts of its animations, from
 * /sprites/code.png and /sprites/code.txt. The sheet is one frame, drawn for every frame. The
 * text holds numbers: where the frame's top left corner lies from the actor's position when it
 * faces right (x, y), then the frame count of each animation from 0 on; the animations after the
 * last listed have its count.
 */
public final class FrameSet {
    private Image sheet;
    private int frameX;
    private int frameY;
    private int[] counts;

    /**
     * Loads the sheet and frame data of the state code, once.
     */
    public final void loadFrames(byte code) {
        if (sheet != null) {
            return;
        }
        sheet = ImageLoader2.loadImage("sprites/" + code);
        String text = StringUtil.readText("/sprites/" + code + ".txt");
        int[] values = new int[text.length()];
        int n = 0;
        int value = 0;
        int sign = 1;
        boolean inNumber = false;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ' ';
            if (c == '-') {
                sign = -1;
            } else if (c >= '0' && c <= '9') {
                value = value * 10 + c - '0';
                inNumber = true;
            } else if (inNumber) {
                values[n++] = sign * value;
                value = 0;
                sign = 1;
                inNumber = false;
            }
        }
        frameX = values[0];
        frameY = values[1];
        counts = new int[n - 2];
        System.arraycopy(values, 2, counts, 0, n - 2);
    }

    public final int getFrameCount(int anim) {
        return counts[anim < counts.length ? anim : counts.length - 1];
    }

    /**
     * Draws the frame for an actor at screen position (x, y), mirrored about x when facing left.
     */
    public final void paint(Graphics g, int x, int y, boolean facingLeft) {
        int w = sheet.getWidth();
        if (facingLeft) {
            GraphicsUtil.drawRegion(g, sheet, x - frameX - w, y + frameY, 0, 0, w, sheet.getHeight(), (byte) 4);
        } else {
            GraphicsUtil.drawImage(g, sheet, x + frameX, y + frameY);
        }
    }
}
