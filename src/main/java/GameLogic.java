/*
 * Runs the in-level logic of the game: it builds a level from the tile map, moves the camera,
 * respawns enemies and rolls their simple AI, turns hits into damage and reactions, and saves
 * progress into two record stores. loadLevel is the entry point; it reads the static stage, scans
 * the map twice (first to size the actor arrays, then to place actors), snaps the camera and
 * reloads the base record. Per-tick methods such as updateCamera, updateShake, updateEnemies,
 * checkTileTrigger and tickTimers each advance their own state by one step per call. Hits flow
 * from triggerAreaAttack or tryHitActor through tryHitTarget to applyAttack for damage and then
 * applyHitResult for the reaction. Leaving a stage goes checkTileTrigger, advanceStage,
 * saveMapRecord and saveProgress, while loadMapRecord restores stage and eventFlags, which this
 * class allocates only there.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Level logic: camera, level flow, map/actor management, combat and save records.
 * 游戏逻辑类，负责处理游戏的各种逻辑
 */
public final class GameLogic {
    /**
     * Shared game model: it supplies input, the hero and button sprites, message and dialogue
     * calls, and the arrays (cleared, upgradeLevels, skillLevels, topScores) that the save methods
     * write and read back.
     */
    public GameModel game;
    /**
     * Current play state.
     * 当前状态值
     */
    public static byte currentCode;
    /**
     * Previous play state.
     * 上一次状态值（用于回溯）
     */
    public byte previousCode;
    /**
     * Saved state code (paired with state 33).
     * 缓存的状态码（配合状态33使用）
     */
    private byte savedCode;
    /**
     * Enemy respawn tick counter.
     * 敌人复活计数器
     */
    private int tickCounter;
    /**
     * Enemy count.
     * 敌人数量
     */
    public int enemyCount;
    /**
     * Per-level overlay built anew by loadLevel; its panels, zones and items come from the stage
     * switch there, and its actors array is also struck by triggerAreaAttack whenever count is
     * above zero.
     */
    public Painter view;
    /**
     * Index of the last special enemy placed on the map.
     * 特殊敌人索引
     */
    public int bossIndex;
    /**
     * Map scene.
     * 场景（地图）系统实例
     */
    public static MapScene tileMap;
    /**
     * Current map/level id.
     * 当前地图/关卡编号
     */
    public static byte stage;
    /**
     * Player character.
     * 当前主角实例
     */
    public Actor player;
    /**
     * Number of tile 4 and 5 cells found by the first map scan; it sizes collectibles.
     */
    public int collectibleCount;
    /**
     * One actor per collectible tile, filled in reading order (row by row, left to right) by the
     * second scan.
     */
    public Actor[] collectibles;
    /**
     * Created only when the map holds tile 97; it starts deactivated and snapped to the grid.
     */
    public Actor portal;
    /**
     * Cleared at the top of loadLevel and set when the map holds tile 97, so it tells whether this
     * level has a portal actor.
     */
    public boolean hasBoss;
    /**
     * Each enemy tile gets one actor here; the index matches the row in enemyData, and bossIndex
     * points at the last placed actor of state 31, 77 or 80.
     */
    public Actor[] enemies;
    /**
     * Count of tile 6 and 7 cells; tryRescueHostage and both attack methods skip their hostage
     * loops when it is zero.
     */
    public int hostageCount;
    /**
     * Hostage actors of state 41 (tile 6) or 42 (tile 7); those two states lose no hp in
     * applyAttack.
     */
    public Actor[] hostages;
    /**
     * Count of crate-type tiles from the first scan; it sizes crates.
     */
    public int crateCount;
    /**
     * Actors for tiles 61, 62, 64, 65, 67, 81, 88 and 89; tiles 61, 62 and 89 also record homeX
     * and homeY at their placement point.
     */
    public Actor[] crates;
    /**
     * Enemy respawn data: [spawn x, spawn y, respawn timer].
     * 敌人复活数据（原始 X、原始 Y、复活计时）
     */
    public int[][] enemyData;
    /**
     * Effect pool.
     * 特效实体池
     */
    public Actor[] effects;
    /**
     * Popup pool.
     * 弹出实体池
     */
    public Actor[] popups;
    /**
     * Count of weapon pickup tiles from the first scan; it sizes weaponPickups.
     */
    public int weaponPickupCount;
    /**
     * Pickup actors in reading order; tiles 92 to 95 share one state and differ only in animation.
     */
    public Actor[] weaponPickups;
    /**
     * Camera shake offsets.
     * 镜头抖动偏移
     */
    private static int shakeOffsetX = 0;
    /**
     * Y part of the shake displacement; updateShake adds shakeAmount on even steps and zeroes it
     * on odd steps, so it is non-zero only between those two steps.
     */
    private static int shakeOffsetY = 0;
    /**
     * True while a shake runs; startShake ignores new requests as long as it is set.
     */
    private static boolean shaking;
    /**
     * Axis and sign of the push: 0 and 1 change the Y offset by minus and plus shakeAmount, 2 and
     * 3 do the same on X.
     */
    private byte shakeType;
    /**
     * Pixels per push; halved on each repeat round.
     */
    private int shakeAmount;
    /**
     * Length in steps, stored as twice the requested duration because each push takes one step out
     * and one step back.
     */
    private int shakeDuration;
    /**
     * Step index running from 0 up to shakeDuration - 1.
     */
    private int shakeStep;
    /**
     * When true, a finished round restarts with half the amount as long as the amount is still
     * above 1.
     */
    private boolean shakeRepeat;
    /**
     * Camera mode (1 = follow player, 0 = move toward target).
     * 镜头模式（1=跟随玩家，0=移向目标）
     */
    private static byte cameraMode = 1;
    /**
     * Camera top-left in map pixels; updateCamera moves them and scrolls the tile map by the same
     * delta, so they track the map origin.
     */
    public static int cameraX, cameraY;
    /**
     * Where mode 0 glides to; set by setCameraTarget or followActor, and clamped to the actor
     * bounds by followActor and loadLevel.
     */
    public static int cameraTargetX, cameraTargetY;
    /**
     * Camera speed (pixels per tick).
     * 镜头移动速度（每tick像素数）
     */
    public static byte cameraSpeedX = 16;
    /**
     * Vertical counterpart of cameraSpeedX: the most pixels cameraY moves per updateCamera call in
     * mode 0.
     */
    public static byte cameraSpeedY = 16;
    /**
     * Edge follow speed.
     * 镜头边缘跟随速度
     */
    private static byte cameraEdgeStep = 16;
    /**
     * Finish stage flag.
     * 是否正在结束当前关卡
     */
    private boolean finishing;
    /**
     * Finish timer.
     * 关卡结算计时器
     */
    private int finishTimer;
    /**
     * Ranges from 1 to 3; addWeaponXp raises it and stops at 3.
     */
    private int weaponLevel = 1;
    /**
     * Saved and loaded as the first field of the base record.
     */
    private boolean hasSpecialWeapon;
    /**
     * Experience toward the next weapon level, compared against getWeaponXpCap.
     */
    private int weaponXp = 0;
    /**
     * Spirit power and max.
     * 灵魂值及上限
     */
    public int spiritPower = 0;
    /**
     * Upper limit for addSpiritPower; loadLevel raises it to 5000 on stages after 1 once the gem
     * has been bought.
     */
    public int spiritMax = 500;
    public boolean effectsEnabled;
    public int pendingCount;
    /**
     * Set by applyAttack whenever the attacker's action is 22.
     */
    public boolean dashHit;
    /**
     * Damage number pool: [kind (0 = free), value, x, y, isCrit, speedX, offsetX, offsetY].
     * 伤害数字池
     */
    public int[][] damageNumbers = new int[20][8];
    /**
     * Last variant roll made by updateWander, updateRoam or updateChase; updateRoam and
     * updateChase read it to pick the animation.
     */
    public static int randomChoice;
    /**
     * Set by startInvulnerability and cleared by tickTimers when invulnerableTimer counts down to
     * 0.
     */
    private boolean invulnerable;
    /**
     * Ticks left of invulnerability; tickTimers takes one off per call.
     */
    private int invulnerableTimer;
    /**
     * Cleared by tickTimers on the call where staggerTimer reaches 0.
     */
    private boolean staggered;
    private int staggerTimer;
    /**
     * Event flags (saved with the map record).
     * 地图事件标记（用于避免重复触发）
     */
    public boolean eventFlags[];
    /**
     * Currently opened record store.
     * 当前打开的存档记录仓库
     */
    private static RecordStore recordStore;
    /**
     * Score data.
     * 关卡积分统计数据
     */
    public int totalScore;
    /**
     * Ticks spent in the current scoring stretch; computeLevelScore turns it into a time bonus and
     * then zeroes it.
     */
    public int stageTicks;
    /**
     * Copy taken by computeLevelScore before it resets the running counter, so the finished
     * stretch's value survives the reset; the other last* fields work the same way.
     */
    public int lastStageTicks;
    /**
     * Rescue count: each is worth 100 points in computeLevelScore and shifts the rescue icon 7
     * pixels right in tryRescueHostage.
     */
    public int rescues;
    public int lastRescues;
    /**
     * Deaths in the current stretch: 0 to 4 deaths add 500 down to 100 points, five or more add
     * nothing.
     */
    public int deaths;
    public int lastDeaths;
    /**
     * Kill count, worth 5 points each in computeLevelScore.
     */
    public int enemyKills;
    public int lastEnemyKills;

    /**
     * Keeps only the model reference; player, the actor arrays and view stay null until loadLevel
     * runs.
     */
    public GameLogic(GameModel game) {
        this.game = game;
    }

    /**
     * Switches the play state while keeping a one-step history. Any code other than 31, 33 and 127
     * first copies currentCode into previousCode; 33 stores currentCode in savedCode instead and
     * leaves previousCode alone; 127 only rewrites previousCode. For example, from code 5,
     * setCode(7) gives previous 5 and current 7; setCode(33) then stores savedCode 7 and keeps
     * previous 5.
     */
    public final void setCode(byte state) {
        // 127 restores the previous code, 33 remembers the current one
        switch (state) {
            case 31:
                break;
            case 33:
                savedCode = currentCode;
                break;
            case 127:
                // For 127, a previous code of 30 or 127 becomes 31 and a previous code of 33
                // becomes the value that setCode(33) stored; other previous codes stay.
                switch (previousCode) {
                    case 30:
                    case 127:
                        previousCode = 31;
                        break;
                    case 33:
                        previousCode = savedCode;
                        break;
                    default:
                        break;
                }
                break;
            default:
                previousCode = currentCode;
                break;
        }
        currentCode = state;
        switch (state) {
            case 31:
                // Entering code 31 empties the death panel each time; code 32 returns early, which
                // changes nothing here because no step follows the switch.
                game.deathPanel.clear();
                break;
            case 32:
                return;
            default:
                break;
        }
    }

    /**
     * Runs once per tick. Stages 1, 2, 3 and 5 skip it entirely. Elsewhere a counter fires every
     * 600th call and sends each inactive ordinary enemy back to its spawn point with full hp, and
     * a second loop walks each respawning enemy through a countdown kept in enemyData[i][2].
     */
    public final void updateEnemies() {
        switch (stage) {
            case 1:
            case 2:
            case 3:
            case 5:
                return;
            default:
                // 周期性复活：每达到 600 tick，将所有未激活的敌人重置到出生点。
                if (this.tickCounter + 1 < 600) {
                    ++this.tickCounter;
                } else {
                    // The call that would make the counter 600 resets it to 0 and respawns
                    // instead, so respawns come 600 calls apart.
                    this.tickCounter = 0;

                    for (int i = 0; i < this.enemies.length; ++i) {
                        // Only inactive enemies respawn; live ones stay where they are even when
                        // the counter fires.
                        if (!this.enemies[i].isActive()) {
                            // States 31, 77 and 80 are the special enemies; loadLevel never fills
                            // their enemyData row, so they are left out of respawning.
                            switch (this.enemies[i].state) {
                                case 31:
                                case 77:
                                case 80:
                                    break;
                                default:
                                    // Restart the countdown that the second loop reads; the actor
                                    // stays inactive until that countdown reaches 5.
                                    this.enemyData[i][2] = 0;
                                    this.enemies[i].respawning = true;
                                    this.enemies[i].locked = false;

                                    // enemyData holds the x recorded for the tile and the y
                                    // reached after the drop in loadLevel, so the enemy reappears
                                    // standing where it first settled.
                                    this.enemies[i].posX = this.enemyData[i][0];
                                    this.enemies[i].posY = this.enemyData[i][1];
                                    this.enemies[i].hp = this.enemies[i].maxHp;
                                    this.enemies[i].changeAction((byte) 0);
                                    this.enemies[i].faceTarget();

                                    this.enemies[i].snapToGrid();
                                    // A flash marks the return; it needs a free effect slot with
                                    // spawnTimer 0 or it is dropped.
                                    this.spawnFlashEffect(this.enemyData[i][0], this.enemyData[i][1]);
                                    break;
                            }
                        }
                    }
                }

                // 复活中的敌人在第 5 个计时点重新激活，第 10 个计时点结束复活。
                for (int j = 0; j < this.enemies.length; ++j) {
                    switch (this.enemies[j].state) {
                        case 31:
                        case 77:
                        case 80:
                            break;
                        default:
                            // respawning is set only by the reset above, so enemies that never
                            // went inactive skip this countdown.
                            if (this.enemies[j].respawning) {
                                // Counter values 0 to 8 are stepped; at 5 the enemy is snapped and
                                // activated, and once the counter is 9 the flag drops and the
                                // counter stays at 9 until the next respawn resets it.
                                if (this.enemyData[j][2] + 1 < 10) {

                                    switch (this.enemyData[j][2]) {
                                        case 5:
                                            this.enemies[j].snapToGrid();
                                            this.enemies[j].activate(true);
                                            break;
                                    }

                                    ++this.enemyData[j][2];
                                } else {
                                    this.enemies[j].respawning = false;
                                }
                            }
                    }
                }
                return;
        }
    }

    /**
     * Common setup for map-placed actors: state, action, facing and position are set, and the
     * position mode is always set to 0. With active true the actor is not activated here but gets
     * spawnTimer 1; with active false it is explicitly deactivated.
     */
    public static void initActor(Actor actor, byte state, byte action, int posX, int posY, byte mode, boolean facingLeft, boolean active) {
        actor.setState(state);
        actor.changeAction(action);
        actor.locked = false;
        actor.setFacingLeft(facingLeft);
        actor.posX = posX;
        actor.posY = posY;
        actor.setPositionMode((byte) 0);
        if (active) {
            actor.spawnTimer = 1;
        } else {
            actor.activate(active);
        }
    }//actor 初始化 主要用于统一设置角色的状态，方向，位置等

    /**
     * Builds the level for the current static stage. It resets the finish and boss flags, loads
     * the map and a fresh Painter, creates pools of 10 effects and 30 popups, sets up a new player
     * and stage-specific view slots, then scans the tile grid twice: once to count each actor kind
     * and size the arrays, once to place them. Finally it centres the camera on the player and
     * reloads the base save record, which must come after the player exists because it writes hp
     * and mp into it.
     */
    public final void loadLevel() {
        // Reset the screen alpha and start transition 0 before anything is built; stage 0 later
        // replaces it with transition 7.
        GameScreen.setAlpha(0);
        GameScreen.startTransition((byte) 0, (byte) 0);
        finishing = false;
        hasBoss = false;
        // Each stage uses the same scene file; loadStage selects the stage's layout by id, and the
        // view size equals the screen so the later clamps against screenWidth and screenHeight
        // line up with the map view.
        tileMap = new MapScene("map_guanxingtai.sce", "map0");
        tileMap.setOrigin(0, 0);
        tileMap.setViewSize(GameScreen.screenWidth, GameScreen.screenHeight);
        tileMap.loadStage(stage);
        // A new Painter per level drops the previous level's slots; setCount(0) keeps stages
        // without overlays empty.
        view = new Painter(this);
        view.setCount(0);
        // Fixed pool shared by the spawn*Effect methods; when all ten slots are busy a spawn
        // request is dropped.
        effects = new Actor[10];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new Actor();
        }
        // Popup pool for souls, slide, fade and marker effects; 30 slots with the same drop rule
        // when full.
        popups = new Actor[30];
        for (int i = 0; i < popups.length; i++) {
            popups[i] = new Actor();
        }
        // Running write positions for the second scan; each must end equal to its matching count.
        int enemyIndex = 0;
        int hostageIndex = 0;
        int crateIndex = 0;
        int weaponIndex = 0;
        int collectibleIndex = 0;
        enemyCount = 0;
        hostageCount = 0;
        collectibleCount = 0;
        weaponPickupCount = 0;
        crateCount = 0;

