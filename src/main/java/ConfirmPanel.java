import javax.microedition.lcdui.Graphics;

/**
 * A text box. Mode 4 types its text out one character per paint inside its box; mode 8 is a
 * one-line tip banner whose text scrolls past when it is wider than the box; mode 11 is a notice
 * whose lines scroll with cancel (up) and confirm (down).
 */
public final class ConfirmPanel {
    private byte mode;
    private String text;
    private String[] lines;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Characters shown so far (mode 4), pixels scrolled (mode 8) or first line shown (mode 11).
     */
    private int progress;

    public ConfirmPanel(byte mode, String text, int x, int y, int width, int height, boolean flag) {
        this.mode = mode;
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        lines = ImageLoader2.wrapText(text, GameScreen.font, width);
    }

    public final boolean isFinished() {
        return mode != 4 || progress >= text.length();
    }

    /**
     * Scrolls the notice up one line.
     */
    public final void cancel() {
        if (progress > 0) {
            progress--;
        }
    }

    /**
     * Scrolls the notice down one line, until its last line is in the box.
     */
    public final void confirm() {
        if (progress + height / GameScreen.fontHeight < lines.length) {
            progress++;
        }
    }

    public final void paint(Graphics g) {
        switch (mode) {
            case 4: {
                if (progress < text.length()) {
                    progress++;
                }
                int shown = progress;
                for (int i = 0; i < lines.length && shown > 0; i++) {
                    String line = lines[i].length() > shown ? lines[i].substring(0, shown) : lines[i];
                    GraphicsUtil.drawText(g, line, x, y + i * GameScreen.fontHeight, 0x402818, 0);
                    shown -= lines[i].length();
                }
                break;
            }
            case 8: {
                GraphicsUtil.fillAlphaRect(g, x, y, width, height, 0xA0000000);
                int textWidth = GameScreen.font.stringWidth(text);
                int left = x + 4;
                if (textWidth > width - 8) {
                    left = x + width - progress;
                    progress = (progress + 4) % (width + textWidth);
                }
                g.setClip(x, y, width, height);
                GraphicsUtil.drawText(g, text, left, y + (height - GameScreen.fontHeight) / 2, 0xFFFFFF, 0);
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                break;
            }
            case 11: {
                int rows = height / GameScreen.fontHeight;
                for (int i = 0; i < rows && progress + i < lines.length; i++) {
                    GraphicsUtil.drawText(g, lines[progress + i], x, y + i * GameScreen.fontHeight, 0xFFFFFF, 0);
                }
                break;
            }
        }
    }

    public final void release() {
        text = null;
        lines = null;
    }
}
