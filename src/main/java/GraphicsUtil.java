import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing helpers over MIDP Graphics. Positions are the top left corner unless an anchor is
 * given.
 */
public final class GraphicsUtil {

    public static void drawImage(Graphics g, Image img, int x, int y) {
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the source rectangle (sx, sy, w, h) of img at (x, y).
     */
    public static void drawRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a region of img turned: 4 mirrors it left to right, 3 turns it half round. The source
     * rectangle is given in the turned image.
     */
    public static void drawRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h, byte transform) {
        switch (transform) {
            case 3:
                g.drawRegion(img, img.getWidth() - sx - w, img.getHeight() - sy - h, w, h, Sprite.TRANS_ROT180, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 4:
                g.drawRegion(img, img.getWidth() - sx - w, sy, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                drawRegion(g, img, x, y, sx, sy, w, h);
                break;
        }
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * Fills a rectangle with a translucent colour whose alpha is the top byte of argb.
     */
    public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] row = new int[w];
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        for (int j = 0; j < h; j++) {
            g.drawRGB(row, 0, w, x, y + j, w, 1, true);
        }
    }

    public static void drawText(Graphics g, String s, int x, int y, int color, int anchor) {
        g.setColor(color);
        g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Draws s in color with an edge of outline drawn dx and dy pixels around it.
     */
    public static void drawOutlinedString(Graphics g, String s, int x, int y, int dx, int dy, int color, int outline, int anchor) {
        drawText(g, s, x - dx, y, outline, anchor);
        drawText(g, s, x + dx, y, outline, anchor);
        drawText(g, s, x, y - dy, outline, anchor);
        drawText(g, s, x, y + dy, outline, anchor);
        drawText(g, s, x, y, color, anchor);
    }
}
