/*
 * Spawns pickups next to the hero on stage 2 through the item spawner and checks what collecting
 * them adds. A type 0 soul adds 10 spirit after it reaches the hero, and a type 4 crystal adds 100
 * weapon XP.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupTest {

    @Test
    public void aSoulFliesToTheHeroAndAddsItsSpirit() throws Exception {
        MidletRunner.playStage(2);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        int spirit = logic.spiritPower;
        MidletRunner.game().itemSpawner.spawn((byte) 0, hero.posX + 50, hero.posY - 32);
        MidletRunner.tick(1);
        // One tick after spawning 50 pixels away, the soul has added nothing yet.
        assertEquals(spirit, logic.spiritPower);
        MidletRunner.tick(20);
        assertEquals(spirit + 10, logic.spiritPower);
    }

    @Test
    public void aWeaponCrystalAddsWeaponXpAndAtTheCapALevel() throws Exception {
        MidletRunner.playStage(2);
        GameLogic logic = MidletRunner.logic();
        Actor hero = logic.player;
        logic.setWeaponLevel(1);
        logic.setWeaponXp(0);
        MidletRunner.game().itemSpawner.spawn((byte) 4, hero.posX, hero.posY - 20);
        MidletRunner.tick(1);
        assertEquals(100, logic.getWeaponXp());
        // XP is set 40 below the cap, so the next 100 overflows: the level becomes 2 and the
        // remaining 60 carries over.
        logic.setWeaponXp(logic.getWeaponXpCap() - 40);
        MidletRunner.game().itemSpawner.spawn((byte) 4, hero.posX, hero.posY - 20);
        MidletRunner.tick(1);
        assertEquals(2, logic.getWeaponLevel());
        assertEquals(60, logic.getWeaponXp());
    }
}
