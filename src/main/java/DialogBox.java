/*
 * Parses one numbered dialogue block from a text source into a sequence of text animations, each
 * paired with a speaker portrait. It then draws the current entry inside a framed box along the
 * bottom of the screen. The constructor does all the parsing and portrait loading, so paint and
 * onKey only index the prepared arrays with index. Pressing -5 or 53 moves to the next entry once
 * its animation reports finished. After the last entry, the box frees its portraits and
 * animations, sets the player state to 31 and applies the rewards or resets of its prompt type.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogBox {

    private GameModel game;
    /**
     * Index into game.logic.hostages, read when a hostage's dialogue (prompt type 1) closes;
     * GameModel.openPromptWithLimit assigns it.
     */
    public int selected;
    /**
     * Kind of the dialogue GameLogic arranges next; written when stage 1's spirit event opens.
     */
    public static int dialogType;
    private ConfirmPanel[] frames;
    /**
     * Speaker id per entry, parallel to frames; ids 0 through 7 select a portrait, and any other
     * value draws none.
     */
    private byte[] headIds;
    private Image heroHead;
    private Image cunzhangHead;
    private Image yangyuhuanHead;
    private Image boss1Head;
    private Image boss2Head;
    private String textBuffer;
    private String data;
    private String valueBuffer;
    private String[] lineParts;
    private Image hostageManHead;
    private Image hostageWomanHead;
    private Image lichunfengHead;
    /**
     * Top edge of the 64-pixel box; 256 + 64 puts its bottom at the 320-pixel screen height.
     */
    private int offsetY = 256;
    private int tickCount;
    private int frameTicks = 0;
    /**
     * Number of entries, read from the leading count field.
     */
    private int frameCount;
    /**
     * Entry currently shown; it only moves forward, from 0 to frameCount - 1.
     */
    private int index;

    public DialogBox(GameModel gameModel, String source, int dialogId) {
        game = gameModel;
        try {
            // Keeps only the text between the opening and closing tags, so dialogId 3 reads what
            // lies between "[3]" and "[/3]". If extraction throws, data stays null and the loop
            // below fails on data.length().
            data = ImageLoader2.extractText(StringUtil.readText(source), "[" + dialogId + "]", "[/" + dialogId + "]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // '|'-separated: entry count, then one head id per entry, then one text per entry
        int state = 0;
        // state counts the '|' separators seen so far. State 0 is the count, states 1..headCount
        // are head ids and headCount+1..lineCount are texts. Both bounds stay 0 until the count is
        // parsed, so no other branch fires during state 0.
        int headCount = 0;
        int lineCount = 0;
        textBuffer = "";
        valueBuffer = "";
        for (int i = 0; i < data.length(); i++) {
            if (!data.substring(i, i + 1).equals("|")) {
                // Every 'e' character is dropped from every field, texts included.
                if (!data.substring(i, i + 1).equals("e")) {
                    switch (state) {
                        case 0:
                            textBuffer += data.substring(i, i + 1);
                            break;
                        default:
                            break;
                    }

                    if (state > 0 && state <= headCount) {
                        valueBuffer += data.substring(i, i + 1);
                    }

                    if (state > headCount && state <= lineCount) {
                        lineParts[state - 1 - headCount] += data.substring(i, i + 1);
                    }
                }
            } else {
                switch (state) {
                    case 0:
                        // A count field that is not a plain integer throws NumberFormatException
                        // out of the constructor.
                        frameCount = Integer.parseInt(textBuffer);
                        headIds = new byte[frameCount];
                        lineParts = new String[frameCount];

                        for (int j = 0; j < lineParts.length; j++) {
                            lineParts[j] = "";
                        }
                        frames = new ConfirmPanel[frameCount];
                        headCount = frameCount;
                        // For "2|0|1|Hi|Go|", count 2 gives headCount 2 and lineCount 4. States 1
                        // and 2 then parse ids 0 and 1, and states 3 and 4 build animations from
                        // "Hi" and "Go".
                        lineCount = headCount * 2;
                        break;
                }

                if (state > 0 && state <= headCount) {
                    headIds[state - 1] = (byte) Integer.parseInt(valueBuffer);
                    valueBuffer = "";
                }

                if (state > headCount && state <= lineCount) {
                    // Each text becomes its own ConfirmPanel as soon as its closing '|' is read, and
                    // its slot is then nulled. A final text with no trailing '|' never gets an
                    // ConfirmPanel, so its frames slot stays null.
                    frames[state - 1 - headCount] = new ConfirmPanel((byte) 4, lineParts[state - 1 - headCount], 8, 265, 220, 45, false);
                    lineParts[state - 1 - headCount] = null;
                }
                // Separators beyond lineCount still advance state but store nothing, so any
                // trailing text is ignored.
                state++;
            }
        }

        System.gc();
        // Loads each distinct portrait at most once, and only for ids that appear, so only this
        // dialogue's speakers are held in memory.
        for (int i = 0; i < headIds.length; i++) {
            switch (headIds[i]) {
                case 0:
                    if (heroHead == null) {
                        heroHead = ImageLoader2.loadImage("head_hero");
                    }
                    break;
                case 1:
                    if (lichunfengHead == null) {
                        lichunfengHead = ImageLoader2.loadImage("head/head_lichunfeng");
                    }
                    break;
                case 2:
                    if (hostageManHead == null) {
                        hostageManHead = ImageLoader2.loadImage("head/head_hostage_man");
                    }
                    break;
                case 3:
                    if (hostageWomanHead == null) {
                        hostageWomanHead = ImageLoader2.loadImage("head/head_hostage_woman");
                    }
                    break;
                case 4:
                    if (yangyuhuanHead == null) {
                        yangyuhuanHead = ImageLoader2.loadImage("head/head_yangyuhuan");
                    }
                    break;
                case 5:
                    if (boss1Head == null) {
                        boss1Head = ImageLoader2.loadImage("head/head_boss1");
                    }
                    break;
                case 6:
                    if (cunzhangHead == null) {
                        cunzhangHead = ImageLoader2.loadImage("head/head_cunzhang");
                    }
                    break;
                case 7:
                    if (boss2Head == null) {
                        boss2Head = ImageLoader2.loadImage("head/head_boss2");
                    }
                    break;
            }
        }

        index = 0;
        // Drops the parse buffers; only frames, headIds and the loaded portraits stay referenced.
        data = null;
        lineParts = null;
        textBuffer = null;
        valueBuffer = null;
    }

    public final void paint(Graphics g) {
        //draw border
        GraphicsUtil.fillRect(g, 0, offsetY + 1, GameScreen.screenWidth, 62, 0x521F0D);
        GraphicsUtil.fillRect(g, 1, offsetY, 238, 64, 0x521F0D);
        GraphicsUtil.fillRect(g, 1, offsetY + 1, 238, 62, 0xFFC600);
        GraphicsUtil.fillRect(g, 2, offsetY + 2, 236, 60, 0x521F0D);
        GraphicsUtil.fillRect(g, 3, offsetY + 3, 234, 58, 0xFAF2C1);

        //4角
        GraphicsUtil.drawRegion(g, game.hudImage, 0, offsetY, 0, 0, 10, 10);
        GraphicsUtil.drawRegion(g, game.hudImage, 0, offsetY + 64 - 10, 0, 10, 10, 10);
        GraphicsUtil.drawRegion(g, game.hudImage, 230, offsetY, 0, 0, 10, 10, (byte) 4);
        GraphicsUtil.drawRegion(g, game.hudImage, 230, offsetY + 64 - 10, 0, 10, 10, 10, (byte) 4);

        tickCount++;
        frameTicks++;
        frames[index].paint(g);
        // Portraits 0 and 4 sit at the left edge, and all others are right-aligned to screenWidth.
        // Each is raised by its own height so that its bottom meets offsetY.
        switch (headIds[index]) {
            case 0:
                GraphicsUtil.drawImage(g, heroHead, 0, offsetY - heroHead.getHeight());
                break;
            case 1:
                GraphicsUtil.drawImage(g, lichunfengHead, GameScreen.screenWidth - lichunfengHead.getWidth(), offsetY - lichunfengHead.getHeight());
                break;
            case 2:
                GraphicsUtil.drawImage(g, hostageManHead, GameScreen.screenWidth - hostageManHead.getWidth(), offsetY - hostageManHead.getHeight());
                break;
            case 3:
                GraphicsUtil.drawImage(g, hostageWomanHead, GameScreen.screenWidth - hostageWomanHead.getWidth(), offsetY - hostageWomanHead.getHeight());
                break;
            case 4:
                GraphicsUtil.drawImage(g, yangyuhuanHead, 0, offsetY - yangyuhuanHead.getHeight());
                break;
            case 5:
                GraphicsUtil.drawImage(g, boss1Head, GameScreen.screenWidth - boss1Head.getWidth(), offsetY - boss1Head.getHeight());
                break;
            case 6:
                GraphicsUtil.drawImage(g, cunzhangHead, GameScreen.screenWidth - cunzhangHead.getWidth(), offsetY - cunzhangHead.getHeight());
                break;
            case 7:
                GraphicsUtil.drawImage(g, boss2Head, GameScreen.screenWidth - boss2Head.getWidth(), offsetY - boss2Head.getHeight());
                break;
        }
    }

    /**
     * Only -5 and 53 act, and only after the current animation reports isFinished, so earlier
     * presses are ignored.
     */
    public final void onKey(int key) {
        switch (key) {
            case -5:
            case 53:
                if (frames[index].isFinished()) {
                    // Advances while entries remain. For example, with frameCount 3, presses move
                    // index from 0 to 1 to 2, and the next press closes the box.
                    if (index + 1 < frameCount) {
                        index++;
                    } else {
                        //clear
                        releaseImages();
                        if (frames != null) {
                            for (int j = 0; j < frames.length; j++) {
                                frames[j].release();
                            }
                            frames = null;
                        }
                        // State 31 is set on the level logic of the running GameScreen's model before
                        // the type steps below; types 5 to 7 set it again on game.logic.
                        _Project.instance.gameScreen.game.logic.setCode((byte) 31);
                        System.gc();
                        // Type 1 frees hostage selected, adds 100 soul, shows a tip and increments
                        // rescues. Type 5 also resets the input lock. Other types add nothing.
                        switch (GameModel.promptType) {
                            case 1:
                                game.logic.hostages[selected].changeAction((byte) 31);
                                game.logic.addSpiritPower(100);
                                game.addMessage((byte) -1, 1, "\u83b7\u5f97\u7075\u9b42100");
                                game.logic.rescues++;
                                break;
                            case 4:
                                break;
                            case 5:
                                game.input.reset();
                                game.logic.setCode((byte) 31);
                                break;
                            case 6:
                                game.logic.setCode((byte) 31);
                                break;
                            case 7:
                                game.logic.setCode((byte) 31);
                                break;
                        }
                    }
                }
            // The -5/53 case falls through to here, which does nothing.
            default:
                break;
        }
    }

    /**
     * Drops only the portrait references; the animations are released separately in onKey.
     */
    public final void releaseImages() {
        heroHead = null;
        boss1Head = null;
        yangyuhuanHead = null;
        lichunfengHead = null;
        hostageManHead = null;
        hostageWomanHead = null;
        cunzhangHead = null;
        boss2Head = null;
    }
}
