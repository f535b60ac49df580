import javax.microedition.lcdui.Graphics;

/**
 * The pickups that map tiles 8-24 place (kinds 0-16) and that dying enemies drop (13, 14). Each
 * is an Actor in the soul state 54, holding its first pose. A soul flies to the hero once he is
 * near, and its own Actor code adds its spirit when it reaches him; any other pickup does its work
 * here when the hero touches it, and goes.
 */
public final class ItemSpawner {
    private Actor[] items = new Actor[0];
    /**
     * Per item its kind; -1 for a soul on its way, which Actor moves.
     */
    private byte[] kinds = new byte[0];
    /**
     * The map the items lie on: a new map is a new stage, and the items of the last one go.
     */
    private MapScene map;
    /**
     * Ticks left of the timed statuses, by status index (1 白虎, 3 急速, 4 无双).
     */
    private int[] statusTicks = new int[5];

    private void checkStage() {
        if (map != GameLogic.tileMap) {
            map = GameLogic.tileMap;
            items = new Actor[0];
            kinds = new byte[0];
        }
    }

    public final void spawn(byte kind, int x, int y) {
        checkStage();
        int i = 0;
        while (i < items.length && items[i].isActive()) {
            i++;
        }
        if (i == items.length) {
            Actor[] moreItems = new Actor[i + 1];
            byte[] moreKinds = new byte[i + 1];
            System.arraycopy(items, 0, moreItems, 0, i);
            System.arraycopy(kinds, 0, moreKinds, 0, i);
            moreItems[i] = new Actor();
            items = moreItems;
            kinds = moreKinds;
        }
        Actor.initActor(items[i], (byte) 54, (byte) 0, x, y, (byte) 0, false, true);
        items[i].speedX = 0;
        items[i].speedZ = 0;
        kinds[i] = kind;
    }

    public final void update() {
        checkStage();
        GameLogic logic = _Project.instance.gameScreen.game.logic;
        Actor hero = logic.player;
        for (int i = 0; i < statusTicks.length; i++) {
            if (statusTicks[i] > 0 && --statusTicks[i] == 0) {
                logic.setStatusFlag((byte) i, false);
                if (i == 3) {
                    hero.speedX = Actor.baseSpeedX;
                    hero.walkSpeed = Actor.baseWalk;
                }
            }
        }
        for (int i = 0; i < items.length; i++) {
            Actor item = items[i];
            if (!item.isActive()) {
                continue;
            }
            if (kinds[i] < 0) {
                item.updateAll();
            } else if (kinds[i] <= 1) {
                if (Math.abs(item.posX - hero.posX) < 64 && Math.abs(item.posY - hero.posY + 32) < 64) {
                    item.spiritGain = kinds[i] == 0 ? 10 : 50;
                    item.changeAction((byte) 32);
                    kinds[i] = -1;
                }
            } else if (item.collidesWith(hero)) {
                pickUp(logic, hero, kinds[i]);
                item.activate(false);
            }
        }
    }

    /**
     * What a pickup of each kind but the souls (0 small soul, spirit +10; 1 large soul, spirit
     * +50) does.
     */
    private void pickUp(GameLogic logic, Actor hero, int kind) {
        switch (kind) {
            case 2: // hp potion
                logic.healPlayer(200);
                break;
            case 3: // mp potion
                logic.restorePlayerMp(120);
                break;
            case 4: // weapon crystal
                logic.addWeaponXp(100);
                break;
            case 5: // 白虎 status: attacks +20 and a charged first combo step, for 300 ticks
                startStatus(logic, 1);
                break;
            case 6: // 急速 rune: the hero moves at the boost speeds Actor keeps, for 300 ticks
                startStatus(logic, 3);
                hero.speedX = Actor.boostSpeedX;
                hero.walkSpeed = Actor.boostWalk;
                break;
            case 7: // 无双 rune: every hit is critical, for 300 ticks
                startStatus(logic, 4);
                break;
            case 8: // the special weapon: two more combo steps
                logic.setHasSpecialWeapon(true);
                break;
            case 9: // talent 0: 玄武 status at low hp
            case 10: // talent 1
            case 11: // talent 2: 青龙 status after a pose
            case 12: // talent 3: the phantom finisher
                logic.unlockItem((byte) (kind - 9), true);
                break;
            case 13: // elixir (enemy drop, 2%): hp and mp full
                logic.healPlayer(hero.maxHp);
                logic.restorePlayerMp(hero.maxMp);
                break;
            case 14: // large weapon crystal (enemy drop, 1%)
                logic.addWeaponXp(300);
                break;
            case 15: // large hp potion
                logic.healPlayer(600);
                break;
            case 16: // large mp potion
                logic.restorePlayerMp(360);
                break;
            default:
                break;
        }
    }

    private void startStatus(GameLogic logic, int index) {
        logic.setStatusFlag((byte) index, true);
        statusTicks[index] = 300;
    }

    /**
     * Places the items on the screen, after the camera has moved, and draws them.
     */
    public final void paint(Graphics g) {
        checkStage();
        for (int i = 0; i < items.length; i++) {
            items[i].snapToGrid();
            items[i].paint(g);
        }
    }
}
