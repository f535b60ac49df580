/*
 * Runs one game object of many kinds: setState configures an instance for a numeric type code
 * stored in state, changeAction moves it between numbered actions and picks the matching animation
 * slot, and think runs one tick of AI, movement, tile collision and hit checks for the current
 * action, then advances frameTick. An actor may own a fixed array of child actors, built by
 * setState and reached by index, which it positions and activates, ticks two levels deep in
 * updateAll, converts to screen coordinates in syncPositions and draws in paint. World positions
 * live in posX/posY and reach the sprite only through snapToGrid. The counters auraTicks,
 * idleTicks, comboCooldown and healTick are static, so every instance shares them.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Builds on Sprite for frames, drawing and the collision box. The box extents offsetLeft,
 * offsetRight and offsetUp are read by every tile test here. subFrame and frameTick are sprite
 * counters that changeAction zeroes and this class uses as the frame index and tick count within
 * the current action: stepAnimation raises subFrame, and think raises frameTick once per tick.
 */
public final class Actor extends Sprite {
    /**
     * Owning actor for children made with the private constructor, and null for actors built with
     * the public one. Many child behaviours copy parent.posX/posY or read parent.action,
     * parent.locked and parent animation slots every tick, so a child must never be ticked without
     * a parent.
     */
    public Actor parent;
    /**
     * Evaluated once, when the class is first initialised, through
     * _Project.instance.gameScreen.game.logic. The game screen and its logic must therefore exist
     * before any Actor is touched. A logic object created later is not seen through this field,
     * although most code below re-reads the chain directly.
     */
    private static GameLogic logic = _Project.instance.gameScreen.game.logic;
    /**
     * Gates every loop over children in updateAll, syncPositions and paint. setState zeroes it
     * before the type switch, so a type with no children skips those loops even when an old
     * children array is still attached.
     */
    public int childCount;
    /**
     * Helpers indexed by fixed position. The code-0 layout is relied on by index throughout
     * changeAction, think, isBlocked and paint, so the order in setState must not change.
     */
    public Actor[] children;
    /**
     * Created only for code 21, as a code-50 child playing animation 8. It is ticked by
     * updateSubActor, snapped in syncPositions and painted only while its owner is in action 33 or
     * 34. release frees it.
     */
    private Actor subActor;
    /**
     * Deferred activation. When an inactive actor has spawnTimer 1, the next updateAll call
     * activates it and clears the timer. This file only ever sets it to 1, which gives a one-tick
     * delay before the actor reappears.
     */
    public byte spawnTimer;
    /**
     * Shared tick count for the code-2 helper: it is raised each tick that helper idles beside its
     * parent and zeroed when a code-0 actor enters action 0 or starts the trigger animation. regen
     * turns it into a heal multiplier of 1 + auraTicks/50 while status 0 is active, so 120 ticks
     * give a multiplier of 3.
     */
    private static int auraTicks;
    /**
     * Shared idle counter for code 0, raised every idle tick. Once it passes idleLimit while the
     * actor stands on a floor and holds item 2, the trigger animation and the code-2 helper start,
     * and the counter restarts from zero.
     */
    private static int idleTicks;
    /**
     * Idle ticks needed before the code-0 trigger sequence may start; compared with a strict
     * greater-than, so the 41st idle tick is the first that qualifies.
     */
    private static byte idleLimit = 40;
    private static byte[][] randomTable = {{20}, new byte[0]};
    /**
     * blockedLeft reports a wall once the box's left edge would pass minX, and blockedRight once
     * the right edge would pass maxX. minY and maxY are stored with them. resetBounds, and
     * setState under current code 30, set all four to the whole map.
     */
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    public int animOffset;
    /**
     * World pixel position. The tile tests treat posX as the point between offsetLeft and
     * offsetRight and posY as the bottom edge of the box: hitsBlock reads the row at posY/16, and
     * the side tests scan rows from posY - offsetUp to posY - 1.
     */
    public int posX;
    public int posY;
    /**
     * Spawn point that codes 67 and 68 return to before they switch off and re-arm spawnTimer, so
     * they reappear there on the next update.
     */
    public int homeX;
    public int homeY;
    /**
     * changeAction(0) turns into action 31 for any code other than 0 when hp is exactly 0; code 0
     * checks the same thing after choosing its idle animation. regen caps hp at maxHp for the
     * regenerating enemy codes.
     */
    public int hp;
    public int mp;
    public int maxHp;
    public int maxMp;
    /**
     * Lower and upper attack values. For the code-3 and code-11 projectiles they are copied from
     * the GameData2 tables row chosen by the matching skill level; setState scales attackMin by 10
     * percent per act for spawned codes.
     */
    public int attackMin;
    public int attackMax;
    public int critChance;
    public int hpRegen;
    public int mpRegen;
    /**
     * Soul drop range used by spawnEffects: it spawns dropMin + random(dropMax - dropMin) souls,
     * and none at all while dropMax is 0.
     */
    public int dropMin;
    public int dropMax;
    /**
     * Horizontal pixels per tick for walk() and the push distance base for actions 5, 11, 33 and
     * 34. Several projectile codes overwrite it at launch, and code 81 recomputes it from the
     * distance to the player.
     */
    public int speedX;
    /**
     * Initial rise distance that changeAction copies into moveDistance for actions 3 and 22. For
     * projectile codes 25, 30, 44, 78 and 81 it is instead a vertical speed per tick, and for the
     * homing pickup in action 32 a signed velocity.
     */
    public int speedZ;
    /**
     * Cap on airborne horizontal velocity: a jump starts at plus or minus walkSpeed, and air
     * steering in updateAll moves moveVel by a third of it per tick up to that bound.
     */
    public int walkSpeed;
    /**
     * Horizontal velocity applied by moveX during actions 3, 4 and 22. It is set at the start of a
     * jump or dash, steered in the air by updateAll under current code 31, and reset to 0 when
     * code 0 lands.
     */
    private int moveVel;
    /**
     * Number of hit rows in animTable. For every code except 0 it also becomes stepLimit, so a
     * code with animCount 1 can reach step 1 only, and a code with animCount 0 goes back to idle
     * on every attack request.
     */
    private int animCount;
    /**
     * One row per combo step (row step - 1), each a list of six-byte hit entries built by
     * makeEntry. During action 21, think fires an entry when subFrame equals its first byte and
     * passes the other five bytes to triggerAreaAttack, or to tryHitActor for the enemy codes.
     */
    private byte[][][] animTable;
    /**
     * Code 0 only: forward slide in pixels for each subFrame of each combo step, read as
     * animSpeeds[step - 1][subFrame]. A row must have at least as many values as the step's
     * animation has frames, or the lookup runs off its end.
     */
    private int[][] animSpeeds;
    private int[][] animWeights;
    /**
     * Together with moveUntil, moveStop and moveDivisor, set by code that hits this actor. While
     * frameTick < moveUntil the actor is pushed away from its facing by speedX/moveDivisor per
     * tick, and once frameTick passes moveStop it returns to action 0. In action 5 the push
     * happens only when moveMode is 0. moveDivisor must not be 0.
     */
    public byte moveMode;
    public byte moveUntil;
    public byte moveStop;
    public byte moveDivisor;
    /**
     * fallCheck moves the actor into action 4 only when this is set, it is not rising, and
     * isBlocked finds no support. Combo step 5 clears it at frameTick 4 so the lift is not cut
     * short, and sets it again at subFrame 11.
     */
    public boolean canFall;
    /**
     * Makes isBlocked test code-1 tiles under posY. Without it (and without checkHead) isBlocked
     * always answers false, so fall() never lands the actor.
     */
    public boolean checkFloor;
    /**
     * Makes isBlocked also test code-32 and code-2 tiles, standing on the platform grandchild
     * children[5].children[0] for code 0, and standing on spinning crates of codes 47 and 65.
     */
    private boolean checkHead;
    /**
     * Enables the wall and ceiling stops in moveX and moveY. hitsCeiling always answers false
     * while this is clear.
     */
    public boolean checkWall;
    /**
     * moveX and moveY do nothing at all for a non-solid actor, so such actors move only by direct
     * writes to posX/posY.
     */
    private boolean solid;
    /**
     * setState sets it for every code. AI codes do nothing in think until the player comes within
     * screenWidth - 50 horizontally (code 77 also needs a vertical gap under 100); then it is
     * cleared and the AI routine runs from the following tick.
     */
    public boolean dormant;
    /**
     * Suspends the AI routines in think while set, just as dormant does; setState clears it.
     */
    public boolean blockedByActor;
    /**
     * Tick budget handed to the GameLogic AI routines with this actor: changeAction sets it to
     * idleDuration, walkDuration or attackDuration for the enemy codes, to 5 on idle for codes 31,
     * 77 and 80, and to 10, 30 or 40 when their attacks end.
     */
    public int actionLimit;
    public int aiTicks;
    /**
     * Rolled in setState from a base plus random(n). For the AI codes these are stored for the
     * GameLogic routines that receive the actor.
     */
    public int detectRange;
    public int chaseRange;
    public int timerValue;
    /**
     * Per-action tick budgets rolled in setState and copied into actionLimit by changeAction for
     * idle, walk and attack.
     */
    public int idleDuration;
    public int walkDuration;
    public int attackDuration;
    /**
     * Behaviour weights. setState rolls weight1 to weight3, tops them up toward 100 and then
     * accumulateWeights turns weight1 to weight8 into running totals.
     */
    public int weight1;
    public int weight2;
    public int weight3;
    public int weight4;
    public int weight5;
    private int weight6;
    private int weight7;
    private int weight8;
    /**
     * While true, fallCheck leaves the actor airborne, and action 22 keeps calling rise() instead
     * of fall(). changeAction(3) and (22) set it; entering action 0 or 4 clears it.
     */
    private boolean rising;
    private boolean launched;
    /**
     * Allows one air jump: jump() refuses a second one while set. It is cleared when code 0 enters
     * action 0 while standing, and it halves the rise distance of the jump that set it.
     */
    private boolean doubleJumped;
    public boolean cooldownFlag;
    /**
     * spawnEffects calls view.refresh() once when this is set and then clears it.
     */
    public boolean effectPending;
    public boolean respawning;
    public boolean climbing;
    public boolean onGround;
    public boolean staggered;
    public int statusValue;
    public int attack;
    public int defense;
    public int fleeRange;
    public int frameStep;
    public byte delay;
    /**
     * Type code passed to setState. Every behaviour switch in this class keys on it, so adding a
     * type needs matching cases in setState, changeAction, think and, where relevant, updateAll
     * and paint.
     */
    public byte state;
    /**
     * Copied from the code-0 stats each time a code-0 actor is set up. The boost values are one
     * and a half times the base using integer maths, so speedX 10 gives 15 and 7 gives 10.
     */
    public static int baseSpeedX;
    public static int baseSpeedY;
    public static int baseWalk;
    public static int boostSpeedX;
    public static int boostWalk;
    /**
     * The fields from here to holdAction are animation indices, not action numbers; changeAction
     * and think hand them to setAnim. setState assigns only the slots a code uses, and the rest
     * keep whatever they held before, which is 0 for a fresh actor.
     */
    public byte startAction;
    private byte triggerAction;
    public byte finishAction;
    public byte finalEffectAnim;
    private byte baseEffectAnim;
    private byte secondEffectAnim;
    private byte thirdEffectAnim;
    private byte chargedEffectAnim;
    private byte dashEffectAnim;
    public byte skillAction;
    public byte hurtAction;
    public byte deathAction;
    /**
     * Walking ticks counted in think during action 1 and cleared on entering it. Returning code 0
     * to idle after more than 5 such ticks plays altAction and launches the children[9] effect.
     */
    private int idleFrames = 0;
    private byte altAction;
    public byte idleAction;
    private byte walkAction;
    private byte guardAction;
    private byte guardEndAction;
    private byte attackAction;
    private byte attackEndAction;
    private byte doubleJumpAction;
    private byte stopAction;
    private byte stopAltAction;
    private byte fallAction;
    private byte landAction;
    private byte hitAction;
    private byte stunAction;
    private byte stunEndAction;
    private byte turnAction;
    private byte turnEndAction;
    private byte dieAction;
    private byte readyAction;
    private byte dashAction;
    private byte comboAction1;
    private byte comboAction2;
    private byte comboAction3;
    private byte comboAction4;
    private byte comboAction5;
    public byte enterAction;
    private byte returnAction;
    private byte holdAction;
    /**
     * Last walk input stored by setWalkInput: 3 faces left, 4 faces right. Walking re-sends a key
     * only when it differs from this value, and from stage 2 on the facing follows it every tick.
     */
    private byte lastInput;
    /**
     * Set by actions that must finish before new input is accepted: setWalkInput ignores input and
     * the updateAll key handling skips the actor while this is set. Entering action 0 or 1 clears
     * it.
     */
    public boolean busy;
    /**
     * Set on entering action 31. It stops regen and the AI routines, and the code-8 and code-19
     * helpers switch off while their parent is locked. initActor and setState clear it.
     */
    public boolean locked;
    /**
     * Current action number; think dispatches on it. changeAction writes it last, except for
     * action 3, which writes it early so that the immediate think call already runs the jump.
     */
    public byte action;
    /**
     * Action held before the latest changeAction pass. Code 0 uses it to pick landing, post-walk
     * or post-action-9 animations, and jump() uses it to avoid restarting a pre-jump.
     */
    private byte prevAction;
    /**
     * Jump direction read by changeAction(3): 0 goes left at -walkSpeed, 1 straight up, 2 right at
     * +walkSpeed. Code 0 resets it to 1 on landing, and action 2 chooses guardAction for 1 and
     * guardEndAction otherwise.
     */
    private byte jumpDir;
    /**
     * True while action 6 is in its upward phase. startMove sets it only for a positive moveTicks,
     * and think clears it once the shrinking rise reaches 3.
     */
    private boolean knockedUp;
    /**
     * Per-tick distance or duration for the action-6, 7 and 8 movements; action 6 shrinks it by
     * half on the way up and grows it by half on the way down, capped at 48.
     */
    private int moveTicks;
    /**
     * Horizontal pixels per tick for the action-6 push and the action-7 slide, or vertical pixels
     * per tick for the action-8 drop.
     */
    private int moveStep;
    /**
     * Spirit power granted to the game logic when a code-54 actor is collected in action 32.
     */
    public int spiritGain;
    /**
     * Rolled when combo step 5 starts: true lets the code-1 helper take over the move at frameTick
     * 2 instead of the lift-and-strike sequence.
     */
    public boolean hasRescue;
    /**
     * Set by isBlocked when something lands on a code-47 or code-65 actor showing frame 1. think
     * then holds that frame for 10 ticks before advancing, and after the animation ends it waits
     * about 50 ticks, clears the flag and restarts.
     */
    private boolean spinning;
    private int spinCount;
    /**
     * Shared ticks left before code 0 may begin a new attack chain. It is set to 3 when a chain
     * ends by passing the step limit and counted down in think.
     */
    private static int comboCooldown;
    /**
     * Grace period after each combo step. tickTimer counts it down while the actor is outside
     * action 21, and at zero resets step, so the next attack within 10 ticks continues the chain.
     */
    private byte stepCooldown;
    /**
     * Current combo step, 1 to 5, with 0 meaning no chain. changeAction(21) advances it, tickTimer
     * expiry or passing the limit resets it, and think uses step - 1 to index animTable and
     * animSpeeds.
     */
    public int step;
    /**
     * Highest step allowed: 3 for code 0, to which changeAction adds a weapon bonus, and animCount
     * for every other code.
     */
    private int stepLimit;
    /**
     * Step to continue from after a charged step 1. changeAction zeroes it on every pass, so it
     * survives only until the next action change.
     */
    private int altStep;
    /**
     * Pixels moved per tick by rise() and fall(). rise keeps two thirds of it each tick and fall
     * adds a third, capped at 48; changeAction(4) restarts it at 8.
     */
    private int moveDistance;
    // 0: world coordinates converted to the screen, 1: screen coordinates as they are
    private byte positionMode;
    /**
     * Per-actor tick counter for regen: healing fires when it reaches 20, or 10 while status 0 is
     * active, and then restarts.
     */
    private byte healTimer;
    /**
     * Shared MP tick for codes 0 and 2: every 11th regen call restores MP from the manaTable row
     * chosen by upgradeLevels[1].
     */
    private static byte healTick;

    /**
     * Top-level actor with no parent. The sprite, animation slots, box and flags are filled only
     * by setState, so it must be called before think or paint.
     */
    public Actor() {
        parent = null;
    }

    /**
     * Used only for children, so that behaviours that follow or reactivate their parent can reach
     * it.
     */
    private Actor(Actor owner) {
        parent = owner;
    }

    /**
     * Prepares a child in a fixed order. setState runs first because it loads the frames and fills
     * the animation slots that changeAction then reads; facing is forced right, positionMode
     * chosen (0 world, 1 screen), activation applied, and the position written and converted with
     * snapToGrid so the first paint is already in place. locked is cleared last, after
     * changeAction, which sets it when it enters action 31.
     */
    public static void initActor(Actor actor, byte code, byte nextAction, int x, int y, byte mode, boolean flag, boolean active) {
        actor.setState(code);
        actor.changeAction(nextAction);
        actor.setFacingLeft(false);
        actor.positionMode = mode;
        actor.activate(active);
        actor.posX = x;
        actor.posY = y;
        actor.snapToGrid();
        actor.locked = false;
    }

