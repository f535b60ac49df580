/**
 * Loads a stage's map into this scene and answers tile queries against it. loadStage picks a scene
 * file by stage number and stores the stage in GameLogic.stage and the act in the static act
 * field. It also resets the per-map state, selects the last layer, hides the scene and sets the
 * bounds to the whole map in pixels. checkTile reads tiles only from the layers listed in
 * tileCodes, which loadStage fills, so a listed stage must be loaded before checkTile is called.
 * checkTile clamps coordinates against GameLogic.tileMap, not against this scene.
 */
public final class MapScene extends SceneBase {
    /**
     * Static and shared by every instance: 0 for stages 0 to 5, 1 for 6 to 12, 2 for 13 to 18, 3
     * for 19 to 24 and 4 for 25 to 28.
     */
    public static int act;
    /**
     * 21 for most stages and 22 for stage 3; stage 0 and stages without a case keep the previous
     * value.
     */
    public byte encounterLevel;
    /**
     * These four bounds are reset by loadStage to span 0 to the map's pixel width and height.
     */
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    /**
     * Cleared by every listed stage in loadStage and not read anywhere in this class.
     */
    public boolean visited;
    /**
     * Layer numbers passed to getTile by checkTile; every listed stage sets it to a one-element
     * array holding 4, and it is null until one has loaded.
     */
    private byte[] tileCodes;

    /**
     * Passes both arguments straight to SceneBase; tileCodes stays null until loadStage runs a
     * listed case.
     */
    public MapScene(String mapFile, String name) {
        super(mapFile, name);
    }

    public final void loadStage(byte stage) {
        // act is reset before the switch, so cases for the first act need not set it and unlisted
        // stages leave it 0.
        act = 0;
        GameLogic.stage = stage;
        // Stages with no case, such as 4 and 11, load no file and keep the old tileCodes and
        // visited values. The layer, visibility and bounds steps after the switch still run on
        // whatever scene is loaded.
        switch (stage) {
            // Unlike every other case, stage 0 leaves encounterLevel unchanged.
            case 0:
                loadScene("map_guanxingtai.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                break;
            case 1:
                loadScene("map_act1_1.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                break;
            case 2:
                loadScene("map_act1_2.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                break;
            // The only stage that sets encounterLevel to 22.
            case 3:
                loadScene("map_act1_3.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 22;
                break;
            case 5:
                loadScene("map_act1_5.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                break;
            // Stages 6 to 12 all set act 1.
            case 6:
                loadScene("map_act2_1.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 1;
                break;
            case 7:
                loadScene("map_act2_2.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 1;
                break;
            case 8:
                loadScene("map_act2_3.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 1;
                break;
            case 9:
                loadScene("map_act2_4.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 1;
                break;
            case 10:
                loadScene("map_act2_5.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 1;
                break;
            // Because stage 11 has no case, this method never loads map_act2_6.sce, and stage 12
            // goes straight to map_act2_7.sce.
            case 12:
                loadScene("map_act2_7.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 1;
                break;
            // Stages 13 to 18 set act 2.
            case 13:
                loadScene("map_act3_1.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 2;
                break;
            case 14:
                loadScene("map_act3_2.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 2;
                break;
            case 15:
                loadScene("map_act3_3.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 2;
                break;
            case 16:
                loadScene("map_act3_4.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 2;
                break;
            case 17:
                loadScene("map_act3_5.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 2;
                break;
            case 18:
                loadScene("map_act3_6.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 2;
                break;
            // Stages 19 to 24 set act 3.
            case 19:
                loadScene("map_act4_1.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 3;
                break;
            case 20:
                loadScene("map_act4_2.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 3;
                break;
            case 21:
                loadScene("map_act4_3.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 3;
                break;
            case 22:
                loadScene("map_act4_4.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 3;
                break;
            case 23:
                loadScene("map_act4_5.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 3;
                break;
            case 24:
                loadScene("map_act4_6.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 3;
                break;
            // Stages 25 to 28 set act 4, the highest value loadStage assigns.
            case 25:
                loadScene("map_act5_1.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 4;
                break;
            case 26:
                loadScene("map_act5_2.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 4;
                break;
            case 27:
                loadScene("map_act5_3.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 4;
                break;
            case 28:
                loadScene("map_act5_4.sce");
                visited = false;
                tileCodes = new byte[1];
                tileCodes[0] = 4;
                setState(0);
                setName("");
                encounterLevel = 21;
                act = 4;
                break;
        }
        // Selects the last layer by index; a scene with 3 layers gets layer 2.
        setCurrentLayer(getLayerCount() - 1);
        setVisible(false);
        minX = 0;
        // maxX and maxY are exclusive pixel extents taken from the scene just loaded.
        maxX = getPixelWidth();
        minY = 0;
        maxY = getPixelHeight();
    }

    /**
     * mode 0 tests a tile with matchesTile and mode 1 with hasTileFlag; any other mode never
     * returns true.
     */
    public final boolean checkTile(byte mode, byte value, int x, int y) {
        // x is clamped into the column range while y is not: with 30 columns, x = -2 reads column
        // 0 and x = 35 reads column 29.
        if (x < 0) {
            x = 0;
        }
        if (x >= GameLogic.tileMap.getColumns()) {
            x = GameLogic.tileMap.getColumns() - 1;
        }
        // A row outside the map returns false without reading any tile.
        if (y >= 0 && y < GameLogic.tileMap.getRows()) {
            for (int i = 0; i < tileCodes.length; i++) {
                short tile;
                // A tile value of 0 is skipped, so an empty cell never matches in either mode.
                if ((tile = getTile(tileCodes[i], x, y)) != 0) {
                    switch (mode) {
                        case 0:
                            if (matchesTile(tile, value)) {
                                return true;
                            }
                            break;
                        case 1:
                            if (hasTileFlag(tile, value)) {
                                return true;
                            }
                            break;
                    }
                }
            }
            // Reached when no listed layer gives a match for this cell.
            return false;
        }
        return false;
    }
}
