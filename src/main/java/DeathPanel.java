/**
 * The panel that goes up when the player dies from stage 6 on: it opens the shop's revive offer
 * and stays up, keeping the world from hurting the player, until play goes on.
 */
public final class DeathPanel {
    public boolean visible;
    private GameModel game;

    public DeathPanel(GameModel game) {
        this.game = game;
    }

    public final void show() {
        visible = true;
        game.shop.openShop();
    }

    public final void clear() {
        visible = false;
    }
}
