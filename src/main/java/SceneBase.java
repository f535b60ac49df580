import javax.microedition.lcdui.Graphics;

/**
 * A tile map loaded from a .sce file: its layers of 16-pixel cells, the view origin and size, and
 * the drawing of its visible layers.
 */
public class SceneBase {
    private int originX;
    private int originY;

    public SceneBase(String sceneFile, String name) {
    }

    public final void loadScene(String sceneFile) {
    }

    public final void setState(int state) {
    }

    public final void setName(String name) {
    }

    public final int getLayerCount() {
        return 1;
    }

    public final void setCurrentLayer(int layer) {
    }

    public final void setVisible(boolean visible) {
    }

    public final int getColumns() {
        return 1;
    }

    public final int getRows() {
        return 1;
    }

    public final short getTile(byte layer, int col, int row) {
        return 0;
    }

    public final int getTile(int col, int row) {
        return 0;
    }

    public final boolean matchesTile(short tile, byte value) {
        return tile == value;
    }

    public final boolean hasTileFlag(short tile, byte flag) {
        return (tile & flag) != 0;
    }

    public final int getTileWidth() {
        return 16;
    }

    public final int getTileHeight() {
        return 16;
    }

    public final int getPixelWidth() {
        return getColumns() * 16;
    }

    public final int getPixelHeight() {
        return getRows() * 16;
    }

    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public final void setViewSize(int width, int height) {
    }

    public final void scroll(int dx, int dy) {
        originX += dx;
        originY += dy;
    }

    public final int getOriginX() {
        return originX;
    }

    public final int getOriginY() {
        return originY;
    }

    public final void paint(Graphics g) {
    }
}
