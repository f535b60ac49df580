/**
 * The panel shown when the player dies from stage 6 on.
 */
public final class DeathPanel {

    public final void show() {
    }

    public final void clear() {
    }
}