    public final void setBounds(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * Widens the horizontal limits used by blockedLeft and blockedRight to the whole tile map in
     * pixels, undoing any narrower range from setBounds.
     */
    public final void resetBounds() {
        minX = 0;
        maxX = GameLogic.tileMap.getPixelWidth();
        minY = 0;
        maxY = GameLogic.tileMap.getPixelHeight();
    }

    /**
     * Rebuilds this actor for a type code. It resets the shared flags, loads the code's frames and
     * sets hp and maxHp to 1, then a large switch fills collision flags, box, stats, animation
     * slots and children. Afterwards it derives stepLimit, applies per-act scaling to spawned
     * codes and turns the weights into totals. Fields a case does not mention keep their earlier
     * values, so reusing an actor for another code can carry over speeds, slots or children
     * arrays.
     */
    public final void setState(byte code) {
        // Nonzero for codes that receive the per-act hp and attack scaling after the switch.
        int spawned = 0;
        this.childCount = 0;
        launched = false;
        state = code;
        dormant = true;
        cooldownFlag = false;
        locked = false;
        blockedByActor = false;
        effectPending = false;
        // Loads the frame data for this code before the case below attaches a sprite. The sprite
        // is usually GameScreen.sprites[code], but codes 17 and 18 reuse sprites[16].
        GameScreen.sprites[code].loadFrames(code);
        // Default health for codes that set none. Because changeAction(0) redirects to death only
        // at exactly 0, such actors never die unless other code lowers hp.
        maxHp = 1;
        hp = 1;
        // Under current code 30, every type except 51 and 58 is given the whole map as its bounds;
        // those two keep the bounds they already had.
        if (GameLogic.currentCode == 30) {
            switch (code) {
                case 51:
                case 58:
                    break;
                default:
                    setBounds(0, GameLogic.tileMap.getPixelWidth(), 0, GameLogic.tileMap.getPixelHeight());
                    break;
            }
        }
        this.animOffset = 0 + ImageLoader2.random(3);
        switch (code) {
            case 0:
                {
                    Actor actor1 = this;
                    // Code 0 is the only code with the five-step combo, key-driven walking and
                    // jumping, the trigger and low-health helpers, and the death panel or dialog.
                    // All its collision flags are on.
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[0]);
                    // Provisional box: the stats row applied further down calls setBox again and
                    // replaces it.
                    actor1.setBox(8, 8, 45, 0);
                    actor1.animCount = 5;
                    // Five combo steps. Row 0 fires hits at subFrames 2, 5, 7, 8 and 9, row 1 at
                    // subFrame 2, row 2 at every subFrame from 3 to 10, row 3 once at subFrame 4
                    // with kind 6, and row 4 once at subFrame 3 with a heavier power and knock.
                    // Step 1's first entry is rewritten in changeAction depending on whether the
                    // charged variant is used.
                    actor1.animTable = new byte[actor1.animCount][][];
                    actor1.animTable[0] = makeTable(5);
                    actor1.animTable[0][0] = makeEntry(2, 0, 100, 1, 4, 1);
                    actor1.animTable[0][1] = makeEntry(5, 0, 100, 1, 4, 1);
                    actor1.animTable[0][2] = makeEntry(7, 0, 100, 1, 4, 1);
                    actor1.animTable[0][3] = makeEntry(8, 0, 100, 1, 4, 1);
                    actor1.animTable[0][4] = makeEntry(9, 0, 100, 1, 4, 1);
                    actor1.animTable[1] = makeTable(1);
                    actor1.animTable[1][0] = makeEntry(2, 0, 100, 1, 4, 1);
                    actor1.animTable[2] = makeTable(8);
                    actor1.animTable[2][0] = makeEntry(3, 0, 100, 1, 4, 1);
                    actor1.animTable[2][1] = makeEntry(4, 0, 100, 1, 4, 1);
                    actor1.animTable[2][2] = makeEntry(5, 0, 100, 1, 4, 1);
                    actor1.animTable[2][3] = makeEntry(6, 0, 100, 1, 4, 1);
                    actor1.animTable[2][4] = makeEntry(7, 0, 100, 1, 4, 1);
                    actor1.animTable[2][5] = makeEntry(8, 0, 100, 1, 4, 1);
                    actor1.animTable[2][6] = makeEntry(9, 0, 100, 1, 4, 1);
                    actor1.animTable[2][7] = makeEntry(10, 0, 100, 1, 4, 1);
                    actor1.animTable[3] = makeTable(1);
                    actor1.animTable[3][0] = makeEntry(4, 6, 100, 2, 10, 1);
                    actor1.animTable[4] = makeTable(1);
                    actor1.animTable[4][0] = makeEntry(3, 0, 100, 25, 3, 3);
                    // Forward slide per subFrame. Step 1 moves 4 px at subFrames 7 to 10 (16 px),
                    // step 2 and step 4 not at all, step 3 2 px on every subFrame, and step 5
                    // surges 12, 15, 10, 7, 4 and 2 px at subFrames 4 to 9 and then 3 px at 14 to
                    // 19, 68 px in all.
                    actor1.animSpeeds = new int[actor1.animCount][];
                    int[][] speeds = actor1.animSpeeds;
                    int[] ints = new int[15];
                    ints[7] = 4;
                    ints[8] = 4;
                    ints[9] = 4;
                    ints[10] = 4;
                    speeds[0] = ints;
                    actor1.animSpeeds[1] = new int[21];
                    actor1.animSpeeds[2] = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                    actor1.animSpeeds[3] = new int[16];
                    int[][] speeds1 = actor1.animSpeeds;
                    int[] ints1 = new int[32];
                    ints1[4] = 12;
                    ints1[5] = 15;
                    ints1[6] = 10;
                    ints1[7] = 7;
                    ints1[8] = 4;
                    ints1[9] = 2;
                    ints1[14] = 3;
                    ints1[15] = 3;
                    ints1[16] = 3;
                    ints1[17] = 3;
                    ints1[18] = 3;
                    ints1[19] = 3;
                    speeds1[4] = ints1;
                    // Animation slots for code 0. comboAction1 to comboAction5 serve steps 1 to 5,
                    // animation 16 is the charged step 1, altAction plays after a long walk, and
                    // landAction, readyAction, triggerAction and finishAction are chosen by
                    // changeAction(0) and think.
                    actor1.idleAction = 0;
                    actor1.altAction = 3;
                    actor1.walkAction = 2;
                    actor1.dashAction = 17;
                    actor1.comboAction1 = 11;
                    actor1.comboAction2 = 12;
                    actor1.comboAction3 = 13;
                    actor1.comboAction4 = 14;
                    actor1.comboAction5 = 21;
                    actor1.stopAction = 7;
                    actor1.stopAltAction = 5;
                    actor1.guardAction = 6;
                    actor1.guardEndAction = 4;
                    actor1.attackAction = 7;
                    actor1.attackEndAction = 5;
                    actor1.fallAction = 9;
                    actor1.landAction = 26;
                    actor1.doubleJumpAction = 8;
                    actor1.holdAction = 1;
                    actor1.stunAction = 31;
                    actor1.stunEndAction = 32;
                    actor1.turnAction = 33;
                    actor1.turnEndAction = 34;
                    actor1.readyAction = 30;
                    actor1.dieAction = 34;
                    actor1.hitAction = 10;
                    actor1.skillAction = 20;
                    actor1.hurtAction = 18;
                    actor1.deathAction = 19;
                    actor1.triggerAction = 23;
                    actor1.finishAction = 24;
                    actor1.startAction = 36;
                    // Fourteen helpers by fixed index, each given a type code: 0 gets 1, 1 gets 2,
                    // 2 gets 3, 3 gets 8, 4 gets 9, 5 gets 11, 6 gets 13, 7 gets 14, 8 gets 15, 9
                    // gets 16, 10 gets 17, 11 gets 18, 12 gets 19 and 13 gets 10. changeAction,
                    // think, isBlocked and paint address them by these indices.
                    actor1.childCount = 14;
                    actor1.children = new Actor[actor1.childCount];
                    for (int index = 0; index < actor1.children.length; index++) {
                        actor1.children[index] = new Actor(actor1);
                    }
                    initActor(actor1.children[0], (byte) 1, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[1], (byte) 2, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[2], (byte) 3, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[3], (byte) 8, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[4], (byte) 9, (byte) 0, 0, 0, (byte) 0, false, false);
                    // The only child in screen coordinates (positionMode 1). With a 240 by 320
                    // screen it sits at x 20, y 105, that is half the width minus 100 and half the
                    // height minus 55.
                    initActor(actor1.children[13], (byte) 10, (byte) 0, GameScreen.screenWidth / 2 - 100, GameScreen.screenHeight / 2 - 35 - 20, (byte) 1, false, false);
                    initActor(actor1.children[5], (byte) 11, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[6], (byte) 13, (byte) 23, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[7], (byte) 14, (byte) 21, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[8], (byte) 15, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[9], (byte) 16, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[10], (byte) 17, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[11], (byte) 18, (byte) 0, 0, 0, (byte) 0, false, false);
                    initActor(actor1.children[12], (byte) 19, (byte) 0, 0, 0, (byte) 0, false, false);
                    Actor actor2 = this;
                    // Row 0 of GameData.stats is read column by column: 0 to 3 the box, 4 health,
                    // 5 mana, 6 and 7 the attack range, 8 crit chance, 9 speedX, 10 walkSpeed, 11
                    // speedZ, 12 and 13 the regen amounts. Both hp and mp start full.
                    actor2.setBox(GameData.stats[0][0], GameData.stats[0][1], GameData.stats[0][2], GameData.stats[0][3]);
                    actor2.maxHp = GameData.stats[0][4];
                    actor2.hp = GameData.stats[0][4];
                    actor2.maxMp = GameData.stats[0][5];
                    actor2.mp = GameData.stats[0][5];
                    actor2.attackMin = GameData.stats[0][6];
                    actor2.attackMax = GameData.stats[0][7];
                    actor2.critChance = GameData.stats[0][8];
                    actor2.speedX = GameData.stats[0][9];
                    actor2.walkSpeed = GameData.stats[0][10];
                    actor2.speedZ = GameData.stats[0][11];
                    actor2.hpRegen = GameData.stats[0][12];
                    actor2.mpRegen = GameData.stats[0][13];
                    Actor actor3 = this;
                    // Records the base and boosted movement values in the shared statics for code
                    // 0.
                    baseSpeedX = speedX;
                    baseSpeedY = actor3.speedZ;
                    baseWalk = actor3.walkSpeed;
                    boostSpeedX = actor3.speedX * 15 / 10;
                    boostWalk = actor3.walkSpeed * 15 / 10;
                    break;
                }
            case 1:
                {
                    // Helper that can take over combo step 5: in its own action 21 it slides 8 px
                    // per tick between subFrames 3 and 9, fires its hit row, then puts its parent
                    // back at its own position in action 4 and switches itself off.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[1]);
                    actor1.attackMin = 0;
                    actor1.speedX = 15;
                    actor1.walkSpeed = 10;
                    actor1.speedZ = 25;
                    actor1.setBox(14, 8, 65, 0);
                    actor1.animCount = 1;
                    actor1.animTable = new byte[actor1.animCount][][];
                    actor1.animTable[0] = makeTable(6);
                    actor1.animTable[0][0] = makeEntry(3, 0, 100, 2, 4, 5);
                    actor1.animTable[0][1] = makeEntry(7, 1, 100, 5, 4, 8);
                    actor1.animTable[0][2] = makeEntry(9, 1, 100, 5, 4, 8);
                    actor1.animTable[0][3] = makeEntry(11, 1, 100, 5, 4, 8);
                    actor1.animTable[0][4] = makeEntry(12, 1, 100, 5, 4, 8);
                    actor1.animTable[0][5] = makeEntry(13, 1, 100, 5, 4, 8);
                    actor1.animSpeeds = new int[actor1.animCount][];
                    actor1.animSpeeds[0] = new int[]{35, 30, 18, 16, 13};
                    actor1.animWeights = new int[actor1.animCount][];
                    int[][] weights = actor1.animWeights;
                    int[] ints = new int[5];
                    ints[0] = 9;
                    ints[1] = 7;
                    ints[2] = 4;
                    ints[3] = 3;
                    weights[0] = ints;
                    actor1.comboAction1 = 0;
                    break;
                }
            case 2:
                {
                    // Helper whose idle tick follows its parent, raises the shared auraTicks and
                    // switches off once the parent shows neither triggerAction nor finishAction.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[2]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 2;
                    actor1.enterAction = 2;
                    break;
                }
            case 3:
                {
                    // Launcher holding three code-7 children. Each run of its action 23 hands one
                    // inactive child the parent's position and facing, sets its attack from the
                    // skill table, activates it and then switches itself off.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[3]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 0;
                    actor1.enterAction = 0;
                    actor1.childCount = 3;
                    actor1.children = new Actor[actor1.childCount];
                    for (int index = 0; index < actor1.children.length; index++) {
                        actor1.children[index] = new Actor(actor1);
                        initActor(actor1.children[index], (byte) 7, (byte) 0, 0, 0, (byte) 0, false, false);
                    }
                    break;
                }
            case 7:
                {
                    // Launched by code 3. Its action 23 plays enterAction, then idles on animation
                    // 2, 3 or 4 chosen by skillLevels[1], 30 px further forward, and in idle it
                    // deals area damage every tick until the animation ends.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[7]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 0;
                    actor1.enterAction = 0;
                    break;
                }
            case 8:
                {
                    // Follower that copies its parent's position each idle tick and switches off
                    // when the parent becomes locked; paint hides it while its parent attacks or
                    // the player's children[13] is active.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[8]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 1;
                    actor1.enterAction = 0;
                    break;
                }
            case 9:
                {
                    // Follower that copies its parent's position and deals area damage every idle
                    // tick until its animation ends; paint hides it while its parent is at combo
                    // step 5 or beyond.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[9]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 0;
                    break;
                }
            case 10:
                {
                    // Non-solid overlay placed in screen coordinates. When its idle animation
                    // finishes, think calls game.resume() and switches it off.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[10]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 1;
                    break;
                }
            case 11:
                {
                    // Launcher with one code-12 child. At subFrame 2 of its action 23 it fires
                    // that child 25 px ahead and 15 px up with attack values chosen by
                    // skillLevels[2], then switches itself off.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[11]);
                    actor1.setBox(20, 25, 20, 0);
                    actor1.walkAction = 1;
                    actor1.enterAction = 0;
                    actor1.childCount = 1;
                    actor1.children = new Actor[actor1.childCount];
                    for (int index = 0; index < actor1.children.length; index++) {
                        actor1.children[index] = new Actor(actor1);
                        initActor(actor1.children[index], (byte) 12, (byte) 1, 0, 0, (byte) 0, false, false);
                    }
                    break;
                }
            case 12:
                {
                    // Launched by code 11. In action 1 it walks at 8 px per tick dealing area
                    // damage, goes idle on touching a wall and switches off after 65 ticks; in
                    // idle it keeps damaging and switches off after 30 ticks.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.speedX = 8;
                    actor1.setSprite(GameScreen.sprites[12]);
                    actor1.setBox(20, 25, 28, 0);
                    actor1.idleAction = 1;
                    actor1.walkAction = 1;
                    actor1.enterAction = 0;
                    break;
                }
            case 13:
                {
                    // Single hit row at subFrame 4 with kind 6. As children[6] it is restarted by
                    // combo step 4 through changeAction(21), which forces its step to 1; it fires
                    // its row, then switches off when the animation ends.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[13]);
                    actor1.attackMin = 0;
                    actor1.speedX = 15;
                    actor1.walkSpeed = 10;
                    actor1.speedZ = 25;
                    actor1.setBox(14, 8, 65, 0);
                    actor1.animCount = 1;
                    actor1.animTable = new byte[actor1.animCount][][];
                    actor1.animTable[0] = makeTable(1);
                    actor1.animTable[0][0] = makeEntry(4, 6, 100, 2, 10, 1);
                    actor1.animSpeeds = new int[actor1.animCount][];
                    actor1.animSpeeds[0] = new int[]{35, 30, 18, 16, 13};
                    actor1.animWeights = new int[actor1.animCount][];
                    int[][] weights = actor1.animWeights;
                    int[] ints = new int[5];
                    ints[0] = 9;
                    ints[1] = 7;
                    ints[2] = 4;
                    ints[3] = 3;
                    weights[0] = ints;
                    actor1.comboAction1 = 0;
                    break;
                }
            case 14:
                {
                    // Same hit row as code 1 but with no floor, head or wall checks. As
                    // children[7] it stays on the parent during combo step 5 and switches off when
                    // the parent leaves action 21 or reaches subFrame 10.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[14]);
                    actor1.attackMin = 0;
                    actor1.speedX = 15;
                    actor1.walkSpeed = 10;
                    actor1.speedZ = 25;
                    actor1.setBox(14, 8, 65, 0);
                    actor1.animCount = 1;
                    actor1.animTable = new byte[actor1.animCount][][];
                    actor1.animTable[0] = makeTable(6);
                    actor1.animTable[0][0] = makeEntry(3, 0, 100, 2, 4, 5);
                    actor1.animTable[0][1] = makeEntry(7, 1, 100, 5, 4, 8);
                    actor1.animTable[0][2] = makeEntry(9, 1, 100, 5, 4, 8);
                    actor1.animTable[0][3] = makeEntry(11, 1, 100, 5, 4, 8);
                    actor1.animTable[0][4] = makeEntry(12, 1, 100, 5, 4, 8);
                    actor1.animTable[0][5] = makeEntry(13, 1, 100, 5, 4, 8);
                    actor1.animSpeeds = new int[actor1.animCount][];
                    actor1.animSpeeds[0] = new int[]{35, 30, 18, 16, 13};
                    actor1.animWeights = new int[actor1.animCount][];
                    int[][] weights = actor1.animWeights;
                    int[] ints = new int[5];
                    ints[0] = 9;
                    ints[1] = 7;
                    ints[2] = 4;
                    ints[3] = 3;
                    weights[0] = ints;
                    actor1.comboAction1 = 0;
                    break;
                }
            case 15:
                {
                    // Effect overlay whose animation is chosen per combo step: base for step 1,
                    // second and third for steps 2 and 3, charged for the charged step 1, and dash
                    // for action 22. It follows the parent and ends early when the parent is in
                    // neither action 21 nor action 23, unless it is playing the dash effect.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[15]);
                    actor1.setBox(20, 25, 28, 0);
                    actor1.baseEffectAnim = 0;
                    actor1.secondEffectAnim = 1;
                    actor1.thirdEffectAnim = 2;
                    actor1.chargedEffectAnim = 3;
                    actor1.dashEffectAnim = 4;
                    actor1.finalEffectAnim = 5;
                    break;
                }
            case 16:
                {
                    // Codes 16, 17 and 18 share sprite 16 and differ only in their idle animation,
                    // 27, 28 or 29. Each plays that animation once and switches off.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[16]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 27;
                    break;
                }
            case 17:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[16]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 28;
                    break;
                }
            case 18:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[16]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 29;
                    break;
                }
            case 19:
                {
                    // Follower like code 8, with wall and floor checks and its own sprite; paint
                    // applies the same hiding rule.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[19]);
                    actor1.setBox(20, 25, 28, 0);
                    actor1.idleAction = 1;
                    actor1.enterAction = 0;
                    break;
                }
            case 20:
                {
                    // changeAction(0) shows readyAction when the current animation is holdAction,
                    // and think returns to idleAction once readyAction has finished.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[20]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 0;
                    actor1.readyAction = 1;
                    actor1.holdAction = 3;
                    actor1.enterAction = 4;
                    actor1.returnAction = 2;
                    break;
                }
            case 21:
                {
                    // AI enemy. Durations, weights and ranges are rolled per instance, so two
                    // actors of this code behave differently. The subActor is a code-50 companion
                    // shown only during actions 33 and 34.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[21]);
                    actor1.setBox(8, 8, 48, 0);
                    actor1.idleDuration = 8 + ImageLoader2.random(4);
                    actor1.walkDuration = 4 + ImageLoader2.random(2);
                    actor1.attackDuration = 9 + ImageLoader2.random(2);
                    actor1.weight1 = 10 + ImageLoader2.random(5);
                    actor1.weight2 = 40 + ImageLoader2.random(10);
                    actor1.weight3 = 30 + ImageLoader2.random(5);
                    // With random(n) below n the largest roll is 14 + 49 + 34 = 97, so this top-up
                    // always runs. Each of two passes adds half the current gap to a random
                    // weight: from 12, 45 and 32 (gap 11), adding to weight1 gives 17; the gap is
                    // then 6, and adding to weight3 gives 35, for 17, 45, 35.
                    if (actor1.weight1 + actor1.weight2 + actor1.weight3 < 100) {
                        for (int index = 0; index < 2; index++) {
                            switch (ImageLoader2.random(3)) {
                                case 0:
                                    actor1.weight1 += (100 - (actor1.weight1 + actor1.weight2 + actor1.weight3)) / 2;
                                    break;
                                case 1:
                                    actor1.weight2 += (100 - (actor1.weight1 + actor1.weight2 + actor1.weight3)) / 2;
                                    break;
                                case 2:
                                    actor1.weight3 += (100 - (actor1.weight1 + actor1.weight2 + actor1.weight3)) / 2;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Ranges come from a base plus random(n) and are stored for the GameLogic
                    // routines that drive this code.
                    actor1.detectRange = 35 + ImageLoader2.random(20);
                    actor1.chaseRange = 20 + ImageLoader2.random(60);
                    actor1.animCount = 1;
                    actor1.animTable = new byte[actor1.animCount][][];
                    actor1.animTable[0] = makeTable(1);
                    actor1.animTable[0][0] = makeEntry(3, 0, 100, 3, 4, 4);
                    actor1.idleAction = 4;
                    actor1.walkAction = 0;
                    actor1.hitAction = 2;
                    actor1.comboAction1 = 1;
                    actor1.stopAction = 0;
                    actor1.stunAction = 2;
                    actor1.stunEndAction = 2;
                    actor1.turnAction = 2;
                    actor1.turnEndAction = 2;
                    actor1.guardAction = 0;
                    actor1.attackAction = 0;
                    actor1.fallAction = 0;
                    actor1.landAction = 0;
                    actor1.readyAction = 2;
                    actor1.dieAction = 3;
                    Actor actor2 = actor1;
                    // Companion held apart from children: it is not in the children array, so
                    // updateAll and paint reach it only through updateSubActor and the
                    // action-33/34 branches.
                    actor1.subActor = new Actor(actor2);
                    initActor(actor2.subActor, (byte) 50, (byte) 0, 0, 0, (byte) 0, false, true);
                    // Animation 8 makes the code-50 companion track its parent above the head in
                    // think; any other animation runs once and then switches it off.
                    actor2.subActor.setAnim(8);
                    GameScreen.sharedLoader.load((byte) 2, this);
                    spawned = 1;
                    break;
                }
            case 22:
                {
                    Actor actor1 = this;
                    // Same generator as code 21 with a lower weight2 base and a higher weight3
                    // base, its own slots, no companion, and a different loader index.
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[22]);
                    actor1.setBox(8, 8, 65, 0);
                    actor1.idleDuration = 8 + ImageLoader2.random(4);
                    actor1.walkDuration = 4 + ImageLoader2.random(2);
                    actor1.attackDuration = 9 + ImageLoader2.random(2);
                    actor1.weight1 = 10 + ImageLoader2.random(5);
                    actor1.weight2 = 20 + ImageLoader2.random(10);
                    actor1.weight3 = 50 + ImageLoader2.random(5);
                    if (actor1.weight1 + actor1.weight2 + actor1.weight3 < 100) {
                        for (int index = 0; index < 2; index++) {
                            switch (ImageLoader2.random(3)) {
                                case 0:
                                    actor1.weight1 += (100 - (actor1.weight1 + actor1.weight2 + actor1.weight3)) / 2;
                                    break;
                                case 1:
                                    actor1.weight2 += (100 - (actor1.weight1 + actor1.weight2 + actor1.weight3)) / 2;
                                    break;
                                case 2:
                                    actor1.weight3 += (100 - (actor1.weight1 + actor1.weight2 + actor1.weight3)) / 2;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    actor1.detectRange = 35 + ImageLoader2.random(20);
                    actor1.chaseRange = 20 + ImageLoader2.random(60);
                    actor1.animCount = 1;
                    actor1.animTable = new byte[actor1.animCount][][];
                    actor1.animTable[0] = makeTable(1);
                    actor1.animTable[0][0] = makeEntry(3, 0, 100, 3, 4, 4);
                    actor1.idleAction = 5;
                    actor1.walkAction = 1;
                    actor1.hitAction = 2;
                    actor1.comboAction1 = 0;
                    actor1.stopAction = 0;
                    actor1.stunAction = 2;
                    actor1.stunEndAction = 2;
                    actor1.turnAction = 2;
                    actor1.turnEndAction = 2;
                    actor1.guardAction = 0;
                    actor1.attackAction = 0;
                    actor1.fallAction = 0;
                    actor1.landAction = 0;
                    actor1.readyAction = 2;
                    actor1.dieAction = 4;
                    GameScreen.sharedLoader.load((byte) 5, this);
                    spawned = 1;
                    break;
                }
            case 23:
                // Setup is shared with codes 35 and 36 in their own helpers; each loads extra data
                // through the shared loader with its own index and is marked for act scaling.
                initCaveBoss();
                GameScreen.sharedLoader.load((byte) 4, this);
                spawned = 1;
                break;
            case 24:
                initPanther();
                GameScreen.sharedLoader.load((byte) 1, this);
                spawned = 1;
                break;
            case 25:
                {
                    Actor actor1 = this;
                    // Projectile thrown by code 24. It starts rising 5 px per tick, stalls, then
                    // falls faster each tick; think shows the worked values.
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[25]);
                    actor1.setBox(4, 4, 4, 4);
                    actor1.attackMin = 23;
                    actor1.speedX = 12;
                    actor1.speedZ = -5;
                    actor1.idleAction = 5;
                    actor1.walkAction = 5;
                    spawned = 1;
                    break;
                }
            case 26:
                initDragon();
                GameScreen.sharedLoader.load((byte) 3, this);
                spawned = 1;
                break;
            case 27:
                {
                    Actor actor1 = this;
                    // Straight-flying projectile fired by code 26: it walks at 16 px per tick,
                    // switches off on its first hit or after 20 ticks, and pauses while input is
                    // blocked or a menu is open.
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = true;
                    actor1.speedX = 16;
                    actor1.setSprite(GameScreen.sprites[27]);
                    actor1.setBox(3, 3, 3, 3);
                    actor1.attackMin = 13;
                    actor1.idleAction = 6;
                    actor1.walkAction = 4;
                    spawned = 1;
                    break;
                }
            case 28:
                initDragon2(code);
                GameScreen.sharedLoader.load((byte) 6, this);
                spawned = 1;
                break;
            case 29:
                {
                    // Projectile fired by code 28: it walks at 9 px per tick and switches off on a
                    // hit, above the map top, under a ceiling, against a wall, or after 50 ticks.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[29]);
                    actor1.setBox(4, 4, 4, 4);
                    actor1.attackMin = 17;
                    actor1.speedX = 9;
                    actor1.idleAction = 5;
                    actor1.walkAction = 5;
                    actor1.dieAction = 14;
                    spawned = 1;
                    break;
                }
            case 30:
                {
                    // Second projectile of code 28, launched during its rise facing the other way:
                    // it also sinks speedZ px per tick and goes idle when it lands.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[30]);
                    actor1.setBox(4, 4, 4, 24);
                    actor1.attackMin = 17;
                    actor1.speedX = 4;
                    actor1.speedZ = 7;
                    actor1.idleAction = 8;
                    actor1.walkAction = 7;
                    actor1.dieAction = 14;
                    spawned = 1;
                    break;
                }
            case 31:
                {
                    // Large non-solid type with 5000 hp. It is not marked for act scaling, so its
                    // hp stays 5000. changeAction gives it actionLimit 5 on idle and 15 when it
                    // enters action 23.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.setSprite(GameScreen.sprites[31]);
                    actor1.setBox(15, 15, 185, -120);
                    actor1.animCount = 0;
                    actor1.maxHp = 5000;
                    actor1.hp = 5000;
                    actor1.idleAction = 1;
                    actor1.walkAction = 0;
                    actor1.hitAction = 2;
                    actor1.comboAction1 = 1;
                    actor1.stopAction = 0;
                    actor1.stunAction = 2;
                    actor1.stunEndAction = 2;
                    actor1.turnAction = 2;
                    actor1.turnEndAction = 2;
                    actor1.guardAction = 0;
                    actor1.attackAction = 0;
                    actor1.fallAction = 0;
                    actor1.landAction = 0;
                    actor1.readyAction = 2;
                    actor1.dieAction = 1;
                    actor1.enterAction = 3;
                    break;
                }
            case 32:
                {
                    // Codes 32 and 33 play enterAction from idle once, then damage the player in
                    // action 23 until that animation ends and switch off.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 20, 0);
                    actor1.setSprite(GameScreen.sprites[32]);
                    actor1.attackMin = 20;
                    actor1.idleAction = 4;
                    actor1.enterAction = 5;
                    spawned = 1;
                    break;
                }
            case 33:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 20, 0);
                    actor1.setSprite(GameScreen.sprites[33]);
                    actor1.attackMin = 20;
                    actor1.idleAction = 4;
                    actor1.enterAction = 7;
                    spawned = 1;
                    break;
                }
            case 34:
                {
                    Actor actor1 = this;
                    // Faller whose landing switches to action 1 rather than idle, so it keeps
                    // walking, dealing damage, after each drop until it reaches a wall.
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setBox(13, 13, 30, 0);
                    actor1.setSprite(GameScreen.sprites[34]);
                    actor1.attackMin = 40;
                    actor1.speedX = 8;
                    actor1.idleAction = 0;
                    actor1.stopAction = 0;
                    actor1.fallAction = 0;
                    actor1.landAction = 0;
                    actor1.walkAction = 0;
                    spawned = 1;
                    break;
                }
            case 35:
                initStrongBoss();
                GameScreen.sharedLoader.load((byte) 8, this);
                spawned = 1;
                break;
            case 36:
                initRangedBoss();
                GameScreen.sharedLoader.load((byte) 7, this);
                spawned = 1;
                break;
            case 41:
                {
                    // Codes 41 and 42 are non-solid; paint shows a button prompt above them while
                    // the player overlaps them in action 0, except in stage 3 and under current
                    // code 36.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(25, 0, 30, 0);
                    actor1.setSprite(GameScreen.sprites[41]);
                    actor1.idleAction = 0;
                    actor1.dieAction = 1;
                    break;
                }
            case 42:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(24, 0, 30, 0);
                    actor1.setSprite(GameScreen.sprites[42]);
                    actor1.idleAction = 0;
                    actor1.dieAction = 1;
                    break;
                }
            case 43:
                {
                    // Launcher: after more than 25 idle ticks and the end of its animation it
                    // restarts idle and fires its code-44 child 20 px above itself in action 1.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setBox(5, 5, 5, 5);
                    actor1.setSprite(GameScreen.sprites[43]);
                    actor1.walkAction = 1;
                    actor1.idleAction = 0;
                    actor1.dieAction = 2;
                    actor1.childCount = 1;
                    actor1.children = new Actor[actor1.childCount];
                    for (int index = 0; index < actor1.children.length; index++) {
                        actor1.children[index] = new Actor(actor1);
                    }
                    initActor(actor1.children[0], (byte) 44, (byte) 0, 0, 0, (byte) 0, false, false);
                    break;
                }
            case 44:
                {
                    // Rising projectile: in action 1 it climbs speedZ px per tick and switches off
                    // on a hit, above the map top, or under a ceiling.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.speedZ = 10;
                    actor1.setBox(5, 5, 5, 5);
                    actor1.setSprite(GameScreen.sprites[44]);
                    actor1.attackMin = 6;
                    actor1.walkAction = 1;
                    actor1.idleAction = 0;
                    actor1.dieAction = 2;
                    break;
                }
            case 45:
                {
                    // After more than 25 idle ticks it tries to hit actors every tick until its
                    // animation ends, then restarts idle, which zeroes frameTick and repeats the
                    // cycle.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(5, 5, 5, 5);
                    actor1.setSprite(GameScreen.sprites[45]);
                    actor1.attackMin = 5;
                    actor1.idleAction = 0;
                    break;
                }
            case 47:
                {
                    // Platform that isBlocked treats as floor while it shows frame 1; landing on
                    // it starts the spin hold described in think. Code 65 is set up the same way.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(0, 32, 0, 32);
                    actor1.setSprite(GameScreen.sprites[47]);
                    actor1.attackMin = 10;
                    actor1.idleAction = 0;
                    break;
                }
            case 50:
                // Codes 50, 69, 70, 71 and 76 get a zero box and no collision or movement flags.
                initDeadCore();
                break;
            case 51:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[51]);
                    actor1.idleAction = 0;
                    break;
                }
            case 52:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[52]);
                    actor1.idleAction = 0;
                    break;
                }
            case 53:
                {
                    // Prompt target: paint draws a button above it while the player overlaps and
                    // input is not locked.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 32, 0);
                    actor1.setSprite(GameScreen.sprites[53]);
                    actor1.idleAction = 1;
                    actor1.enterAction = 0;
                    actor1.returnAction = 2;
                    break;
                }
            case 54:
                {
                    // Pickup: its idle animation runs once and switches it off, and in action 32
                    // it homes in on the player and grants spiritGain on contact.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setBox(5, 5, 5, 5);
                    actor1.setSprite(GameScreen.sprites[54]);
                    actor1.walkAction = 1;
                    actor1.idleAction = 2;
                    break;
                }
            case 55:
                {
                    // Codes 55, 56 and 57 snap to the player's position every idle tick and run
                    // the shared play-once-or-loop animation rule.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = false;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 20, 0);
                    actor1.setSprite(GameScreen.sprites[55]);
                    actor1.idleAction = 0;
                    break;
                }
            case 56:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 20, 0);
                    actor1.setSprite(GameScreen.sprites[56]);
                    actor1.idleAction = 0;
                    break;
                }
            case 57:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 20, 0);
                    actor1.setSprite(GameScreen.sprites[57]);
                    actor1.idleAction = 0;
                    break;
                }
            case 58:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 20, 0);
                    actor1.setSprite(GameScreen.sprites[58]);
                    actor1.idleAction = 0;
                    break;
                }
            case 59:
                {
                    Actor actor1 = this;
                    // Non-solid-to-walls mover with speedX 4 and speedZ 1; its action 23 plays
                    // enterAction and returns to idle.
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setBox(25, 25, 60, 0);
                    actor1.setSprite(GameScreen.sprites[59]);
                    actor1.speedX = 4;
                    actor1.speedZ = 1;
                    actor1.idleAction = 0;
                    actor1.walkAction = 0;
                    actor1.enterAction = 1;
                    break;
                }
            case 61:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setSprite(GameScreen.sprites[61]);
                    actor1.setBox(14, 8, 65, 0);
                    actor1.idleAction = 0;
                    break;
                }
            case 62:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 32, 0);
                    actor1.setSprite(GameScreen.sprites[62]);
                    actor1.idleAction = 0;
                    break;
                }
            case 63:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 32, 0);
                    actor1.setSprite(GameScreen.sprites[63]);
                    actor1.idleAction = 0;
                    break;
                }
            case 64:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(20, 20, 32, 0);
                    actor1.setSprite(GameScreen.sprites[64]);
                    actor1.idleAction = 0;
                    break;
                }
            case 65:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(0, 32, 0, 32);
                    actor1.setSprite(GameScreen.sprites[65]);
                    actor1.attackMin = 10;
                    actor1.idleAction = 0;
                    break;
                }
            case 66:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = false;
                    actor1.doubleJumped = false;
                    actor1.setBox(10, 10, 20, 0);
                    actor1.setSprite(GameScreen.sprites[66]);
                    actor1.attackMin = 4;
                    actor1.idleAction = 0;
                    break;
                }
            case 67:
                {
                    Actor actor1 = this;
                    // Drops from its home spot: after its idle animation ends and 15 more ticks
                    // pass it falls, and on landing it enters action 31, damages while that
                    // animation plays, then returns home and re-arms spawnTimer.
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setBox(13, 13, 35, 0);
                    actor1.setSprite(GameScreen.sprites[67]);
                    actor1.attackMin = 31;
                    actor1.speedX = 8;
                    actor1.idleAction = 1;
                    actor1.stopAction = 0;
                    actor1.fallAction = 0;
                    actor1.landAction = 0;
                    actor1.dieAction = 2;
                    break;
                }
            case 68:
                {
                    Actor actor1 = this;
                    // Roller that walks in action 1 after landing. On reaching a wall it jumps
                    // back to homeX/homeY in action 4, switches off and re-arms spawnTimer, so it
                    // reappears next update and repeats.
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setBox(13, 13, 30, 0);
                    actor1.setSprite(GameScreen.sprites[68]);
                    actor1.attackMin = 4;
                    actor1.speedX = 8;
                    actor1.idleAction = 0;
                    actor1.stopAction = 0;
                    actor1.fallAction = 0;
                    actor1.landAction = 0;
                    actor1.walkAction = 1;
                    break;
                }
            case 69:
                dieFall();
                break;
            case 70:
                dieSpin();
                break;
            case 71:
                dieBlast();
                break;
            case 76:
                dieCrush();
                break;
            case 77:
                {
                    // 7000 hp boss marked for act scaling, so at act 1 maxHp becomes 8050 and
                    // attackMin 66. Its box is 180 px wide on the left and 90 px high.
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = false;
                    actor1.setSprite(GameScreen.sprites[77]);
                    actor1.setBox(180, 0, 90, 0);
                    actor1.animCount = 0;
                    actor1.maxHp = 7000;
                    actor1.hp = 7000;
                    actor1.attackMin = 60;
                    actor1.idleAction = 1;
                    actor1.walkAction = 0;
                    actor1.hitAction = 2;
                    actor1.comboAction1 = 1;
                    actor1.stopAction = 0;
                    actor1.stunAction = 2;
                    actor1.stunEndAction = 2;
                    actor1.turnAction = 2;
                    actor1.turnEndAction = 2;
                    actor1.guardAction = 0;
                    actor1.attackAction = 0;
                    actor1.fallAction = 0;
                    actor1.landAction = 0;
                    actor1.readyAction = 2;
                    actor1.dieAction = 6;
                    actor1.enterAction = 3;
                    spawned = 1;
                    break;
                }
            case 78:
                {
                    Actor actor1 = this;
                    // Falling projectile: it walks at speedX and sinks speedZ px per tick, and on
                    // touching ground it enters action 31 to play dieAction.
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[78]);
                    actor1.setBox(5, 5, 10, 0);
                    actor1.attackMin = 25;
                    actor1.idleAction = 8;
                    actor1.walkAction = 8;
                    actor1.dieAction = 9;
                    spawned = 1;
                    break;
                }
            case 79:
                {
                    Actor actor1 = this;
                    canFall = true;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[79]);
                    actor1.setBox(20, 20, 20, 0);
                    actor1.attackMin = 51;
                    actor1.stopAction = 1;
                    actor1.fallAction = 1;
                    actor1.dieAction = 2;
                    spawned = 1;
                    break;
                }
            case 80:
                {
                    // 5000 hp boss that acts only while it is above the player; act scaling
                    // applies, so at act 2 maxHp becomes 6612.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = true;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[80]);
                    actor1.setBox(40, 40, 90, 0);
                    actor1.maxHp = 5000;
                    actor1.hp = 5000;
                    actor1.attackMin = 9;
                    actor1.idleAction = 0;
                    actor1.walkAction = 0;
                    actor1.hitAction = 5;
                    actor1.comboAction1 = 1;
                    actor1.stopAction = 0;
                    actor1.stunAction = 2;
                    actor1.stunEndAction = 2;
                    actor1.turnAction = 2;
                    actor1.turnEndAction = 2;
                    actor1.guardAction = 0;
                    actor1.attackAction = 0;
                    actor1.fallAction = 0;
                    actor1.landAction = 0;
                    actor1.readyAction = 2;
                    actor1.dieAction = 14;
                    actor1.enterAction = 3;
                    spawned = 1;
                    break;
                }
            case 81:
                {
                    // Aimed projectile: after animations 6 and 7 it computes speeds toward the
                    // player and flies in action 1, switching off at walls or on landing.
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = true;
                    actor1.checkHead = false;
                    actor1.checkWall = true;
                    actor1.solid = true;
                    actor1.setSprite(GameScreen.sprites[81]);
                    actor1.setBox(15, 15, 15, 15);
                    actor1.attackMin = 12;
                    actor1.idleAction = 6;
                    actor1.walkAction = 8;
                    spawned = 1;
                    break;
                }
            case 82:
                {
                    Actor actor1 = this;
                    canFall = false;
                    actor1.checkFloor = false;
                    actor1.checkHead = false;
                    actor1.checkWall = false;
                    actor1.solid = true;
                    actor1.doubleJumped = false;
                    actor1.setBox(25, 25, 60, 0);
                    actor1.setSprite(GameScreen.sprites[82]);
                    actor1.speedX = 4;
                    actor1.speedZ = 1;
                    actor1.idleAction = 0;
                    break;
                }
            default:
                break;
        }
        // Code 0 allows three combo steps before the weapon bonus; every other code allows as many
        // steps as it has hit rows.
        switch (state) {
            case 0:
                stepLimit = 3;
                break;
            default:
                stepLimit = animCount;
                break;
        }
        // Each act multiplies maxHp by 115/100 and attackMin by 110/100 with integer truncation.
        // At act 2 a code-28 actor goes from 300 hp to 345 then 396, and an attackMin of 17 goes
        // to 18 then 19; hp is then refilled to the new maximum. A maxHp of 1 stays 1.
        if (spawned != 0 && MapScene.act > 0) {
            for (int index = 0; index < MapScene.act; index++) {
                if (maxHp > 0) {
                    maxHp = maxHp * 115 / 100;
                }
                if (attackMin > 0) {
                    attackMin = attackMin * 110 / 100;
                }
            }
            hp = maxHp;
        }
        // Runs for every code. Codes that roll no weights keep zeros, while weight4 to weight8
        // carry whatever they already held into the totals.
        accumulateWeights();
    }

    /**
     * Death rewards for the AI enemy codes, run once from think when their death animation ends.
     * It counts the kill, may spawn items 13 and 14 from stage 6 on, scatters souls with random
     * velocities around the body, and refreshes the view if effectPending was set.
     */
    private void spawnEffects() {
        _Project.instance.gameScreen.game.logic.enemyKills++;
        switch (state) {
            case 22:
            case 23:
            case 25:
            case 26:
                {
                    byte[][] table = randomTable;
                    for (int i = 0; i < table.length; i++) {
                        if (i == 0) {
                            ImageLoader2.random(100);
                        }
                    }
                    break;
                }
            default:
                break;
        }
        // From stage 6 on, two independent random rolls may each spawn an item 25 px above the
        // feet.
        if (GameLogic.stage >= 6) {
            if (ImageLoader2.random(100) <= 0) {
                _Project.instance.gameScreen.game.itemSpawner.spawn((byte) 14, posX, posY - 25);
            }
            if (ImageLoader2.random(100) < 2) {
                _Project.instance.gameScreen.game.itemSpawner.spawn((byte) 13, posX, posY - 25);
            }
        }
        // Each soul gets a velocity of -15 + random(30) on both axes and starts at posX - 10 +
        // random(20), posY - 20 + random(20). With dropMin 2 and dropMax 5 the count is 2 +
        // random(3).
        if (dropMax > 0) {
            int extra = ImageLoader2.random(dropMax - dropMin);
            for (int i = 0; i < dropMin + extra; i++) {
                _Project.instance.gameScreen.game.logic.spawnSoul(3, -15 + ImageLoader2.random(30), -15 + ImageLoader2.random(30), posX - 10 + ImageLoader2.random(20), posY - 20 + ImageLoader2.random(20));
            }
        }
        if (effectPending) {
            _Project.instance.gameScreen.game.logic.view.refresh();
            effectPending = false;
        }
    }

    // Turns the behaviour weights into running totals.
    private void accumulateWeights() {
        // For a fresh code-21 actor rolled to 17, 45 and 35, with the other weights still zero,
        // the totals become 17, 62, 97, 97, 97, 97, 97 and 97; a roll can then be compared against
        // these rising thresholds.
        weight2 += weight1;
        weight3 += weight2;
        weight4 += weight3;
        weight5 += weight4;
        weight6 += weight5;
        weight7 += weight6;
        weight8 += weight7;
    }

    /**
     * Allocates the row array for one combo step; the constructors fill each slot with makeEntry
     * before think reads it.
     */
    private static byte[][] makeTable(int count) {
        return new byte[count][4];
    }

    /**
     * Packs one hit entry: byte 0 is the subFrame that fires it, and bytes 1 to 5 are passed in
     * that order as the last five arguments of triggerAreaAttack or tryHitActor. All values must
     * fit in a signed byte.
     */
    private static byte[] makeEntry(int frame, int kind, int chance, int power, int forceX, int forceY) {
        return new byte[]{(byte) frame, (byte) kind, 100, (byte) power, (byte) forceX, (byte) forceY};
    }

    /**
     * Code-23 setup. It follows the same pattern as codes 21 and 22, with a single hit at subFrame
     * 20 and its own animation slots.
     */
    private void initCaveBoss() {
        canFall = true;
        checkFloor = true;
        checkHead = true;
        checkWall = true;
        solid = true;
        setSprite(GameScreen.sprites[23]);
        setBox(8, 8, 65, 0);
        idleDuration = 8 + ImageLoader2.random(4);
        walkDuration = 4 + ImageLoader2.random(2);
        attackDuration = 9 + ImageLoader2.random(2);
        weight1 = 10 + ImageLoader2.random(5);
        weight2 = 20 + ImageLoader2.random(10);
        weight3 = 50 + ImageLoader2.random(5);
        if (weight1 + weight2 + weight3 < 100) {
            for (int i = 0; i < 2; i++) {
                switch (ImageLoader2.random(3)) {
                    case 0:
                        weight1 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 1:
                        weight2 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 2:
                        weight3 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    default:
                        break;
                }
            }
        }
        detectRange = 35 + ImageLoader2.random(20);
        chaseRange = 20 + ImageLoader2.random(60);
        animCount = 1;
        animTable = new byte[animCount][][];
        animTable[0] = makeTable(1);
        animTable[0][0] = makeEntry(20, 0, 100, 3, 4, 4);
        idleAction = 1;
        walkAction = 2;
        hitAction = 3;
        comboAction1 = 0;
        stopAction = 0;
        stunAction = 3;
        stunEndAction = 3;
        turnAction = 3;
        turnEndAction = 3;
        guardAction = 0;
        attackAction = 0;
        fallAction = 0;
        landAction = 0;
        readyAction = 3;
        dieAction = 4;
    }

    /**
     * Code-36 setup: same weight and range generator, a single hit at subFrame 2, comboAction1 3
     * and dieAction 4.
     */
    private void initRangedBoss() {
        canFall = true;
        checkFloor = true;
        checkHead = true;
        checkWall = true;
        solid = true;
        setSprite(GameScreen.sprites[36]);
        setBox(8, 8, 65, 0);
        idleDuration = 8 + ImageLoader2.random(4);
        walkDuration = 4 + ImageLoader2.random(2);
        attackDuration = 9 + ImageLoader2.random(2);
        weight1 = 10 + ImageLoader2.random(5);
        weight2 = 20 + ImageLoader2.random(10);
        weight3 = 50 + ImageLoader2.random(5);
        if (weight1 + weight2 + weight3 < 100) {
            for (int i = 0; i < 2; i++) {
                switch (ImageLoader2.random(3)) {
                    case 0:
                        weight1 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 1:
                        weight2 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 2:
                        weight3 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    default:
                        break;
                }
            }
        }
        detectRange = 35 + ImageLoader2.random(20);
        chaseRange = 20 + ImageLoader2.random(60);
        animCount = 1;
        animTable = new byte[animCount][][];
        animTable[0] = makeTable(1);
        animTable[0][0] = makeEntry(2, 0, 100, 3, 4, 4);
        idleAction = 0;
        walkAction = 1;
        hitAction = 1;
        comboAction1 = 3;
        stopAction = 0;
        stunAction = 0;
        stunEndAction = 0;
        turnAction = 0;
        turnEndAction = 0;
        guardAction = 0;
        attackAction = 0;
        fallAction = 0;
        landAction = 0;
        readyAction = 0;
        dieAction = 4;
    }

    /**
     * Code-35 setup: same generator, a single hit at subFrame 9, comboAction1 2 and dieAction 3.
     */
    private void initStrongBoss() {
        canFall = true;
        checkFloor = true;
        checkHead = true;
        checkWall = true;
        solid = true;
        setSprite(GameScreen.sprites[35]);
        setBox(8, 8, 65, 0);
        idleDuration = 8 + ImageLoader2.random(4);
        walkDuration = 4 + ImageLoader2.random(2);
        attackDuration = 9 + ImageLoader2.random(2);
        weight1 = 10 + ImageLoader2.random(5);
        weight2 = 20 + ImageLoader2.random(10);
        weight3 = 50 + ImageLoader2.random(5);
        if (weight1 + weight2 + weight3 < 100) {
            for (int i = 0; i < 2; i++) {
                switch (ImageLoader2.random(3)) {
                    case 0:
                        weight1 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 1:
                        weight2 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 2:
                        weight3 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    default:
                        break;
                }
            }
        }
        detectRange = 35 + ImageLoader2.random(20);
        chaseRange = 20 + ImageLoader2.random(60);
        animCount = 1;
        animTable = new byte[animCount][][];
        animTable[0] = makeTable(1);
        animTable[0][0] = makeEntry(9, 0, 100, 3, 4, 4);
        idleAction = 0;
        walkAction = 1;
        hitAction = 4;
        comboAction1 = 2;
        stopAction = 0;
        stunAction = 0;
        stunEndAction = 0;
        turnAction = 0;
        turnEndAction = 0;
        guardAction = 0;
        attackAction = 0;
        fallAction = 0;
        landAction = 0;
        readyAction = 0;
        dieAction = 3;
    }

    /**
     * Code-24 setup with a longer chase range base of 67 and one code-25 child, which its action
     * 21 throws at subFrame 6, 30 px ahead and 20 px up.
     */
    private void initPanther() {
        canFall = true;
        checkFloor = true;
        checkHead = true;
        checkWall = true;
        solid = true;
        setSprite(GameScreen.sprites[24]);
        setBox(8, 8, 80, 0);
        idleDuration = 8 + ImageLoader2.random(4);
        walkDuration = 4 + ImageLoader2.random(2);
        attackDuration = 9 + ImageLoader2.random(2);
        weight1 = 10 + ImageLoader2.random(5);
        weight2 = 40 + ImageLoader2.random(10);
        weight3 = 30 + ImageLoader2.random(5);
        if (weight1 + weight2 + weight3 < 100) {
            for (int i = 0; i < 2; i++) {
                switch (ImageLoader2.random(3)) {
                    case 0:
                        weight1 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 1:
                        weight2 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 2:
                        weight3 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    default:
                        break;
                }
            }
        }
        detectRange = 35 + ImageLoader2.random(20);
        chaseRange = 67 + ImageLoader2.random(10);
        animCount = 1;
        animTable = new byte[animCount][][];
        animTable[0] = makeTable(1);
        animTable[0][0] = makeEntry(1, 0, 100, 3, 4, 4);
        idleAction = 0;
        walkAction = 3;
        hitAction = 1;
        comboAction1 = 2;
        stopAction = 0;
        stunAction = 1;
        stunEndAction = 1;
        turnAction = 1;
        turnEndAction = 1;
        guardAction = 0;
        attackAction = 0;
        fallAction = 0;
        landAction = 0;
        readyAction = 1;
        dieAction = 4;
        childCount = 1;
        children = new Actor[childCount];
        for (int i = 0; i < children.length; i++) {
            children[i] = new Actor(this);
        }
        initActor(children[0], (byte) 25, (byte) 0, 0, 0, (byte) 0, false, false);
    }

    /**
     * Code-26 setup with one code-27 child, which its action 21 fires from its own position at
     * subFrame 1.
     */
    private void initDragon() {
        canFall = true;
        checkFloor = true;
        checkHead = true;
        checkWall = true;
        solid = true;
        setSprite(GameScreen.sprites[26]);
        setBox(15, 15, 55, 0);
        idleDuration = 8 + ImageLoader2.random(4);
        walkDuration = 4 + ImageLoader2.random(2);
        attackDuration = 9 + ImageLoader2.random(2);
        weight1 = 10 + ImageLoader2.random(5);
        weight2 = 20 + ImageLoader2.random(10);
        weight3 = 50 + ImageLoader2.random(5);
        if (weight1 + weight2 + weight3 < 100) {
            for (int i = 0; i < 2; i++) {
                switch (ImageLoader2.random(3)) {
                    case 0:
                        weight1 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 1:
                        weight2 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 2:
                        weight3 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    default:
                        break;
                }
            }
        }
        detectRange = 35 + ImageLoader2.random(20);
        chaseRange = 67 + ImageLoader2.random(10);
        animCount = 1;
        animTable = new byte[animCount][][];
        animTable[0] = makeTable(1);
        animTable[0][0] = makeEntry(1, 0, 100, 3, 4, 4);
        idleAction = 0;
        walkAction = 5;
        hitAction = 2;
        comboAction1 = 1;
        stopAction = 0;
        stunAction = 2;
        stunEndAction = 2;
        turnAction = 2;
        turnEndAction = 2;
        guardAction = 0;
        attackAction = 0;
        fallAction = 0;
        landAction = 0;
        readyAction = 2;
        dieAction = 3;
        childCount = 1;
        children = new Actor[childCount];
        for (int i = 0; i < children.length; i++) {
            children[i] = new Actor(this);
        }
        initActor(children[0], (byte) 27, (byte) 0, 0, 0, (byte) 0, false, false);
    }

    /**
     * Code-28 setup with fixed hp 300, speedX 7 and speedZ 23, much longer detect and chase
     * ranges, separate stop, guard, fall and land slots, and two children: code 29 fired at
     * subFrame 10 of action 21 and code 30 fired when its jump slows.
     */
    private void initDragon2(byte code) {
        canFall = true;
        checkFloor = true;
        checkHead = true;
        checkWall = true;
        solid = true;
        setSprite(GameScreen.sprites[code]);
        setBox(8, 8, 67, 0);
        idleDuration = 8 + ImageLoader2.random(4);
        walkDuration = 4 + ImageLoader2.random(2);
        attackDuration = 9 + ImageLoader2.random(2);
        weight1 = 15 + ImageLoader2.random(5);
        weight2 = 45 + ImageLoader2.random(10);
        weight3 = 20 + ImageLoader2.random(5);
        maxHp = 300;
        hp = 300;
        speedX = 7;
        speedZ = 23;
        if (weight1 + weight2 + weight3 < 100) {
            for (int i = 0; i < 2; i++) {
                switch (ImageLoader2.random(3)) {
                    case 0:
                        weight1 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 1:
                        weight2 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    case 2:
                        weight3 += (100 - (weight1 + weight2 + weight3)) / 2;
                        break;
                    default:
                        break;
                }
            }
        }
        detectRange = 170 + ImageLoader2.random(20);
        chaseRange = 180 + ImageLoader2.random(10);
        animCount = 1;
        animTable = new byte[animCount][][];
        animTable[0] = makeTable(1);
        animTable[0][0] = makeEntry(0, 0, 100, 3, 4, 4);
        idleAction = 1;
        walkAction = 4;
        hitAction = 3;
        comboAction1 = 0;
        stopAction = 12;
        stunAction = 3;
        stunEndAction = 3;
        turnAction = 3;
        turnEndAction = 3;
        guardAction = 9;
        attackAction = 10;
        fallAction = 11;
        landAction = 13;
        readyAction = 5;
        dieAction = 2;
        this.childCount = 2;
        children = new Actor[this.childCount];
        for (int i = 0; i < children.length; i++) {
            children[i] = new Actor(this);
        }
        initActor(children[0], (byte) 29, (byte) 0, 0, 0, (byte) 0, false, false);
        initActor(children[1], (byte) 30, (byte) 0, 0, 0, (byte) 0, false, false);
    }

    /**
     * Called from the action-32 homing loop on first contact with the player; only code 54 grants
     * anything. It then returns to action 0, which for code 54 plays its idle animation once and
     * switches it off.
     */
    private void onPickedUp() {
        switch (state) {
            case 54:
                _Project.instance.gameScreen.game.logic.addSpiritPower(spiritGain);
                break;
            default:
                break;
        }
        changeAction((byte) 0);
    }

    /**
     * Codes 50, 69, 70, 71 and 76 get these helpers: with solid clear, moveX and moveY ignore
     * them, so they move only by direct position writes.
     */
    private void initDeadCore() {
        canFall = false;
        checkFloor = false;
        checkHead = false;
        checkWall = false;
        solid = false;
        setSprite(GameScreen.sprites[50]);
        setBox(0, 0, 0, 0);
    }

    private void dieFall() {
        canFall = false;
        checkFloor = false;
        checkHead = false;
        checkWall = false;
        solid = false;
        setSprite(GameScreen.sprites[69]);
        setBox(0, 0, 0, 0);
    }

    private void dieSpin() {
        canFall = false;
        checkFloor = false;
        checkHead = false;
        checkWall = false;
        solid = false;
        setSprite(GameScreen.sprites[70]);
        setBox(0, 0, 0, 0);
    }

    private void dieBlast() {
        canFall = false;
        checkFloor = false;
        checkHead = false;
        checkWall = false;
        solid = false;
        setSprite(GameScreen.sprites[71]);
        setBox(0, 0, 0, 0);
    }

    private void dieCrush() {
        canFall = false;
        checkFloor = false;
        checkHead = false;
        checkWall = false;
        solid = false;
        setSprite(GameScreen.sprites[76]);
        setBox(0, 0, 0, 0);
    }

    /**
     * Ignored while busy. Input 3 turns the actor left and 4 turns it right; either starts action
     * 1 if it is not already walking. Any other value, 0 included, is stored without starting a
     * walk, and the stored value is what action 1 compares new keys with.
     */
    public final void setWalkInput(byte input) {
        if (!busy) {
            if (input != 0) {
                if (input == 3) {
                    if (!isFacingLeft()) {
                        setFacingLeft(true);
                    }
                } else if (input == 4 && isFacingLeft()) {
                    setFacingLeft(false);
                }
                if (action != 1) {
                    changeAction((byte) 1);
                }
            }
            this.lastInput = input;
        }
    }

    /**
     * On a floor it starts the pre-jump action 2 with the given direction, unless the previous
     * action was already 2. In the air, with item 3 held and no double jump used yet, it launches
     * the children[11] effect at the current spot, marks the double jump and goes straight to
     * action 3, whose rise distance is then halved.
     */
    public final void jump(byte dir) {
        if (isBlocked()) {
            if (prevAction != 2 || !isBlocked()) {
                this.jumpDir = dir;
                changeAction((byte) 2);
                return;
            }
        } else if (_Project.instance.gameScreen.game.logic.hasItem((byte) 3) && !doubleJumped) {
            snapToGrid();
            children[11].posX = posX;
            children[11].posY = posY;
            children[11].snapToGrid();
            children[11].changeAction((byte) 0);
            children[11].setFacingLeft(isFacingLeft());
            children[11].spawnTimer = 1;
            doubleJumped = true;
            this.jumpDir = dir;
            changeAction((byte) 3);
        }
    }

    /**
     * Starts the action-6 knock. A positive moveTicks launches the upward phase and first lifts
     * the actor by that many pixels unless input is blocked; 0 or less skips to the downward phase
     * starting at 3. For example, startMove(4, 4) lifts 4 px and then pushes 4 px per tick away
     * from the facing.
     */
    public final void startMove(int moveTicks, int moveStep) {
        if (moveTicks > 0) {
            knockedUp = true;
        } else {
            moveTicks = 3;
            knockedUp = false;
        }
        this.moveTicks = moveTicks;
        this.moveStep = moveStep;
        if (!_Project.instance.gameScreen.game.logic.isInputBlocked()) {
            moveY(-moveTicks, true);
        }
        changeAction((byte) 6);
    }

    /**
     * Starts the action-7 slide after raising the actor 1 px. Each tick pushes moveStep px away
     * from the facing, and when frameTick reaches moveTicks the slide turns into startMove(0,
     * moveStep).
     */
    public final void startSlide(int moveTicks, int moveStep) {
        posY--;
        this.moveTicks = moveTicks;
        this.moveStep = moveStep;
        changeAction((byte) 7);
    }

    /**
     * Starts the action-8 drop at moveStep px per tick; on landing it bounces through startMove(4,
     * 4) with a screen shake.
     */
    public final void setMoveStep(int moveStep) {
        this.moveStep = moveStep;
        changeAction((byte) 8);
    }

    /**
     * Switches to action next and picks its animation from the slots. A case can replace next and
     * continue the loop, so one call may pass through several actions; the last pass's value is
     * what ends up in action. Each pass zeroes altStep, subFrame and frameTick and records
     * prevAction. Some cases also launch children or call think.
     */
    public final void changeAction(byte next) {
        while (true) {
            altStep = 0;
            subFrame = 0;
            frameTick = 0;
            prevAction = this.action;
            switch (next) {
                case 0:
                    // Any code other than 0 at exactly 0 hp is sent to action 31 instead of
                    // idling.
                    if (state != 0 && hp == 0) {
                        next = 31;
                        continue;
                    }
                    busy = false;
                    knockedUp = false;
                    rising = false;
                    switch (state) {
                        case 0:
                            _Project.instance.gameScreen.game.logic.dashHit = false;
                            auraTicks = 0;
                            idleTicks = 0;
                            // Standing on a floor ends the jump for code 0: double jump is allowed
                            // again, the next jump goes straight up by default, and air velocity
                            // is cleared.
                            if (isBlocked()) {
                                rising = false;
                                doubleJumped = false;
                                jumpDir = 1;
                                moveVel = 0;
                            }
                            // Code 0 picks its idle animation from where it came from: after more
                            // than 5 walking ticks the post-walk animation with the children[9]
                            // effect, after a fall the landing animation with the children[10]
                            // effect, after action 9 the ready animation, otherwise plain idle.
                            switch (prevAction) {
                                case 1:
                                    if (idleFrames > 5) {
                                        setAnim((int) altAction);
                                        children[9].posX = posX;
                                        children[9].posY = posY;
                                        children[9].changeAction((byte) 0);
                                        children[9].setFacingLeft(isFacingLeft());
                                        children[9].spawnTimer = 1;
                                        break;
                                    }
                                    setAnim((int) idleAction);
                                    break;
                                case 4:
                                    setAnim((int) landAction);
                                    children[10].posX = posX;
                                    children[10].posY = posY;
                                    children[10].changeAction((byte) 0);
                                    children[10].setFacingLeft(isFacingLeft());
                                    children[10].spawnTimer = 1;
                                    break;
                                case 9:
                                    setAnim((int) readyAction);
                                    break;
                                default:
                                    setAnim((int) idleAction);
                                    break;
                            }
                            // Code 0 checks for death only after choosing its idle animation and
                            // launching any landing effect; the loop then restarts as action 31.
                            if (hp == 0) {
                                next = 31;
                                continue;
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 7:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 15:
                        case 19:
                        case 23:
                        case 32:
                        case 33:
                        case 35:
                        case 36:
                        case 43:
                        case 44:
                        case 45:
                        case 47:
                        case 58:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 67:
                        case 69:
                        case 70:
                        case 71:
                        case 76:
                        case 82:
                            setAnim((int) idleAction);
                            break;
                        case 20:
                            if (getAnim() == holdAction) {
                                setAnim((int) readyAction);
                                break;
                            }
                            setAnim((int) idleAction);
                            break;
                        case 31:
                        case 77:
                        case 80:
                            setAnim((int) idleAction);
                            actionLimit = 5;
                            break;
                        // AI and remaining codes: after action 9 they show the ready animation in
                        // place; otherwise they turn to face the player. Either way actionLimit
                        // becomes idleDuration for the AI routines.
                        default:
                            rising = false;
                            if (prevAction == 9) {
                                setAnim((int) readyAction);
                            } else {
                                faceTarget();
                                setAnim((int) idleAction);
                            }
                            actionLimit = idleDuration;
                            break;
                    }
                    break;
                case 1:
                    idleFrames = 0;
                    busy = false;
                    setAnim((int) walkAction);
                    actionLimit = walkDuration;
                    break;
                // Pre-jump. Code 0 shows guardAction for a straight jump and guardEndAction for a
                // sideways one; think turns this into action 3 when the animation ends.
                case 2:
                    busy = true;
                    switch (state) {
                        case 0:
                            if (jumpDir == 1) {
                                setAnim((int) guardAction);
                                break;
                            }
                            setAnim((int) guardEndAction);
                            break;
                        default:
                            setAnim((int) guardAction);
                            break;
                    }
                    break;
                // Jump. The direction sets facing and air velocity, and moveDistance starts at
                // speedZ, halved for a double jump, so speedZ 25 gives 12. action is written
                // before think is called so that, on a floor, think runs the rise at once in this
                // same call.
                case 3:
                    rising = true;
                    busy = false;
                    switch (jumpDir) {
                        case 0:
                            setFacingLeft(true);
                            moveVel = -walkSpeed;
                            break;
                        case 1:
                            moveVel = 0;
                            break;
                        case 2:
                            setFacingLeft(false);
                            moveVel = walkSpeed;
                            break;
                        default:
                            break;
                    }
                    switch (state) {
                        case 0:
                            if (!doubleJumped) {
                                moveDistance = speedZ;
                            } else {
                                moveDistance = speedZ / 2;
                            }
                            if (jumpDir == 1) {
                                setAnim((int) attackAction);
                            } else {
                                setAnim((int) attackEndAction);
                            }
                            this.action = next;
                            if (isBlocked()) {
                                think();
                            }
                            break;
                        default:
                            moveDistance = speedZ;
                            setAnim((int) attackAction);
                            this.action = next;
                            if (isBlocked()) {
                                think();
                            }
                            break;
                    }
                    break;
                // Falling. Coming from a dash keeps the dash animation; code 28 uses fallAction
                // where others use stopAction. The fall always starts at 8 px per tick.
                case 4:
                    rising = false;
                    if (this.action != 22) {
                        if (state != 28) {
                            setAnim((int) stopAction);
                        } else {
                            setAnim((int) fallAction);
                        }
                    }
                    moveDistance = 8;
                    break;
                case 5:
                    busy = true;
                    setAnim((int) hitAction);
                    break;
                case 6:
                    busy = true;
                    setAnim((int) stunAction);
                    break;
                case 7:
                    busy = true;
                    setAnim((int) stunAction);
                    break;
                case 8:
                    busy = true;
                    setAnim((int) turnAction);
                    break;
                case 9:
                    busy = true;
                    setAnim((int) turnEndAction);
                    break;
                case 10:
                    setAnim((int) holdAction);
                    break;
                // Starts a backward walk toward the player's opposite side. With no break here,
                // this case also runs the next case's walk-animation line.
                case 11:
                    busy = true;
                    faceTarget();
                case 32:
                    setAnim((int) walkAction);
                    break;
                // Combo step advance. Code 0 gets a bonus on its step limit: 2 with the special
                // weapon, otherwise weapon level minus 1. Codes 1, 13 and 14 always use step 1.
                // Any other code advances up to stepLimit. Passing the limit resets the step and
                // re-enters action 0; for code 0 it also starts comboCooldown.
                case 21:
                    busy = true;
                    switch (state) {
                        case 0:
                            {
                                int extraSteps;
                                if (_Project.instance.gameScreen.game.logic.getHasSpecialWeapon()) {
                                    extraSteps = 2;
                                } else {
                                    extraSteps = _Project.instance.gameScreen.game.logic.getWeaponLevel() - 1;
                                }
                                // Example: at weapon level 2 the limit is 3 + 1 = 4, so presses
                                // give steps 1, 2, 3 and 4, and a fifth press while step is 4
                                // resets to 0 and idles for 3 cooldown ticks. Each accepted step
                                // re-arms the 10-tick grace window.
                                if (step + 1 <= stepLimit + extraSteps) {
                                    step++;
                                    stepCooldown = 10;
                                    break;
                                }
                                step = 0;
                                stepCooldown = 0;
                                comboCooldown = 3;
                                next = 0;
                                continue;
                            }
                        case 1:
                        case 13:
                        case 14:
                            step = 1;
                            break;
                        default:
                            if (step + 1 <= stepLimit) {
                                step++;
                                stepCooldown = 10;
                                break;
                            }
                            step = 0;
                            stepCooldown = 0;
                            next = 0;
                            continue;
                    }
                    // Selects the step animation and, for code 0, restarts the matching helper
                    // effect at the actor's position and facing.
                    switch (step) {
                        case 1:
                            switch (state) {
                                case 0:
                                    // Charged step 1 when status 1 is active: its first hit moves
                                    // to subFrame 1, animation 16 plays, and altStep 3 makes the
                                    // next press continue at step 4. The shared table entry is
                                    // rewritten each time, so the uncharged branch must restore
                                    // subFrame 2.
                                    if (_Project.instance.gameScreen.game.logic.hasStatus((byte) 1)) {
                                        animTable[0][0] = makeEntry(1, 0, 100, 1, 4, 1);
                                        altStep = 3;
                                        setAnim(16);
                                        children[8].posX = posX;
                                        children[8].posY = posY;
                                        children[8].snapToGrid();
                                        children[8].changeAction((byte) 0);
                                        children[8].setAnim((int) children[8].chargedEffectAnim);
                                        children[8].setFacingLeft(isFacingLeft());
                                        children[8].activate(true);
                                        break;
                                    }
                                    animTable[0][0] = makeEntry(2, 0, 100, 1, 4, 1);
                                    setAnim((int) comboAction1);
                                    children[8].posX = posX;
                                    children[8].posY = posY;
                                    children[8].snapToGrid();
                                    children[8].changeAction((byte) 0);
                                    children[8].setAnim(0);
                                    children[8].setFacingLeft(isFacingLeft());
                                    children[8].activate(true);
                                    break;
                                default:
                                    setAnim((int) comboAction1);
                                    break;
                            }
                            break;
                        case 2:
                            switch (state) {
                                case 0:
                                    setAnim((int) comboAction2);
                                    children[8].posX = posX;
                                    children[8].posY = posY;
                                    children[8].changeAction((byte) 0);
                                    children[8].snapToGrid();
                                    children[8].setAnim((int) children[8].secondEffectAnim);
                                    children[8].setFacingLeft(isFacingLeft());
                                    children[8].activate(true);
                                    break;
                                default:
                                    setAnim((int) comboAction2);
                                    break;
                            }
                            break;
                        case 3:
                            switch (state) {
                                case 0:
                                    setAnim((int) comboAction3);
                                    children[8].posX = posX;
                                    children[8].posY = posY;
                                    children[8].changeAction((byte) 0);
                                    children[8].snapToGrid();
                                    children[8].setAnim((int) children[8].thirdEffectAnim);
                                    children[8].activate(true);
                                    break;
                                default:
                                    setAnim((int) comboAction3);
                                    break;
                            }
                            break;
                        // Step 4 restarts the code-13 helper in action 21 at the actor's spot,
                        // where it plays its own single hit row independently.
                        case 4:
                            switch (state) {
                                case 0:
                                    setAnim((int) comboAction4);
                                    children[6].changeAction((byte) 21);
                                    children[6].posX = posX;
                                    children[6].posY = posY;
                                    children[6].snapToGrid();
                                    children[6].setFacingLeft(isFacingLeft());
                                    children[6].activate(true);
                                    break;
                                default:
                                    setAnim((int) comboAction4);
                                    break;
                            }
                            break;
                        // Step 5 rolls whether the code-1 helper takes over; without item 3 it
                        // never does.
                        case 5:
                            switch (state) {
                                case 0:
                                    if (_Project.instance.gameScreen.game.logic.hasItem((byte) 3)) {
                                        if (ImageLoader2.random(100) >= 50) {
                                            hasRescue = true;
                                        } else {
                                            hasRescue = false;
                                        }
                                    } else {
                                        hasRescue = false;
                                    }
                                    setAnim((int) comboAction5);
                                    break;
                                default:
                                    setAnim((int) comboAction5);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // Also hands the attack budget to the AI routines.
                    actionLimit = attackDuration;
                    break;
                // Dash. It rises and moves at full walkSpeed in the facing direction; code 0 also
                // shows the dash effect on its children[8] helper, which is exempt from that
                // helper's early cut-off.
                case 22:
                    busy = true;
                    rising = true;
                    moveDistance = speedZ;
                    moveVel = isFacingLeft() ? -walkSpeed : walkSpeed;
                    switch (state) {
                        case 0:
                            setAnim((int) dashAction);
                            children[8].posX = posX;
                            children[8].posY = posY;
                            children[8].changeAction((byte) 0);
                            children[8].setAnim((int) children[8].dashEffectAnim);
                            children[8].setFacingLeft(isFacingLeft());
                            children[8].activate(true);
                            break;
                        default:
                            setAnim((int) dashAction);
                            break;
                    }
                    break;
                // Entry or special sequence. Only code 31 changes the budget, to 15; the per-code
                // behaviour lives in think's action-23 branch.
                case 23:
                    busy = true;
                    switch (state) {
                        case 31:
                            actionLimit = 15;
                            break;
                        default:
                            break;
                    }
                    setAnim((int) enterAction);
                    break;
                case 24:
                    busy = true;
                    setAnim((int) returnAction);
                    break;
                case 25:
                    busy = true;
                    setAnim(0);
                    break;
                // Death. It locks the actor, which stops its AI and regen. Code 0 jumps to the
                // final frame of its death animation, so the dialog in think appears after 5 ticks
                // rather than after the animation plays.
                case 31:
                    busy = true;
                    locked = true;
                    switch (state) {
                        case 0:
                            setAnim((int) dieAction);
                            setFrame(getFrameCount() - 1);
                            break;
                        default:
                            setAnim((int) dieAction);
                            break;
                    }
                    break;
                case 33:
                    busy = true;
                    setAnim((int) hitAction);
                    break;
                case 34:
                    busy = true;
                    setAnim((int) hitAction);
                    break;
                default:
                    break;
            }
            // Single exit: every non-continued pass ends by recording the action it handled.
            this.action = next;
            return;
        }
    }

    /**
     * One game tick for this actor. It regenerates (menu closed), runs or wakes the per-code AI,
     * then the action branch: movement, collisions, hits, child launches and animation. After that
     * comes the combo grace timer and the frameTick increment. Branches that call changeAction
     * mid-tick change what later ticks do, but the rest of this tick still runs unless it returns.
     */
    private void think() {
        if (!_Project.instance.gameScreen.game.logic.isMenuOpen()) {
            regen();
        }
        switch (state) {
            case 0:
                // Code 0 only counts down the shared attack cooldown here; its control comes from
                // keys in updateAll.
                if (comboCooldown > 0) {
                    comboCooldown--;
                }
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
            case 35:
            case 36:
                // AI enemies run the shared GameLogic AI only while awake, not blocked and with
                // input unlocked; otherwise a locked-out actor may still wake once the player is
                // near enough.
                if (!locked) {
                    if (!dormant && !blockedByActor && !_Project.instance.gameScreen.game.input.isLocked()) {
                        _Project.instance.gameScreen.game.logic.updateEnemyAI(this);
                        break;
                    }
                    if (GameLogic.getDistanceX(this, _Project.instance.gameScreen.game.logic.player) < GameScreen.screenWidth - 50) {
                        dormant = false;
                    }
                }
                break;
            case 31:
                // Code 31 never wakes or acts in stage 5.
                if (!locked && GameLogic.stage != 5) {
                    if (!dormant && !blockedByActor && !_Project.instance.gameScreen.game.input.isLocked()) {
                        if (!_Project.instance.gameScreen.game.isVisible()) {
                            GameLogic.updateWander(this);
                        }
                        break;
                    }
                    if (GameLogic.getDistanceX(this, _Project.instance.gameScreen.game.logic.player) < GameScreen.screenWidth - 50) {
                        dormant = false;
                    }
                }
                break;
            case 77:
                if (!locked) {
                    if (!dormant && !blockedByActor && !_Project.instance.gameScreen.game.input.isLocked()) {
                        if (!_Project.instance.gameScreen.game.isVisible()) {
                            GameLogic.updateRoam(this);
                        }
                        break;
                    }
                    // Code 77 wakes only when the player is near on both axes: horizontally within
                    // screenWidth - 50 and vertically within 100.
                    if (GameLogic.getDistanceX(this, _Project.instance.gameScreen.game.logic.player) < GameScreen.screenWidth - 50 && GameLogic.getDistanceY(this, _Project.instance.gameScreen.game.logic.player) < 100) {
                        dormant = false;
                    }
                }
                break;
            case 80:
                if (!locked) {
                    // Code 80 runs its chase only while its feet are above the player's; the wake
                    // check still runs when it is not.
                    if (!dormant && !blockedByActor && !_Project.instance.gameScreen.game.input.isLocked() && posY < _Project.instance.gameScreen.game.logic.player.posY) {
                        if (!_Project.instance.gameScreen.game.isVisible()) {
                            _Project.instance.gameScreen.game.logic.updateChase(this);
                        }
                        break;
                    }
                    if (GameLogic.getDistanceX(this, _Project.instance.gameScreen.game.logic.player) < GameScreen.screenWidth - 50) {
                        dormant = false;
                    }
                }
                break;
            default:
                break;
        }
        // Inside the action switch, break l2 ends the tick without the trailing stepAnimation
        // below, while a plain break out of the switch, or break l3, runs it. tickTimer and the
        // frameTick increment run every tick unless a branch returns early.
        l2:
        {
            l3:
            switch (action) {
                case 0:
                    switch (state) {
                        case 0:
                            // The idle checks below run in sequence, so one tick can finish a
                            // landing animation, switch to idle and also step and fall-check the
                            // new idle animation.
                            idleTicks++;
                            if (getAnim() == landAction) {
                                if (isAnimDone()) {
                                    setAnim((int) idleAction);
                                } else {
                                    stepAnimation();
                                    fallCheck();
                                }
                            }
                            // The post-walk animation keeps sliding the actor 3 px per tick in its
                            // facing until it ends.
                            if (getAnim() == altAction) {
                                if (isAnimDone()) {
                                    setAnim((int) idleAction);
                                } else {
                                    if (isFacingLeft()) {
                                        moveX(-3);
                                    } else {
                                        moveX(3);
                                    }
                                    stepAnimation();
                                }
                            }
                            if (getAnim() == readyAction) {
                                if (isAnimDone()) {
                                    setAnim((int) idleAction);
                                } else {
                                    stepAnimation();
                                }
                            }
                            if (getAnim() == idleAction) {
                                stepAnimation();
                                fallCheck();
                            }
                            // When the trigger animation ends, the finish animation takes over and
                            // status flag 0 is raised.
                            if (getAnim() == triggerAction) {
                                if (isAnimDone()) {
                                    setAnim((int) finishAction);
                                    _Project.instance.gameScreen.game.logic.setStatusFlag((byte) 0, true);
                                } else {
                                    stepAnimation();
                                }
                            } else if (getAnim() != finishAction && !children[1].isActive() && idleTicks > idleLimit && hp > 0 && isBlocked()
                                    && _Project.instance.gameScreen.game.logic.hasItem((byte) 2)) {
                                // Trigger start: the code-2 helper is placed on the actor and
                                // activated, and the frame counters are zeroed by hand because
                                // setAnim is called here without changeAction.
                                auraTicks = 0;
                                children[1].posX = posX;
                                children[1].posY = posY;
                                children[1].snapToGrid();
                                children[1].setFacingLeft(isFacingLeft());
                                children[1].changeAction((byte) 0);
                                children[1].activate(true);
                                subFrame = 0;
                                idleTicks = 0;
                                frameTick = 0;
                                setAnim((int) triggerAction);
                            }
                            if (getAnim() == finishAction) {
                                stepAnimation();
                            }
                            // Below 30 percent health (for maxHp 250 that is hp 74 or less), with
                            // item 0 and standing, the code-8 helper starts in action 23 and
                            // status flag 2 is raised; above it the helper is switched off and the
                            // flag cleared.
                            if (hp < maxHp * 30 / 100 && hp > 0 && action == 0) {
                                if (isBlocked() && !children[3].isActive() && _Project.instance.gameScreen.game.logic.hasItem((byte) 0)) {
                                    _Project.instance.gameScreen.game.logic.setStatusFlag((byte) 2, true);
                                    children[3].posX = posX;
                                    children[3].posY = posY;
                                    children[3].setFacingLeft(isFacingLeft());
                                    children[3].changeAction((byte) 23);
                                    children[3].activate(true);
                                }
                                break l2;
                            }
                            if (children[3].isActive()) {
                                children[3].activate(false);
                            }
                            _Project.instance.gameScreen.game.logic.setStatusFlag((byte) 2, false);
                            break l2;
                        case 2:
                            // Trigger helper: it raises the shared auraTicks, tracks its parent,
                            // and switches off once the parent has left both the trigger and
                            // finish animations, also zeroing idleTicks.
                            auraTicks++;
                            posX = parent.posX;
                            posY = parent.posY;
                            snapToGrid();
                            stepAnimation();
                            if (parent.getAnim() != parent.triggerAction && parent.getAnim() != parent.finishAction) {
                                idleTicks = 0;
                                activate(false);
                            }
                            break l2;
                        // Launched projectile: it deals area damage every tick, as the five
                        // arguments give, until its animation ends.
                        case 7:
                            _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, (byte) 0, (byte) 100, (byte) 4, (byte) 1, (byte) 2);
                            if (isAnimDone()) {
                                activate(false);
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        // Codes 8 and 19 just track their parent and switch off once it is locked.
                        case 8:
                        case 19:
                            posX = parent.posX;
                            posY = parent.posY;
                            stepAnimation();
                            if (parent.locked) {
                                activate(false);
                            }
                            break l2;
                        case 9:
                            posX = parent.posX;
                            posY = parent.posY;
                            _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, (byte) 0, (byte) 100, (byte) 4, (byte) 1, (byte) 2);
                            if (isAnimDone()) {
                                activate(false);
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        // Resumes the game when its animation ends and switches off.
                        case 10:
                            if (isAnimDone()) {
                                _Project.instance.gameScreen.game.resume();
                                activate(false);
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        // Damages every tick while idle, and switches off after 30 ticks
                        // regardless of the animation.
                        case 12:
                            _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, (byte) 0, (byte) 100, (byte) 4, (byte) 1, (byte) 2);
                            stepAnimation();
                            if (frameTick > 30) {
                                activate(false);
                            }
                            break l2;
                        // Tracks the parent and ends with its animation, or early once the parent
                        // is in neither action 21 nor action 23, unless it is showing the dash
                        // effect.
                        case 15:
                            posX = parent.posX;
                            posY = parent.posY;
                            snapToGrid();
                            if (!isAnimDone()) {
                                stepAnimation();
                            } else {
                                activate(false);
                            }
                            if (parent.action != 21 && getAnim() != dashEffectAnim && parent.action != 23) {
                                activate(false);
                            }
                            break l2;
                        case 16:
                        case 17:
                        case 18:
                        case 58:
                            if (isAnimDone()) {
                                activate(false);
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        case 20:
                            // Code 20 returns from the ready animation to idle and otherwise
                            // loops.
                            if (getAnim() == readyAction) {
                                if (isAnimDone()) {
                                    setAnim((int) idleAction);
                                    break l2;
                                }
                                stepAnimation();
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        case 27:
                        case 30:
                        case 52:
                        case 54:
                            if (isAnimDone()) {
                                activate(false);
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        // Waits for its entry animation. Under random choice 0 it jumps straight
                        // into action 23 with animation 1; otherwise it starts action 23 when the
                        // entry ends and forces animation 1 only for choice 0.
                        case 31:
                            if (getAnim() == enterAction) {
                                if (isAnimDone()) {
                                    changeAction((byte) 23);
                                    switch (GameLogic.randomChoice) {
                                        case 0:
                                            setAnim(1);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (GameLogic.randomChoice) {
                                        case 0:
                                            changeAction((byte) 23);
                                            setAnim(1);
                                            break;
                                        default:
                                            stepAnimation();
                                            break;
                                    }
                                }
                            }
                            break l2;
                        case 32:
                        case 33:
                            // Codes 32 and 33 start their damaging action 23 once the idle
                            // animation has played through.
                            if (isAnimDone()) {
                                changeAction((byte) 23);
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        case 41:
                        case 42:
                        case 53:
                            stepAnimation();
                            break l2;
                        // Launcher: after 25 ticks it plays the animation out, then restarts idle,
                        // which resets frameTick, and fires the child, giving one shot per cycle.
                        case 43:
                            if (frameTick > 25) {
                                if (isAnimDone()) {
                                    changeAction((byte) 0);
                                    children[0].posX = posX;
                                    children[0].posY = posY - 20;
                                    children[0].snapToGrid();
                                    children[0].changeAction((byte) 1);
                                    children[0].activate(true);
                                } else {
                                    stepAnimation();
                                }
                            }
                            break l2;
                        // After 25 quiet ticks it attacks every tick until the animation ends,
                        // then restarts the cycle.
                        case 45:
                            if (frameTick > 25) {
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                if (isAnimDone()) {
                                    changeAction((byte) 0);
                                } else {
                                    stepAnimation();
                                }
                            }
                            break l2;
                        case 47:
                        case 65:
                            // Holds on frame 1 while nothing stands on it. Once spinning, it
                            // counts 10 ticks and steps one frame. After the last frame it waits
                            // until spinCount reaches 49, then resets and restarts idle on frame
                            // 1.
                            if (getFrameNumber() == 1) {
                                if (spinning) {
                                    if (spinCount + 1 < 10) {
                                        spinCount++;
                                    } else {
                                        stepAnimation();
                                        spinCount = 0;
                                    }
                                }
                                break l2;
                            }
                            if (isAnimDone()) {
                                if (spinCount + 1 < 50) {
                                    spinCount++;
                                    break l2;
                                }
                                spinCount = 0;
                                spinning = false;
                                changeAction((byte) 0);
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        case 50:
                            // With animation 8 the companion sits 5 px above its parent's box and
                            // leaves the switch with break l3, so the trailing stepAnimation loops
                            // it; any other animation runs once and switches it off.
                            switch (getAnim()) {
                                case 8:
                                    posX = parent.posX;
                                    posY = parent.posY - parent.offsetUp - 5;
                                    snapToGrid();
                                    break l3;
                                default:
                                    if (isAnimDone()) {
                                        activate(false);
                                        break;
                                    }
                                    stepAnimation();
                                    break;
                            }
                            break l2;
                        // Codes 51, 55, 56 and 57 leave this switch with a plain break and reach
                        // the animation rule below: animation 4 loops, anything else plays once
                        // and switches off.
                        case 51:
                            break;
                        case 55:
                        case 56:
                        case 57:
                            posX = _Project.instance.gameScreen.game.logic.player.posX;
                            posY = _Project.instance.gameScreen.game.logic.player.posY;
                            snapToGrid();
                            break;
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 69:
                        case 70:
                        case 71:
                        case 76:
                        case 80:
                            stepAnimation();
                            break l2;
                        case 66:
                            if (!_Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2)
                                    && posY >= 0) {
                            }
                            break l2;
                        case 67:
                            if (isAnimDone()) {
                                if (frameTick > 15) {
                                    changeAction((byte) 4);
                                }
                                break l2;
                            }
                            stepAnimation();
                            break l2;
                        case 81:
                            // Two-stage wind-up: animation 6 then 7, and then it launches in
                            // action 1 aimed at the player. Speeds are a sixteenth of the gap, at
                            // least 1: a target 160 px away and 48 px lower gives speedX 10 and
                            // speedZ 3, reaching it in about 16 ticks. speedZ keeps its old value
                            // when the player is higher.
                            switch (getAnim()) {
                                case 6:
                                    if (isAnimDone()) {
                                        setAnim(7);
                                        break;
                                    }
                                    stepAnimation();
                                    break;
                                case 7:
                                    if (isAnimDone()) {
                                        changeAction((byte) 1);
                                        if (posX > _Project.instance.gameScreen.game.logic.player.posX) {
                                            this.speedX = (posX - _Project.instance.gameScreen.game.logic.player.posX) / 16;
                                            setFacingLeft(true);
                                        } else {
                                            this.speedX = (_Project.instance.gameScreen.game.logic.player.posX - posX) / 16;
                                            setFacingLeft(false);
                                        }
                                        if (posY < _Project.instance.gameScreen.game.logic.player.posY) {
                                            this.speedZ = (_Project.instance.gameScreen.game.logic.player.posY - posY) / 16;
                                        }
                                        if (this.speedX == 0) {
                                            this.speedX = 1;
                                        }
                                        if (this.speedZ == 0) {
                                            this.speedZ = 1;
                                        }
                                        break;
                                    }
                                    stepAnimation();
                                    break;
                                default:
                                    break;
                            }
                            break l2;
                        default:
                            // Other codes: return from the ready animation to idle, otherwise
                            // loop, and drop into a fall if unsupported.
                            if (getAnim() == readyAction && isAnimDone()) {
                                setAnim((int) idleAction);
                            } else {
                                stepAnimation();
                            }
                            fallCheck();
                            break l2;
                    }
                    // Only codes 51, 55, 56 and 57 get here, through the plain breaks above.
                    switch (getAnim()) {
                        case 4:
                            stepAnimation();
                            break;
                        default:
                            if (isAnimDone()) {
                                activate(false);
                                break;
                            }
                            stepAnimation();
                            break;
                    }
                    break l2;
                // Walking. Every code steps its animation and checks for falling first, then moves
                // by its own rule.
                case 1:
                    stepAnimation();
                    fallCheck();
                    idleFrames++;
                    switch (state) {
                        case 0:
                            // Keys 2 or 11 send input 3 (turn left) and keys 3 or 13 send input 4
                            // (turn right), each only when it differs from the last input, so
                            // holding a key does not restart the walk.
                            if (!logic.game.input.isLocked()) {
                                if ((GameScreen.checkKey(2, 0) || GameScreen.checkKey(11, 0)) && lastInput != 3) {
                                    setWalkInput((byte) 3);
                                }
                                if ((GameScreen.checkKey(3, 0) || GameScreen.checkKey(13, 0)) && lastInput != 4) {
                                    setWalkInput((byte) 4);
                                }
                                // From stage 2 on, facing is kept in line with the last input
                                // every tick.
                                if (GameLogic.stage > 1) {
                                    if (lastInput == 3) {
                                        if (!isFacingLeft()) {
                                            setFacingLeft(true);
                                        }
                                    } else if (isFacingLeft()) {
                                        setFacingLeft(false);
                                    }
                                }
                            }
                            walk();
                            break;
                        case 12:
                            _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, (byte) 0, (byte) 100, (byte) 4, (byte) 1, (byte) 2);
                            walk();
                            if (blockedLeft((byte) 1) || blockedRight((byte) 1)) {
                                changeAction((byte) 0);
                            }
                            if (frameTick > 65) {
                                activate(false);
                            }
                            break;
                        // Thrown projectile. It switches off when standing on a floor, on reaching
                        // a wall, or on hitting something, testing after every pixel. With the
                        // launch values speedX 12 and speedZ -5 it rises 5 px, which leaves speedZ
                        // at -4 and hence 0, then speedZ becomes 3 and it falls 3, 4, 5, 6, 8, 10,
                        // 13 px on later ticks, each step adding a third.
                        case 25:
                            if (isBlocked()) {
                                activate(false);
                                return;
                            }
                            for (int i = 0; i < this.speedX; i++) {
                                if (isFacingLeft()) {
                                    moveX(-1);
                                    if (blockedLeft((byte) 1)) {
                                        activate(false);
                                    }
                                } else {
                                    moveX(1);
                                    if (blockedRight((byte) 1)) {
                                        activate(false);
                                    }
                                }
                                if (_Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2)) {
                                    activate(false);
                                    return;
                                }
                            }
                            if (this.speedZ > 0) {
                                for (int i = 0; i < this.speedZ; i++) {
                                    moveY(1, false);
                                    if (hitsCeiling()) {
                                        activate(false);
                                    }
                                }
                                this.speedZ += this.speedZ / 3;
                                break;
                            }
                            if (this.speedZ < 0) {
                                for (int i = 0; i < -this.speedZ; i++) {
                                    moveY(-1, false);
                                    if (hitsCeiling()) {
                                        activate(false);
                                    }
                                }
                                this.speedZ += -this.speedZ / 3;
                                if (this.speedZ < -3) {
                                    this.speedZ = 0;
                                }
                                break;
                            }
                            if (this.speedZ == 0) {
                                this.speedZ = 3;
                            }
                            break;
                        // Flies at speedX and ends on its first hit or after 20 ticks.
                        case 27:
                            walk();
                            if (_Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2)) {
                                activate(false);
                            }
                            if (frameTick > 20) {
                                activate(false);
                            }
                            break;
                        // Ends on a hit, above the map top, under a ceiling, against a wall, or
                        // after 50 ticks.
                        case 29:
                            walk();
                            if (_Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2) || posY < 0
                                    || hitsCeiling()) {
                                activate(false);
                            }
                            if (frameTick <= 50 && !blockedLeft((byte) 1) && !blockedRight((byte) 1)) {
                                break;
                            }
                            activate(false);
                            break;
                        // Also sinks speedZ px per tick and settles into idle on landing, after
                        // which its idle branch plays it out.
                        case 30:
                            walk();
                            moveY(this.speedZ, false);
                            if (_Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2) || posY < 0
                                    || hitsCeiling()) {
                                activate(false);
                            }
                            if (frameTick > 50 || blockedLeft((byte) 1) || blockedRight((byte) 1)) {
                                activate(false);
                            }
                            if (isBlocked()) {
                                changeAction((byte) 0);
                            }
                            break;
                        case 34:
                            {
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                if (isFacingLeft()) {
                                    if (blockedLeft((byte) 1)) {
                                        activate(false);
                                    }
                                } else if (blockedRight((byte) 1)) {
                                    activate(false);
                                }
                                if (posX < 996) {
                                    activate(false);
                                }
                                walk();
                                break;
                            }
                        // Climbs one pixel at a time so a hit, leaving the map top or a ceiling
                        // stops it at that exact pixel.
                        case 44:
                            for (int i = 0; i < this.speedZ; i++) {
                                moveY(-1, true);
                                if (_Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2)
                                        || posY < 0 || hitsCeiling()) {
                                    activate(false);
                                    return;
                                }
                            }
                            break;
                        // On reaching a wall it warps home, enters action 4 and switches off,
                        // re-arming spawnTimer so updateAll revives it next tick and it drops and
                        // rolls again.
                        case 68:
                            {
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                if (isFacingLeft()) {
                                    if (blockedLeft((byte) 1)) {
                                        posX = homeX;
                                        posY = homeY;
                                        snapToGrid();
                                        changeAction((byte) 4);
                                        activate(false);
                                        spawnTimer = 1;
                                    }
                                } else if (blockedRight((byte) 1)) {
                                    posX = homeX;
                                    posY = homeY;
                                    snapToGrid();
                                    changeAction((byte) 4);
                                    activate(false);
                                    spawnTimer = 1;
                                }
                                walk();
                                break;
                            }
                        // Walks while sinking one pixel at a time up to speedZ per tick. Touching
                        // ground ends code 78 in action 31 and switches code 81 off; both also
                        // switch off at walls.
                        case 78:
                        case 81:
                            {
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                if (isFacingLeft()) {
                                    if (blockedLeft((byte) 1)) {
                                        activate(false);
                                    }
                                } else if (blockedRight((byte) 1)) {
                                    activate(false);
                                }
                                for (int i = 0; i < this.speedZ; i++) {
                                    if (isBlocked()) {
                                        switch (state) {
                                            case 78:
                                                changeAction((byte) 31);
                                                break;
                                            case 81:
                                                activate(false);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        moveY(1, false);
                                    }
                                }
                                walk();
                                break;
                            }
                        // Remaining walkers just walk; the AI enemy codes drop back to idle as
                        // soon as input is locked.
                        default:
                            walk();
                            if (_Project.instance.gameScreen.game.input.isLocked()) {
                                switch (state) {
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                    case 26:
                                    case 28:
                                    case 35:
                                    case 36:
                                        changeAction((byte) 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                    break l2;
                // Pre-jump animation; when it ends the jump itself begins.
                case 2:
                    if (isAnimDone()) {
                        changeAction((byte) 3);
                        break l2;
                    }
                    stepAnimation();
                    break l2;
                // Jump ascent: air velocity first, then rise, and the plain break lets the
                // trailing stepAnimation advance the jump animation.
                case 3:
                    moveX(moveVel);
                    rise();
                    break;
                // Fall: code 28 freezes on the last frame of its stop animation, codes 34, 67 and
                // 79 damage whatever they land on, then air velocity and fall() move the actor.
                case 4:
                    switch (state) {
                        case 28:
                            if (getAnim() == stopAction) {
                                if (!isAnimDone()) {
                                    stepAnimation();
                                }
                                break;
                            }
                            stepAnimation();
                            break;
                        case 34:
                        case 67:
                        case 79:
                            {
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                stepAnimation();
                                break;
                            }
                        default:
                            stepAnimation();
                            break;
                    }
                    moveX(moveVel);
                    fall();
                    break l2;
                // Hit reaction. With speedX 12, moveDivisor 4 and moveUntil 3 the actor is pushed
                // 3 px per tick away from its facing for 3 ticks (9 px), and returns to idle on
                // the first tick after moveStop.
                case 5:
                    if (!isAnimDone()) {
                        stepAnimation();
                    }
                    if (frameTick < moveUntil) {
                        switch (moveMode) {
                            case 0:
                                if (isFacingLeft()) {
                                    moveX(this.speedX / moveDivisor);
                                    break;
                                }
                                moveX(-this.speedX / moveDivisor);
                                break;
                            default:
                                break;
                        }
                    }
                    if (frameTick > moveStop) {
                        changeAction((byte) 0);
                    }
                    fallCheck();
                    break l2;
                case 6:
                    {
                        // The push always goes against the facing.
                        if (isFacingLeft()) {
                            moveX(moveStep);
                        } else {
                            moveX(-moveStep);
                        }
                        if (isBlocked() && !knockedUp) {
                            switch (state) {
                                case 0:
                                    changeAction((byte) 9);
                                    break;
                                default:
                                    changeAction((byte) 0);
                                    break;
                            }
                            break l2;
                        }
                        // Upward phase: moveTicks halves each tick while the result stays above 3,
                        // for example 16, 8, 4 and then 3, when knockedUp ends. The stun-end
                        // animation shows once it is under 6, and landing on anything ends the
                        // knock early.
                        if (knockedUp) {
                            if (moveTicks - moveTicks / 2 > 3) {
                                moveTicks -= moveTicks / 2;
                            } else {
                                moveTicks = 3;
                                knockedUp = false;
                            }
                            if (moveTicks < 6) {
                                setAnim((int) stunEndAction);
                            }
                            int i = 0;
                            while (true) {
                                if (i >= moveTicks) {
                                    break l2;
                                }
                                if (isBlocked()) {
                                    break;
                                }
                                moveY(-1, false);
                                snapToGrid();
                                i++;
                            }
                            switch (state) {
                                case 0:
                                    changeAction((byte) 9);
                                    return;
                                default:
                                    changeAction((byte) 0);
                                    return;
                            }
                        }
                        // Downward phase: the speed grows by half each tick up to 48, for example
                        // 3, 4, 6, 9, 13, 19, 28, 42, 48. The lift animation stays while moveTicks
                        // is above 3, and landing ends in action 9 for code 0 or idle otherwise.
                        if (moveTicks > 3) {
                            setAnim((int) turnAction);
                        }
                        if (moveTicks + moveTicks / 2 < 48) {
                            moveTicks += moveTicks / 2;
                        } else {
                            moveTicks = 48;
                        }
                        int i = 0;
                        while (true) {
                            if (i >= moveTicks) {
                                break l2;
                            }
                            if (isBlocked()) {
                                break;
                            }
                            moveY(1, false);
                            snapToGrid();
                            i++;
                        }
                        switch (state) {
                            case 0:
                                changeAction((byte) 9);
                                return;
                            default:
                                changeAction((byte) 0);
                                return;
                        }
                    }
                // Slide: moves away from the facing one pixel at a time, and a wall converts it
                // into a knock on the spot. Reaching frameTick == moveTicks also converts it, so
                // moveTicks must be reached exactly.
                case 7:
                    if (isFacingLeft()) {
                        for (int i = 0; i < moveStep; i++) {
                            if (!blockedRight((byte) 1)) {
                                moveX(1);
                            } else {
                                startMove(0, 1);
                            }
                        }
                    } else {
                        for (int i = 0; i < moveStep; i++) {
                            if (!blockedLeft((byte) 1)) {
                                moveX(-1);
                            } else {
                                startMove(0, 1);
                            }
                        }
                    }
                    if (frameTick == moveTicks) {
                        startMove(0, moveStep);
                    }
                    break l2;
                // Drop: on landing it bounces into a knock with a screen shake; further pixels in
                // the same tick repeat the landing call.
                case 8:
                    for (int i = 0; i < moveStep; i++) {
                        if (!isBlocked()) {
                            moveY(1, false);
                        } else {
                            startMove(4, 4);
                            _Project.instance.gameScreen.game.logic.startShake((byte) 1, 4, 2, true);
                        }
                    }
                    break l2;
                // Recovery: after the animation, a living actor waits until more than 10 ticks
                // have passed and idles; a dead one goes straight to action 31 and ends the tick.
                case 9:
                    if (isAnimDone()) {
                        if (hp > 0) {
                            if (frameTick > 10) {
                                changeAction((byte) 0);
                            }
                            break l2;
                        }
                        changeAction((byte) 31);
                        return;
                    }
                    stepAnimation();
                    break l2;
                case 10:
                    fallCheck();
                    break l2;
                // Backward walk for 4 ticks, moving against the facing, then idle.
                case 11:
                    stepAnimation();
                    fallCheck();
                    if (isFacingLeft()) {
                        moveX(this.speedX);
                    } else {
                        moveX(-this.speedX);
                    }
                    if (frameTick > 3) {
                        changeAction((byte) 0);
                    }
                    break l2;
                case 21:
                    switch (state) {
                        case 0:
                            // Code 0 combo movement and hits use row step - 1. For example, at
                            // step 1 subFrame 7 the actor slides animSpeeds[0][7] = 4 px forward,
                            // and an entry whose first byte is 7 fires one area attack.
                            if (step >= 0) {
                                if (isFacingLeft()) {
                                    moveX(-animSpeeds[step - 1][subFrame]);
                                } else {
                                    moveX(animSpeeds[step - 1][subFrame]);
                                }
                                for (int i = 0; i < animTable[step - 1].length; i++) {
                                    if (subFrame == animTable[step - 1][i][0]) {
                                        _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, animTable[step - 1][i][1], animTable[step - 1][i][2], animTable[step - 1][i][3],
                                                animTable[step - 1][i][4], animTable[step - 1][i][5]);
                                    }
                                }
                            }
                            // Chaining: when a step's animation ends, holding key 12 or key 4
                            // continues with the next step through changeAction(21); otherwise the
                            // actor returns to idle and the grace window decides whether a later
                            // press continues.
                            switch (step) {
                                case 1:
                                    if (isAnimDone()) {
                                        if (!GameScreen.checkKey(12, 0) && !GameScreen.checkKey(4, 0)) {
                                            // After a charged step 1 the step jumps to altStep 3,
                                            // so the next press becomes step 4. At weapon level 1
                                            // the limit is 3, so that press ends the chain
                                            // instead.
                                            if (altStep != 0) {
                                                step = altStep;
                                            }
                                            changeAction((byte) 0);
                                            break;
                                        }
                                        if (altStep != 0) {
                                            step = altStep;
                                        }
                                        changeAction((byte) 21);
                                        break;
                                    }
                                    stepAnimation();
                                    break;
                                case 2:
                                    if (isAnimDone()) {
                                        if (!GameScreen.checkKey(12, 0) && !GameScreen.checkKey(4, 0)) {
                                            changeAction((byte) 0);
                                            break;
                                        }
                                        changeAction((byte) 21);
                                        break;
                                    }
                                    stepAnimation();
                                    break;
                                case 3:
                                    if (isAnimDone()) {
                                        if (!GameScreen.checkKey(12, 0) && !GameScreen.checkKey(4, 0)) {
                                            changeAction((byte) 0);
                                            break;
                                        }
                                        changeAction((byte) 21);
                                        break;
                                    }
                                    stepAnimation();
                                    break;
                                case 4:
                                    if (isAnimDone()) {
                                        if (!GameScreen.checkKey(12, 0) && !GameScreen.checkKey(4, 0)) {
                                            changeAction((byte) 0);
                                            break;
                                        }
                                        changeAction((byte) 21);
                                        break;
                                    }
                                    stepAnimation();
                                    break;
                                case 5:
                                    // The rescue variant hands the move to the code-1 helper at
                                    // frameTick 2 and switches this actor off until the helper
                                    // reactivates it.
                                    if (hasRescue) {
                                        if (frameTick == 2) {
                                            children[0].changeAction((byte) 21);
                                            children[0].posX = posX;
                                            children[0].posY = posY;
                                            children[0].snapToGrid();
                                            children[0].setFacingLeft(isFacingLeft());
                                            children[0].activate(true);
                                            activate(false);
                                        }
                                    } else {
                                        // Regular step 5 deals area damage every tick after the
                                        // 4th and lifts the actor 22, 10, 6 and 2 px at subFrames
                                        // 7 to 10 (40 px up), then drops it 4 px at subFrame 11,
                                        // where falling is allowed again.
                                        if (frameTick > 4) {
                                            _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, (byte) 1, (byte) 100, (byte) 3, (byte) 5,
                                                    (byte) 4);
                                        }
                                        switch (subFrame) {
                                            case 7:
                                                moveY(-22, false);
                                                break;
                                            case 8:
                                                moveY(-10, false);
                                                break;
                                            case 9:
                                                moveY(-6, false);
                                                break;
                                            case 10:
                                                moveY(-2, false);
                                                children[7].activate(false);
                                                break;
                                            case 11:
                                                moveY(4, false);
                                                canFall = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        children[7].posX = posX;
                                        children[7].posY = posY;
                                        children[7].snapToGrid();
                                        // At frameTick 4 the code-14 helper is restarted in action
                                        // 21 and armed with spawnTimer, so updateAll shows it on
                                        // the next tick.
                                        if (frameTick == 4) {
                                            canFall = false;
                                            children[7].changeAction((byte) 21);
                                            children[7].posX = posX;
                                            children[7].posY = posY;
                                            children[7].snapToGrid();
                                            children[7].setFacingLeft(isFacingLeft());
                                            children[7].spawnTimer = 1;
                                        }
                                    }
                                    if (isAnimDone()) {
                                        if (!GameScreen.checkKey(12, 0) && !GameScreen.checkKey(4, 0)) {
                                            changeAction((byte) 0);
                                            break;
                                        }
                                        changeAction((byte) 21);
                                        break;
                                    }
                                    stepAnimation();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            // Rescue helper: it slides 8 px per tick between subFrames 3 and 9,
                            // firing its single hit row.
                            if (subFrame > 2 && subFrame < 10) {
                                if (isFacingLeft()) {
                                    moveX(-8);
                                } else {
                                    moveX(8);
                                }
                            }
                            for (int i = 0; i < animTable[step - 1].length; i++) {
                                if (subFrame == animTable[step - 1][i][0]) {
                                    _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, animTable[step - 1][i][1], animTable[step - 1][i][2], animTable[step - 1][i][3],
                                            animTable[step - 1][i][4], animTable[step - 1][i][5]);
                                }
                            }
                            // Handoff back: the parent is placed here, set falling with a 24 px
                            // start and reactivated, and this helper switches off.
                            if (isAnimDone()) {
                                parent.posX = posX;
                                parent.posY = posY;
                                parent.snapToGrid();
                                parent.changeAction((byte) 4);
                                parent.setAnim((int) parent.fallAction);
                                parent.moveDistance = 24;
                                parent.activate(true);
                                activate(false);
                                break;
                            }
                            stepAnimation();
                            break;
                        // Step-4 helper: fires its hit row at the matching subFrame and switches
                        // off when its animation ends.
                        case 13:
                            for (int i = 0; i < animTable[step - 1].length; i++) {
                                if (subFrame == animTable[step - 1][i][0]) {
                                    _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, animTable[step - 1][i][1], animTable[step - 1][i][2], animTable[step - 1][i][3],
                                            animTable[step - 1][i][4], animTable[step - 1][i][5]);
                                }
                            }
                            if (isAnimDone()) {
                                activate(false);
                                break;
                            }
                            stepAnimation();
                            break;
                        // Step-5 helper: tracks the parent and ends with its animation or as soon
                        // as the parent leaves action 21.
                        case 14:
                            posX = parent.posX;
                            posY = parent.posY;
                            snapToGrid();
                            if (isAnimDone()) {
                                activate(false);
                            } else {
                                stepAnimation();
                            }
                            if (parent.action != 21) {
                                activate(false);
                            }
                            break;
                        // Melee AI attacks call tryHitActor with the same table entries and return
                        // to idle when the animation ends.
                        case 21:
                        case 22:
                        case 23:
                        case 35:
                        case 36:
                            for (int i = 0; i < animTable[step - 1].length; i++) {
                                if (subFrame == animTable[step - 1][i][0]) {
                                    _Project.instance.gameScreen.game.logic.tryHitActor(this, animTable[step - 1][i][1], animTable[step - 1][i][2], animTable[step - 1][i][3],
                                            animTable[step - 1][i][4], animTable[step - 1][i][5]);
                                }
                            }
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                break;
                            }
                            stepAnimation();
                            break;
                        case 24:
                            // At subFrame 6 the code-25 child is thrown 30 px ahead and 20 px up
                            // with fresh speeds 12 and -5, since a previous throw changed them.
                            if (subFrame == 6) {
                                if (isFacingLeft()) {
                                    children[0].posX = posX - 30;
                                } else {
                                    children[0].posX = posX + 30;
                                }
                                children[0].speedX = 12;
                                children[0].speedZ = -5;
                                children[0].posY = posY - 20;
                                children[0].snapToGrid();
                                children[0].setFacingLeft(isFacingLeft());
                                children[0].changeAction((byte) 1);
                                children[0].activate(true);
                            }
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                break;
                            }
                            stepAnimation();
                            break;
                        case 26:
                            // At subFrame 1 the code-27 child is fired from this actor's own
                            // position in its facing.
                            if (subFrame == 1) {
                                children[0].posX = posX;
                                children[0].posY = posY;
                                children[0].snapToGrid();
                                children[0].setFacingLeft(isFacingLeft());
                                children[0].changeAction((byte) 1);
                                children[0].activate(true);
                            }
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                break;
                            }
                            stepAnimation();
                            break;
                        case 28:
                            // At subFrame 10 the code-29 child is fired 30 px ahead and 30 px up.
                            if (subFrame == 10) {
                                if (isFacingLeft()) {
                                    children[0].posX = posX - 30;
                                } else {
                                    children[0].posX = posX + 30;
                                }
                                children[0].posY = posY - 30;
                                children[0].snapToGrid();
                                children[0].setFacingLeft(isFacingLeft());
                                children[0].changeAction((byte) 1);
                                children[0].activate(true);
                            }
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                break;
                            }
                            stepAnimation();
                            break;
                        default:
                            break;
                    }
                    fallCheck();
                    break l2;
                // Dash: it deals area damage each tick until GameLogic records a dash hit, then
                // carries on moving; rising continues until rise() ends it in a fall.
                case 22:
                    if (!isAnimDone()) {
                        stepAnimation();
                    }
                    moveX(moveVel);
                    if (!_Project.instance.gameScreen.game.logic.dashHit) {
                        _Project.instance.gameScreen.game.logic.triggerAreaAttack(this, (byte) 0, (byte) 70, (byte) 2, (byte) 6, (byte) 10);
                    }
                    if (rising) {
                        rise();
                        break l2;
                    }
                    fall();
                    break l2;
                // Special sequences per code, most ending with a return to idle.
                case 23:
                    switch (state) {
                        case 0:
                        case 20:
                        case 53:
                        case 59:
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                break;
                            }
                            stepAnimation();
                            break;
                        case 2:
                            // When its animation ends, it returns to idle and reactivates its
                            // parent.
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                parent.activate(true);
                                break;
                            }
                            stepAnimation();
                            break;
                        // Fires the first inactive code-7 child and switches itself off; if all
                        // three are active, nothing happens this tick.
                        case 3:
                            for (int i = 0; i < children.length; i++) {
                                if (!children[i].isActive()) {
                                    children[i].posX = posX;
                                    children[i].posY = posY;
                                    children[i].setFacingLeft(isFacingLeft());
                                    children[i].changeAction((byte) 23);
                                    switch (_Project.instance.gameScreen.game.skillLevels[1]) {
                                        case 1:
                                            children[i].attackMin = GameData2.orbStats[0][0];
                                            children[i].attackMax = GameData2.orbStats[0][1];
                                            break;
                                        case 2:
                                            children[i].attackMin = GameData2.orbStats[1][0];
                                            children[i].attackMax = GameData2.orbStats[1][1];
                                            break;
                                        case 3:
                                            children[i].attackMin = GameData2.orbStats[2][0];
                                            children[i].attackMax = GameData2.orbStats[2][1];
                                            break;
                                        default:
                                            break;
                                    }
                                    children[i].activate(true);
                                    activate(false);
                                    return;
                                }
                            }
                            break;
                        // On finishing, the idle animation level comes from skillLevels[1] and the
                        // actor jumps 30 px ahead, where its damaging idle phase plays.
                        case 7:
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                switch (_Project.instance.gameScreen.game.skillLevels[1]) {
                                    case 1:
                                        setAnim(2);
                                        break;
                                    case 2:
                                        setAnim(3);
                                        break;
                                    case 3:
                                        setAnim(4);
                                        break;
                                    default:
                                        break;
                                }
                                if (isFacingLeft()) {
                                    posX -= 30;
                                    break;
                                }
                                posX += 30;
                                break;
                            }
                            stepAnimation();
                            break;
                        // Codes 8 and 19 track their parent through this sequence and return to
                        // idle when it ends.
                        case 8:
                            posX = parent.posX;
                            posY = parent.posY;
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                break;
                            }
                            stepAnimation();
                            break;
                        case 11:
                            // Fires once at subFrame 2 and switches off in the same tick, so the
                            // code-12 child carries on alone.
                            if (subFrame == 2) {
                                if (isFacingLeft()) {
                                    children[0].posX = posX - 25;
                                } else {
                                    children[0].posX = posX + 25;
                                }
                                children[0].posY = posY - 15;
                                children[0].setFacingLeft(isFacingLeft());
                                children[0].changeAction((byte) 1);
                                children[0].activate(true);
                                switch (_Project.instance.gameScreen.game.skillLevels[2]) {
                                    case 1:
                                        children[0].attackMin = GameData2.boltStats[0][0];
                                        children[0].attackMax = GameData2.boltStats[0][1];
                                        break;
                                    case 2:
                                        children[0].attackMin = GameData2.boltStats[1][0];
                                        children[0].attackMax = GameData2.boltStats[1][1];
                                        break;
                                    case 3:
                                        children[0].attackMin = GameData2.boltStats[2][0];
                                        children[0].attackMax = GameData2.boltStats[2][1];
                                        break;
                                    default:
                                        break;
                                }
                                activate(false);
                            }
                            stepAnimation();
                            break;
                        case 19:
                            posX = parent.posX;
                            posY = parent.posY;
                            if (isAnimDone()) {
                                changeAction((byte) 0);
                                break;
                            }
                            stepAnimation();
                            break;
                        case 31:
                            // Code 31 patterns are picked by the shared GameLogic.randomChoice.
                            // Pattern 0 plays the animation while zeroing frameTick each tick, so
                            // the count starts only after it ends; then three spark effects follow
                            // at 5, 10 and 13 ticks, each with a random direction flag, and idle
                            // returns at 16.
                            switch (GameLogic.randomChoice) {
                                case 0:
                                    if (isAnimDone()) {
                                        switch (frameTick) {
                                            case 5:
                                                if (ImageLoader2.random(2) == 0) {
                                                    _Project.instance.gameScreen.game.logic.spawnSparkEffect(true, 1245, 0);
                                                    break;
                                                }
                                                _Project.instance.gameScreen.game.logic.spawnSparkEffect(false, 1245, 0);
                                                break;
                                            case 10:
                                                if (ImageLoader2.random(2) == 0) {
                                                    _Project.instance.gameScreen.game.logic.spawnSparkEffect(true, 1295, 0);
                                                    break;
                                                }
                                                _Project.instance.gameScreen.game.logic.spawnSparkEffect(false, 1295, 0);
                                                break;
                                            case 13:
                                                if (ImageLoader2.random(2) == 0) {
                                                    _Project.instance.gameScreen.game.logic.spawnSparkEffect(true, 1350, 0);
                                                    break;
                                                }
                                                _Project.instance.gameScreen.game.logic.spawnSparkEffect(false, 1350, 0);
                                                break;
                                            case 16:
                                                aiTicks = 0;
                                                actionLimit = 10;
                                                changeAction((byte) 0);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    stepAnimation();
                                    frameTick = 0;
                                    break;
                                case 1:
                                    // Pattern 1 spawns three hit effects at 5, 10 and 13 ticks
                                    // without stepping the animation, and returns to idle at 15.
                                    switch (frameTick) {
                                        case 5:
                                            _Project.instance.gameScreen.game.logic.spawnHitEffect(true, 1350, 288);
                                            break;
                                        case 10:
                                            _Project.instance.gameScreen.game.logic.spawnHitEffect(true, 1295, 288);
                                            break;
                                        case 13:
                                            _Project.instance.gameScreen.game.logic.spawnHitEffect(true, 1245, 288);
                                            break;
                                        case 15:
                                            aiTicks = 0;
                                            actionLimit = 10;
                                            changeAction((byte) 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 2:
                                    // Pattern 2 spawns nine smoke effects every 5 ticks, each 55
                                    // px left of the one before, from x 1410 to 970, and returns
                                    // to idle at 50.
                                    switch (frameTick) {
                                        case 5:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 1410, 288);
                                            break;
                                        case 10:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 1355, 288);
                                            break;
                                        case 15:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 1300, 288);
                                            break;
                                        case 20:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 1245, 288);
                                            break;
                                        case 25:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 1190, 288);
                                            break;
                                        case 30:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 1135, 288);
                                            break;
                                        case 35:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 1080, 288);
                                            break;
                                        case 40:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 1025, 288);
                                            break;
                                        case 45:
                                            _Project.instance.gameScreen.game.logic.spawnSmokeEffect(true, 970, 288);
                                            break;
                                        case 50:
                                            aiTicks = 0;
                                            actionLimit = 10;
                                            changeAction((byte) 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 32:
                            {
                                // Damages on every tick of the sequence and switches off when the
                                // animation ends.
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 1, (byte) 100, (byte) 5, (byte) 4, (byte) 8);
                                if (isAnimDone()) {
                                    activate(false);
                                    break;
                                }
                                stepAnimation();
                                break;
                            }
                        case 33:
                            {
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                if (isAnimDone()) {
                                    activate(false);
                                    break;
                                }
                                stepAnimation();
                                break;
                            }
                        case 77:
                            {
                                // Code 77 damages on every tick. Pattern 0 plays its animation
                                // out; pattern 1 spawns a strike at tick 7 and idles at 10;
                                // pattern 2 spawns five flying effects every 2 ticks from tick 6
                                // at a fixed offset from the body and idles at 20. Each pattern
                                // then waits 40 ticks of actionLimit.
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                switch (GameLogic.randomChoice) {
                                    case 0:
                                        if (isAnimDone()) {
                                            changeAction((byte) 0);
                                            aiTicks = 0;
                                            actionLimit = 40;
                                            break;
                                        }
                                        break l3;
                                    case 1:
                                        switch (frameTick) {
                                            case 7:
                                                _Project.instance.gameScreen.game.logic.spawnStrikeEffect(800);
                                                break;
                                            case 10:
                                                changeAction((byte) 0);
                                                aiTicks = 0;
                                                actionLimit = 40;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!isAnimDone()) {
                                            break l3;
                                        }
                                        break;
                                    case 2:
                                        switch (frameTick) {
                                            case 6:
                                                _Project.instance.gameScreen.game.logic.spawnFlyingEffect(posX - 87, posY - 170);
                                                break;
                                            case 8:
                                                _Project.instance.gameScreen.game.logic.spawnFlyingEffect(posX - 87, posY - 170);
                                                break;
                                            case 10:
                                                _Project.instance.gameScreen.game.logic.spawnFlyingEffect(posX - 87, posY - 170);
                                                break;
                                            case 12:
                                                _Project.instance.gameScreen.game.logic.spawnFlyingEffect(posX - 87, posY - 170);
                                                break;
                                            case 14:
                                                _Project.instance.gameScreen.game.logic.spawnFlyingEffect(posX - 87, posY - 170);
                                                break;
                                            case 20:
                                                changeAction((byte) 0);
                                                aiTicks = 0;
                                                actionLimit = 40;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!isAnimDone()) {
                                            stepAnimation();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                        case 80:
                            {
                                // Code 80 damages on every tick of its attack and waits 30 ticks
                                // after each one.
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                switch (GameLogic.randomChoice) {
                                    case 0:
                                        if (!isAnimDone()) {
                                            stepAnimation();
                                            // Pattern 0 sways: 3 px per tick for ticks 9 to 31 (69
                                            // px) one way, then 3 px per tick for ticks 32 to 56
                                            // (75 px) back; animation 9 moves left first and any
                                            // other moves right first.
                                            switch (frameTick) {
                                                case 9:
                                                case 10:
                                                case 11:
                                                case 12:
                                                case 13:
                                                case 14:
                                                case 15:
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 19:
                                                case 20:
                                                case 21:
                                                case 22:
                                                case 23:
                                                case 24:
                                                case 25:
                                                case 26:
                                                case 27:
                                                case 28:
                                                case 29:
                                                case 30:
                                                case 31:
                                                    if (getAnim() == 9) {
                                                        moveX(-3);
                                                        break;
                                                    }
                                                    moveX(3);
                                                    break;
                                                case 32:
                                                case 33:
                                                case 34:
                                                case 35:
                                                case 36:
                                                case 37:
                                                case 38:
                                                case 39:
                                                case 40:
                                                case 41:
                                                case 42:
                                                case 43:
                                                case 44:
                                                case 45:
                                                case 46:
                                                case 47:
                                                case 48:
                                                case 49:
                                                case 50:
                                                case 51:
                                                case 52:
                                                case 53:
                                                case 54:
                                                case 55:
                                                case 56:
                                                    if (getAnim() == 9) {
                                                        moveX(3);
                                                        break;
                                                    }
                                                    moveX(-3);
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                        changeAction((byte) 0);
                                        aiTicks = 0;
                                        actionLimit = 30;
                                        break;
                                    case 1:
                                        if (!isAnimDone()) {
                                            stepAnimation();
                                        } else {
                                            // Pattern 1 chains animation 15 into 11 and idles when
                                            // 11 ends; beams fall every 10 ticks at 60 px spacing,
                                            // from 90 px left to 90 px right of the body.
                                            if (getAnim() == 11) {
                                                changeAction((byte) 0);
                                                aiTicks = 0;
                                                actionLimit = 30;
                                            }
                                            if (getAnim() == 15) {
                                                setAnim(11);
                                            }
                                        }
                                        switch (frameTick) {
                                            case 10:
                                                _Project.instance.gameScreen.game.logic.spawnBeamEffect(posX - 90, posY - 105);
                                                break;
                                            case 20:
                                                _Project.instance.gameScreen.game.logic.spawnBeamEffect(posX - 30, posY - 105);
                                                break;
                                            case 30:
                                                _Project.instance.gameScreen.game.logic.spawnBeamEffect(posX + 30, posY - 105);
                                                break;
                                            case 40:
                                                _Project.instance.gameScreen.game.logic.spawnBeamEffect(posX + 90, posY - 105);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 2:
                                        if (!isAnimDone()) {
                                            stepAnimation();
                                        } else if (getAnim() == 10) {
                                            setAnim(12);
                                        }
                                        switch (frameTick) {
                                            case 20:
                                                _Project.instance.gameScreen.game.logic.spawnBlastEffect(posY - offsetUp - 15);
                                                break;
                                            case 30:
                                                changeAction((byte) 0);
                                                aiTicks = 0;
                                                actionLimit = 30;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    break l2;
                // Death handling by code.
                case 31:
                    switch (state) {
                        case 0:
                            // At frameTick 5 of code 0's death a death is counted and, from stage
                            // 6 on, the death panel opens; earlier stages show dialog 0 instead.
                            if (frameTick == 5) {
                                logic.deaths++;
                                if (GameLogic.stage >= 6) {
                                    _Project.instance.gameScreen.game.deathPanel.show();
                                } else {
                                    _Project.instance.gameScreen.game.showDialog((byte) 0, false, false);
                                }
                            }
                            break;
                        // Projectiles and prompts with death animations switch off when they
                        // finish.
                        case 29:
                        case 30:
                        case 41:
                        case 42:
                            if (isAnimDone()) {
                                activate(false);
                                break;
                            }
                            stepAnimation();
                            break;
                        case 31:
                            stepAnimation();
                            break;
                        case 67:
                            {
                                _Project.instance.gameScreen.game.logic.tryHitActor(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                if (isAnimDone()) {
                                    changeAction((byte) 0);
                                    posX = homeX;
                                    posY = homeY;
                                    snapToGrid();
                                    activate(false);
                                    spawnTimer = 1;
                                    break;
                                }
                                stepAnimation();
                                break;
                            }
                        default:
                            // Other codes play the death animation out through the trailing
                            // stepAnimation; when it ends the AI enemies grant their rewards and
                            // every such actor switches off.
                            if (isAnimDone()) {
                                switch (state) {
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                    case 26:
                                    case 28:
                                    case 35:
                                    case 36:
                                        spawnEffects();
                                        break;
                                    default:
                                        break;
                                }
                                activate(false);
                                break;
                            }
                            break l3;
                    }
                    break l2;
                // Homing pickup. Each axis speed moves toward the player by half its magnitude, at
                // least 3, so half is at least 1, and is clamped to plus or minus 15. From rest
                // with the player to the left speedX goes -1, -2, -3, -4, -6, -9, -13, -15. It
                // aims 32 px above the player's feet, moves one pixel at a time and collects
                // itself on the first overlap.
                case 32:
                    {
                        int absSpeedX;
                        if (this.speedX >= 0) {
                            absSpeedX = this.speedX;
                        } else {
                            absSpeedX = -this.speedX;
                        }
                        if (absSpeedX < 3) {
                            absSpeedX = 3;
                        }
                        int absSpeedZ;
                        if (this.speedZ >= 0) {
                            absSpeedZ = this.speedZ;
                        } else {
                            absSpeedZ = -this.speedZ;
                        }
                        if (absSpeedZ < 3) {
                            absSpeedZ = 3;
                        }
                        if (posX > _Project.instance.gameScreen.game.logic.player.posX) {
                            this.speedX -= absSpeedX / 2;
                        } else {
                            this.speedX += absSpeedX / 2;
                        }
                        if (this.speedX < -15) {
                            this.speedX = -15;
                        }
                        if (this.speedX > 15) {
                            this.speedX = 15;
                        }
                        if (posY > _Project.instance.gameScreen.game.logic.player.posY - 32) {
                            this.speedZ -= absSpeedZ / 2;
                        } else {
                            this.speedZ += absSpeedZ / 2;
                        }
                        if (this.speedZ < -15) {
                            this.speedZ = -15;
                        }
                        if (this.speedZ > 15) {
                            this.speedZ = 15;
                        }
                        stepAnimation();
                        if (this.speedX < 0) {
                            for (int i = 0; i < -this.speedX; i++) {
                                posX--;
                                if (collidesWith(_Project.instance.gameScreen.game.logic.player)) {
                                    onPickedUp();
                                    changeAction((byte) 0);
                                    return;
                                }
                            }
                        }
                        if (this.speedX > 0) {
                            for (int i = 0; i < this.speedX; i++) {
                                posX++;
                                if (collidesWith(_Project.instance.gameScreen.game.logic.player)) {
                                    onPickedUp();
                                    changeAction((byte) 0);
                                    return;
                                }
                            }
                        }
                        if (this.speedZ < 0) {
                            for (int i = 0; i < -this.speedZ; i++) {
                                posY--;
                                if (collidesWith(_Project.instance.gameScreen.game.logic.player)) {
                                    onPickedUp();
                                    changeAction((byte) 0);
                                    return;
                                }
                            }
                        }
                        if (this.speedZ > 0) {
                            for (int i = 0; i < this.speedZ; i++) {
                                posY++;
                                if (collidesWith(_Project.instance.gameScreen.game.logic.player)) {
                                    onPickedUp();
                                    changeAction((byte) 0);
                                    return;
                                }
                            }
                        }
                        break l2;
                    }
                // Burning hit: adds a timed effect at a random spot inside the box, then has no
                // break and runs the next case's push.
                case 34:
                    _Project.instance.gameScreen.game.logic.spawnTimedEffect((byte) 9, false, posX - offsetLeft + ImageLoader2.random(offsetLeft + offsetRight), posY - offsetUp + ImageLoader2.random(offsetUp));
                case 33:
                    // Same push rule as action 5 but always active and with the animation stepped
                    // every tick.
                    if (frameTick < moveUntil) {
                        if (isFacingLeft()) {
                            moveX(this.speedX / moveDivisor);
                        } else {
                            moveX(-this.speedX / moveDivisor);
                        }
                    }
                    if (frameTick > moveStop) {
                        changeAction((byte) 0);
                    }
                    stepAnimation();
                    break l2;
                default:
                    break l2;
            }
            // Reached only by branches that leave the switch with a plain break or break l3.
            stepAnimation();
        }
        // The combo grace window and the frame counter advance on every tick that does not return
        // early, which is what the frameTick checks above count on.
        tickTimer();
        frameTick++;
    }

    /**
     * Walks speedX px in the facing direction through moveX, so walls and the solid flag apply.
     */
    private void walk() {
        if (isFacingLeft()) {
            moveX(-speedX);
            return;
        }
        moveX(speedX);
    }

    /**
     * Moves one pixel at a time so walls stop it exactly at contact; leftward steps also respect
     * minX and the map's left edge, rightward steps maxX. A non-solid actor does not move.
     */
    private void moveX(int dx) {
        if (solid) {
            if (dx < 0) {
                for (int index = 0; index < -dx; index++) {
                    if (checkWall) {
                        if (!blockedLeft((byte) 1) || !checkWall) {
                            posX--;
                        }
                    } else {
                        posX--;
                    }
                }
            }
            if (dx > 0) {
                for (int index = 0; index < dx; index++) {
                    if (!checkWall || !blockedRight((byte) 1)) {
                        posX++;
                    }
                }
                return;
            }
        }
    }

    /**
     * One pixel at a time: upward stops under a ceiling when checkWall is set, and downward stops
     * on support unless flag is true. Without checkWall both directions move freely, and a
     * non-solid actor does not move.
     */
    public final void moveY(int dy, boolean flag) {
        if (solid) {
            if (dy < 0) {
                for (int index = 0; index < -dy; index++) {
                    if (!checkWall || !hitsCeiling()) {
                        posY--;
                    }
                }
            }
            if (dy > 0) {
                for (int index = 0; index < dy; index++) {
                    if (checkWall) {
                        if (!isBlocked() || flag) {
                            posY++;
                        }
                    } else {
                        posY++;
                    }
                }
                return;
            }
        }
    }

    /**
     * While the actor is outside the combo action, the grace window counts down; reaching zero
     * forgets the chain.
     */
    private void tickTimer() {
        if (action != 21 && stepCooldown > 0) {
            stepCooldown--;
            if (stepCooldown == 0) {
                step = 0;
            }
        }
    }

    /**
     * Drops the actor 5 px into a fall when it stands on a code-32 tile without a code-1 tile
     * under it. Code 0 also drops through its platform grandchild while that is idle and
     * overlapping.
     */
    public final void checkTrample() {
        if (hitsBlock((byte) 32) && !hitsBlock((byte) 1)) {
            posY += 5;
            changeAction((byte) 4);
        }
        switch (state) {
            case 0:
                if (children[5].children[0].isActive() && children[5].children[0].action == 0 && collidesWith(children[5].children[0])) {
                    posY += 5;
                    changeAction((byte) 4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a fall only for actors that may fall, are not rising and have nothing under them.
     */
    private void fallCheck() {
        if (canFall && !rising && !isBlocked()) {
            changeAction((byte) 4);
        }
    }

    /**
     * Moves up moveDistance px one pixel at a time, then keeps two thirds of the distance for the
     * next tick. From speedZ 25 the ticks rise 25, 17, 12, 8, 6 and 4 px (72 in all) before the
     * fall begins. A ceiling starts the fall at once. Late in the rise the stop or double-jump
     * animation is chosen, and code 28 fires its second child once.
     */
    private void rise() {
        for (int index = 0; index < moveDistance; index++) {
            if (!hitsCeiling()) {
                posY--;
                if (doubleJumped) {
                    if (moveDistance < 30) {
                        switch (action) {
                            case 3:
                                if (getAnim() != doubleJumpAction) {
                                    setAnim((int) doubleJumpAction);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (moveDistance < 10) {
                    switch (action) {
                        case 3:
                            switch (state) {
                                case 0:
                                    if (getAnim() != stopAction && getAnim() != stopAltAction) {
                                        switch (jumpDir) {
                                            case 1:
                                                setAnim((int) stopAction);
                                                break;
                                            default:
                                                setAnim((int) stopAltAction);
                                                break;
                                        }
                                    }
                                    // This continue targets the enclosing pixel loop, so the
                                    // remaining pixels of the tick still rise.
                                    continue;
                                default:
                                    if (getAnim() != stopAction) {
                                        setAnim((int) stopAction);
                                        switch (state) {
                                            case 28:
                                                if (isFacingLeft()) {
                                                    children[1].posX = posX - 15;
                                                } else {
                                                    children[1].posX = posX + 15;
                                                }
                                                children[1].posY = posY - 20;
                                                children[1].snapToGrid();
                                                children[1].setFacingLeft(!isFacingLeft());
                                                children[1].changeAction((byte) 1);
                                                children[1].activate(true);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    continue;
                            }
                        default:
                            break;
                    }
                }
            } else {
                changeAction((byte) 4);
            }
        }
        // Below this threshold the rise ends: the distance is set to 1 and the fall starts, which
        // resets it to 8.
        if (moveDistance - moveDistance / 3 > 3) {
            moveDistance -= moveDistance / 3;
            return;
        }
        moveDistance = 1;
        changeAction((byte) 4);
    }

    /**
     * Moves down moveDistance px, snapping the screen position per pixel, then grows the distance
     * by a third up to 48, for example 8, 10, 13, 17, 22, 29, 38, 48. On landing, codes 34 and 68
     * walk on, codes 67 and 79 die, and every other code idles.
     */
    private void fall() {
        int index = 0;
        while (true) {
            if (index >= moveDistance) {
                if (moveDistance + moveDistance / 3 < 48) {
                    moveDistance += moveDistance / 3;
                    return;
                }
                moveDistance = 48;
                return;
            }
            if (isBlocked()) {
                break;
            }
            posY++;
            snapToGrid();
            if (moveDistance > 1) {
                switch (action) {
                    case 4:
                        if (getAnim() != fallAction) {
                            setAnim((int) fallAction);
                        }
                        break;
                    default:
                        break;
                }
            }
            index++;
        }
        if (state != 34 && state != 68) {
            if (state != 67 && state != 79) {
                changeAction((byte) 0);
                return;
            }
            changeAction((byte) 31);
            return;
        }
        changeAction((byte) 1);
    }

    /**
     * Advances one frame and subFrame, or wraps back to the first frame without touching subFrame.
     * Single-frame animations never change.
     */
    public final void stepAnimation() {
        if (getFrameCount() > 1) {
            if (isLastFrame()) {
                resetFrame();
                return;
            }
            nextFrame();
            subFrame++;
        }
    }

    /**
     * A single-frame animation counts as done after its first tick. A longer one is done when
     * getFrameNumber() equals getFrameCount(), and the call then zeroes subFrame, so calling it
     * has a side effect on the hit-frame index.
     */
    private boolean isAnimDone() {
        if (getFrameCount() == 1) {
            if (frameTick > 0) {
                return true;
            }
        } else if (getFrameNumber() == getFrameCount()) {
            subFrame = 0;
            return true;
        }
        return false;
    }

    /**
     * Chooses between world-to-screen conversion and raw screen coordinates for the next
     * snapToGrid.
     */
    public final void setPositionMode(byte mode) {
        this.positionMode = mode;
    }

    /**
     * Called at the start of think while no menu is open. Codes 0 and 2 restore MP from the mana
     * table every 11th call and, every 20 calls (10 with status 0), heal the player by the regen
     * amounts times 1 + auraTicks/50. Regenerating enemy codes add hpRegen and mpRegen to
     * themselves, capped at their maxima. Locked or dead actors do not regenerate.
     */
    private void regen() {
        if (!locked && hp > 0) {
            switch (state) {
                case 0:
                case 2:
                    if (healTick >= 10) {
                        _Project.instance.gameScreen.game.logic.restorePlayerMp(GameData2.manaTable[_Project.instance.gameScreen.game.upgradeLevels[1]][0]);
                        healTick = 0;
                        break;
                    }
                    healTick++;
                    break;
                default:
                    break;
            }
        }
        if (!locked && (healTimer >= 20 || _Project.instance.gameScreen.game.logic.hasStatus((byte) 0) && healTimer >= 10) && hp > 0) {
            healTimer = 0;
            switch (state) {
                case 0:
                case 2:
                    {
                        int multiplier = 1;
                        if (_Project.instance.gameScreen.game.logic.hasStatus((byte) 0)) {
                            multiplier = 1 + auraTicks / 50;
                        }
                        _Project.instance.gameScreen.game.logic.healPlayer(_Project.instance.gameScreen.game.logic.getHpRegenAmount() * multiplier);
                        _Project.instance.gameScreen.game.logic.restorePlayerMp(_Project.instance.gameScreen.game.logic.getMpRegenAmount() * multiplier);
                        return;
                    }
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 28:
                    if (hp + hpRegen <= maxHp) {
                        hp += hpRegen;
                    } else {
                        hp = maxHp;
                    }
                    if (mp + mpRegen <= maxMp) {
                        mp += mpRegen;
                        return;
                    }
                    mp = maxMp;
                    break;
                default:
                    break;
            }
            return;
        }
        // The counter only advances on calls that did not heal, so a heal fires every 21st call,
        // or every 11th with status 0.
        healTimer++;
    }

    /**
     * Refreshes the screen positions of this actor, its active children and their active children
     * from the current world positions, plus the code-21 companion while it is shown. This is
     * needed whenever the view moves, since the sprite only learns positions through snapToGrid.
     */
    public final void syncPositions() {
        if (isActive()) {
            snapToGrid();
            switch (state) {
                case 21:
                    switch (action) {
                        case 33:
                        case 34:
                            subActor.snapToGrid();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Only two child levels are covered; deeper descendants are not snapped here.
        if (childCount > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isActive()) {
                    children[i].snapToGrid();
                }
                if (children[i].childCount > 0) {
                    for (int index = 0; index < children[i].children.length; index++) {
                        if (children[i].children[index].isActive()) {
                            children[i].children[index].snapToGrid();
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Per-frame driver. It ticks active children and grandchildren, counts down spawnTimer for
     * inactive ones, then ticks this actor when the game state allows it for its code group, and
     * under current code 31 reads keys for code 0. Code-27 children pause while input is blocked
     * or a menu is open.
     */
    public final void updateAll() {
        if (childCount > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isActive()) {
                    switch (children[i].state) {
                        case 27:
                            if (!logic.isInputBlocked() && !logic.isMenuOpen()) {
                                children[i].think();
                            }
                            break;
                        default:
                            children[i].think();
                            break;
                    }
                } else if (children[i].spawnTimer > 0) {
                    // spawnTimer 1 becomes an activation on this call; this file only ever sets
                    // the timer to 1.
                    if (children[i].spawnTimer + 1 == 2) {
                        children[i].activate(true);
                        children[i].spawnTimer = 0;
                    } else {
                        children[i].spawnTimer++;
                    }
                }
                if (children[i].childCount > 0) {
                    for (int index = 0; index < children[i].children.length; index++) {
                        if (children[i].children[index].isActive()) {
                            children[i].children[index].think();
                        } else if (children[i].children[index].spawnTimer > 0) {
                            if (children[i].children[index].spawnTimer + 1 == 2) {
                                children[i].children[index].activate(true);
                                children[i].children[index].spawnTimer = 0;
                            } else {
                                children[i].children[index].spawnTimer++;
                            }
                        }
                    }
                }
            }
        }
        if (isActive()) {
            if (!_Project.instance.gameScreen.game.logic.isMenuOpen()) {
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 7:
                    case 13:
                        // Code 0 and its launcher-type codes pause while the player is
                        // invulnerable, a HUD is up, or the logic can continue; enemy codes also
                        // pause on blocked input and an open menu.
                        if (!_Project.instance.gameScreen.game.logic.isInvulnerable() && !_Project.instance.gameScreen.game.logic.hasActiveHud() && !_Project.instance.gameScreen.game.logic.canContinue()) {
                            think();
                            updateSubActor();
                        }
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 31:
                    case 77:
                    case 80:
                        if (!_Project.instance.gameScreen.game.logic.isInputBlocked() && !_Project.instance.gameScreen.game.logic.isInvulnerable() && !_Project.instance.gameScreen.game.logic.hasActiveHud()
                                && !_Project.instance.gameScreen.game.logic.canContinue() && !_Project.instance.gameScreen.game.logic.isMenuOpen()) {
                            think();
                            updateSubActor();
                        }
                        break;
                    default:
                        if (!_Project.instance.gameScreen.game.logic.canContinue()) {
                            think();
                            updateSubActor();
                        }
                        break;
                }
            }
        } else if (spawnTimer > 0) {
            if (spawnTimer + 1 == 2) {
                activate(true);
                spawnTimer = 0;
            } else {
                spawnTimer++;
            }
        }
        switch (GameLogic.currentCode) {
            case 31:
                switch (state) {
                    case 0:
                        // Code 0 key handling, only when not busy and nothing blocks input. In
                        // idle it turns and walks on keys 2/11 or 3/13 while standing, and attacks
                        // on key 12 or 4 once the shared cooldown is 0. While walking, releasing
                        // all direction keys clears the pressed flags and idles. In the air the
                        // keys steer moveVel.
                        if (!busy && !_Project.instance.gameScreen.game.logic.isInputBlocked() && !_Project.instance.gameScreen.game.logic.isFinishing() && !_Project.instance.gameScreen.game.logic.hasActiveHud()
                                && !_Project.instance.gameScreen.game.input.isLocked()) {
                            switch (action) {
                                case 0:
                                    if (isBlocked() && !rising && !doubleJumped && !_Project.instance.gameScreen.game.input.isLocked()) {
                                        if (GameScreen.checkKey(2, 0) || GameScreen.checkKey(11, 0)) {
                                            setWalkInput((byte) 3);
                                        }
                                        if (GameScreen.checkKey(3, 0) || GameScreen.checkKey(13, 0)) {
                                            setWalkInput((byte) 4);
                                        }
                                    }
                                    if (comboCooldown == 0 && (GameScreen.checkKey(12, 0) || GameScreen.checkKey(4, 0))) {
                                        changeAction((byte) 21);
                                        return;
                                    }
                                    break;
                                case 1:
                                    if (!GameScreen.checkKey(2, 0) && !GameScreen.checkKey(11, 0) && !GameScreen.checkKey(3, 0) && !GameScreen.checkKey(13, 0)
                                            && !_Project.instance.gameScreen.game.input.isLocked()) {
                                        GameScreen.leftPressed = false;
                                        GameScreen.rightPressed = false;
                                        changeAction((byte) 0);
                                        return;
                                    }
                                    break;
                                case 3:
                                case 4:
                                    if (!_Project.instance.gameScreen.game.input.isLocked()) {
                                        if (GameScreen.checkKey(2, 0) || GameScreen.checkKey(11, 0)) {
                                            // Air steering: each tick with a key held changes
                                            // moveVel by a third of walkSpeed, clamped to plus or
                                            // minus walkSpeed. With walkSpeed 9, holding left from
                                            // 0 gives -3, -6, -9.
                                            if (moveVel - walkSpeed / 3 > -walkSpeed) {
                                                moveVel -= walkSpeed / 3;
                                            } else {
                                                moveVel = -walkSpeed;
                                            }
                                            setFacingLeft(true);
                                        }
                                        if (!GameScreen.checkKey(3, 0) && !GameScreen.checkKey(13, 0)) {
                                            break;
                                        }
                                        if (moveVel + walkSpeed / 3 < walkSpeed) {
                                            moveVel += walkSpeed / 3;
                                        } else {
                                            moveVel = walkSpeed;
                                        }
                                        setFacingLeft(false);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Ticks the code-21 companion only while its owner is in action 33 or 34, matching when paint
     * and syncPositions show it.
     */
    private void updateSubActor() {
        switch (state) {
            case 21:
                switch (action) {
                    case 33:
                    case 34:
                        subActor.think();
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Draws this actor if active, with a button prompt for codes 41, 42 and 53 when the player
     * overlaps, then the code-21 companion, then children and grandchildren. Codes 8 and 19 are
     * hidden while their parent is in action 21 or the player's children[13] is active. Code 9 is
     * hidden while its parent is in action 21 at step 5 or more.
     */
    public final void paint(Graphics graphics) {
        if (isActive()) {
            paintSprite(graphics);
            switch (state) {
                case 41:
                case 42:
                    if (GameLogic.stage != 3 && collidesWith(logic.player) && action == 0 && GameLogic.currentCode != 36) {
                        logic.game.guide.drawButton(graphics, posX - 10, posY - offsetUp - 30);
                        logic.game.guide.drawNumber(graphics, 8, posX - 10, posY - offsetUp - 30);
                    }
                    break;
                case 53:
                    if (collidesWith(logic.player) && !logic.game.input.isLocked()) {
                        logic.game.guide.drawButton(graphics, posX - 10, posY - offsetUp - 30);
                        logic.game.guide.drawNumber(graphics, 8, posX - 10, posY - offsetUp - 30);
                    }
                    break;
                default:
                    break;
            }
            switch (state) {
                case 21:
                    switch (action) {
                        case 33:
                        case 34:
                            subActor.paintSprite(graphics);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        if (childCount > 0) {
            for (int i = 0; i < children.length; i++) {
                l4:
                {
                    if (children[i].isActive()) {
                        l5:
                        switch (children[i].state) {
                            case 8:
                            case 19:
                                switch (children[i].parent.action) {
                                    case 21:
                                        break;
                                    default:
                                        if (!_Project.instance.gameScreen.game.logic.player.children[13].isActive()) {
                                            break l5;
                                        }
                                        break;
                                }
                                // Exiting through this label skips the general paint call below.
                                break l4;
                            case 9:
                                switch (children[i].parent.action) {
                                    case 21:
                                        if (step < 5) {
                                            break l5;
                                        }
                                        break;
                                    default:
                                        children[i].paintSprite(graphics);
                                        break;
                                }
                                break l4;
                            default:
                                break;
                        }
                        children[i].paintSprite(graphics);
                    }
                }
                if (children[i].childCount > 0) {
                    for (int index = 0; index < children[i].children.length; index++) {
                        if (children[i].children[index].isActive()) {
                            children[i].children[index].paintSprite(graphics);
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Mode 0 converts world pixels to screen pixels through GameLogic; mode 1 copies them
     * unchanged. Other values leave the sprite where it was.
     */
    public final void snapToGrid() {
        switch (positionMode) {
            case 0:
                setScreenPos(GameLogic.toScreenX(posX), GameLogic.toScreenY(posY));
                return;
            case 1:
                setScreenPos(posX, posY);
                break;
            default:
                break;
        }
    }

    /**
     * Drops this actor's frame data and, recursively, the code-21 companion's; children are not
     * released here.
     */
    public final void release() {
        frameSet = null;
        if (subActor != null) {
            subActor.release();
            subActor = null;
        }
    }

    /**
     * Scans the tile row containing posY under the full box width. For posX 100 with offsets of 8
     * the columns are 6 to 6, since 92/16 and 108/16 are both 6. On layer 0, code 1 counts
     * anywhere in the row, but code 32 only when posY lies exactly on the row's top edge (a
     * multiple of 16). On layer 1, codes 1 and 2 count only when posY is 6 px into the row, for
     * example posY 54 in row 3. The bottom map row never counts.
     */
    private boolean hitsBlock(byte code) {
        int firstColumn = (posX - offsetLeft) / 16;
        int lastColumn = (posX + offsetRight) / 16;
        int row;
        if ((row = posY / 16) >= GameLogic.tileMap.getRows() - 1) {
            return false;
        }
        for (int column = firstColumn; column <= lastColumn; column++) {
            if (GameLogic.tileMap.checkTile((byte) 0, code, column, row) && posY >= 0) {
                switch (code) {
                    case 1:
                        return true;
                    case 32:
                        if (posY - (row << 4) == 0) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            } else if (GameLogic.tileMap.checkTile((byte) 1, code, column, row) && posY >= 0) {
                switch (code) {
                    case 1:
                    case 2:
                        if (posY - (row << 4) > 5 && posY - (row << 4) < 7) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Tests the column just left of the box across every row the box covers. The AI enemy codes
     * also react to tile 57 at foot level: walking turns into the backward walk of action 11, and
     * that walk turns back into walking, both counting as blocked. The bounds check and the map's
     * left edge also block.
     */
    private boolean blockedLeft(byte code) {
        int column = (posX - offsetLeft - 1) / 16;
        int topRow = (posY - offsetUp) / 16;
        int bottomRow = (posY - 1) / 16;
        for (int row = topRow; row <= bottomRow; row++) {
            if (GameLogic.tileMap.checkTile((byte) 0, (byte) 1, column, row)) {
                return true;
            }
        }
        switch (state) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
            case 35:
            case 36:
                // The tile lookup is range-checked here because getTile is read directly, whereas
                // the checkTile calls above are made without a range check.
                if (column >= 0 && column < GameLogic.tileMap.getColumns() && bottomRow >= 0 && bottomRow < GameLogic.tileMap.getRows() && GameLogic.tileMap.getTile(column, bottomRow) == 57) {
                    switch (action) {
                        case 1:
                            changeAction((byte) 11);
                            return true;
                        case 5:
                            return true;
                        case 11:
                            changeAction((byte) 1);
                            return true;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        if (posX - 1 - offsetLeft < minX) {
            return true;
        }
        if (posX - offsetLeft - 1 < 0) {
            return true;
        }
        return false;
    }

    /**
     * Mirror of blockedLeft for the column just right of the box. The tile-57 reaction applies
     * only to code 21, and only maxX limits the right side.
     */
    private boolean blockedRight(byte code) {
        int column = (posX + offsetRight + 1) / 16;
        int topRow = (posY - offsetUp) / 16;
        int bottomRow = (posY - 1) / 16;
        for (int row = topRow; row <= bottomRow; row++) {
            if (GameLogic.tileMap.checkTile((byte) 0, (byte) 1, column, row)) {
                return true;
            }
        }
        switch (state) {
            case 21:
                if (column >= 0 && column < GameLogic.tileMap.getColumns() && bottomRow >= 0 && bottomRow < GameLogic.tileMap.getRows() && GameLogic.tileMap.getTile(column, bottomRow) == 57) {
                    switch (action) {
                        case 1:
                            changeAction((byte) 11);
                            return true;
                        case 5:
                            return true;
                        case 11:
                            changeAction((byte) 1);
                            return true;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        if (posX + 1 + offsetRight > maxX) {
            return true;
        }
        return false;
    }

    /**
     * Answers whether something supports the feet: code-1 tiles when checkFloor is set; code-32
     * and code-2 tiles, code 0's platform grandchild and crates when checkHead is set. Landing on
     * a crate showing frame 1 also sets that crate spinning. Support from other actors counts only
     * when the feet are at most their top edge.
     */
    public final boolean isBlocked() {
        if (checkFloor) {
            if (hitsBlock((byte) 1)) {
                return true;
            }
            if (hitsBlock((byte) 1)) {
                return true;
            }
        }
        if (checkHead) {
            if (hitsBlock((byte) 32)) {
                return true;
            }
            if (hitsBlock((byte) 2)) {
                return true;
            }
            switch (state) {
                case 0:
                    if (children[5].children[0].isActive() && children[5].children[0].action == 0 && collidesWith(children[5].children[0])
                            && posY + 2 < children[5].children[0].posY - children[5].children[0].offsetUp + 3) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // Crates are read from the game logic only when crateCount is positive and the array
            // exists.
            if (logic.crateCount > 0 && logic.crates != null) {
                for (int i = 0; i < logic.crates.length; i++) {
                    if (logic.crates[i].isActive()) {
                        int landed = 0;
                        switch (logic.crates[i].state) {
                            case 47:
                            case 65:
                                if (logic.crates[i].getFrameNumber() == 1 && collidesWith(logic.crates[i]) && posY + 2 < logic.crates[i].posY - logic.crates[i].offsetUp + 3) {
                                    logic.crates[i].spinning = true;
                                    landed = 1;
                                }
                                if (landed != 0) {
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Tests the row just above the box top across every column the box covers, stopping at the
     * first code-1 tile. It always answers false when checkWall is clear.
     */
    private boolean hitsCeiling() {
        if (checkWall) {
            int firstColumn = (posX - offsetLeft) / 16;
            int lastColumn = (posX + offsetRight - 1) / 16;
            int row = (posY - (offsetUp + 1)) / 16;
            int column = firstColumn;
            int hit;
            while (true) {
                if (column > lastColumn) {
                    hit = 0;
                    break;
                }
                if (GameLogic.tileMap.checkTile((byte) 0, (byte) 1, column, row)) {
                    hit = 1;
                    break;
                }
                column++;
            }
            if (hit != 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Turns toward the player's x position, facing right when exactly level; it does nothing while
     * the logic has no player.
     */
    public final void faceTarget() {
        if (_Project.instance.gameScreen.game.logic.player != null) {
            if (posX > _Project.instance.gameScreen.game.logic.player.posX) {
                setFacingLeft(true);
                return;
            }
            setFacingLeft(false);
        }
    }
}
