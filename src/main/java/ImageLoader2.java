import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Resource, text and random helpers: images from the jar by name, text wrapped to a pixel width,
 * text between two tags, and random numbers.
 */
public final class ImageLoader2 {
    private static Random rand = new Random();

    /**
     * Loads "/" + name + ".png" from the jar; null when it is missing.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits text into lines no wider than width pixels in the given font, breaking at any
     * character and at '\n'; every line holds at least one character.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Returns the text between the first open tag at or after from and the next close tag, or
     * null when either is missing.
     */
    public static String extractText(String text, String open, String close, int from) {
        int start = text.indexOf(open, from);
        if (start < 0) {
            return null;
        }
        start += open.length();
        int end = text.indexOf(close, start);
        if (end < 0) {
            return null;
        }
        return text.substring(start, end);
    }

    /**
     * A random number from 0 to n - 1; 0 when n is 0 or less.
     */
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return (rand.nextInt() >>> 1) % n;
    }
}
