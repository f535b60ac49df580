/**
 * Places pickups in the world for map tiles and enemy drops.
 */
public final class ItemSpawner {

    public final void spawn(byte kind, int x, int y) {
    }

    public final void update() {
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
    }
}
