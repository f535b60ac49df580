/**
 * The stage's panels and zones; a zone's items are the enemies it releases.
 */
public final class Painter {
    public int count;
    public boolean[] visible;
    public Actor[] actors;
    private GameLogic logic;

    public Painter(GameLogic logic) {
        this.logic = logic;
    }

    public final void setCount(int count) {
        this.count = count;
        visible = new boolean[count];
        actors = new Actor[0];
    }

    public final void addPanel(int slot, int kind, int x, int y, int w, int h) {
    }

    public final void addZone(int slot, int x, int y, int w, int h) {
    }

    public final void setItemCount(int slot, int n) {
    }

    public final void addItem(int slot, int index, int x, int y) {
    }

    public final void refresh() {
    }

    public final void update() {
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
    }
}
