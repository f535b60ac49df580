/**
 * Number tables for the weapon, the upgrades and the skills.
 */
public final class GameData2 {
    public static int[] weaponCap = {300, 600, 900};
    /**
     * Four five-entry cost tables, one for each upgrade row of the attribute screen; the levels
     * there run from 0 to 5, so five purchases take a row to its top.
     */
    public static int[] attackCosts = {100, 200, 300, 400, 500};
    public static int[] manaCosts = {100, 200, 300, 400, 500};
    public static int[] lifeCosts = {100, 200, 300, 400, 500};
    public static int[] critCosts = {100, 200, 300, 400, 500};
    public static int[] bonusA = {200, 350, 500};
    public static int[] bonusB = {200, 350, 500};
    public static int[] bonusC = {200, 350, 500};
    public static int[] bonusD = {200, 350, 500};
    public static int[][] attackRange = {{2, 5}, {5, 10}, {10, 15}, {15, 20}, {20, 30}};
    /**
     * Six entries, matching the six upgrade levels 0 to 5; entry 0 adds nothing.
     */
    public static int[] critBonus = {0, 2, 4, 6, 8, 10};
    public static int[][] orbStats = {{30, 40}, {40, 55}, {55, 70}};
    public static int[][] boltStats = {{30, 40}, {40, 55}, {55, 70}};
    public static int[][] manaTable = {{2}, {3}, {4}, {5}, {6}, {8}};
}
