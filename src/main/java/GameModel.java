/*
 * Runs the game from paint: the first paint builds the HUD actors and the shop, then either
 * continues the saved map record or starts the story, and every paint after that calls update and
 * then draw for whichever screen GameLogic.currentCode selects. Key presses arrive through
 * onKeyPressed, which routes them by the same code to the story, the attribute screen, the death
 * dialog, the loading page, play, the dialogue box or the shop. The painting flag makes a paint
 * call nested inside another draw only the world. Upgrade levels, scores and the three on-screen
 * message slots are kept here.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game itself: owns the level logic, drives its ticks, hands it the keys, opens its
 * screens and paints the world, the HUD and whichever screen is up. The screen is chosen by
 * GameLogic.currentCode: 0 the intro story, 30 loading (with the stage end or result page), 31
 * play, 34 paused, 36 dialogue, 6 the attribute screen, 7 the death dialog, 100 the shop, 127
 * back to the code before.
 */
public final class GameModel {
    public static boolean dataDirty;
    public GameLogic logic;
    public InputLock input = new InputLock();
    public ItemSpawner itemSpawner = new ItemSpawner();
    public DeathPanel deathPanel = new DeathPanel(this);
    public GuideOverlay guide;
    public TreasureShop shop;
    public Actor hero;
    public Actor enemy;
    public Actor groundSprite;
    public Actor[] buttons;
    public Image hudImage;
    /**
     * Upgrade levels 0-5: [0] attack, [1] mana, [2] life, [3] crit.
     */
    public int[] upgradeLevels = new int[4];
    /**
     * Skill levels 0-3; [1] the meteor orbs, [2] the dragon bolt.
     */
    public int[] skillLevels = new int[4];
    /**
     * The four talents owned.
     */
    public boolean[] cleared = new boolean[4];
    /**
     * Attribute screen cursor: [0] row, [1] page 1-3.
     */
    public int[] attributeCursor = new int[2];
    /**
     * Status flags drawn along the bottom of the HUD, in the order of the names in paintHud;
     * isSeen turns true after a flag's first paint, so a newly set flag shows yellow for one frame
     * and white after.
     */
    public boolean[] flagsArray = new boolean[5];
    public boolean[] isSeen = new boolean[5];
    public int barOneProgress;
    public int barTwoProgress;
    public int barOneX;
    public int barTwoX;
    public byte selectedSlot;
    /**
     * The top 3 scores.
     */
    public int[] topScores = new int[3];
    /**
     * Player hp and max hp at the end of the last scored stage.
     */
    public int lastHp;
    public int lastMaxHp;
    public String[][] messageTable;
    public int[] bonusValues = new int[4];
    /**
     * While set, the next key press is used up only to unpause: it returns to the code before
     * through 127.
     */
    public boolean paused;
    private boolean started;
    /**
     * Guards against re-entry: a paint call made while update or draw is running only draws the
     * world.
     */
    private boolean painting;
    /**
     * Non-null from the start of a new game until startLevel clears it; update and draw ignore
     * code 0 without it.
     */
    private StoryScene story;
    /**
     * Open only while code 36 is up; onKeyPressed drops it once its key handling moves the code
     * elsewhere.
     */
    private DialogBox dialog;
    /**
     * The type of the prompt that is open: 1 a hostage's rescue, -1 the soul dialogue.
     */
    public static byte promptType;
    /**
     * The code startLevel switches to after loading; startLevel sets it back to 31 after each use,
     * so a code given by setNextMode or releaseStage lasts for one load only.
     */
    private byte nextMode = 31;
    /**
     * Page shown while loading: 30 the stage end, 1 the result.
     */
    private byte menuPage;
    private char scoreRank;
    /**
     * Key of the skill whose cut-in is playing.
     */
    private int pendingSkill;
    /**
     * Edge detector for SmsSender.status: true while status stays 1, so one send advances the shop
     * only once.
     */
    private boolean smsCounted;
    /**
     * Three message slots, newest in slot 0; each is shown for 20 updates and then cleared.
     */
    private String[] messages = new String[3];
    private int[] messageTicks = new int[3];

