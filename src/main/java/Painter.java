/**
 * The stage's panels and zones, each an area of the map in a slot. The first time the hero steps
 * into a visible panel, its tutorial page (GuideOverlay.drawGuide 29 + kind) comes up. When he
 * steps into a visible zone, its items turn into enemies of the stage's kind
 * (MapScene.encounterLevel) and the zone holds him and the camera until they are all dead.
 */
public final class Painter {
    public int count;
    public boolean[] visible;
    /**
     * The enemies of every zone, by zone in slot order; a zone's enemies wait inactive until the
     * hero enters it.
     */
    public Actor[] actors;
    private GameLogic logic;
    /**
     * Per slot: x, y, width and height of its area.
     */
    private int[][] areas;
    /**
     * Per slot: the panel's kind 0-3, or -1 for a zone.
     */
    private int[] kinds;
    /**
     * Per zone slot: the index of its first enemy in actors.
     */
    private int[] first;
    private int[] items;
    /**
     * Per slot: its page was shown, or its fight begun.
     */
    private boolean[] spent;
    /**
     * The slot of the zone being fought, -1 when none.
     */
    private int current = -1;

    public Painter(GameLogic logic) {
        this.logic = logic;
    }

    public final void setCount(int count) {
        this.count = count;
        visible = new boolean[count];
        areas = new int[count][];
        kinds = new int[count];
        first = new int[count];
        items = new int[count];
        spent = new boolean[count];
        for (int i = 0; i < count; i++) {
            visible[i] = true;
        }
        actors = new Actor[0];
    }

    public final void addPanel(int slot, int kind, int x, int y, int w, int h) {
        areas[slot] = new int[]{x, y, w, h};
        kinds[slot] = kind;
    }

    public final void addZone(int slot, int x, int y, int w, int h) {
        areas[slot] = new int[]{x, y, w, h};
        kinds[slot] = -1;
    }

    /**
     * Makes room in actors for the zone's n enemies.
     */
    public final void setItemCount(int slot, int n) {
        Actor[] all = new Actor[actors.length + n];
        System.arraycopy(actors, 0, all, 0, actors.length);
        first[slot] = actors.length;
        items[slot] = n;
        for (int i = actors.length; i < all.length; i++) {
            all[i] = new Actor();
        }
        actors = all;
    }

    /**
     * Sets up the zone's enemy index at (x, y), inactive; its death reports back through refresh.
     */
    public final void addItem(int slot, int index, int x, int y) {
        Actor enemy = actors[first[slot] + index];
        GameLogic.initActor(enemy, GameLogic.tileMap.encounterLevel, (byte) 0, x, y, (byte) 0, true, false);
        enemy.effectPending = true;
    }

    /**
     * A zone enemy's death has played out: once none of the zone's enemies lives, the hero and
     * the camera are free again. A death that ends after the zone was released changes nothing.
     */
    public final void refresh() {
        if (current < 0) {
            return;
        }
        for (int i = first[current]; i < first[current] + items[current]; i++) {
            if (actors[i].hp > 0 && (actors[i].isActive() || actors[i].spawnTimer > 0)) {
                return;
            }
        }
        current = -1;
        logic.player.resetBounds();
        GameLogic.setCameraMode((byte) 1);
    }

    /**
     * Once per play tick: the hero's position against the visible areas not yet spent.
     */
    public final void update() {
        Actor hero = logic.player;
        for (int i = 0; i < count && current < 0; i++) {
            int[] area = areas[i];
            if (visible[i] && !spent[i] && hero.posX >= area[0] && hero.posX <= area[0] + area[2] && hero.posY >= area[1] && hero.posY <= area[1] + area[3]) {
                spent[i] = true;
                if (kinds[i] >= 0) {
                    logic.game.input.showPage(29 + kinds[i]);
                } else {
                    enterZone(i);
                }
            }
        }
    }

    /**
     * The zone's enemies appear facing the hero, and the hero and the camera are held within
     * the zone's width.
     */
    private void enterZone(int slot) {
        Actor hero = logic.player;
        current = slot;
        for (int i = first[slot]; i < first[slot] + items[slot]; i++) {
            actors[i].setFacingLeft(actors[i].posX > hero.posX);
            actors[i].spawnTimer = 1;
            logic.spawnFlashEffect(actors[i].posX, actors[i].posY);
        }
        hero.setBounds(areas[slot][0], areas[slot][0] + areas[slot][2], hero.minY, hero.maxY);
        GameLogic.followActor(hero);
    }
}