        // Per-stage setup: each listed stage gets a new player in state 0 at 0,0 (moved later by
        // tile 1 or 34), then its overlay slots. In each block setCount comes first and the slot
        // indices used run from 0 to count minus one; setItemCount(slot, n) likewise precedes
        // addItem calls with item indices 0 to n-1. Coordinates are map pixels. Stage ids 4 and 11
        // have no block; advanceStage never moves to them.
        switch (stage) {
            case 0:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                GameScreen.startTransition((byte) 0, (byte) 7);
                game.input.setEnabled(true, 0);
                break;
            case 1:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                game.input.setEnabled(true, 0);
                // Stage 1 uses four slots: panels 0 to 2 and zone 3 with five items.
                view.setCount(4);
                view.addPanel(0, 1, 1104, 368, 112, 112);
                view.addPanel(1, 2, 1104, 176, 64, 80);
                // Panel 1 starts hidden; addSpiritPower shows it on stage 1 once spirit power
                // reaches 100.
                view.visible[1] = false;
                view.addPanel(2, 3, 1700, 128, 320, 160);
                view.addZone(3, 1704, 128, 240, 160);
                // Zone 3 starts hidden as well.
                view.visible[3] = false;
                view.setItemCount(3, 5);
                view.addItem(3, 0, 1748, 288);
                view.addItem(3, 1, 1718, 288);
                view.addItem(3, 2, 1778, 288);
                view.addItem(3, 3, 1900, 288);
                view.addItem(3, 4, 1930, 288);
                break;
            case 2:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(4);
                view.addPanel(0, 0, 352, 176, 192, 64);
                view.addPanel(1, 1, 620, 0, 200, 160);
                view.addZone(2, 1257, 224, 240, 160);
                view.setItemCount(2, 4);
                view.addItem(2, 0, 1285, 368);
                view.addItem(2, 1, 1320, 384);
                view.addItem(2, 2, 1440, 384);
                view.addItem(2, 3, 1465, 368);
                view.addPanel(3, 3, 1542, 0, 185, 176);
                break;
            case 3:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                game.input.setEnabled(true, 0);
                view.setCount(2);
                view.addPanel(0, 1, 1184, 240, 112, 64);
                view.addZone(1, 1248, 432, 240, 64);
                view.setItemCount(1, 4);
                view.addItem(1, 0, 1296, 496);
                view.addItem(1, 1, 1312, 496);
                view.addItem(1, 2, 1408, 496);
                view.addItem(1, 3, 1424, 496);
                break;
            case 5:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                game.input.setEnabled(true, 0);
                view.setCount(1);
                view.addPanel(0, 1, 1056, 224, 360, 64);
                break;
            case 6:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                break;
            case 7:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 1047, 96, 240, 64);
                view.setItemCount(0, 2);
                view.addItem(0, 0, 1088, 160);
                view.addItem(0, 1, 1252, 144);
                break;
            case 8:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 1746, 192, 240, 64);
                view.setItemCount(0, 2);
                view.addItem(0, 0, 1788, 256);
                view.addItem(0, 1, 1936, 256);
                game.input.setEnabled(true, 0);
                break;
            case 9:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 420, 224, 240, 64);
                view.setItemCount(0, 3);
                view.addItem(0, 0, 436, 240);
                view.addItem(0, 1, 480, 272);
                view.addItem(0, 2, 615, 272);
                break;
            case 10:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 1540, 544, 240, 64);
                view.setItemCount(0, 4);
                view.addItem(0, 0, 1762, 608);
                view.addItem(0, 1, 1722, 608);
                view.addItem(0, 2, 1682, 608);
                view.addItem(0, 3, 1577, 608);
                break;
            case 12:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addPanel(0, 0, 912, 224, 360, 64);
                break;
            case 13:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(2);
                view.addZone(0, 647, 176, 240, 64);
                view.setItemCount(0, 3);
                view.addItem(0, 0, 695, 240);
                view.addItem(0, 1, 735, 240);
                view.addItem(0, 2, 870, 240);
                view.addZone(1, 2568, 224, 240, 64);
                view.setItemCount(1, 2);
                view.addItem(1, 0, 2610, 288);
                view.addItem(1, 1, 2758, 288);
                break;
            case 14:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                // Stage 14 is the only stage that passes 1 as the second argument to setEnabled.
                game.input.setEnabled(true, 1);
                view.setCount(3);
                view.addZone(0, 421, 192, 240, 64);
                view.setItemCount(0, 2);
                view.addItem(0, 0, 445, 256);
                view.addItem(0, 1, 644, 256);
                view.addZone(1, 1475, 128, 240, 64);
                view.setItemCount(1, 3);
                view.addItem(1, 0, 1511, 192);
                view.addItem(1, 1, 1580, 192);
                view.addItem(1, 2, 1660, 192);
                view.addPanel(2, 0, 1200, 96, 360, 64);
                break;
            case 15:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 2462, 128, 240, 64);
                view.setItemCount(0, 3);
                view.addItem(0, 0, 2488, 128);
                view.addItem(0, 1, 2624, 192);
                view.addItem(0, 2, 2672, 192);
                break;
            case 16:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                break;
            case 17:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(3);
                view.addZone(0, 142, 656, 240, 64);
                view.setItemCount(0, 2);
                view.addItem(0, 0, 194, 720);
                view.addItem(0, 1, 358, 720);
                view.addZone(1, 1247, 736, 240, 64);
                view.setItemCount(1, 2);
                view.addItem(1, 0, 1427, 800);
                view.addItem(1, 1, 1307, 800);
                view.addZone(2, 2252, 128, 240, 64);
                view.setItemCount(2, 2);
                view.addItem(2, 0, 2407, 192);
                view.addItem(2, 1, 2455, 192);
                break;
            case 18:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(2);
                view.addPanel(0, 0, 1925, 432, 360, 64);
                view.addZone(1, 2060, 336, 380, 160);
                view.setItemCount(1, 5);
                view.addItem(1, 0, 2100, 496);
                view.addItem(1, 1, 2175, 496);
                view.addItem(1, 2, 2250, 496);
                view.addItem(1, 3, 2325, 496);
                view.addItem(1, 4, 2400, 496);
                // Zone 1 of stage 18 starts hidden.
                view.visible[1] = false;
                break;
            case 19:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 265, 208, 240, 64);
                view.setItemCount(0, 2);
                view.addItem(0, 0, 445, 272);
                view.addItem(0, 1, 325, 272);
                break;
            case 20:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 270, 896, 240, 64);
                view.setItemCount(0, 2);
                view.addItem(0, 0, 330, 960);
                view.addItem(0, 1, 450, 960);
                break;
            case 21:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                break;
            case 22:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                break;
            case 23:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 1426, 832, 240, 64);
                view.setItemCount(0, 2);
                view.addItem(0, 0, 1600, 896);
                view.addItem(0, 1, 1480, 896);
                break;
            case 24:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addPanel(0, 0, 1115, 912, 360, 64);
                break;
            case 25:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                game.input.setEnabled(true, 0);
                break;
            case 26:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(1);
                view.addZone(0, 27, 768, 240, 64);
                view.setItemCount(0, 3);
                view.addItem(0, 0, 147, 832);
                view.addItem(0, 1, 200, 832);
                view.addItem(0, 2, 100, 832);
                break;
            case 27:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                break;
            case 28:
                player = new Actor();
                initActor(player, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
                view.setCount(4);
                view.addZone(0, 680, 192, 240, 64);
                view.setItemCount(0, 3);
                view.addItem(0, 0, 800, 256);
                view.addItem(0, 1, 880, 256);
                view.addItem(0, 2, 760, 256);
                view.addZone(1, 649, 560, 240, 64);
                view.setItemCount(1, 2);
                view.addItem(1, 0, 840, 624);
                view.addItem(1, 1, 710, 624);
                view.addZone(2, 760, 1006, 240, 64);
                view.setItemCount(2, 2);
                view.addItem(2, 0, 800, 1070);
                view.addItem(2, 1, 920, 1070);
                view.addPanel(3, 0, 440, 1008, 360, 64);
                break;
            default:
                break;
        }
        // 预处理：遍历所有tile，统计不同实体类型的数量，以便提前创建数组。
        for (int row = 0; row < tileMap.getRows(); row++) {
            // Counting pass: the tile ids grouped here must match the cases of the placement pass
            // below, because each placement writes to its array at a running index bounded by
            // these counts.
            for (int col = 0; col < tileMap.getColumns(); col++) {
                switch (tileMap.getTile(col, row)) {
                    case 4:
                    case 5:
                        ++collectibleCount;
                        break;
                    case 6:
                    case 7:
                        ++hostageCount;
                        break;
                    case 25:
                    case 26:
                    case 27:
                    case 29:
                    case 31:
                    case 32:
                    case 33:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        ++enemyCount;
                        break;
                    case 45:
                    case 46:
                    case 48:
                    case 49:
                    case 50:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 87:
                    case 91:
                    case 92:
                    case 93:
                    case 94:
                    case 95:
                        ++weaponPickupCount;
                        break;
                    case 61:
                    case 62:
                    case 64:
                    case 65:
                    case 67:
                    case 81:
                    case 88:
                    case 89:
                    case 90:
                        ++crateCount;
                        break;
                    default:
                        break;
                }
            }
        }

        // enemyData rows line up with enemies by index; column 2 is the respawn countdown and
        // starts at 0.
        enemyData = new int[enemyCount][3];
        enemies = new Actor[enemyCount];

        for (int i = 0; i < enemies.length; ++i) {
            enemies[i] = new Actor();
        }

        hostages = new Actor[hostageCount];

        for (int i = 0; i < hostages.length; ++i) {
            hostages[i] = new Actor();
        }

        crates = new Actor[crateCount];

        for (int i = 0; i < crates.length; ++i) {
            crates[i] = new Actor();
        }

        collectibles = new Actor[collectibleCount];

        for (int i = 0; i < collectibles.length; ++i) {
            collectibles[i] = new Actor();
        }

        weaponPickups = new Actor[weaponPickupCount];

        for (int i = 0; i < weaponPickups.length; ++i) {
            weaponPickups[i] = new Actor();
        }

        // Placement pass. A tile at column c, row r maps to x = c*16 + 8 (tile centre) and y =
        // r*16 (tile top); for example column 3, row 5 gives 56, 80. Cells are visited row by row,
        // so actors of one kind are numbered in reading order.
        for (int row = 0; row < tileMap.getRows(); row++) {
            for (int col = 0; col < tileMap.getColumns(); col++) {
                switch (tileMap.getTile(col, row)) {
                    // Tile 34 gives the player state 20 and then falls through to the tile 1
                    // placement; if the map has several player tiles, the last one visited sets
                    // the position.
                    case 34:
                        initActor(player, (byte) 20, (byte) 0, 0, 0, (byte) 0, false, true);
                    case 1:
                        player.posX = (col << 4) + 8;
                        player.posY = row << 4;
                        // Lower the player up to 16 pixels, one per iteration, moving only while
                        // isBlocked is false, so it settles on ground within the tile below its
                        // spawn cell.
                        for (int i = 0; i < 16; i++) {
                            if (!player.isBlocked()) {
                                player.posY++;
                            }
                        }
                        // Only stage 1 marks the player's arrival with a flash effect.
                        switch (stage) {
                            case 1:
                                spawnFlashEffect(player.posX, player.posY);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4: {
                        initActor(collectibles[collectibleIndex], (byte) 59, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        collectibleIndex++;
                    }
                    break;
                    case 5: {
                        initActor(collectibles[collectibleIndex], (byte) 82, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        collectibleIndex++;
                    }
                    break;
                    case 6: {
                        initActor(hostages[hostageIndex], (byte) 41, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        hostageIndex++;
                    }
                    break;
                    case 7: {
                        initActor(hostages[hostageIndex], (byte) 42, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        hostageIndex++;
                    }
                    break;
                    // Tiles 8 to 24 hand item kinds 0 to 16 to itemSpawner at the tile centre on
                    // both axes; they create no actor here and so need no counting.
                    case 8:
                        game.itemSpawner.spawn((byte) 0, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 9:
                        game.itemSpawner.spawn((byte) 1, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 10:
                        game.itemSpawner.spawn((byte) 2, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 11:
                        game.itemSpawner.spawn((byte) 3, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 12:
                        game.itemSpawner.spawn((byte) 4, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 13:
                        game.itemSpawner.spawn((byte) 5, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 14:
                        game.itemSpawner.spawn((byte) 6, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 15:
                        game.itemSpawner.spawn((byte) 7, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 16:
                        game.itemSpawner.spawn((byte) 8, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 17:
                        game.itemSpawner.spawn((byte) 9, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 18:
                        game.itemSpawner.spawn((byte) 10, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 19:
                        game.itemSpawner.spawn((byte) 11, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 20:
                        game.itemSpawner.spawn((byte) 12, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 21:
                        game.itemSpawner.spawn((byte) 13, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 22:
                        game.itemSpawner.spawn((byte) 14, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 23:
                        game.itemSpawner.spawn((byte) 15, (col << 4) + 8, (row << 4) + 8);
                        break;
                    case 24:
                        game.itemSpawner.spawn((byte) 16, (col << 4) + 8, (row << 4) + 8);
                        break;
                    // Ordinary enemy tiles (25, 27, 29, 31, 32, 35, 37, 39) follow one pattern:
                    // place the actor, drop it up to 16 pixels onto ground, and record x = c*16 +
                    // 8 and the settled y as its respawn point.
                    case 25: {
                        initActor(enemies[enemyIndex], (byte) 21, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        for (int i = 0; i < 16; i++) {
                            if (!enemies[enemyIndex].isBlocked()) {
                                enemies[enemyIndex].posY++;
                            }
                        }
                        enemyData[enemyIndex][0] = (col << 4) + 8;
                        enemyData[enemyIndex][1] = enemies[enemyIndex].posY;
                        enemyIndex++;
                    }
                    break;
                    // Special enemy tiles (26, 33, 36, 38) place states 31, 80, 80 and 77 with no
                    // drop and no respawn row, and update bossIndex, so it ends at the last one in
                    // reading order. Tile 26 sits at c*16 + 16 and tile 38 at c*16 instead of the
                    // usual centre.
                    case 26: {
                        initActor(enemies[enemyIndex], (byte) 31, (byte) 0, (col << 4) + 16, row << 4, (byte) 0, false, true);
                        bossIndex = enemyIndex;
                        enemyIndex++;
                    }
                    break;
                    case 27: {
                        initActor(enemies[enemyIndex], (byte) 36, (byte) 0, col << 4, row << 4, (byte) 0, true, true);
                        for (int i = 0; i < 16; i++) {
                            if (!enemies[enemyIndex].isBlocked()) {
                                enemies[enemyIndex].posY++;
                            }
                        }
                        enemyData[enemyIndex][0] = (col << 4) + 8;
                        enemyData[enemyIndex][1] = enemies[enemyIndex].posY;
                        enemyIndex++;
                    }
                    break;
                    case 29: {
                        initActor(enemies[enemyIndex], (byte) 26, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        for (int i = 0; i < 16; i++) {
                            if (!enemies[enemyIndex].isBlocked()) {
                                enemies[enemyIndex].posY++;
                            }
                        }
                        enemyData[enemyIndex][0] = (col << 4) + 8;
                        enemyData[enemyIndex][1] = enemies[enemyIndex].posY;
                        enemyIndex++;
                    }
                    break;
                    case 31: {
                        initActor(enemies[enemyIndex], (byte) 23, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        for (int i = 0; i < 16; i++) {
                            if (!enemies[enemyIndex].isBlocked()) {
                                enemies[enemyIndex].posY++;
                            }
                        }
                        enemyData[enemyIndex][0] = (col << 4) + 8;
                        enemyData[enemyIndex][1] = enemies[enemyIndex].posY;
                        enemyIndex++;
                    }
                    break;
                    case 32: {
                        initActor(enemies[enemyIndex], (byte) 35, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        for (int i = 0; i < 16; i++) {
                            if (!enemies[enemyIndex].isBlocked()) {
                                enemies[enemyIndex].posY++;
                            }
                        }
                        enemyData[enemyIndex][0] = (col << 4) + 8;
                        enemyData[enemyIndex][1] = enemies[enemyIndex].posY;
                        enemyIndex++;
                    }
                    break;
                    case 33: {
                        initActor(enemies[enemyIndex], (byte) 80, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        bossIndex = enemyIndex;
                        enemyIndex++;
                    }
                    break;
                    case 35: {
                        initActor(enemies[enemyIndex], (byte) 22, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        for (int i = 0; i < 16; i++) {
                            if (!enemies[enemyIndex].isBlocked()) {
                                enemies[enemyIndex].posY++;
                            }
                        }
                        enemyData[enemyIndex][0] = (col << 4) + 8;
                        enemyData[enemyIndex][1] = enemies[enemyIndex].posY;
                        enemyIndex++;
                    }
                    break;
                    case 36: {
                        initActor(enemies[enemyIndex], (byte) 80, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        bossIndex = enemyIndex;
                        enemyIndex++;
                    }
                    break;
                    case 37: {
                        initActor(enemies[enemyIndex], (byte) 28, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        for (int i = 0; i < 16; i++) {
                            if (!enemies[enemyIndex].isBlocked()) {
                                enemies[enemyIndex].posY++;
                            }
                        }
                        enemyData[enemyIndex][0] = (col << 4) + 8;
                        enemyData[enemyIndex][1] = enemies[enemyIndex].posY;
                        enemyIndex++;
                    }
                    break;
                    case 38: {
                        initActor(enemies[enemyIndex], (byte) 77, (byte) 0, col << 4, row << 4, (byte) 0, false, true);
                        bossIndex = enemyIndex;
                        enemyIndex++;
                    }
                    break;
                    case 39: {
                        initActor(enemies[enemyIndex], (byte) 24, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        for (int i = 0; i < 16; i++) {
                            if (!enemies[enemyIndex].isBlocked()) {
                                enemies[enemyIndex].posY++;
                            }
                        }
                        enemyData[enemyIndex][0] = (col << 4) + 8;
                        enemyData[enemyIndex][1] = enemies[enemyIndex].posY;
                        enemyIndex++;
                    }
                    break;
                    case 45: {
                        initActor(weaponPickups[weaponIndex], (byte) 62, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponIndex++;
                    }
                    break;
                    case 46: {
                        initActor(weaponPickups[weaponIndex], (byte) 64, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponIndex++;
                    }
                    break;
                    case 48: {
                        initActor(weaponPickups[weaponIndex], (byte) 63, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponIndex++;
                    }
                    break;
                    case 49: {
                        initActor(weaponPickups[weaponIndex], (byte) 71, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponIndex++;
                    }
                    break;
                    case 52: {
                        initActor(weaponPickups[weaponIndex], (byte) 69, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponIndex++;
                    }
                    break;
                    case 53: {
                        initActor(weaponPickups[weaponIndex], (byte) 70, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponIndex++;
                    }
                    break;
                    // Tiles 61 and 62 share state 68 and action 4 and differ only in facing; both
                    // remember their start point in homeX and homeY.
                    case 61: {
                        initActor(crates[crateIndex], (byte) 68, (byte) 4, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        crates[crateIndex].homeX = (col << 4) + 8;
                        crates[crateIndex].homeY = row << 4;
                        crateIndex++;
                    }
                    break;
                    case 62: {
                        initActor(crates[crateIndex], (byte) 68, (byte) 4, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        crates[crateIndex].homeX = (col << 4) + 8;
                        crates[crateIndex].homeY = row << 4;
                        crateIndex++;
                    }
                    break;
                    case 64: {
                        // Tiles 64 and 65 sit on the tile's left edge rather than its centre.
                        initActor(crates[crateIndex], (byte) 47, (byte) 0, col << 4, row << 4, (byte) 0, false, true);
                        crateIndex++;
                    }
                    break;
                    case 65: {
                        initActor(crates[crateIndex], (byte) 65, (byte) 0, col << 4, row << 4, (byte) 0, false, true);
                        crateIndex++;
                    }
                    break;
                    case 67: {
                        initActor(crates[crateIndex], (byte) 43, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        crateIndex++;
                    }
                    break;
                    case 81: {
                        initActor(crates[crateIndex], (byte) 45, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        crateIndex++;
                    }
                    break;
                    case 87: {
                        initActor(weaponPickups[weaponIndex], (byte) 61, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                        weaponIndex++;
                    }
                    break;
                    case 88: {
                        initActor(crates[crateIndex], (byte) 66, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        crateIndex++;
                    }
                    break;
                    case 89: {
                        initActor(crates[crateIndex], (byte) 67, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        crates[crateIndex].homeX = (col << 4) + 8;
                        crates[crateIndex].homeY = row << 4;
                        crateIndex++;
                    }
                    break;
                    case 91: {
                        initActor(weaponPickups[weaponIndex], (byte) 61, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponIndex++;
                    }
                    break;
                    case 92: {
                        initActor(weaponPickups[weaponIndex], (byte) 76, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        // Tiles 92 to 95 share state 76 and differ only by animation index 0 to 3.
                        weaponPickups[weaponIndex].setAnim(0);
                        weaponIndex++;
                    }
                    break;
                    case 93: {
                        initActor(weaponPickups[weaponIndex], (byte) 76, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponPickups[weaponIndex].setAnim(1);
                        weaponIndex++;
                    }
                    break;
                    case 94: {
                        initActor(weaponPickups[weaponIndex], (byte) 76, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponPickups[weaponIndex].setAnim(2);
                        weaponIndex++;
                    }
                    break;
                    case 95: {
                        initActor(weaponPickups[weaponIndex], (byte) 76, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                        weaponPickups[weaponIndex].setAnim(3);
                        weaponIndex++;
                    }
                    break;
                    // The portal is made with active false, so it begins deactivated; hasBoss
                    // records that it exists.
                    case 97: {
                        this.hasBoss = true;
                        this.portal = new Actor();
                        initActor(this.portal, (byte) 53, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, false);
                        this.portal.snapToGrid();
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        // camera follows the player
        cameraTargetX = player.posX - GameScreen.screenWidth / 2;
        // The target puts the player half a screen from the left and, on Y, 48 pixels below the
        // vertical centre, clamped to the player's bounds. Example: screen width 240, posX 600,
        // minX 0, maxX 2000 gives cameraTargetX 480.
        if (cameraTargetX < player.minX) {
            cameraTargetX = player.minX;
        }
        if (cameraTargetX > player.maxX - GameScreen.screenWidth) {
            cameraTargetX = player.maxX - GameScreen.screenWidth;
        }
        cameraTargetY = player.posY - GameScreen.screenHeight / 2 - 48;
        if (cameraTargetY < player.minY) {
            cameraTargetY = player.minY;
        }
        if (cameraTargetY > player.maxY - GameScreen.screenHeight) {
            cameraTargetY = player.maxY - GameScreen.screenHeight;
        }
        // When the map origin is already negative and the target is negative too, the current
        // cameraY is kept; updateCamera uses a negative cameraY to centre maps shorter than the
        // screen.
        if (tileMap.getOriginY() < 0 && cameraTargetY < 0) {
            cameraTargetY = cameraY;
        }
        // Snap straight to the target in follow mode, so the level opens without a glide.
        cameraMode = 1;
        cameraX = cameraTargetX;
        cameraY = cameraTargetY;
        tileMap.setOrigin(cameraX, cameraY);
        // Reload the persistent record. The read order must match saveProgress field for field.
        // Reads stop at the first exception: fields read before it take the stored values and
        // later ones keep what they had; a store that openRecordStore just created holds only a
        // one-byte placeholder, so its reads end early this way.
        recordStore = openRecordStore("ugame_project9_base");
        if (recordStore != null) {
            try {
                // Record id 1 is the only record the save methods use in either store.
                byte[] data = recordStore.getRecord(1);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                this.hasSpecialWeapon = dis.readBoolean();
                this.weaponLevel = dis.readInt();
                this.weaponXp = dis.readInt();
                this.spiritMax = dis.readInt();
                this.spiritPower = dis.readInt();
                game.barOneProgress = dis.readInt();
                game.barTwoProgress = dis.readInt();
                game.barOneX = game.barOneProgress;
                game.barTwoX = game.barTwoProgress;
                player.maxHp = dis.readInt();
                player.maxMp = dis.readInt();
                setPlayerHp(dis.readInt());
                // A saved hp of 0 is replaced by full health so the level never starts with the
                // player at zero hp.
                if (player.hp == 0) setPlayerHp(player.maxHp);
                setPlayerMp(dis.readInt());
                TreasureShop.gemPurchased = dis.readBoolean();
                for (int i = 0; i < 4; i++) {
                    game.cleared[i] = dis.readBoolean();
                }
                for (int i = 0; i < 4; i++) {
                    game.upgradeLevels[i] = dis.readInt();
                }
                for (int i = 0; i < 4; i++) {
                    game.skillLevels[i] = dis.readInt();
                }
                // gameTime is the last field; saveProgress writes it last too.
                GameScreen.gameTime = dis.readInt();
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
        // The static reference is cleared after use; on success the store was closed inside the
        // try block.
        recordStore = null;
        // Applied after the loaded spiritMax, so on stages after 1 the gem's 5000 overrides the
        // saved value.
        if (stage > 1 && TreasureShop.gemPurchased) spiritMax = 5000;
        // When input is not ready, the hero sprite is reset to 24,24 with animation 0 and
        // activated; addWeaponXp uses the same sequence.
        if (!game.input.isReady()) {
            game.hero.action = 0;
            game.hero.posX = 24;
            game.hero.posY = 24;
            game.hero.snapToGrid();
            game.hero.subFrame = 0;
            game.hero.frameTick = 0;
            game.hero.setAnim(0);
            game.hero.activate(true);
        }
    }

    /**
     * World x to screen x by subtracting the map origin: with the origin at 420, a world x of 500
     * draws at 80.
     */
    public static int toScreenX(int posX) {
        return posX - tileMap.getOriginX();
    }

    /**
     * Same conversion on the Y axis against the map's origin Y.
     */
    public static int toScreenY(int posY) {
        return posY - tileMap.getOriginY();
    }

    /**
     * Starts a shake only when none is running. duration counts pushes; each push needs an out
     * step and a back step, so 3 becomes 6 steps.
     */
    public final void startShake(byte type, int amount, int duration, boolean repeat) {
        if (!shaking) {
            shakeType = type;
            shakeAmount = amount;
            shakeDuration = duration << 1;
            shakeStep = 0;
            shakeRepeat = repeat;
            shaking = true;
        }
    }

    /**
     * Advances one step per call. Even steps add shakeAmount to one offset and scroll the map by
     * its negative; odd steps scroll back by the same offset and clear it, so the map ends each
     * pair where it began. Example: type 0, amount 8, duration 3, repeat: 6 steps, then rounds
     * with amount 4, 2 and 1 (the stored 6 is halved then doubled, so each round keeps 6 steps),
     * stopping after the amount-1 round.
     */
    public final void updateShake() {
        if (!shaking) return;
        if (shakeStep < shakeDuration) {
            if (shakeStep % 2 == 0) {
                // even steps: push the map away
                switch (shakeType) {
                    case 0:
                        shakeOffsetY -= shakeAmount;
                        break;
                    case 1:
                        shakeOffsetY += shakeAmount;
                        break;
                    case 2:
                        shakeOffsetX -= shakeAmount;
                        break;
                    case 3:
                        shakeOffsetX += shakeAmount;
                        break;
                }
                tileMap.scroll(-shakeOffsetX, -shakeOffsetY);
            } else {
                // odd steps: move it back
                tileMap.scroll(shakeOffsetX, shakeOffsetY);
                shakeOffsetX = 0;
                shakeOffsetY = 0;
            }
        }
        // Check end of shaking animation
        if (shakeStep == shakeDuration - 1) {
            // If repeating, start again with half the amount; otherwise stop and reset
            if (shakeAmount > 1 && shakeDuration > 1 && shakeRepeat) {
                // shaking must drop first because startShake refuses to start while a shake is
                // running.
                shaking = false;
                startShake(shakeType, shakeAmount / 2, shakeDuration / 2, shakeRepeat);
            } else {
                shakeOffsetX = 0;
                shakeOffsetY = 0;
                shakeAmount = 0;
                shaking = false;
            }
        } else {
            shakeStep++;
        }
    }

    /**
     * 0 glides toward cameraTarget, 1 follows the player; any other value freezes the camera
     * because updateCamera handles only those two.
     */
    public static void setCameraMode(byte mode) {
        cameraMode = mode;
    }

    /**
     * Back to 16 pixels per tick on both axes.
     */
    public static void resetCameraSpeed() {
        cameraSpeedX = 16;
        cameraSpeedY = 16;
    }

    /**
     * Sets an unclamped glide target and switches to mode 0; the caller must keep it inside the
     * map.
     */
    public static void setCameraTarget(int x, int y) {
        cameraTargetX = x;
        cameraTargetY = y;
        cameraMode = 0;
    }

    /**
     * Computes the same clamped target that loadLevel uses for the player, but for any actor, then
     * switches to mode 0 so the camera glides there instead of snapping.
     */
    public static void followActor(Actor actor) {
        cameraTargetX = actor.posX - GameScreen.screenWidth / 2;
        if (cameraTargetX < actor.minX) {
            cameraTargetX = actor.minX;
        }
        if (cameraTargetX > actor.maxX - GameScreen.screenWidth) {
            cameraTargetX = actor.maxX - GameScreen.screenWidth;
        }
        cameraTargetY = actor.posY - GameScreen.screenHeight / 2 - 48;
        if (cameraTargetY < actor.minY) {
            cameraTargetY = actor.minY;
        }
        if (cameraTargetY > actor.maxY - GameScreen.screenHeight) {
            cameraTargetY = actor.maxY - GameScreen.screenHeight;
        }
        if (tileMap.getOriginY() < 0 && cameraTargetY < 0) {
            cameraTargetY = cameraY;
        }
        cameraMode = 0;
    }

    /**
     * Moves the camera one tick and scrolls the tile map by exactly the change, so the map origin
     * and cameraX, cameraY stay in step. Mode 0 glides toward cameraTarget at cameraSpeedX and
     * cameraSpeedY pixels per call without passing it; mode 1 follows the player with stepped
     * easing on X and a direct set on Y.
     */
    public final void updateCamera() {
        // Cache original camera position for scrolling tilemap
        int prevX = cameraX;
        int prevY = cameraY;
        switch (cameraMode) {
            case 0:
                // Follow cameraTarget
                if (cameraX != cameraTargetX) {
                    if (cameraX < cameraTargetX) {
                        for (int i = 0; i < cameraSpeedX; i++) { // Move multiple pixels/ticks
                            if (cameraX + 1 <= cameraTargetX) {
                                cameraX++;
                            }
                        }
                    } else {
                        for (int i = 0; i < cameraSpeedX; i++) {
                            if (cameraX - 1 >= cameraTargetX) {
                                cameraX--;
                            }
                        }
                    }
                }
                if (cameraY != cameraTargetY) {
                    if (cameraY < cameraTargetY) {
                        for (int j = 0; j < cameraSpeedY; j++) {
                            if (cameraY + 1 <= cameraTargetY) {
                                cameraY++;
                            }
                        }
                    } else {
                        for (int j = 0; j < cameraSpeedY; j++) {
                            if (cameraY - 1 >= cameraTargetY) {
                                cameraY--;
                            }
                        }
                    }
                }
                tileMap.scroll(cameraX - prevX, cameraY - prevY);
                return;
            case 1:
                // Follow the player
                if (player.posX - GameScreen.screenWidth / 2 >= player.minX && player.posX - GameScreen.screenWidth / 2 <= player.maxX - GameScreen.screenWidth) {
                    // Center on player position
                    for (int i = 0; i < cameraSpeedX; i++) {
                        // The player's ideal x lies inside the bounds: step one pixel at a time
                        // toward it, up to cameraSpeedX steps, and snap once within a pixel.
                        if (cameraX + 1 >= player.posX - GameScreen.screenWidth / 2 && cameraX - 1 <= player.posX - GameScreen.screenWidth / 2) {
                            cameraX = player.posX - GameScreen.screenWidth / 2;
                        } else {
                            if (cameraX + 1 < player.posX - GameScreen.screenWidth / 2) {
                                cameraX++;
                            }
                            if (cameraX - 1 > player.posX - GameScreen.screenWidth / 2) {
                                cameraX--;
                            }
                        }
                    }
                } else {
                    // The ideal x is left of minX: move cameraX toward minX one pixel per
                    // iteration, up to cameraSpeedX iterations, without crossing it.
                    if (player.posX - GameScreen.screenWidth / 2 < player.minX) {
                        // Reached left-most side
                        for (int i = 0; i < cameraSpeedX; i++) {
                            if (cameraX < player.minX) {
                                if (cameraX + 1 < player.minX) {
                                    cameraX++;
                                } else {
                                    cameraX = player.minX;
                                }
                            } else {
                                if (cameraX > player.minX) {
                                    if (cameraX - 1 > player.posX - GameScreen.screenWidth / 2 && --cameraX < player.minX) {
                                        cameraX = player.minX;
                                    }
                                    if (cameraX - 1 <= player.minX || cameraX + 1 >= player.minX) {
                                        continue;
                                    }
                                }
                                cameraX = player.minX;
                            }
                        }
                    }
                    // The ideal x is right of the last full screen: cameraX ends at maxX -
                    // screenWidth, coming down by cameraEdgeStep per call when it starts above
                    // that limit.
                    if (player.posX - GameScreen.screenWidth / 2 > player.maxX - GameScreen.screenWidth) {
                        // Reached right-most side
                        if (cameraX > player.maxX - GameScreen.screenWidth) {
                            if (cameraX - cameraEdgeStep > player.maxX - GameScreen.screenWidth) {
                                cameraX -= cameraEdgeStep;
                            } else {
                                cameraX = player.maxX - GameScreen.screenWidth;
                            }
                        } else if (cameraX < player.maxX - GameScreen.screenWidth) {
                            if (cameraX + cameraEdgeStep < player.posX - GameScreen.screenWidth / 2) {
                                if ((cameraX += cameraEdgeStep) > player.maxX) {
                                    cameraX = player.maxX - GameScreen.screenWidth;
                                }
                            }
                            if (cameraX + cameraEdgeStep < player.maxX) {
                                cameraX = player.maxX - GameScreen.screenWidth;
                            }
                        } else {
                            cameraX = player.maxX - GameScreen.screenWidth;
                        }
                    }
                }
                // Vertical follow has no easing: the camera is set directly to the ideal y
                // whenever it lies inside the bounds.
                if (player.posY - GameScreen.screenHeight / 2 - 48 >= player.minY && player.posY - GameScreen.screenHeight / 2 - 48 <= player.maxY - GameScreen.screenHeight) {
                    cameraY = player.posY - GameScreen.screenHeight / 2 - 48;
                } else {
                    // Maps taller than the screen clamp to minY at the top; for shorter maps
                    // cameraY becomes minus half the spare height, e.g. a 10-row map (160 px) on a
                    // 320 px screen gives -80, centring the map.
                    if (player.posY - GameScreen.screenHeight / 2 - 48 < player.minY && tileMap.getRows() << 4 > GameScreen.screenHeight) {
                        // Reached top-most side
                        cameraY = player.minY;
                    } else {
                        // map lower than the screen: center it vertically
                        cameraY = -(GameScreen.screenHeight - (tileMap.getRows() << 4)) / 2;
                    }
                    // Bottom clamp, floored at 0 when maxY minus the screen height would be
                    // negative.
                    if (player.posY - GameScreen.screenHeight / 2 - 48 > player.maxY - GameScreen.screenHeight && tileMap.getRows() << 4 > GameScreen.screenHeight) {
                        // Reached bottom-most side
                        if ((cameraY = player.maxY - GameScreen.screenHeight) < 0) {
                            cameraY = 0;
                        }
                    }
                }
                // Scroll by the change since the start of the call rather than to an absolute
                // position, so any shake offset already applied to the map stays in place.
                tileMap.scroll(cameraX - prevX, cameraY - prevY);
                break;
            default:
                break;
        }
    }

    public static boolean isBlocked() {
        return false;
    }

    /**
     * Looks up the tile the player stands in, using posY - 1 so feet resting exactly on a tile
     * edge read the tile above that edge. Example with 16-pixel tiles: posX 100, posY 160 reads
     * column 6, row 9. Tile 2 exits to the right and tile 3 to the left, but only while
     * player.isBlocked() is true. Once finishing, each call counts finishTimer up and advanceStage
     * runs on the tenth call, counting the one that started the finish.
     */
    public final void checkTileTrigger() {
        // Exit tiles: 2 leaves to the right, 3 leaves to the left
        int enterDir = 0;
        if (!finishing) {
            if (player.posX / tileMap.getTileWidth() >= 0 && player.posY / tileMap.getTileHeight() >= 0) {
                if (tileMap.getTile(player.posX / tileMap.getTileWidth(), (player.posY - 1) / tileMap.getTileHeight()) == 2) {
                    enterDir = 1;
                } else if (tileMap.getTile(player.posX / tileMap.getTileWidth(), (player.posY - 1) / tileMap.getTileHeight()) == 3) {
                    enterDir = 2;
                }
            }
            switch (enterDir) {
                case 1:
                    // The player is forced into action 1 facing the exit, with the climbing and
                    // ground flags cleared, while the finish timer runs.
                    if (player.isBlocked()) {
                        startFinish();
                        player.climbing = false;
                        player.onGround = false;
                        player.setFacingLeft(false);
                        player.changeAction((byte) 1);
                    }
                    break;
                case 2:
                    if (player.isBlocked()) {
                        startFinish();
                        player.climbing = false;
                        player.onGround = false;
                        player.setFacingLeft(true);
                        player.changeAction((byte) 1);
                    }
                    break;
            }
        }
        // Finishing? Count ticks and wait for the stage end
        if (finishing) {
            if (finishTimer + 1 >= 10) {
                advanceStage();
            } else {
                finishTimer++;
            }
        }
    }

    /**
     * Stops the music and saves the next stage id with the current counters; saveMapRecord with
     * true also writes the base record through saveProgress. Ids 4 and 11 are skipped (3 goes to
     * 5, 10 to 12). Stages 5, 12, 18 and 24 close a scoring stretch: computeLevelScore runs first
     * and showResult replaces showStageEnd. The static stage itself is not changed here; the next
     * id lives only in the map record, which loadMapRecord reads back.
     */
    public final void advanceStage() {
        GameScreen.stopMusic();
        switch (stage) {
            case 0: {
                saveMapRecord((byte) 1, true);
                showStageEnd();
            }
            break;
            case 1: {
                saveMapRecord((byte) 2, true);
                showStageEnd();
            }
            break;
            case 2: {
                saveMapRecord((byte) 3, true);
                showStageEnd();
            }
            break;
            case 3: {
                saveMapRecord((byte) 5, true);
                showStageEnd();
            }
            break;
            case 5: {
                // Scoring comes before saving, so the record stores the updated totalScore and the
                // counters that computeLevelScore has just zeroed.
                computeLevelScore();
                saveMapRecord((byte) 6, true);
                showResult();
            }
            break;
            case 6: {
                saveMapRecord((byte) 7, true);
                showStageEnd();
            }
            break;
            case 7: {
                saveMapRecord((byte) 8, true);
                showStageEnd();
            }
            break;
            case 8: {
                saveMapRecord((byte) 9, true);
                showStageEnd();
            }
            break;
            case 9: {
                saveMapRecord((byte) 10, true);
                showStageEnd();
            }
            break;
            case 10: {
                saveMapRecord((byte) 12, true);
                showStageEnd();
            }
            break;
            case 12: {
                computeLevelScore();
                saveMapRecord((byte) 13, true);
                showResult();
            }
            break;
            case 13: {
                saveMapRecord((byte) 14, true);
                showStageEnd();
            }
            break;
            case 14: {
                saveMapRecord((byte) 15, true);
                showStageEnd();
            }
            break;
            case 15: {
                saveMapRecord((byte) 16, true);
                showStageEnd();
            }
            break;
            case 16: {
                saveMapRecord((byte) 17, true);
                showStageEnd();
            }
            break;
            case 17: {
                saveMapRecord((byte) 18, true);
                showStageEnd();
            }
            break;
            case 18: {
                computeLevelScore();
                saveMapRecord((byte) 19, true);
                showResult();
            }
            break;
            case 19: {
                saveMapRecord((byte) 20, true);
                showStageEnd();
            }
            break;
            case 20: {
                saveMapRecord((byte) 21, true);
                showStageEnd();
            }
            break;
            case 21: {
                saveMapRecord((byte) 22, true);
                showStageEnd();
            }
            break;
            case 22: {
                saveMapRecord((byte) 23, true);
                showStageEnd();
            }
            break;
            case 23: {
                saveMapRecord((byte) 24, true);
                showStageEnd();
            }
            break;
            case 24: {
                computeLevelScore();
                saveMapRecord((byte) 25, true);
                showResult();
            }
            break;
            case 25: {
                saveMapRecord((byte) 26, true);
                showStageEnd();
            }
            break;
            case 26: {
                saveMapRecord((byte) 27, true);
                showStageEnd();
            }
            break;
            case 27: {
                saveMapRecord((byte) 28, true);
                showStageEnd();
            }
            break;
            // Final stage: after scoring (which also updates the top-3 table) the base record is
            // reset to defaults, the slot and event flags are cleared, and the map record points
            // back to stage 0 without a progress save, which would overwrite the fresh base record
            // with the current player's values.
            case 28: {
                computeLevelScore();
                initBaseRecord();
                game.selectedSlot = -1;
                for (int i = 0; i < eventFlags.length; i++) {
                    eventFlags[i] = false;
                }
                saveMapRecord((byte) 0, false);
                showResult();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Adds this stretch's score to totalScore: 100 per rescue, 5 per kill, up to 500 for remaining
     * hp, 500 down to 100 for time in 600-tick bands, and 500 down to 100 for 0 to 4 deaths.
     * Example: 2 rescues, 10 kills, 300 of 600 hp, 900 ticks and 1 death give 200 + 50 + 250 + 400
     * + 400 = 1300.
     */
    private void computeLevelScore() {
        lastStageTicks = stageTicks;
        lastRescues = rescues;
        lastEnemyKills = enemyKills;
        lastDeaths = deaths;
        game.lastHp = player.hp;
        game.lastMaxHp = player.maxHp;
        int sum = 0;
        sum += 100 * lastRescues;
        sum += 5 * lastEnemyKills;
        // The percent is computed first and truncated: 299 of 600 hp gives 49 percent and 245
        // points. A lastMaxHp of 0 would throw ArithmeticException.
        sum += 500 * (100 * game.lastHp / game.lastMaxHp) / 100;
        if (lastStageTicks <= 600) {
            sum += 500;
        } else if (lastStageTicks <= 1200) {
            sum += 400;
        } else if (lastStageTicks <= 1800) {
            sum += 300;
        } else if (lastStageTicks <= 2400) {
            sum += 200;
        } else {
            sum += 100;
        }
        // Five or more deaths match no case and add nothing.
        switch (lastDeaths) {
            case 0:
                sum += 500;
                break;
            case 1:
                sum += 400;
                break;
            case 2:
                sum += 300;
                break;
            case 3:
                sum += 200;
                break;
            case 4:
                sum += 100;
                break;
        }
        totalScore += sum;
        // Only at stage 28 does the total enter the table, which stays in descending order.
        // Example: [10000, 8000, 6000] with a total of 9000: slot 1 takes 9000 and holds 8000,
        // slot 2 takes that 8000, giving [10000, 9000, 8000] and dropping 6000. A total equal to
        // an entry does not beat it.
        if (stage == 28) {
            // insert the total into the top-3 table
            int inserted = 0;
            int shifted = 0;
            for (int i = 0; i < 3; i++) {
                if (totalScore > game.topScores[i]) {
                    if (shifted == 0) {
                        inserted = game.topScores[i];
                        game.topScores[i] = totalScore;
                        shifted = 1;
                    } else {
                        int tmp = game.topScores[i];
                        game.topScores[i] = inserted;
                        inserted = tmp;
                    }
                }
            }
        }
        // totalScore carries across stretches; only the per-stretch counters restart.
        stageTicks = 0;
        rescues = 0;
        enemyKills = 0;
        deaths = 0;
    }

    /**
     * Switches to mode 31 and lets the model rank the score.
     */
    private void showResult() {
        game.setNextMode((byte) 31);
        game.computeScoreRank();
    }

    /**
     * Switches to mode 31 and opens menu page 30.
     */
    private void showStageEnd() {
        game.setNextMode((byte) 31);
        game.setMenuPage((byte) 30);
    }

    /**
     * Starts the countdown that checkTileTrigger drives; isFinishing reports it.
     */
    private void startFinish() {
        finishing = true;
        finishTimer = 0;
    }

    public final boolean isFinishing() {
        return finishing;
    }

    /**
     * Stores flag index in game.flagsArray and clears its seen marker. Setting indices 0 to 4
     * always posts their message, even if already set; clearing posts only when the flag was on.
     * In this class index 1 adds 20 base damage, 4 forces critical hits, 2 keeps the player from
     * hit reactions until hp reaches 0, and 0 is cleared by a hit the player takes while 2 is on.
     */
    public final void setStatusFlag(byte index, boolean value) {
        if (value) {
            switch (index) {
                case 0:
                    game.addMessage((byte) -1, 1, "青龙状态开启");
                    break;
                case 1:
                    game.addMessage((byte) -1, 1, "白虎状态开启");
                    break;
                case 2:
                    game.addMessage((byte) -1, 1, "玄武状态开启");
                    break;
                case 3:
                    game.addMessage((byte) -1, 1, "获得急速符文");
                    break;
                case 4:
                    game.addMessage((byte) -1, 1, "获得无双符文");
                    break;
                default:
                    break;
            }
        } else {
            if (hasStatus(index)) {
                switch (index) {
                    case 0:
                        game.addMessage((byte) -1, 1, "青龙状态消失");
                        break;
                    case 1:
                        game.addMessage((byte) -1, 1, "白虎状态消失");
                        break;
                    case 2:
                        game.addMessage((byte) -1, 1, "玄武状态消失");
                        break;
                    case 3:
                        game.addMessage((byte) -1, 1, "急速符文消失");
                        break;
                    case 4:
                        game.addMessage((byte) -1, 1, "无双状态消失");
                        break;
                    default:
                        break;
                }
            }

        }
        game.flagsArray[index] = value;
        game.isSeen[index] = false;
    }

    public final boolean hasStatus(byte index) {
        return game.flagsArray[index];
    }

    /**
     * Reads one of the four game.cleared flags, the array the base record saves after the gem
     * flag.
     */
    public final boolean hasItem(byte inventory) {
        return game.cleared[inventory];
    }

    public final void unlockItem(byte inventory, boolean unlockValue) {
        game.cleared[inventory] = true;
    }

    public final int getRescues() {
        return rescues;
    }

    public final void resetRescues(int value) {
        rescues = 0;
    }

    /**
     * Looks for the first active hostage in state 41 or 42 that overlaps the player and is in
     * action 0. On a match it shows the rescue icon at x = 48 + rescues * 7 - 4 (58 after two
     * rescues), opens the hostage dialogue and returns true; it returns false when there is no
     * hostage or none qualifies. rescues itself is not changed here.
     */
    public final boolean tryRescueHostage(boolean force) {
        if (this.hostageCount > 0) {
            for (int i = 0; i < this.hostages.length; ++i) {
                if (this.hostages[i].isActive()) {
                    switch (this.hostages[i].state) {
                        case 41:
                        case 42:
                            if (this.hostages[i].collidesWith(this.player) && this.hostages[i].action == 0) {
                                this.game.enemy.action = 0;
                                this.game.enemy.posX = 48 + this.rescues * 7 - 4;
                                this.game.enemy.posY = 5;
                                this.game.enemy.subFrame = 0;
                                this.game.enemy.frameTick = 0;
                                this.game.enemy.setAnim(2);
                                this.game.enemy.activate(true);
                                switch (this.hostages[i].state) {
                                    case 41:
                                        // On stage 1, state 41 opens the d_hostage_process
                                        // dialogue instead of the man dialogue; the break inside
                                        // the if skips the second call.
                                        if (stage == 1) {
                                            game.openPromptWithLimit("/dialogue/d_hostage_process.ugt", (byte) 1, 1, i, this.hostages[i].posX + 35, this.hostages[i].posY);
                                            break;
                                        }
                                        game.openPromptWithLimit("/dialogue/d_hostage_man.ugt", (byte) 1, 1, i, this.hostages[i].posX + 35, this.hostages[i].posY);
                                        break;
                                    case 42:
                                        game.openPromptWithLimit("/dialogue/d_hostage_woman.ugt", (byte) 1, 1, i, this.hostages[i].posX + 35, this.hostages[i].posY);
                                        break;
                                    default:
                                        break;
                                }
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public final int getWeaponLevel() {
        return weaponLevel;
    }

    public final void setHasSpecialWeapon(boolean value) {
        hasSpecialWeapon = value;
    }

    public final boolean getHasSpecialWeapon() {
        return hasSpecialWeapon;
    }

    public final void setWeaponLevel(int value) {
        weaponLevel = value;
    }

    public final int getWeaponXp() {
        return weaponXp;
    }

    public final void setWeaponXp(int value) {
        weaponXp = value;
    }

    /**
     * Adds experience and levels up recursively. If xp + amount reaches the cap, the excess
     * carries into the next level; at level 3 xp is pinned to the cap and later calls do nothing.
     * Example with a cap of 100: xp 90 plus 30 gives remain 10 and delta 20, so the level rises,
     * xp resets to 0 and the call recurses with 20. Each level-up replays the hero animation.
     */
    public final void addWeaponXp(int amount) {                        //递归
        if (weaponLevel < 3) {
            if (weaponXp + amount >= getWeaponXpCap()) {
                int remain = getWeaponXpCap() - weaponXp;
                int delta = amount - remain;
                weaponLevel++;
                game.hero.action = 0;
                game.hero.posX = 24;
                game.hero.posY = 24;
                game.hero.snapToGrid();
                game.hero.subFrame = 0;
                game.hero.frameTick = 0;
                game.hero.setAnim(0);
                game.hero.activate(true);
                if (weaponLevel < 3) {
                    game.addMessage((byte) -1, 0, "武器等级提升");
                    weaponXp = 0;
                    addWeaponXp(delta);
                } else {
                    game.addMessage((byte) -1, 0, "武器等级已经最高");
                    weaponXp = getWeaponXpCap();
                }
            } else {
                weaponXp += amount;
            }
        }
    }

    /**
     * Levels 1 and 2 read weaponCap[0] and weaponCap[1], and level 3 also reads weaponCap[1]; any
     * other level falls back to 300 + level * 200, e.g. 300 for level 0.
     */
    public final int getWeaponXpCap() {
        switch (weaponLevel) {
            case 1:
                return GameData2.weaponCap[0];
            case 2:
                return GameData2.weaponCap[1];
            case 3:
                return GameData2.weaponCap[1];
            default:
                return 300 + weaponLevel * 200;
        }
    }

    /**
     * Cost of the next step for the attribute under the cursor. Rows 1 and 2 address upgradeLevels
     * at column + (row - 1) * 2: row 1 gives attack (0) and mana (1), row 2 gives life (2) and
     * crit (3), matching computeBaseDamage and computeCritBonus. Levels 0 to 4 index the cost
     * table and level 5 returns 0. Row 3 prices skillLevels by column for levels 0 to 2; other
     * rows return 0.
     */
    public final int getUpgradeCost() {
        itemSwitch:
        switch (game.attributeCursor[1]) {
            case 1:
                switch (game.attributeCursor[0]) {
                    case 0:
                        switch (game.upgradeLevels[game.attributeCursor[0] + (game.attributeCursor[1] - 1) * 2]) {
                            case 0:
                                return GameData2.attackCosts[0];
                            case 1:
                                return GameData2.attackCosts[1];
                            case 2:
                                return GameData2.attackCosts[2];
                            case 3:
                                return GameData2.attackCosts[3];
                            case 4:
                                return GameData2.attackCosts[4];
                            case 5:
                                return 0;
                            default:
                                return 0;
                        }
                    case 1:
                        switch (game.upgradeLevels[game.attributeCursor[0] + (game.attributeCursor[1] - 1) * 2]) {
                            case 0:
                                return GameData2.manaCosts[0];
                            case 1:
                                return GameData2.manaCosts[1];
                            case 2:
                                return GameData2.manaCosts[2];
                            case 3:
                                return GameData2.manaCosts[3];
                            case 4:
                                return GameData2.manaCosts[4];
                            case 5:
                                return 0;
                            default:
                                return 0;
                        }
                    default:
                        return 0;
                }
            case 2:
                switch (game.attributeCursor[0]) {
                    case 0:
                        switch (game.upgradeLevels[game.attributeCursor[0] + (game.attributeCursor[1] - 1) * 2]) {
                            case 0:
                                return GameData2.lifeCosts[0];
                            case 1:
                                return GameData2.lifeCosts[1];
                            case 2:
                                return GameData2.lifeCosts[2];
                            case 3:
                                return GameData2.lifeCosts[3];
                            case 4:
                                return GameData2.lifeCosts[4];
                            case 5:
                                return 0;
                            default:
                                break itemSwitch;
                        }
                    case 1:
                        switch (game.upgradeLevels[game.attributeCursor[0] + (game.attributeCursor[1] - 1) * 2]) {
                            case 0:
                                return GameData2.critCosts[0];
                            case 1:
                                return GameData2.critCosts[1];
                            case 2:
                                return GameData2.critCosts[2];
                            case 3:
                                return GameData2.critCosts[3];
                            case 4:
                                return GameData2.critCosts[4];
                            case 5:
                                return 0;
                            default:
                                break itemSwitch;
                        }
                    default:
                        break;
                }
                break;
            case 3:
                break;
            default:
                return 0;
        }
        // Row 3 reaches this switch, and so does row 2 whenever its switch breaks out.
        switch (game.attributeCursor[0]) {
            case 0:
                switch (game.skillLevels[0]) {
                    case 0:
                        return GameData2.bonusA[0];
                    case 1:
                        return GameData2.bonusA[1];
                    case 2:
                        return GameData2.bonusA[2];
                    default:
                        return 0;
                }
            case 1:
                switch (game.skillLevels[1]) {
                    case 0:
                        return GameData2.bonusB[0];
                    case 1:
                        return GameData2.bonusB[1];
                    case 2:
                        return GameData2.bonusB[2];
                    default:
                        return 0;
                }
            case 2:
                switch (game.skillLevels[2]) {
                    case 0:
                        return GameData2.bonusC[0];
                    case 1:
                        return GameData2.bonusC[1];
                    case 2:
                        return GameData2.bonusC[2];
                    default:
                        return 0;
                }
            case 3:
                switch (game.skillLevels[3]) {
                    case 0:
                        return GameData2.bonusD[0];
                    case 1:
                        return GameData2.bonusD[1];
                    case 2:
                        return GameData2.bonusD[2];
                    default:
                        return 0;
                }
            default:
                break;
        }
        return 0;
    }

    public final int getSpiritPower() {
        return spiritPower;
    }

    /**
     * Adds spirit power, or, if it would pass spiritMax, fills it to the cap and posts the
     * full-gauge message instead. The stage checks run either way, and they read eventFlags, which
     * must hold at least four entries.
     */
    public final void addSpiritPower(int value) {
        if (spiritPower + value <= spiritMax) {
            spiritPower += value;
            game.addMessage((byte) 4, value, "");
        } else {
            game.addMessage((byte) 1, 0, "灵魂槽已满");
            spiritPower = spiritMax;
        }
        switch (stage) {
            case 1:
                // Stage 1 one-shot: at 100 or more, show view panel 1 and play the ground sprite,
                // then mark eventFlags[2] so it does not repeat.
                if (spiritPower >= 100 && !eventFlags[2]) {
                    view.visible[1] = true;
                    DialogBox.dialogType = 1;
                    game.groundSprite.action = 0;
                    game.groundSprite.snapToGrid();
                    game.groundSprite.subFrame = 0;
                    game.groundSprite.frameTick = 0;
                    game.groundSprite.setAnim(5);
                    game.groundSprite.activate(true);
                    eventFlags[2] = true;
                    return;
                }
                break;
            case 14:
                // Stage 14 one-shot on the first gain of any amount, marked in eventFlags[3].
                if (!eventFlags[3]) {
                    game.groundSprite.action = 0;
                    game.groundSprite.snapToGrid();
                    game.groundSprite.subFrame = 0;
                    game.groundSprite.frameTick = 0;
                    game.groundSprite.setAnim(5);
                    game.groundSprite.activate(true);
                    eventFlags[3] = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * There is no floor at zero here.
     */
    public final void reduceSpiritPower(int value) {
        spiritPower -= value;
    }

    public final int getSpiritMax() {
        return spiritMax;
    }

    public final void setPlayerState(int value) {
        player.statusValue = value;
    }

    public final int getPlayerMaxHp() {
        return player.maxHp;
    }

    public final void setPlayerHp(int value) {
        player.hp = value;
    }

    public final int getPlayerHp() {
        return player.hp;
    }

    /**
     * Clamped at maxHp: 550 of 600 healed by 100 ends at 600.
     */
    public final void healPlayer(int value) {
        if (player.hp + value <= player.maxHp) {
            player.hp += value;
        } else {
            player.hp = player.maxHp;
        }
    }

    /**
     * Raises maxHp and hp by a fixed 200 each, keeping the gap between them.
     */
    public final void upgradePlayerHp(int value) {
        player.maxHp += 200;
        player.hp += 200;
    }

    public final int getPlayerMaxMp() {
        return player.maxMp;
    }

    public final void setPlayerMp(int value) {
        player.mp = value;
    }

    public final int getPlayerMp() {
        return player.mp;
    }

    /**
     * Clamped at maxMp the same way healPlayer clamps hp.
     */
    public final void restorePlayerMp(int value) {
        if (player.mp + value <= player.maxMp) {
            player.mp += value;
        } else {
            player.mp = player.maxMp;
        }
    }

    /**
     * No floor at zero.
     */
    public final void spendPlayerMp(int value) {
        player.mp -= value;
    }

    public final int getHpRegenAmount() {
        return player.hpRegen;
    }

    public final int getMpRegenAmount() {
        return player.mpRegen;
    }

    /**
     * Raises maxMp and mp by a fixed 120 each.
     */
    public final void upgradePlayerMp(int value) {
        player.maxMp += 120;
        player.mp += 120;
    }

    /**
     * Upgrade level 0 adds nothing; level n adds attackRange[n-1][0] plus a random spread over
     * that row's max minus min. Status 1 adds a flat 20 on top.
     */
    private int computeBaseDamage() {
        int dmg = 0;

        // bonus from the upgrade level in upgradeLevels[0]
        switch (game.upgradeLevels[0]) {
            case 1:
                dmg += GameData2.attackRange[0][0] + ImageLoader2.random(GameData2.attackRange[0][1] - GameData2.attackRange[0][0]);
                break;
            case 2:
                dmg += GameData2.attackRange[1][0] + ImageLoader2.random(GameData2.attackRange[1][1] - GameData2.attackRange[1][0]);
                break;
            case 3:
                dmg += GameData2.attackRange[2][0] + ImageLoader2.random(GameData2.attackRange[2][1] - GameData2.attackRange[2][0]);
                break;
            case 4:
                dmg += GameData2.attackRange[3][0] + ImageLoader2.random(GameData2.attackRange[3][1] - GameData2.attackRange[3][0]);
                break;
            case 5:
                dmg += GameData2.attackRange[4][0] + ImageLoader2.random(GameData2.attackRange[4][1] - GameData2.attackRange[4][0]);
                break;
        }
        if (hasStatus((byte) 1)) {
            dmg += 20;
        }
        return dmg;
    }

    /**
     * critBonus must have an entry for every level upgradeLevels[3] can hold.
     */
    private int computeCritBonus() {
        return GameData2.critBonus[game.upgradeLevels[3]];
    }

    public final int getPlayerAttack() {
        return player.attack;
    }

    public final int getPlayerDefense() {
        return player.defense;
    }

    public static int getHitCombo() {
        return GameScreen.comboHits;
    }

    /**
     * Takes the first effect slot that is inactive and has spawnTimer 0, so it skips slots the
     * other spawn methods have claimed with spawnTimer 1 without activating. It places a state 52
     * flash and activates it at once; nothing spawns when all ten slots are taken.
     */
    public final void spawnFlashEffect(int posX, int posZ) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive() && this.effects[i].spawnTimer == 0) {
                this.effects[i].setState((byte) 52);
                this.effects[i].changeAction((byte) 0);
                this.effects[i].posX = posX;
                this.effects[i].posY = posZ;
                this.effects[i].snapToGrid();
                this.effects[i].setFacingLeft(false);
                this.effects[i].activate(true);
                return;
            }
        }
    }

    /**
     * Hit effect in state 50 showing animation effectKind; applyAttack picks the kind at random.
     */
    public final void spawnTimedEffect(byte effectKind, boolean facingLeft, int posX, int posZ) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive()) {
                this.effects[i].setState((byte) 50);
                this.effects[i].action = 0;
                this.effects[i].posX = posX;
                this.effects[i].posY = posZ;
                this.effects[i].subFrame = 0;
                this.effects[i].frameTick = 0;
                this.effects[i].setAnim(effectKind);
                this.effects[i].snapToGrid();
                this.effects[i].setFacingLeft(facingLeft);
                this.effects[i].activate(true);
                return;
            }
        }
    }

    /**
     * State 34 effect bounded to the whole map, starting at the top (posY 0) at the given x and
     * armed through spawnTimer instead of activate.
     */
    public final void spawnSparkEffect(boolean facingLeft, int posX, int posZ) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive()) {
                this.effects[i].setState((byte) 34);
                this.effects[i].setBounds(0, tileMap.maxX, 0, tileMap.maxY);
                this.effects[i].changeAction((byte) 4);
                this.effects[i].posX = posX;
                this.effects[i].posY = 0;
                this.effects[i].subFrame = 0;
                this.effects[i].frameTick = 0;
                this.effects[i].snapToGrid();
                this.effects[i].setFacingLeft(facingLeft);
                this.effects[i].spawnTimer = 1;
                return;
            }
        }
    }

    /**
     * State 32 effect at the given point, armed with spawnTimer 1.
     */
    public final void spawnHitEffect(boolean facingLeft, int posX, int posZ) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive()) {
                this.effects[i].setState((byte) 32);
                this.effects[i].changeAction((byte) 0);
                this.effects[i].posX = posX;
                this.effects[i].posY = posZ;
                this.effects[i].subFrame = 0;
                this.effects[i].frameTick = 0;
                this.effects[i].snapToGrid();
                this.effects[i].setFacingLeft(facingLeft);
                this.effects[i].spawnTimer = 1;
                return;
            }
        }
    }

    /**
     * State 33 effect at the given x on the fixed height 288, always facing left.
     */
    public final void spawnSmokeEffect(boolean facingLeft, int posX, int posZ) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive()) {
                this.effects[i].setState((byte) 33);
                this.effects[i].changeAction((byte) 0);
                this.effects[i].posX = posX;
                this.effects[i].posY = 288;
                this.effects[i].subFrame = 0;
                this.effects[i].frameTick = 0;
                this.effects[i].snapToGrid();
                this.effects[i].setFacingLeft(true);
                this.effects[i].spawnTimer = 1;
                return;
            }
        }
    }

    /**
     * State 78 projectile aimed at the player: speed is one eighth of each distance, stored as a
     * magnitude with facing giving the direction. Example: posX 200 with the player at 120 gives
     * speedX 10 facing left. speedZ is set only when the start is above the player.
     */
    public final void spawnFlyingEffect(int posX, int posZ) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive()) {
                this.effects[i].setState((byte) 78);
                this.effects[i].setBounds(0, tileMap.maxX, 0, tileMap.maxY);
                this.effects[i].changeAction((byte) 1);
                this.effects[i].posX = posX;
                this.effects[i].posY = posZ;
                if (posX > this.player.posX) {
                    this.effects[i].speedX = (posX - this.player.posX) / 8;
                    this.effects[i].setFacingLeft(true);
                } else {
                    this.effects[i].speedX = (this.player.posX - posX) / 8;
                    this.effects[i].setFacingLeft(false);
                }
                if (posZ < this.player.posY) {
                    this.effects[i].speedZ = (this.player.posY - posZ) / 8;
                }
                this.effects[i].subFrame = 0;
                this.effects[i].frameTick = 0;
                this.effects[i].snapToGrid();
                this.effects[i].spawnTimer = 1;
                return;
            }
        }
    }

    /**
     * State 79 effect at the player's x and the fixed y 800.
     */
    public final void spawnBlastEffect(int posX) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive()) {
                this.effects[i].setState((byte) 79);
                this.effects[i].setBounds(0, tileMap.maxX, 0, tileMap.maxY);
                this.effects[i].changeAction((byte) 4);
                this.effects[i].posX = this.player.posX;
                this.effects[i].posY = 800;
                this.effects[i].subFrame = 0;
                this.effects[i].frameTick = 0;
                this.effects[i].snapToGrid();
                this.effects[i].spawnTimer = 1;
                return;
            }
        }
    }

    /**
     * State 67 effect at the player's x and the given y.
     */
    public final void spawnStrikeEffect(int posZ) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive()) {
                this.effects[i].setState((byte) 67);
                this.effects[i].setBounds(0, tileMap.maxX, 0, tileMap.maxY);
                this.effects[i].changeAction((byte) 4);
                this.effects[i].posX = this.player.posX;
                this.effects[i].posY = posZ;
                this.effects[i].subFrame = 0;
                this.effects[i].frameTick = 0;
                this.effects[i].snapToGrid();
                this.effects[i].spawnTimer = 1;
                return;
            }
        }
    }

    /**
     * State 81 effect at the given point, bounded to the map.
     */
    public final void spawnBeamEffect(int posX, int posZ) {
        for (int i = 0; i < this.effects.length; i++) {
            if (!this.effects[i].isActive()) {
                this.effects[i].setState((byte) 81);
                this.effects[i].setBounds(0, tileMap.maxX, 0, tileMap.maxY);
                this.effects[i].changeAction((byte) 0);
                this.effects[i].posX = posX;
                this.effects[i].posY = posZ;
                this.effects[i].subFrame = 0;
                this.effects[i].frameTick = 0;
                this.effects[i].snapToGrid();
                this.effects[i].spawnTimer = 1;
                return;
            }
        }
    }

    /**
     * Spawns a soul popup in state 54 carrying spiritGain and a velocity; the first soul spawned
     * also opens the d_process_1 dialogue once, remembered in eventFlags[0]. When all 30 popups
     * are busy, neither happens.
     */
    public final void spawnSoul(int spiritGain, int velX, int velY, int posX, int posZ) {
        for (int i = 0; i < this.popups.length; i++) {
            if (!this.popups[i].isActive()) {
                this.popups[i].setState((byte) 54);
                this.popups[i].spiritGain = spiritGain;
                this.popups[i].setPositionMode((byte) 0);
                this.popups[i].changeAction((byte) 32);
                this.popups[i].frameStep = 3;
                this.popups[i].subFrame = 0;
                this.popups[i].frameTick = 0;
                this.popups[i].posX = posX;
                this.popups[i].posY = posZ;
                this.popups[i].speedX = velX;
                this.popups[i].speedZ = velY;
                this.popups[i].snapToGrid();
                this.popups[i].setFacingLeft(false);
                this.popups[i].activate(true);
                if (!this.eventFlags[0]) {
                    game.openPrompt("/dialogue/d_process_1.ugt", (byte) -1, 4);
                    this.eventFlags[0] = true;
                }
                return;
            }
        }
    }

    /**
     * Resets HUD button iconIndex and activates it at the given point, with animation 3, 1, 0 or 2
     * for indexes 0 to 3; other indexes keep their animation.
     */
    public final void updateHudIcon(byte iconIndex, int posX, int posZ) {
        game.buttons[iconIndex].changeAction((byte) 0);
        game.buttons[iconIndex].subFrame = 0;
        game.buttons[iconIndex].frameTick = 0;
        game.buttons[iconIndex].posX = posX;
        game.buttons[iconIndex].posY = posZ;
        game.buttons[iconIndex].snapToGrid();
        switch (iconIndex) {
            case 0:
                game.buttons[iconIndex].setAnim(3);
                break;
            case 1:
                game.buttons[iconIndex].setAnim(1);
                break;
            case 2:
                game.buttons[iconIndex].setAnim(0);
                break;
            case 3:
                game.buttons[iconIndex].setAnim(2);
                break;
        }
        game.buttons[iconIndex].setFacingLeft(false);
        game.buttons[iconIndex].activate(true);
    }

    /**
     * State 55 popup lowered one pixel at a time until isBlocked, so it rests on ground; the loop
     * has no step limit, so ground must exist below the point.
     */
    public final void spawnSlideEffect(int posX, int posZ) {
        for (int i = 0; i < this.popups.length; i++) {
            if (!this.popups[i].isActive()) {
                this.popups[i].setState((byte) 55);
                this.popups[i].setPositionMode((byte) 0);
                this.popups[i].changeAction((byte) 0);
                this.popups[i].subFrame = 0;
                this.popups[i].frameTick = 0;
                this.popups[i].posX = posX;
                this.popups[i].posY = posZ;
                // drop down until it lands
                while (!this.popups[i].isBlocked()) {
                    this.popups[i].moveY(1, true);
                }
                this.popups[i].snapToGrid();
                this.popups[i].setFacingLeft(false);
                this.popups[i].activate(true);
                return;
            }
        }
    }

    /**
     * State 56 popup at the given point.
     */
    public final void spawnFadeEffect(int posX, int posZ) {
        for (int i = 0; i < this.popups.length; i++) {
            if (!this.popups[i].isActive()) {
                this.popups[i].setState((byte) 56);
                this.popups[i].setPositionMode((byte) 0);
                this.popups[i].changeAction((byte) 0);
                this.popups[i].subFrame = 0;
                this.popups[i].frameTick = 0;
                this.popups[i].posX = posX;
                this.popups[i].posY = posZ;
                this.popups[i].snapToGrid();
                this.popups[i].setFacingLeft(false);
                this.popups[i].activate(true);
                return;
            }
        }
    }

    /**
     * State 57 marker: kind 0 shows animation 1, kind 1 animation 0, other kinds keep the previous
     * animation.
     */
    public final void spawnMarkerEffect(int effectKind, int posX, int posZ) {
        for (int i = 0; i < this.popups.length; i++) {
            if (!this.popups[i].isActive()) {
                this.popups[i].setState((byte) 57);
                this.popups[i].setPositionMode((byte) 0);
                this.popups[i].changeAction((byte) 0);
                switch (effectKind) {
                    case 0:
                        this.popups[i].setAnim(1);
                        break;
                    case 1:
                        this.popups[i].setAnim(0);
                        break;
                    default:
                        break;
                }
                this.popups[i].subFrame = 0;
                this.popups[i].frameTick = 0;
                this.popups[i].posX = posX;
                this.popups[i].posY = posZ;
                this.popups[i].snapToGrid();
                this.popups[i].setFacingLeft(false);
                this.popups[i].activate(true);
                return;
            }
        }
    }

    /**
     * Applies one player-side attack to every target; the last parameter shadows the static stage
     * field. Each enemy goes through tryHitTarget and then its children are updated by enemy
     * state: state 26 resets colliding state 27 children to action 0; state 28 sends every active
     * state 29 or 30 child to action 31; states 24 and 28 then switch off active state 25
     * children. View actors and non-rescue hostages are tested afterwards.
     */
    public final void triggerAreaAttack(Actor actor, byte dodgeOverride, byte frameStep, byte duration, byte facing, byte stage) {
        int i;

        for (i = 0; i < enemies.length; i++) {
            // tryHitTarget runs for every enemy, active or not; its own guard decides whether
            // anything lands.
            tryHitTarget(actor, enemies[i], dodgeOverride, frameStep, duration, facing, stage);
            switch (enemies[i].state) {
                case 24:
                    break;
                case 26: {
                    // 命中的子对象（27）切到动作0
                    for (int childIndex = 0; childIndex < enemies[i].children.length; childIndex++) {
                        if (enemies[i].children[childIndex].isActive()) {
                            switch (enemies[i].children[childIndex].state) {
                                case 27:
                                    if (enemies[i].children[childIndex].action != 0 && actor.collidesWith(enemies[i].children[childIndex])) {
                                        enemies[i].children[childIndex].changeAction((byte) 0);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // continue skips the state 25 cleanup below, which only states 24 and 28 reach.
                continue;
                case 28: {
                    // 子对象（29/30）切到动作31
                    for (int childIndex = 0; childIndex < enemies[i].children.length; childIndex++) {
                        if (enemies[i].children[childIndex].isActive() && enemies[i].children[childIndex].action != 31) {
                            switch (enemies[i].children[childIndex].state) {
                                case 29:
                                case 30:
                                    enemies[i].children[childIndex].changeAction((byte) 31);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
                default:
                    continue;
            }
            // states 24 and 28: deactivate children of state 25
            for (int j = 0; j < enemies[i].children.length; j++) {
                if (enemies[i].children[j].isActive()) {
                    switch (enemies[i].children[j].state) {
                        case 25:
                            enemies[i].children[j].activate(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // View actors exist only after setCount in loadLevel; only their state 26 children get the
        // child reset.
        if (view.count > 0) {
            for (i = 0; i < view.actors.length; i++) {
                tryHitTarget(actor, view.actors[i], dodgeOverride, frameStep, duration, facing, stage);
                switch (view.actors[i].state) {
                    case 26: {
                        for (int childIndex = 0; childIndex < view.actors[i].children.length; childIndex++) {
                            if (view.actors[i].children[childIndex].isActive()) {
                                switch (view.actors[i].children[childIndex].state) {
                                    case 27:
                                        if (view.actors[i].children[childIndex].action != 0 && actor.collidesWith(view.actors[i].children[childIndex])) {
                                            view.actors[i].children[childIndex].changeAction((byte) 0);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        // Hostages in states 41 and 42 are never struck by this attack.
        if (hostageCount > 0) {
            for (i = 0; i < hostages.length; i++) {
                switch (hostages[i].state) {
                    case 41:
                    case 42:
                        break;
                    default:
                        tryHitTarget(actor, hostages[i], dodgeOverride, frameStep, duration, facing, stage);
                        break;
                }
            }
            return;
        }
    }

    /**
     * Tests an enemy attack against the player first, then the hostages. The player can be hit
     * only when children[13] is inactive, game.isVisible() is false, the player is not in action
     * 9, reactType is not 4 and TreasureShop.soulPurchased is false; a hit returns true. Each
     * active hostage the attacker overlaps gets applyAttack directly, with no reaction, and the
     * result stays false whenever the player was not hit.
     */
    public final boolean tryHitActor(Actor fromActor, byte reactType, byte parryFrame, byte parrySfx, byte hitFx, byte guideDelay) {
        // 优先检查玩家自身（排除特定保护状态）
        if (!player.children[13].isActive() && !game.isVisible() && player.action != 9 && reactType != 4
                && !TreasureShop.soulPurchased
                && tryHitTarget(fromActor, player, reactType, parryFrame, parrySfx, hitFx, guideDelay)) {
            return true;
        }
        if (hostageCount > 0) {
            for (int i = 0; i < hostages.length; i++) {
                if (hostages[i].isActive() && fromActor.collidesWith(hostages[i])) {
                    applyAttack(fromActor, hostages[i], reactType, parryFrame, parrySfx, hitFx, guideDelay);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Resolves one attacker-target pair and returns true whenever the guard passes, whether or not
     * the action filter then applied damage. By Java precedence the guard is (collides and not
     * locked and active) or (target in action 9 and reactType not 4), so a target in action 9
     * passes without a collision check for other attack types.
     */
    private boolean tryHitTarget(Actor srcActor, Actor target, byte reactType, byte parryFrame, byte parrySfx, byte hitFx, byte guideDelay) {
        if (srcActor.collidesWith(target) && !target.locked && target.isActive() || target.action == 9 && reactType != 4) {
            // 目标转向攻击者
            switch (target.action) {
                case 23:
                case 24:
                case 25:
                    break;
                default:
                    // Target turning: actions 23 to 25 keep their facing; attacker states 0, 1, 7,
                    // 9, 10, 12, 13, 14 and 27 set the target's facing opposite to the attacker's,
                    // except for states 31, 77 and 80; states 32 to 34, 45 and 66 to 68 leave
                    // facing alone; any other attacker makes the target face toward it, using the
                    // attacker's facing on an exact x tie.
                    switch (srcActor.state) {
                        case 0:
                        case 1:
                        case 7:
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 14:
                        case 27:
                            switch (target.state) {
                                case 31:
                                case 77:
                                case 80:
                                    break;
                                default:
                                    target.setFacingLeft(!srcActor.isFacingLeft());
                                    break;
                            }
                            break;
                        case 32:
                        case 33:
                        case 34:
                        case 45:
                        case 66:
                        case 67:
                        case 68:
                            break;
                        default:
                            if (target.posX > srcActor.posX) {
                                target.setFacingLeft(true);
                            } else if (target.posX < srcActor.posX) {
                                target.setFacingLeft(false);
                            } else {
                                if (srcActor.isFacingLeft()) {
                                    target.setFacingLeft(false);
                                } else {
                                    target.setFacingLeft(true);
                                }
                            }
                            break;
                    }
                    break;
            }
            // 按目标动作决定哪些攻击类型可以命中
            hitSwitch:
            switch (target.action) {
                // Which reactTypes land depends on the target's action: actions 0, 1, 3 to 6, 10,
                // 11, 21 and 22 take -1 to 6, action 8 takes -1 to 4, action 9 only -1 and 4, and
                // action 23 takes damage without reaction only for states 31, 77 and 80. Other
                // actions take nothing.
                case 0:
                case 1:
                case 11:
                    switch (reactType) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            // For the player (state 0) under status 2 the reaction is skipped
                            // unless hp has reached 0, and a held status 0 is spent: the animation
                            // returns to target.delay and the flag is cleared. Every other target
                            // gets applyHitResult.
                            switch (target.state) {
                                case 0:
                                    if (hasStatus((byte) 2)) {
                                        if (target.hp == 0) {
                                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                        }
                                        if (hasStatus((byte) 0)) {
                                            target.setAnim(target.delay);
                                            setStatusFlag((byte) 0, false);
                                        }
                                        break hitSwitch;
                                    }
                                    applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                    break hitSwitch;
                                default:
                                    break;
                            }
                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                case 4:
                    switch (reactType) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            switch (target.state) {
                                case 0:
                                    if (hasStatus((byte) 2)) {
                                        if (target.hp == 0) {
                                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                        }
                                        if (hasStatus((byte) 0)) {
                                            target.setAnim(target.delay);
                                            setStatusFlag((byte) 0, false);
                                        }
                                        break hitSwitch;
                                    }
                                    applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                    break hitSwitch;
                                default:
                                    break;
                            }
                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (reactType) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            switch (target.state) {
                                case 0:
                                    if (hasStatus((byte) 2)) {
                                        if (target.hp == 0) {
                                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                        }
                                        if (hasStatus((byte) 0)) {
                                            target.setAnim(target.delay);
                                            setStatusFlag((byte) 0, false);
                                        }
                                        break hitSwitch;
                                    }
                                    applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                    break hitSwitch;
                                default:
                                    break;
                            }
                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    switch (reactType) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            switch (target.state) {
                                case 0:
                                    if (hasStatus((byte) 2)) {
                                        if (target.hp == 0) {
                                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                        }
                                        if (hasStatus((byte) 0)) {
                                            target.setAnim(target.delay);
                                            setStatusFlag((byte) 0, false);
                                        }
                                        break hitSwitch;
                                    }
                                    applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                    break hitSwitch;
                                default:
                                    break;
                            }
                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    switch (reactType) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            switch (target.state) {
                                case 0:
                                    if (hasStatus((byte) 2)) {
                                        if (target.hp == 0) {
                                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                        }
                                        if (hasStatus((byte) 0)) {
                                            target.setAnim(target.delay);
                                            setStatusFlag((byte) 0, false);
                                        }
                                        break hitSwitch;
                                    }
                                    applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                    break hitSwitch;
                                default:
                                    break;
                            }
                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    switch (reactType) {
                        case -1:
                        case 4:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            switch (target.state) {
                                case 0:
                                    if (hasStatus((byte) 2)) {
                                        if (target.hp == 0) {
                                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                        }
                                        if (hasStatus((byte) 0)) {
                                            target.setAnim(target.delay);
                                            setStatusFlag((byte) 0, false);
                                        }
                                        break hitSwitch;
                                    }
                                    applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                    break hitSwitch;
                                default:
                                    break;
                            }
                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                case 10:
                    switch (reactType) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            switch (target.state) {
                                case 0:
                                    if (hasStatus((byte) 2)) {
                                        if (target.hp == 0) {
                                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                        }
                                        if (hasStatus((byte) 0)) {
                                            target.setAnim(target.delay);
                                            setStatusFlag((byte) 0, false);
                                        }
                                        break hitSwitch;
                                    }
                                    applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                    break hitSwitch;
                                default:
                                    break;
                            }
                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                case 21:
                case 22:
                    switch (reactType) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            switch (target.state) {
                                case 0:
                                    if (hasStatus((byte) 2)) {
                                        if (target.hp == 0) {
                                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                        }
                                        if (hasStatus((byte) 0)) {
                                            target.setAnim(target.delay);
                                            setStatusFlag((byte) 0, false);
                                        }
                                        break hitSwitch;
                                    }
                                    applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                                    break hitSwitch;
                                default:
                                    break;
                            }
                            applyHitResult(srcActor, target, reactType, parrySfx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                case 23:
                    switch (target.state) {
                        case 31:
                        case 77:
                        case 80:
                            applyAttack(srcActor, target, reactType, parryFrame, parrySfx, hitFx, guideDelay);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return true; // 成功击中（或应用了对应处理）
        }
        return false;
    }

    /**
     * Computes damage, subtracts it, queues a damage number and a hit effect, and stores the
     * knockback parameters on the target. power is a percentage of the raw damage, and the last
     * three arguments become target.moveUntil, moveStop and moveDivisor.
     */
    public final void applyAttack(Actor srcActor, Actor target, byte reactType, byte power, byte moveUntil, byte moveStop, byte moveDivisor) {
        Actor attacker = srcActor;
        Actor defender = target;
        int isCrit = 0;

        // Random drift values, saved in the damage number slot as offsetX and offsetY.
        int offsetX = 5 + ImageLoader2.random(3);
        int offsetY = ImageLoader2.random(5);
        /*****************伤害计算*******************/
        int baseDamage;
        switch (attacker.state) {
            case 0:
            case 13:
            case 14:
                // Player-attack states use the player's attackMin, the upgrade damage and the
                // attacker's spread, scaled by power. Example: attackMin 50, upgrade 30, spread
                // 10, power 120 gives 90 * 120 / 100 = 108, or 216 on a crit.
                baseDamage = 0 + (player.attackMin + computeBaseDamage() + randomSpread(attacker)) * power / 100;
                // The crit roll uses the player's chance plus the crit upgrade bonus; status 4
                // makes every hit critical.
                if (ImageLoader2.random(100) < player.critChance + computeCritBonus() || hasStatus((byte) 4)) {
                    baseDamage <<= 1;
                    isCrit = 1;
                }
                // Player hits also feed the combo counter and restart its 18-tick window.
                GameScreen.comboHits++;
                GameScreen.comboTicks = 18;
                GameScreen.comboShake = 3;
                break;
            case 1:
                // always critical
                baseDamage = (0 + (player.attackMin + computeBaseDamage() + randomSpread(attacker)) * power / 100) << 1;
                isCrit = 1;
                GameScreen.comboHits++;
                GameScreen.comboTicks = 18;
                GameScreen.comboShake = 3;
                break;
            case 7:
            case 9:
            case 10:
            case 12:
                // States 7, 9, 10 and 12 use the attacker's own damage range but the player's crit
                // chance and bonus.
                baseDamage = 0 + (attacker.attackMin + randomSpread(attacker)) * power / 100;
                if (ImageLoader2.random(100) < player.critChance + computeCritBonus() || hasStatus((byte) 4)) {
                    baseDamage <<= 1;
                    isCrit = 1;
                }
                GameScreen.comboHits++;
                GameScreen.comboTicks = 18;
                GameScreen.comboShake = 3;
                break;
            default:
                // Any other attacker uses only its own damage range and crit chance, with no
                // combo.
                baseDamage = 0 + (attacker.attackMin + randomSpread(attacker)) * power / 100;
                if (ImageLoader2.random(100) < attacker.critChance) {
                    baseDamage <<= 1;
                    isCrit = 1;
                }
                break;
        }
        // At least 1 before the random extra, so even a zero or negative roll deals damage.
        if (baseDamage <= 0) {
            baseDamage = 1;
        }
        // Adds a random percentage and a random flat amount: base 108 with rolls 3 and 2 gives 108
        // + 108 * 3 / 100 + 2 = 113.
        int totalDamage = baseDamage + (baseDamage * ImageLoader2.random(5) / 100 + ImageLoader2.random(5));
        // Hostage states 41 and 42 lose no hp but still get a damage number and an effect.
        switch (defender.state) {
            case 0:
            case 19:
                defender.hp -= totalDamage;
                break;
            case 41:
            case 42:
                break;
            default:
                defender.hp -= totalDamage;
                break;
        }
        // hp is floored at 0 only when it goes negative; states 31, 77 and 80 then enter action
        // 31.
        if (defender.hp < 0) {
            defender.hp = 0;
            switch (defender.state) {
                case 31:
                case 77:
                case 80:
                    defender.changeAction((byte) 31);
                    break;
                default:
                    break;
            }
        }
        // take the first free damage number slot
        int di = 0;
        // When all 20 slots hold a number, none is shown; this method only fills slots and does
        // not free them.
        while (di < damageNumbers.length) {
            if (damageNumbers[di][0] != 0) {
                di++;
                continue;
            }
            if (isCrit == 0) {
                damageNumbers[di][0] = 3;
                damageNumbers[di][3] = defender.posY - defender.offsetUp - ImageLoader2.random(20) + ImageLoader2.random(10);
            } else {
                damageNumbers[di][0] = 5;
                damageNumbers[di][3] = defender.posY - defender.offsetUp - ImageLoader2.random(20) + ImageLoader2.random(10);
            }
            damageNumbers[di][1] = totalDamage;
            // State 77 targets get their number, and below their effect, 95 pixels left of posX.
            if (defender.state != 77) {
                damageNumbers[di][2] = defender.posX - ImageLoader2.random(5) + ImageLoader2.random(10);
            } else {
                damageNumbers[di][2] = defender.posX - 95 - ImageLoader2.random(5) + ImageLoader2.random(10);
            }
            damageNumbers[di][4] = isCrit;
            if (attacker.posX > defender.posX) {
                damageNumbers[di][5] = -6;
            } else if (attacker.posX < defender.posX) {
                damageNumbers[di][5] = 6;
            } else {
                damageNumbers[di][5] = 0;
            }
            damageNumbers[di][6] = offsetX;
            damageNumbers[di][7] = offsetY;
            break;
        }
        // 设置防守方的临时命中属性
        target.moveMode = reactType;
        // tryHitTarget passes its parrySfx, hitFx and guideDelay into these fields, and parrySfx
        // and guideDelay again to applyHitResult as moveStep and moveTicks.
        target.moveUntil = moveUntil;
        target.moveStop = moveStop;
        target.moveDivisor = moveDivisor;

        int hitPosX;
        int hitPosY;
        if (target.state == 77) {
            hitPosX = target.posX - 95 - ImageLoader2.random(5) + ImageLoader2.random(10);
            // The effect sits two thirds of offsetUp above posY plus jitter: with offsetUp 60 it
            // lands near posY - 40.
            hitPosY = target.posY - target.offsetUp + target.offsetUp / 3 - ImageLoader2.random(5) + ImageLoader2.random(10);
        } else {
            hitPosX = target.posX - ImageLoader2.random(5) + ImageLoader2.random(10);
            hitPosY = target.posY - target.offsetUp + target.offsetUp / 3 - ImageLoader2.random(5) + ImageLoader2.random(10);
        }
        // No effect while game.isVisible() is true; otherwise a random(5) roll picks animation 0
        // to 3 or 10.
        if (!game.isVisible()) {
            switch (ImageLoader2.random(5)) {
                case 0:
                    spawnTimedEffect((byte) 0, srcActor.isFacingLeft(), hitPosX, hitPosY);
                    break;
                case 1:
                    spawnTimedEffect((byte) 1, srcActor.isFacingLeft(), hitPosX, hitPosY);
                    break;
                case 2:
                    spawnTimedEffect((byte) 2, srcActor.isFacingLeft(), hitPosX, hitPosY);
                    break;
                case 3:
                    spawnTimedEffect((byte) 3, srcActor.isFacingLeft(), hitPosX, hitPosY);
                    break;
                case 4:
                    spawnTimedEffect((byte) 10, srcActor.isFacingLeft(), hitPosX, hitPosY);
                    break;
                default:
                    break;
            }
        }
        if (srcActor.action == 22) {
            dashHit = true;
        }
    }

    /**
     * Chooses the reaction after damage. Living targets in states 23, 35, 36, 77 and 80 never
     * react; others react by reactType. Dead targets: the player gets a fixed startMove(12, 6),
     * state 31 enters action 5, state 80 enters action 31 once, and the rest react by reactType,
     * with -1 doing nothing.
     */
    public static void applyHitResult(Actor srcActor, Actor target, byte reactType, byte moveStep, byte moveTicks) {
        // 目标存活：根据攻击类型播放受击表现
        if (target.hp > 0) {
            switch (target.state) {
                case 23:
                case 35:
                case 36:
                case 77:
                case 80:
                    return;
                default:
                    switch (reactType) {
                        case -1:
                            if (target.state == 0 && target.children[1].isActive()) {
                                target.changeAction((byte) 5);
                                return;
                            }
                            return;
                        case 0:
                            // Type 0 knocks back a target whose isBlocked is false while onGround
                            // is true, or one in action 6 or 9; otherwise it only flinches with
                            // action 5. A player attacker in action 22 pushes with setMoveStep(48)
                            // instead.
                            if (!target.isBlocked() && target.onGround || target.action == 6 || target.action == 9) {
                                if (srcActor.state == 0) {
                                    if (srcActor.action == 22) {
                                        target.setMoveStep(48);
                                        return;
                                    }
                                    target.startMove(moveTicks, moveStep);
                                    return;
                                }
                                target.startMove(moveTicks, moveStep);
                                return;
                            }
                            target.changeAction((byte) 5);
                            return;
                        case 1:
                            target.startMove(moveTicks, moveStep);
                            return;
                        case 2:
                            target.startSlide(moveTicks, moveStep);
                            return;
                        case 3:
                            target.setMoveStep(moveStep);
                            return;
                        case 4:
                            target.startMove(moveTicks, moveStep);
                            break;
                        case 5:
                            // Types 5 and 6 use action 33 or 34 when blocked, otherwise a longer,
                            // stronger push: moveTicks 4 and moveStep 3 become 12 ticks and step
                            // 12.
                            if (target.isBlocked()) {
                                target.changeAction((byte) 33);
                                return;
                            }
                            target.startMove(moveTicks * 3, moveStep << 2);
                            return;
                        case 6:
                            if (target.isBlocked()) {
                                target.changeAction((byte) 34);
                                return;
                            }
                            target.startMove(moveTicks * 3, moveStep << 2);
                            return;
                        default:
                            break;
                    }
                    return;
            }
        }

        // 目标已死亡
        if (target.state == 0) {
            target.startMove(12, 6);
            return;
        }

        switch (target.state) {
            case 31:
                target.changeAction((byte) 5);
                return;
            case 80:
                if (target.action != 31) {
                    target.changeAction((byte) 31);
                    return;
                }
                break;
            default:
                switch (reactType) {
                    case -1:
                        return;
                    case 2:
                        target.startSlide(moveTicks, moveStep);
                        return;
                    case 3:
                        target.setMoveStep(moveStep);
                        return;
                    default:
                        target.startMove(moveTicks, moveStep);
                        return;
                }
        }
    }

    /**
     * 0 when attackMax equals attackMin, otherwise a random value over the span.
     */
    private static int randomSpread(Actor actor) {
        // 在 attackMin/attackMax 范围内产生随机值
        if ((actor.attackMax - actor.attackMin) == 0) {
            return 0;
        }
        return ImageLoader2.random(actor.attackMax - actor.attackMin);
    }

    /**
     * Picks an enemy move when the actor is free (not blockedByActor, not in action 5, isBlocked,
     * hp above 0) and aiTicks exceeds actionLimit. aiRoll is compared against cumulative weights:
     * below weight1 idles, below weight2 attacks within detectRange or walks, below weight3
     * charges with action 21 when close on both axes; higher rolls do nothing. The attack branch
     * returns before aiTicks is cleared, so the actor rolls again next tick.
     */
    public final void updateEnemyAI(Actor actor) {
        /**
         * 处理敌人行为决策和移动
         * 1. 根据距离判断是否攻击玩家
         * 2. 在攻击状态和移动状态间切换
         * 3. 处理不同类型敌人的特殊攻击逻辑
         */
        if (!actor.blockedByActor && actor.action != 5 && actor.isBlocked() && actor.hp > 0 && actor.aiTicks > actor.actionLimit) {
            int aiRoll = ImageLoader2.random(100) + 1;
            int aiSkin = ImageLoader2.random(100);
            ImageLoader2.random(100);
            if (aiRoll < actor.weight1) {
                // Idle; aiTicks is cleared at the end of this block.
                actor.changeAction((byte) 0);
            } else if (aiRoll < actor.weight2) {
                if (actor.posX > this.player.posX) {
                    if (aiSkin < 0) {
                        if (getDistanceX(actor, this.player) <= actor.detectRange) {
                            actor.changeAction((byte) 11);
                            return;
                        }
                        actor.setWalkInput((byte) 3);
                    } else if (getDistanceX(actor, this.player) < actor.detectRange) {
                        // 进入攻击状态
                        actor.changeAction((byte) 11);
                        return;
                    }
                } else if (aiSkin < 0) {
                    if (getDistanceX(actor, this.player) <= actor.detectRange) {
                        actor.changeAction((byte) 11);
                        return;
                    }
                    actor.setWalkInput((byte) 4);
                } else if (getDistanceX(actor, this.player) < actor.detectRange) {
                    actor.changeAction((byte) 11);
                    return;
                }
                // Out of detectRange the actor falls through to action 1, the walk that ends when
                // aiTicks next passes actionLimit.
                actor.changeAction((byte) 1);
            } else if (aiRoll < actor.weight3) {
                switch (actor.state) {
                    case 28:
                        // State 28 first jumps: within fleeRange and 48 pixels vertically it faces
                        // the player and jumps with argument 2 when the player is to its right, 0
                        // otherwise; further out it charges like the others.
                        if (getDistanceX(actor, this.player) < actor.fleeRange) {
                            if (getDistanceY(actor, this.player) < 48) {
                                actor.setWalkInput((byte) 0);
                                if (actor.posX > this.player.posX) {
                                    actor.setFacingLeft(true);
                                } else {
                                    actor.setFacingLeft(false);
                                }
                                if (actor.posX < this.player.posX) {
                                    actor.jump((byte) 2);
                                    break;
                                }
                                actor.jump((byte) 0);
                            }
                            break;
                        }
                        if (getDistanceX(actor, this.player) < actor.chaseRange && getDistanceY(actor, this.player) < 48) {
                            actor.setWalkInput((byte) 0);
                            if (actor.posX > this.player.posX) {
                                actor.setFacingLeft(true);
                            } else {
                                actor.setFacingLeft(false);
                            }
                            actor.changeAction((byte) 21);
                        }
                        break;
                    default:
                        if (getDistanceX(actor, this.player) < actor.chaseRange && getDistanceY(actor, this.player) < 48) {
                            actor.setWalkInput((byte) 0);
                            if (actor.posX > this.player.posX) {
                                actor.setFacingLeft(true);
                            } else {
                                actor.setFacingLeft(false);
                            }
                            actor.changeAction((byte) 21);
                        }
                        break;
                }
            } else if (aiRoll < actor.weight4) {
                if (getDistanceX(actor, this.player) < actor.fleeRange) {
                }
            } else if (aiRoll >= actor.weight5) {
            }
            actor.aiTicks = 0;
        }
        // A walk (action 1) lasts until aiTicks passes actionLimit again, then returns to action
        // 0.
        if (actor.action == 1 && actor.aiTicks > actor.actionLimit) {
            actor.changeAction((byte) 0);
        }
        actor.aiTicks++;
    }

    /**
     * Idle routine: once aiTicks passes actionLimit and the actor is free, it goes to action 0
     * with its idleAction animation, the counter restarts and actionLimit becomes 15, so the next
     * change comes 16 calls later.
     */
    public static void updateWander(Actor actor) {
        // 条件满足时随机切换到空闲动作并选用 idleAction
        if (!actor.blockedByActor && actor.action != 5 && actor.hp > 0 && actor.aiTicks > actor.actionLimit) {
            int aiRoll = ImageLoader2.random(100) + 1;
            ImageLoader2.random(100);
            if (aiRoll < 0) {
                actor.aiTicks = 0;
                actor.changeAction((byte) 0);
            } else if (aiRoll < 100) {
                actor.aiTicks = 0;
                randomChoice = ImageLoader2.random(3);
                actor.changeAction((byte) 0);
                actor.setAnim(actor.idleAction);
            }
            actor.actionLimit = 15;
            actor.aiTicks = 0;
        }
        actor.aiTicks++;
    }

    /**
     * Like updateWander but switches to action 23 with animation 0, 5 or 10 chosen by
     * randomChoice.
     */
    public static void updateRoam(Actor actor) {
        // 条件满足时切换到动作23并随机选择变体
        if (!actor.blockedByActor && actor.action != 5 && actor.hp > 0 && actor.aiTicks > actor.actionLimit) {
            int aiRoll = ImageLoader2.random(100) + 1;
            ImageLoader2.random(100);
            if (aiRoll < 0) {
                actor.aiTicks = 0;
                actor.changeAction((byte) 0);
            } else if (aiRoll < 100) {
                actor.aiTicks = 0;
                randomChoice = ImageLoader2.random(3);
                actor.changeAction((byte) 23);
                switch (randomChoice) {
                    case 0:
                        actor.setAnim(0);
                        break;
                    case 1:
                        actor.setAnim(5);
                        break;
                    case 2:
                        actor.setAnim(10);
                        break;
                    default:
                        break;
                }
            }
            actor.actionLimit = 15;
            actor.aiTicks = 0;
        }
        actor.aiTicks++;
    }

    /**
     * Like updateRoam, but variant 0 picks animation 9 when the actor is right of the player and
     * 13 otherwise; variants 1 and 2 use 15 and 10.
     */
    public final void updateChase(Actor actor) {
        // 条件满足时切换到动作23，变体取决于随机值与玩家位置
        if (!actor.blockedByActor && actor.action != 5 && actor.hp > 0 && actor.aiTicks > actor.actionLimit) {
            int aiRoll = ImageLoader2.random(100) + 1;
            if (aiRoll < 0) {
                actor.aiTicks = 0;
                actor.changeAction((byte) 0);
            } else if (aiRoll < 100) {
                actor.aiTicks = 0;
                randomChoice = ImageLoader2.random(3);
                actor.changeAction((byte) 23);

                switch (randomChoice) {
                    case 0:
                        if (actor.posX > this.player.posX) {
                            actor.setAnim(9);
                            break;
                        }
                        actor.setAnim(13);
                        break;
                    case 1:
                        actor.setAnim(15);
                        break;
                    case 2:
                        actor.setAnim(10);
                        break;
                    default:
                        break;
                }
            }
            actor.actionLimit = 15;
            actor.aiTicks = 0;
        }
        actor.aiTicks++;
    }

    /**
     * 水平跟竖直方向的距离
     **/
    public static int getDistanceX(Actor actor, Actor target) {
        return actor.posX > target.posX ? (actor.posX - target.posX) : (target.posX - actor.posX);
    }

    public static int getDistanceY(Actor actor, Actor target) {
        return actor.posY > target.posY ? (actor.posY - target.posY) : (target.posY - actor.posY);
    }

    /**
     * A duration of 0 leaves invulnerable set, since tickTimers clears it only on a countdown from
     * above 0; duration 3 ends on the third call.
     */
    public final void startInvulnerability(int duration) {
        invulnerableTimer = duration;
        invulnerable = true;
    }

    /**
     * Counts both timers down by one per call and drops each flag on the call that reaches 0.
     */
    public final void tickTimers() {
        if (invulnerableTimer > 0) {
            invulnerableTimer--;
            if (invulnerableTimer == 0) {
                invulnerable = false;
            }
        }
        if (staggerTimer > 0) {
            staggerTimer--;
            if (staggerTimer == 0) {
                staggered = false;
            }
        }
    }

    public final boolean canContinue() {
        if (currentCode == 31) {
            return false;
        }
        return false;
    }

    public final boolean isInvulnerable() {
        return invulnerable;
    }

    /**
     * True when any HUD button is active.
     */
    public final boolean hasActiveHud() {
        boolean anyActive = false;
        for (int i = 0; i < game.buttons.length; i++) {
            if (game.buttons[i].isActive()) {
                anyActive = true;
                break;
            }
        }
        if (anyActive) {
            return true;
        }
        return false;
    }

    /**
     * The same two player conditions that shield the player in tryHitActor; false while no player
     * exists yet.
     */
    public final boolean isInputBlocked() {
        if (player != null) {
            if (player.children[13].isActive()) {
                return true;
            }
            if (game.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes 6, 7, 33, 34, 36, 100 and 127 count as menus; any other code counts only while input
     * is held.
     */
    public final boolean isMenuOpen() {
        switch (currentCode) {
            case 6:
            case 7:
            case 33:
            case 34:
            case 36:
            case 100:
            case 127:
                return true;
            default:
                if (game.input.isHeld()) {
                    return true;
                }
                return false;
        }
    }

    /**
     * Names over 32 characters are refused, the record store name limit. Opening with create true
     * makes an empty store when none exists, which then reports false; the store is closed on both
     * normal paths.
     */
    public static boolean hasSaveRecord(String storeName) {
        if (storeName.length() > 32) {
            return false; // Constraint name length
        }
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() != 0) {
                store.closeRecordStore();
                return true;
            }
            store.closeRecordStore();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens or creates a store and, if it is empty, adds a one-byte placeholder; the first record
     * added to a store gets id 1, which the save methods then overwrite with setRecord(1, ...).
     * Returns null for long names or any failure, and the caller must close the store.
     */
    public static RecordStore openRecordStore(String storeName) {
        RecordStore store;
        if (storeName.length() > 32) {
            return null; // Constraint name length
        }
        try {
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0) {
                byte[] blob = {-1};
                store.addRecord(blob, 0, blob.length);
            }
            return store;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes starting values into record 1 of the base store: weapon level 1, spirit 0 of 500,
     * bars 24 and 18, hp 600 and mp 360 full, then four false flags and two groups of four zero
     * levels. If the store cannot be opened, the null reference ends in the catch and nothing is
     * written.
     */
    public static void initBaseRecord() {
        recordStore = openRecordStore("ugame_project9_base");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(baos);
        try {
            // hasSpecialWeapon
            os.writeBoolean(false);
            // weaponLevel
            os.writeInt(1);
            // weaponXp
            os.writeInt(0);
            // spiritMax
            os.writeInt(500);
            // spiritPower
            os.writeInt(0);
            // barOneProgress
            os.writeInt(24);
            // barTwoProgress
            os.writeInt(18);
            // maxHp
            os.writeInt(600);
            // maxMp
            os.writeInt(360);
            // hp/mp
            os.writeInt(600);
            os.writeInt(360);
            for (int i = 0; i < 4; i++) {
                os.writeBoolean(false);
            }
            for (int i = 0; i < 4; i++) {
                os.writeInt(0);
            }
            for (int i = 0; i < 4; i++) {
                os.writeInt(0);
            }
            os.close();
            byte[] data = baos.toByteArray();
            recordStore.setRecord(1, data, 0, data.length);      //根据序号找到记录对数据进行修改
            recordStore.closeRecordStore();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Resets the map store: stage 0, no slot, top scores 10000, 8000 and 6000, zero counters and
     * eight false event flags. loadMapRecord reads the same layout, with the flag count written
     * before the flags.
     */
    public static void initMapRecord() {
        recordStore = openRecordStore("ugame_project9_map");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(baos);
        try {
            // stage
            os.writeByte(0);
            // selectedSlot
            os.writeByte(-1);
            // top-3 scores
            os.writeInt(10000);
            os.writeInt(8000);
            os.writeInt(6000);
            // totalScore, stageTicks, rescues, enemyKills, deaths
            os.writeInt(0);
            os.writeInt(0);
            os.writeInt(0);
            os.writeInt(0);
            os.writeInt(0);
            // event flag count
            int storyCount = 8;

            os.writeInt(storyCount);
            // event flags
            for (int i = 0; i < storyCount; i++) {
                os.writeBoolean(false);
            }
            os.close();
            byte[] data = baos.toByteArray();
            recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Writes the base record in the exact order loadLevel reads it; adding a field means changing
     * both places.
     */
    public final void saveProgress() {
        recordStore = openRecordStore("ugame_project9_base");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(baos);
        try {
            os.writeBoolean(hasSpecialWeapon);
            os.writeInt(weaponLevel);
            os.writeInt(weaponXp);
            os.writeInt(spiritMax);
            os.writeInt(spiritPower);
            os.writeInt(game.barOneProgress);
            os.writeInt(game.barTwoProgress);
            os.writeInt(player.maxHp);
            os.writeInt(player.maxMp);
            os.writeInt(player.hp);
            os.writeInt(player.mp);
            os.writeBoolean(TreasureShop.gemPurchased);
            for (int i = 0; i < 4; i++) {
                os.writeBoolean(game.cleared[i]);
            }
            for (int i = 0; i < 4; i++) {
                os.writeInt(game.upgradeLevels[i]);
            }
            for (int i = 0; i < 4; i++) {
                os.writeInt(game.skillLevels[i]);
            }
            os.writeInt(GameScreen.gameTime);
            os.close();
            byte[] data = baos.toByteArray();
            recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Writes the map record for the given stage id, which shadows the static stage and may differ
     * from it (advanceStage passes the next id). With proCheck true the base record follows
     * through saveProgress, even if this write failed.
     */
    private void saveMapRecord(byte stage, boolean proCheck) {
        recordStore = openRecordStore("ugame_project9_map");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(baos);
        try {
            os.writeByte(stage);
            os.writeByte(game.selectedSlot);
            os.writeInt(game.topScores[0]);
            os.writeInt(game.topScores[1]);
            os.writeInt(game.topScores[2]);
            os.writeInt(totalScore);
            os.writeInt(stageTicks);
            os.writeInt(rescues);
            os.writeInt(enemyKills);
            os.writeInt(deaths);
            os.writeInt(eventFlags.length);
            for (int i = 0; i < eventFlags.length; i++) {
                os.writeBoolean(eventFlags[i]);
            }
            os.close();
            byte[] data = baos.toByteArray();
            recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {

        }
        if (proCheck) {
            saveProgress();
        }
    }

    /**
     * Saves the current stage and counters without touching the base record.
     */
    public final void saveScore() {
        saveMapRecord(stage, false);
    }

    /**
     * Restores stage, slot, top scores, counters and event flags from record 1 of the map store;
     * eventFlags is replaced by an array of the stored length. On a read error the fields read so
     * far keep their new values, and a store that cannot be opened leaves all of them unchanged.
     */
    public final void loadMapRecord() {
        recordStore = openRecordStore("ugame_project9_map");
        if (recordStore != null) {
            try {
                byte[] data = recordStore.getRecord(1);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                stage = dis.readByte();
                game.selectedSlot = dis.readByte();
                game.topScores[0] = dis.readInt();
                game.topScores[1] = dis.readInt();
                game.topScores[2] = dis.readInt();
                totalScore = dis.readInt();
                stageTicks = dis.readInt();
                rescues = dis.readInt();
                enemyKills = dis.readInt();
                deaths = dis.readInt();
                eventFlags = new boolean[dis.readInt()];
                for (int i = 0; i < eventFlags.length; i++) {
                    eventFlags[i] = dis.readBoolean();
                }
                recordStore.closeRecordStore();

            } catch (Exception e) {
            }
        }
        recordStore = null;
    }

    /**
     * Splits s on each occurrence of sp. The first loop counts pieces (one per separator plus a
     * non-empty tail), the second fills them. Examples with sp "|": "a|b|c" gives [a, b, c],
     * "a|b|" gives [a, b], and "|a" gives an empty first piece then a. An empty s returns null.
     */
    private static String[] splitString(String s, String sp) {
        int splitTarget = 0;
        int targetCount = 0;
        String[] splitArray = null;
        if (!s.equals("")) {
            // 计算分割符的个数
            String temp = s;
            while ((splitTarget = temp.indexOf(sp)) != -1) {
                temp = temp.substring(splitTarget + sp.length());
                targetCount++;
            }
            // 如果分割符后边还有值
            if (!temp.substring(0).equals("")) {
                targetCount++;
            }
            // 分割字符串
            splitArray = new String[targetCount];
            int i = 0;
            while ((splitTarget = s.indexOf(sp)) != -1) {
                splitArray[i] = s.substring(0, splitTarget);
                s = s.substring(splitTarget + sp.length());
                i++;
            }
            // splitTarget is -1 here, so substring(splitTarget + 1) is the whole remaining s.
            if (!s.substring(splitTarget + 1).equals("")) {
                splitArray[i] = s;
            }
        }
        return splitArray;
    }

    /**
     * Builds game.messageTable from rows separated by "|#|", each row split on "|". Each row array
     * is replaced by the split result, so its length follows the row's field count rather than the
     * preallocated 2. Example: "k1|v1|#|k2|v2" gives [[k1, v1], [k2, v2]]. An empty s leaves the
     * table untouched.
     */
    public final void parseMessageTable(String s) {
        String[] rows = splitString(s, "|#|");
        if (rows != null) {
            game.messageTable = new String[rows.length][2];
            for (int j = 0; j < rows.length; j++) {
                if (rows[j] != null) {
                    game.messageTable[j] = splitString(rows[j], "|");
                }
            }
            return;
        }
    }
}
