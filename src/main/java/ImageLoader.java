/*
 * Declares the callback that returns images for a key and a size.
 */
import javax.microedition.lcdui.Image;

public interface ImageLoader {
    Image[] loadImages(String key, int width, int height);
}
