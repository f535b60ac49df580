/**
 * Number tables for actors: stats by kind, and per-kind enemy data.
 */
public final class GameData {
    /**
     * Per kind: box left, right, up, down, hp, mp, attack min, attack max, crit %, walk speed,
     * air speed, jump impulse, hp regen, mp regen.
     */
    public static int[][] stats = {
        {8, 8, 45, 0, 600, 360, 20, 30, 5, 4, 4, 12, 5, 3},
    };

    public final void load(byte slot, Actor actor) {
    }
}
