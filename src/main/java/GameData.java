/**
 * Number tables for actors: stats by kind, and per-kind enemy data.
 */
public final class GameData {
    /**
     * Per kind: box left, right, up, down, hp, mp, attack min, attack max, crit %, walk speed,
     * air speed, jump impulse, hp regen, mp regen.
     */
    public static int[][] stats = {
        {8, 8, 45, 0, 600, 360, 25, 35, 5, 5, 5, 24, 5, 3},
    };
    /**
     * Per enemy kind, by load slot 1..8 (states 24, 21, 26, 23, 22, 28, 36, 35): hp, attack min,
     * attack max, crit %, walk speed, air speed, hp regen, souls dropped min, max, flee range.
     * Slot 6 repeats the hp and walk speed that state 28 sets itself.
     */
    private static int[][] kinds = {
        {280, 18, 24, 5, 5, 0, 2, 2, 4, 0},
        {200, 15, 20, 5, 3, 0, 2, 1, 3, 0},
        {320, 18, 24, 5, 3, 0, 2, 2, 4, 0},
        {800, 30, 40, 10, 3, 0, 5, 5, 8, 0},
        {240, 16, 22, 5, 3, 0, 2, 1, 3, 0},
        {300, 18, 24, 5, 7, 6, 2, 2, 4, 80},
        {700, 30, 40, 10, 2, 0, 5, 5, 8, 0},
        {1000, 35, 45, 10, 2, 0, 5, 6, 10, 0},
    };

    /**
     * Fills the per-kind data of an enemy that its setState leaves unset.
     */
    public final void load(byte slot, Actor actor) {
        int[] kind = kinds[slot - 1];
        actor.maxHp = kind[0];
        actor.hp = kind[0];
        actor.attackMin = kind[1];
        actor.attackMax = kind[2];
        actor.critChance = kind[3];
        actor.speedX = kind[4];
        actor.walkSpeed = kind[5];
        actor.hpRegen = kind[6];
        actor.dropMin = kind[7];
        actor.dropMax = kind[8];
        actor.fleeRange = kind[9];
    }
}