    public GameModel() {
        logic = new GameLogic(this);
    }

    /**
     * Runs on the first tick, once the canvas is reachable from _Project: Actors can load only
     * then. Continues the saved game when there is one, else starts a new game with the story.
     */
    private void start() {
        // Set first, so that start runs exactly once even though paint checks this flag on every
        // call.
        started = true;
        hudImage = ImageLoader2.loadImage("hud");
        guide = new GuideOverlay(0);
        hero = hudActor();
        enemy = hudActor();
        groundSprite = hudActor();
        groundSprite.posX = 110;
        groundSprite.posY = 30;
        buttons = new Actor[4];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = hudActor();
        }
        // The shop is made before the branch below, because startLevel can call shop.checkGrant
        // when the stage is 6.
        shop = new TreasureShop(this, logic);
        shop.saveAndClose();
        // A saved map record decides between continuing at once and a new game with the story.
        if (GameLogic.hasSaveRecord("ugame_project9_map")) {
            logic.loadMapRecord();
            startLevel();
        } else {
            // A new game writes fresh base and map records and reads the map record back before
            // the story starts, so the later startLevel works from it.
            GameLogic.initBaseRecord();
            GameLogic.initMapRecord();
            logic.loadMapRecord();
            story = new StoryScene();
        }
    }

    private static Actor hudActor() {
        Actor actor = new Actor();
        Actor.initActor(actor, (byte) 58, (byte) 0, 0, 0, (byte) 1, false, false);
        return actor;
    }

    /**
     * Loads GameLogic.stage and goes into play.
     */
    public final void startLevel() {
        story = null;
        dialog = null;
        // Code 30 stays set while loadLevel runs, then the code to continue with replaces it.
        logic.setCode((byte) 30);
        input.reset();
        logic.loadLevel();
        logic.setCode(nextMode);
        nextMode = 31;
        if (GameLogic.stage == 6) {
            shop.checkGrant();
        }
    }

    /**
     * True while a dialogue box or the death panel is up.
     */
    public final boolean isVisible() {
        return dialog != null || deathPanel.visible;
    }

    public final void addMessage(byte type, int value, String text) {
        if (type == 4) {
            // Type 4 messages ignore the given text and show the soul count gained instead.
            text = "灵魂+" + value;
        }
        // Shifts older messages down one slot, dropping the oldest: with A, B and C shown, adding
        // D leaves D, A and B.
        for (int i = messages.length - 1; i > 0; i--) {
            messages[i] = messages[i - 1];
            messageTicks[i] = messageTicks[i - 1];
        }
        messages[0] = text;
        messageTicks[0] = 20;
    }

    public final void openPrompt(String path, byte type, int dialogId) {
        dialog = new DialogBox(this, path, dialogId);
        promptType = type;
        logic.setCode((byte) 36);
    }

    public final void openPromptWithLimit(String path, byte type, int dialogId, int index, int x, int y) {
        openPrompt(path, type, dialogId);
        // Preselects the entry index of the freshly opened dialogue.
        dialog.selected = index;
    }

    public final void setNextMode(byte code) {
        nextMode = code;
    }

    public final void setMenuPage(byte code) {
        // The page is set before code 30, so the loading page that draw shows next already knows
        // which content to use.
        menuPage = code;
        logic.setCode((byte) 30);
    }

    /**
     * Opens the result page of a scored stage, rated by its share of the 2500 points a stage can
     * give.
     */
    public final void computeScoreRank() {
        int sum = stageScore();
        // Thresholds every 500 points: 1550 rates A, and anything below 1000 rates C.
        scoreRank = sum >= 2000 ? 'S' : sum >= 1500 ? 'A' : sum >= 1000 ? 'B' : 'C';
        setMenuPage((byte) 1);
    }

    private int stageScore() {
        // The hp share is cut to a whole percent before scaling. Example: 3 rescues, 40 kills, 900
        // ticks, 1 death and 300 of 600 hp give 300 + 200 + 400 + 400 + 500 * 50 / 100 = 1550.
        return 100 * logic.lastRescues + 5 * logic.lastEnemyKills + timeScore() + deathScore() + 500 * (100 * lastHp / lastMaxHp) / 100;
    }

    private int timeScore() {
        int t = logic.lastStageTicks;
        // Steps of 600 ticks: 900 ticks gives 400, and anything over 2400 still gives 100.
        return t <= 600 ? 500 : t <= 1200 ? 400 : t <= 1800 ? 300 : t <= 2400 ? 200 : 100;
    }

    private int deathScore() {
        // 0 deaths give 500 and 4 give 100; five or more give nothing.
        return logic.lastDeaths <= 4 ? 500 - 100 * logic.lastDeaths : 0;
    }

    /**
     * Type 0 is the death dialog. The shop asks for 127 when it is opened before stage 6, where
     * it has nothing to show yet: play goes on.
     */
    public final void showDialog(byte type, boolean a, boolean b) {
        // Only type 0 acts; other types leave the code as it is.
        if (type == 0) {
            logic.setCode((byte) 7);
        }
    }

    /**
     * The skill cut-in has finished: the skill goes off.
     */
    public final void resume() {
        // This local is logic.player, the actor in play, not the HUD actor field of the same name.
        Actor hero = logic.player;
        // pendingSkill holds the key pressed in playKey: key 35 fires child 5, and key 48 fires
        // child 2.
        Actor caster = pendingSkill == 35 ? hero.children[5] : hero.children[2];
        pendingSkill = 0;
        caster.posX = hero.posX;
        caster.posY = hero.posY;
        caster.setFacingLeft(hero.isFacingLeft());
        caster.changeAction((byte) 23);
        caster.snapToGrid();
        caster.activate(true);
    }

    /**
     * Leaves the stage: its actors let go of their frames, and code follows the next load.
     */
    public final void releaseStage(byte code) {
        // Every group of stage actors lets go of its frames before the next load; release skips a
        // group whose array is null.
        release(logic.enemies);
        release(logic.hostages);
        release(logic.crates);
        release(logic.collectibles);
        release(logic.weaponPickups);
        release(logic.effects);
        release(logic.popups);
        logic.player.release();
        // The given code becomes nextMode, so the next startLevel enters it once, then falls back
        // to 31.
        nextMode = code;
    }

    private static void release(Actor[] actors) {
        for (int i = 0; actors != null && i < actors.length; i++) {
            actors[i].release();
        }
    }

    /**
     * Loads the stage of the map record again.
     */
    public final void loadSceneResources(byte mode) {
        // Reads the map record again, so the stage it holds is the one startLevel loads.
        logic.loadMapRecord();
        startLevel();
    }

    public final void onHide() {
        // Skipped when the game is already paused (34), so hiding again does not pass through 33 a
        // second time.
        if (GameLogic.currentCode != 34) {
            logic.setCode((byte) 33);
            logic.setCode((byte) 34);
        }
    }

    public final void paint(Graphics g) {
        if (painting) {
            // TreasureShop draws the game behind its page through here.
            paintWorld(g);
            return;
        }
        // Set before start, update and draw run, so any paint call they make lands in the
        // world-only branch above.
        painting = true;
        if (!started) {
            start();
        }
        update();
        draw(g);
        painting = false;
    }

    private void update() {
        // Only the story, play and the return code 127 advance here; the other screens change only
        // on key presses.
        switch (GameLogic.currentCode) {
            case 0:
                if (story != null) {
                    story.update();
                    if (story.isFinished()) {
                        startLevel();
                    }
                }
                break;
            case 31:
                updateWorld();
                break;
            case 127:
                // 127 is a one-step return: the code set before it is restored on the next update.
                logic.setCode(logic.previousCode);
                break;
            default:
                break;
        }
        // one shop step for each message the sender reports sent
        if (SmsSender.status == 1 && !smsCounted) {
            smsCounted = true;
            shop.advanceStep();
        } else if (SmsSender.status != 1) {
            smsCounted = false;
        }
        // A slot counts down only while its ticks are above 0, and it is cleared on the update
        // that reaches 0.
        for (int i = 0; i < messages.length; i++) {
            if (messageTicks[i] > 0 && --messageTicks[i] == 0) {
                messages[i] = null;
            }
        }
    }

    private void updateWorld() {
        GameLogic p = logic;
        // All actors update first, then the enemy logic, view, tile triggers, camera and shake;
        // syncPositions for every group comes only after the camera and shake have moved.
        p.tickTimers();
        p.player.updateAll();
        updateAll(p.enemies);
        updateAll(p.hostages);
        updateAll(p.crates);
        updateAll(p.collectibles);
        updateAll(p.weaponPickups);
        updateAll(p.effects);
        updateAll(p.popups);
        if (p.portal != null) {
            p.portal.updateAll();
        }
        updateAll(p.view.actors);
        hero.updateAll();
        enemy.updateAll();
        groundSprite.updateAll();
        updateAll(buttons);
        itemSpawner.update();
        input.update();
        p.updateEnemies();
        p.view.update();
        p.checkTileTrigger();
        p.updateCamera();
        p.updateShake();
        p.player.syncPositions();
        syncAll(p.enemies);
        syncAll(p.hostages);
        syncAll(p.crates);
        syncAll(p.collectibles);
        syncAll(p.weaponPickups);
        syncAll(p.effects);
        syncAll(p.popups);
        syncAll(p.view.actors);
        if (p.portal != null) {
            p.portal.syncPositions();
            // The portal opens once the stage's boss is dead.
            if (p.hasBoss && !p.portal.isActive() && p.enemies[p.bossIndex].hp == 0) {
                p.portal.activate(true);
            }
        }
        // Each row is one floating damage number: [0] live flag, [1] value, [2] and [3] world x
        // and y, [4] nonzero for the yellow color, [5] sideways drift, [6] rising speed, [7] age.
        int[][] numbers = p.damageNumbers;
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i][0] != 0) {
                // rises, slowing, and drifts away from the attacker
                numbers[i][3] -= numbers[i][6] > 0 ? numbers[i][6]-- : 0;
                numbers[i][2] += numbers[i][5] / 3;
                // Age 0 reaches 15 on the fifteenth update, which frees the row.
                if (++numbers[i][7] > 14) {
                    numbers[i][0] = 0;
                }
            }
        }
        // The combo ends when its timer runs out: the hit count is reset on the update that
        // reaches 0.
        if (GameScreen.comboTicks > 0 && --GameScreen.comboTicks == 0) {
            GameScreen.comboHits = 0;
        }
        // comboShake only counts down here; paintHud uses it to jitter the combo text.
        if (GameScreen.comboShake > 0) {
            GameScreen.comboShake--;
        }
        p.stageTicks++;
        GameScreen.gameTime++;
    }

    /**
     * A pooled actor still in state 0 was never given a state: it is no creature yet, and the
     * player's key handling, which updateAll runs for state 0, is not for it.
     */
    private static void updateAll(Actor[] actors) {
        for (int i = 0; actors != null && i < actors.length; i++) {
            if (actors[i].state != 0) {
                actors[i].updateAll();
            }
        }
    }

    private static void syncAll(Actor[] actors) {
        // Unlike updateAll, this syncs every pooled actor, state 0 included.
        for (int i = 0; actors != null && i < actors.length; i++) {
            actors[i].syncPositions();
        }
    }

    private static void paintAll(Graphics g, Actor[] actors) {
        for (int i = 0; actors != null && i < actors.length; i++) {
            actors[i].paint(g);
        }
    }

    private void draw(Graphics g) {
        // The story and the shop (100) pages draw alone, with no world or HUD behind them; every
        // other code draws the world and HUD and then its overlay.
        switch (GameLogic.currentCode) {
            case 0:
                if (story != null) {
                    story.paint(g);
                }
                return;
            case 100:
                shop.paint(g);
                paintMessages(g);
                return;
            default:
                break;
        }
        paintWorld(g);
        paintHud(g);
        switch (GameLogic.currentCode) {
            case 6:
                paintAttributes(g);
                break;
            case 7:
                drawBorderedBox(g, 30, 110, 180, 100);
                GraphicsUtil.drawText(g, "你已阵亡", 120, 125, 0xFF0000, Graphics.HCENTER | Graphics.TOP);
                GraphicsUtil.drawText(g, "5键 重新开始本关", 120, 150, 0, Graphics.HCENTER | Graphics.TOP);
                GraphicsUtil.drawText(g, "右软键 复活", 120, 150 + GameScreen.fontHeight, 0, Graphics.HCENTER | Graphics.TOP);
                break;
            case 30:
                paintLoadingPage(g);
                break;
            case 34:
                GraphicsUtil.fillAlphaRect(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0x80000000);
                GraphicsUtil.drawOutlinedString(g, "暂停", 120, 140, 1, 1, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
                GraphicsUtil.drawOutlinedString(g, "按任意键继续", 120, 140 + GameScreen.fontHeight, 1, 1, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
                break;
            case 36:
                if (dialog != null) {
                    dialog.paint(g);
                }
                break;
            default:
                break;
        }
        paintMessages(g);
        // Fades from black: alpha moves into the top byte of an ARGB black and falls by 255 /
        // fadeSteps each paint, so a fadeSteps of 5 clears it in five paints, and a fadeSteps of 0
        // counts as 1.
        if (GameScreen.alpha > 0) {
            GraphicsUtil.fillAlphaRect(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, GameScreen.alpha << 24);
            GameScreen.alpha -= 255 / (GameScreen.fadeSteps > 0 ? GameScreen.fadeSteps : 1);
            if (GameScreen.alpha < 0) {
                GameScreen.alpha = 0;
            }
        }
    }

    private void paintWorld(Graphics g) {
        GameLogic p = logic;
        // Nothing is drawn before a level has loaded its tile map and player; this also covers the
        // shop's nested call.
        if (GameLogic.tileMap == null || p.player == null) {
            return;
        }
        // the night sky behind the map
        GraphicsUtil.fillRect(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0x101830);
        GameLogic.tileMap.paint(g);
        // Back to front: pickups and portal, hostages and enemies, then the player, with effects,
        // popups and damage numbers on top.
        paintAll(g, p.crates);
        paintAll(g, p.collectibles);
        paintAll(g, p.weaponPickups);
        if (p.portal != null) {
            p.portal.paint(g);
        }
        paintAll(g, p.hostages);
        paintAll(g, p.enemies);
        paintAll(g, p.view.actors);
        itemSpawner.paint(g);
        p.player.paint(g);
        paintAll(g, p.effects);
        paintAll(g, p.popups);
        int[][] numbers = p.damageNumbers;
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i][0] != 0) {
                // Anchored at its bottom center, so the number sits above its world point.
                GraphicsUtil.drawOutlinedString(g, String.valueOf(numbers[i][1]), GameLogic.toScreenX(numbers[i][2]), GameLogic.toScreenY(numbers[i][3]), 1, 1,
                        numbers[i][4] != 0 ? 0xFFFF00 : 0xFFFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }

    /**
     * The weapon badge at the top left (the hero icon flashes there on a level up), the rescued
     * hostages in a row from x 48 (the enemy icon flashes where the next one goes), hp, mp and
     * spirit, the combo, and the status flags along the bottom.
     */
    private void paintHud(Graphics g) {
        Actor hero = logic.player;
        if (hero == null) {
            return;
        }
        drawBorderedBox(g, 4, 4, 40, 40);
        GraphicsUtil.drawText(g, "武器", 24, 8, 0x402818, Graphics.HCENTER | Graphics.TOP);
        GraphicsUtil.drawText(g, "Lv" + logic.getWeaponLevel(), 24, 8 + GameScreen.fontHeight, 0x402818, Graphics.HCENTER | Graphics.TOP);
        drawBar(g, 4, 46, 40, 3, logic.getWeaponXp(), logic.getWeaponXpCap(), 0xFFC600);
        // One green square for each rescue, 7 pixels apart.
        for (int i = 0; i < logic.rescues; i++) {
            GraphicsUtil.fillRect(g, 46 + i * 7, 3, 5, 5, 0x00FF00);
        }
        // below the tip banner (y 0-23) of the tutorial
        drawBar(g, 48, 26, 100, 5, hero.hp, hero.maxHp, 0xFF0000);
        drawBar(g, 48, 33, 100, 5, hero.mp, hero.maxMp, 0x3060FF);
        GraphicsUtil.drawOutlinedString(g, "灵魂 " + logic.spiritPower + "/" + logic.spiritMax, 48, 40, 1, 1, 0xFFFFFF, 0, 0);
        // Shown only from 2 hits up; it moves left by comboShake and down 2 pixels on odd values,
        // so it shakes as the count runs down.
        if (GameScreen.comboTicks > 0 && GameScreen.comboHits > 1) {
            GraphicsUtil.drawOutlinedString(g, GameScreen.comboHits + "连击", 234 - GameScreen.comboShake, 60 + (GameScreen.comboShake & 1) * 2, 1, 1, 0xFFC600, 0x521F0D,
                    Graphics.RIGHT | Graphics.TOP);
        }
        String[] flagNames = {"青龙", "白虎", "玄武", "急速", "无双"};
        // Only set flags are drawn, each placed after the last one's text width plus 6, so unset
        // flags leave no gap.
        for (int i = 0, x = 4; i < flagNames.length; i++) {
            if (flagsArray[i]) {
                GraphicsUtil.drawOutlinedString(g, flagNames[i], x, GameScreen.screenHeight - 4, 1, 1, isSeen[i] ? 0xFFFFFF : 0xFFFF00, 0, Graphics.LEFT | Graphics.BOTTOM);
                isSeen[i] = true;
                x += GameScreen.font.stringWidth(flagNames[i]) + 6;
            }
        }
        // this.hero is the HUD actor, not the local player above.
        this.hero.paint(g);
        enemy.paint(g);
        groundSprite.paint(g);
        paintAll(g, buttons);
        input.paint(g);
    }

    private static void drawBar(Graphics g, int x, int y, int w, int h, int value, int max, int color) {
        GraphicsUtil.fillRect(g, x, y, w, h, 0);
        // Nothing is filled when max or value is 0 or less, and a value above max fills the whole
        // bar. Example: a 100-pixel bar at 300 of 600 fills 98 * 300 / 600 = 49 pixels.
        if (max > 0 && value > 0) {
            GraphicsUtil.fillRect(g, x + 1, y + 1, (w - 2) * (value > max ? max : value) / max, h - 2, color);
        }
    }

    private void paintMessages(Graphics g) {
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] != null) {
                GraphicsUtil.drawOutlinedString(g, messages[i], 120, 80 + i * GameScreen.fontHeight, 1, 1, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    private void paintLoadingPage(Graphics g) {
        GraphicsUtil.fillRect(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0);
        int y = 60;
        int line = GameScreen.fontHeight + 2;
        // Page 1 is the result, built from the same helpers as stageScore; any other page shows
        // only the clear line, placed at the height of the fourth row.
        if (menuPage == 1) {
            String[] rows = {"评价 " + scoreRank, "击杀 " + 5 * logic.lastEnemyKills, "救人 " + 100 * logic.lastRescues, "生命 " + 500 * (100 * lastHp / lastMaxHp) / 100,
                    "用时 " + timeScore(), "阵亡 " + deathScore(), "本关 " + stageScore(), "总分 " + logic.totalScore, "排行", "1. " + topScores[0], "2. " + topScores[1],
                    "3. " + topScores[2]};
            for (int i = 0; i < rows.length; i++) {
                GraphicsUtil.drawText(g, rows[i], 120, y + i * line, 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            GraphicsUtil.drawText(g, "过关", 120, y + 3 * line, 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);
        }
        GraphicsUtil.drawText(g, "按5键继续", 120, 280, 0xFFC600, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * The attribute screen: three pages of upgrades bought with spirit.
     */
    private void paintAttributes(Graphics g) {
        drawBorderedBox(g, 20, 50, 200, 200);
        int page = attributeCursor[1];
        int row = attributeCursor[0];
        GraphicsUtil.drawText(g, "属性 " + page + "/3", 120, 56, 0x521F0D, Graphics.HCENTER | Graphics.TOP);
        String[] names = page == 1 ? new String[]{"攻击", "法力"} : page == 2 ? new String[]{"生命", "暴击"} : new String[]{"技能1", "流星", "龙腾", "技能4"};
        int line = GameScreen.fontHeight + 4;
        for (int i = 0; i < names.length; i++) {
            // getUpgradeCost takes no row, so the cursor row is moved onto each row to price it
            // and put back after the loop.
            attributeCursor[0] = i;
            int cost = logic.getUpgradeCost();
            // Page 1 rows map to upgradeLevels 0 and 1, page 2 rows to 2 and 3, and page 3 rows
            // straight to skillLevels.
            int level = page < 3 ? upgradeLevels[i + (page - 1) * 2] : skillLevels[i];
            GraphicsUtil.drawText(g, (i == row ? ">" : " ") + names[i] + " Lv" + level + (cost > 0 ? "  " + cost : "  最高"), 30, 60 + line * (i + 1), 0x402818, 0);
        }
        attributeCursor[0] = row;
        GraphicsUtil.drawText(g, "灵魂 " + logic.spiritPower, 30, 60 + line * 6, 0x402818, 0);
        GraphicsUtil.drawText(g, "5键升级 右软键返回", 120, 230, 0x402818, Graphics.HCENTER | Graphics.TOP);
    }

    private void buyAttribute() {
        int cost = logic.getUpgradeCost();
        int page = attributeCursor[1];
        int row = attributeCursor[0];
        // A cost of 0 marks a row already at its top level.
        if (cost == 0) {
            addMessage((byte) -1, 1, "已经最高级");
        } else if (logic.getSpiritPower() < cost) {
            addMessage((byte) -1, 1, "灵魂不足");
        } else {
            logic.reduceSpiritPower(cost);
            if (page < 3) {
                upgradeLevels[row + (page - 1) * 2]++;
                // Page 1 row 1 is mana and page 2 row 0 is life (index 2); these also raise the
                // player's pools at once.
                if (page == 1 && row == 1) {
                    logic.upgradePlayerMp(0);
                } else if (page == 2 && row == 0) {
                    logic.upgradePlayerHp(0);
                }
            } else {
                skillLevels[row]++;
            }
            addMessage((byte) -1, 1, "升级成功");
        }
    }

    public final void drawBorderedBox(Graphics g, int x, int y, int w, int h) {
        GraphicsUtil.fillRect(g, x, y, w, h, 0x521F0D);
        GraphicsUtil.fillRect(g, x + 1, y + 1, w - 2, h - 2, 0xFFC600);
        GraphicsUtil.fillRect(g, x + 2, y + 2, w - 4, h - 4, 0x521F0D);
        GraphicsUtil.fillRect(g, x + 3, y + 3, w - 6, h - 6, 0xFAF2C1);
    }

    public final void onKeyPressed(int key) {
        // Any key while paused only unpauses; the key is used up.
        if (paused) {
            paused = false;
            logic.setCode((byte) 127);
            return;
        }
        switch (GameLogic.currentCode) {
            case 0:
                // Key -5 and key 53 ('5') both confirm, here and on the other screens.
                if (story != null && (key == -5 || key == 53)) {
                    startLevel();
                }
                break;
            case 6:
                attributeKey(key);
                break;
            case 7:
                if (key == -5 || key == 53) {
                    // The restart key reloads the stage from the map record and comes back in play
                    // (31).
                    releaseStage((byte) 31);
                    loadSceneResources((byte) 4);
                } else if (key == -7) {
                    shop.openShop();
                }
                break;
            case 30:
                if (key == -5 || key == 53) {
                    logic.loadMapRecord();
                    startLevel();
                }
                break;
            case 31:
                // The input lock sees each key first; only keys it does not take reach playKey.
                if (!input.onKey(key)) {
                    playKey(key);
                }
                break;
            case 36:
                dialog.onKey(key);
                // The dialogue is dropped only once its key handling has moved the code away from
                // 36.
                if (GameLogic.currentCode != 36) {
                    dialog = null;
                }
                break;
            case 100:
                shop.handleKey(key);
                break;
            default:
                break;
        }
    }

    private void attributeKey(int key) {
        // Pages 1 and 2 have two rows, page 3 has four; up from row 0 on page 3 wraps to (0 + 4 -
        // 1) % 4 = 3.
        int pageRows = attributeCursor[1] < 3 ? 2 : 4;
        switch (key) {
            case -1:
            case 50:
                attributeCursor[0] = (attributeCursor[0] + pageRows - 1) % pageRows;
                break;
            case -2:
            case 56:
                attributeCursor[0] = (attributeCursor[0] + 1) % pageRows;
                break;
            case -3:
            case 52:
                // Page changes wrap between 1 and 3 and reset the row, since the pages differ in
                // row count.
                attributeCursor[1] = attributeCursor[1] > 1 ? attributeCursor[1] - 1 : 3;
                attributeCursor[0] = 0;
                break;
            case -4:
            case 54:
                attributeCursor[1] = attributeCursor[1] < 3 ? attributeCursor[1] + 1 : 1;
                attributeCursor[0] = 0;
                break;
            case -5:
            case 53:
                buyAttribute();
                break;
            case -7:
                logic.setCode((byte) 31);
                break;
            default:
                break;
        }
    }

    /**
     * Keys in play that Actor does not poll itself: jumps, skills, 8 and the attribute screen.
     */
    private void playKey(int key) {
        Actor hero = logic.player;
        // Any of these blocks ignores the key entirely.
        if (hero.busy || logic.isInputBlocked() || logic.isFinishing() || logic.hasActiveHud() || input.isLocked() || logic.isMenuOpen()) {
            return;
        }
        // Any key other than 8 ends a crouch (action 10) before it is handled.
        if (hero.action == 10 && key != 56) {
            hero.changeAction((byte) 0);
        }
        switch (key) {
            case 49:
                hero.jump((byte) 0);
                break;
            case -1:
            case 50:
                hero.jump((byte) 1);
                break;
            case 51:
                hero.jump((byte) 2);
                break;
            case 42:
                // Costs 30 mp; nothing happens below that.
                if (hero.mp >= 30) {
                    logic.spendPlayerMp(30);
                    hero.changeAction((byte) 22);
                }
                break;
            case 35:
            case 48:
                // Costs 60 mp and works only from action 0; child 13 plays the cut-in, and resume
                // fires the skill later from pendingSkill.
                if (hero.mp >= 60 && hero.action == 0) {
                    logic.spendPlayerMp(60);
                    pendingSkill = key;
                    hero.children[13].changeAction((byte) 0);
                    hero.children[13].activate(true);
                }
                break;
            case 56:
                keyEight(hero);
                break;
            case -6:
                shop.onBack();
                break;
            case -7:
                // The attribute screen always opens at page 1, row 0.
                attributeCursor[0] = 0;
                attributeCursor[1] = 1;
                logic.setCode((byte) 6);
                break;
            default:
                break;
        }
    }

    /**
     * 8 rescues a hostage, takes the open portal, crouches, and from a crouch drops through a
     * one-way floor or stands up.
     */
    private void keyEight(Actor hero) {
        // Order matters: a rescue wins over the portal, and both win over crouching.
        if (logic.tryRescueHostage(false)) {
            return;
        }
        Actor portal = logic.portal;
        if (portal != null && portal.isActive() && portal.collidesWith(hero)) {
            logic.advanceStage();
            return;
        }
        if (hero.action == 10) {
            // The tile test uses the hero's 16-pixel tile; the one-pixel nudge down comes before
            // action 4.
            if (GameLogic.tileMap.checkTile((byte) 0, (byte) 32, hero.posX / 16, hero.posY / 16)) {
                hero.posY++;
                hero.changeAction((byte) 4);
            } else {
                hero.changeAction((byte) 0);
            }
        } else if (hero.action == 0 && hero.isBlocked()) {
            hero.changeAction((byte) 10);
        }
    }

    /**
     * Held keys are polled by Actor through GameScreen.checkKey.
     */
    public final void onKeyReleased(int key) {
    }
}
