import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tile map loaded from a .sce file: its layers of 16-pixel cells, the view origin and size, and
 * the drawing of its visible layers.
 *
 * A .sce file is text, one entry a line, each a letter and its numbers (cells, not pixels);
 * '#' starts a comment:
 * M cols rows - the map's size, first;
 * S col row w h - a solid block (ground picture, collision 1);
 * P col row w - a one-way platform a cell high (platform picture, collision 32);
 * O col row code - a code on the logic layer.
 * Layers: 0 ground picture, 1 platform picture, 2 and 3 spare picture layers (empty), 4 collision,
 * 5 logic. The picture layers hold tile numbers of the tile set image, 1 the first 16x16 tile.
 */
public class SceneBase {
    private short[][] layers;
    private boolean[] visible;
    private int currentLayer;
    private int columns;
    private int rows;
    private Image tiles;
    private String name;
    private int state;
    private int originX;
    private int originY;
    private int viewWidth;
    private int viewHeight;

    /**
     * Loads the tile set image named name and the scene file.
     */
    public SceneBase(String sceneFile, String name) {
        this.name = name;
        tiles = ImageLoader2.loadImage(name);
        loadScene(sceneFile);
    }

    /**
     * Reads the scene file from the jar's root; its layers replace the current ones, the picture
     * layers shown and the first current.
     */
    public final void loadScene(String sceneFile) {
        String text = StringUtil.readText("/" + sceneFile);
        int[] n = new int[5];
        int count = 0;
        boolean digits = false;
        char kind = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c == '#') {
                i = text.indexOf('\n', i);
                if (i < 0) {
                    i = text.length();
                }
                c = '\n';
            }
            if (c >= '0' && c <= '9') {
                n[count] = n[count] * 10 + c - '0';
                digits = true;
                continue;
            }
            if (digits) {
                n[++count] = 0;
                digits = false;
            }
            if (c == '\n') {
                switch (kind) {
                    case 'M':
                        columns = n[0];
                        rows = n[1];
                        layers = new short[6][columns * rows];
                        visible = new boolean[6];
                        for (int l = 0; l < 4; l++) {
                            visible[l] = true;
                        }
                        currentLayer = 0;
                        break;
                    case 'S':
                        fill(n[0], n[1], n[2], n[3], 0, 1);
                        break;
                    case 'P':
                        fill(n[0], n[1], n[2], 1, 1, 32);
                        break;
                    case 'O':
                        layers[5][n[1] * columns + n[0]] = (short) n[2];
                        break;
                    default:
                        break;
                }
                kind = 0;
                count = 0;
                n[0] = 0;
            } else if (c > ' ') {
                kind = c;
            }
        }
    }

    /**
     * Fills a block of cells: picture tile layer + 1 on the picture layer, code on the collision layer.
     */
    private void fill(int col, int row, int w, int h, int layer, int code) {
        for (int r = row; r < row + h; r++) {
            for (int c = col; c < col + w; c++) {
                layers[layer][r * columns + c] = (short) (layer + 1);
                layers[4][r * columns + c] = (short) code;
            }
        }
    }

    /**
     * Sets the scene's state (the stage loader sets 0 after each load).
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Names the scene (the constructor names it after its tile set).
     */
    public final void setName(String name) {
        this.name = name;
    }

    public final int getLayerCount() {
        return layers.length;
    }

    /**
     * Makes layer the one that getTile(col, row) and setVisible work on.
     */
    public final void setCurrentLayer(int layer) {
        currentLayer = layer;
    }

    /**
     * Shows or hides the current layer.
     */
    public final void setVisible(boolean visible) {
        this.visible[currentLayer] = visible;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    public final short getTile(byte layer, int col, int row) {
        return layers[layer][row * columns + col];
    }

    /**
     * The cell of the current layer.
     */
    public final int getTile(int col, int row) {
        return layers[currentLayer][row * columns + col];
    }

    /**
     * Whether a cell is the given code (1 solid, 32 one-way platform on the collision layer).
     */
    public final boolean matchesTile(short tile, byte value) {
        return tile == value;
    }

    /**
     * Whether a cell has any of the given attribute bits.
     */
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
        return columns * 16;
    }

    public final int getPixelHeight() {
        return rows * 16;
    }

    /**
     * Sets the view's top left corner in world pixels.
     */
    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Moves the view by dx, dy pixels.
     */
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

    /**
     * Draws the cells of the visible layers that lie in the view, at world position less the
     * origin, clipped to the view.
     */
    public final void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(0, 0, viewWidth, viewHeight);
        int firstCol = Math.max(0, originX / 16);
        int lastCol = Math.min(columns - 1, (originX + viewWidth - 1) / 16);
        int firstRow = Math.max(0, originY / 16);
        int lastRow = Math.min(rows - 1, (originY + viewHeight - 1) / 16);
        for (int l = 0; l < layers.length; l++) {
            if (visible[l]) {
                for (int r = firstRow; r <= lastRow; r++) {
                    for (int c = firstCol; c <= lastCol; c++) {
                        int tile = layers[l][r * columns + c];
                        if (tile != 0) {
                            GraphicsUtil.drawRegion(g, tiles, (c << 4) - originX, (r << 4) - originY, (tile - 1) << 4, 0, 16, 16);
                        }
                    }
                }
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
