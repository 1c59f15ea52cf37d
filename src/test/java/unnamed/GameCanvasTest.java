/*
 * Drives GameCanvas through the real level file and images. One MIDlet is started for the whole
 * class; each test then builds its own GameCanvas on that MIDlet and steps it by calling update
 * directly, sending keys through keyPressed and keyReleased with the codes the canvas maps from
 * game actions. Results are read straight from public fields after fixed step counts, so the tests
 * depend on the level's layout as well as on the movement rules.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import baby.BabyApp;

/**
 * Starts the real MIDlet headless in MicroEmulator, then steps canvases made as BabyApp makes its
 * own. The player starts at 22, 273, standing on ground, with a wall from x 154.
 */
public class GameCanvasTest {

    static BabyApp app;

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "baby.BabyApp"});
        // Waits up to 400 times 25 ms, ten seconds, for the MIDlet and its loop thread to exist.
        for (int i = 0; i < 400 && (BabyApp.instance == null || BabyApp.instance.canvas.loop == null); i++) Thread.sleep(25);
        app = BabyApp.instance;
        for (int i = 0; i < 400 && !app.canvas.loop.isAlive(); i++) Thread.sleep(25);
        assertTrue(app.canvas.loop.isAlive());
    }

    static GameCanvas canvas() {
        GameCanvas canvas = new GameCanvas(app);
        // Two steps let the new player settle on the ground before the test acts.
        step(canvas, 2);
        return canvas;
    }

    static void step(GameCanvas canvas, int updates) {
        for (int i = 0; i < updates; i++) canvas.update();
    }

    static void press(GameCanvas canvas, int action, int updates) {
        // getKeyCode turns the game action into a key code that keyPressed maps back to that
        // action.
        canvas.keyPressed(canvas.getKeyCode(action));
        step(canvas, updates);
    }

    static void release(GameCanvas canvas, int action, int updates) {
        canvas.keyReleased(canvas.getKeyCode(action));
        step(canvas, updates);
    }

    /** Walks until velX is 0 again after the release, and returns how far it went since. */
    static int slide(GameCanvas canvas) {
        // Twelve steps of holding reach a steady walk before the release.
        press(canvas, Canvas.RIGHT, 12);
        int x = canvas.player.posX;
        release(canvas, Canvas.RIGHT, 1);
        while (canvas.player.velX != 0) step(canvas, 1);
        return canvas.player.posX - x;
    }

    /** The first slot holding an enemy of the type. */
    static int[] enemy(GameCanvas canvas, int type) {
        for (int i = 0; i < canvas.enemyCount; i++) if (canvas.enemies[i][0] == type) return canvas.enemies[i];
        // Null when no slot holds the type, which is how tests see a shot or enemy gone.
        return null;
    }

    @Test
    public void walksEachWayAndStopsOnRelease() {
        GameCanvas canvas = canvas();
        press(canvas, Canvas.RIGHT, 10);
        assertTrue(canvas.player.posX > 40);
        // Animation 3 walks right, 1 stands facing right, 2 walks left and 0 stands facing left.
        assertEquals(3, canvas.player.animId);
        release(canvas, Canvas.RIGHT, 15);
        int x = canvas.player.posX;
        step(canvas, 5);
        // Fifteen steps after the release the player has stopped, so five more leave posX
        // unchanged.
        assertEquals(x, canvas.player.posX);
        assertEquals(1, canvas.player.animId);
        press(canvas, Canvas.LEFT, 6);
        assertTrue(canvas.player.posX < x);
        assertEquals(2, canvas.player.animId);
        release(canvas, Canvas.LEFT, 15);
        assertEquals(0, canvas.player.velX);
        assertEquals(0, canvas.player.animId);
    }

    @Test
    public void jumpsAndLands() {
        GameCanvas canvas = canvas();
        press(canvas, Canvas.UP, 5);
        // More than one tile above the start after five steps.
        assertTrue(canvas.player.posY < 273 - 22);
        assertEquals(1, canvas.player.inAir);
        step(canvas, 20);
        assertEquals(273, canvas.player.posY);
        assertEquals(0, canvas.player.inAir);
    }

    @Test
    public void dashesBothWays() {
        GameCanvas canvas = canvas();
        press(canvas, Canvas.GAME_B, 2);
        // Animation 5 is the dash to the right.
        assertEquals(5, canvas.player.animId);
        step(canvas, 28);
        assertTrue(canvas.player.posX > 60);
        int x = canvas.player.posX;
        press(canvas, Canvas.GAME_A, 10);
        assertTrue(canvas.player.posX < x - 30);
    }

    @Test
    public void ducks() {
        GameCanvas canvas = canvas();
        press(canvas, Canvas.DOWN, 2);
        // State 2 is ducking, shown with animation 17.
        assertEquals(2, canvas.player.state);
        assertEquals(17, canvas.player.animId);
    }

    @Test
    public void attacksUntilFireIsReleased() {
        GameCanvas canvas = canvas();
        press(canvas, Canvas.FIRE, 2);
        // State 1 is attacking, with animation 11; releasing FIRE returns to state 0.
        assertEquals(1, canvas.player.state);
        assertEquals(11, canvas.player.animId);
        release(canvas, Canvas.FIRE, 2);
        assertEquals(0, canvas.player.state);
    }

    @Test
    public void paintsTheMapWhereverTheCameraGoes() {
        GameCanvas canvas = canvas();
        // With no enemy slots in play, only the player covers tiles.
        canvas.enemyCount = 0;
        // Far right near the top, far right lower down, the middle, and back at the start, so the
        // camera and view scroll both ways on both axes.
        int[][] places = {{600, 20}, {600, 200}, {300, 100}, {22, 273}};
        for (int p = 0; p < places.length; p++) {
            canvas.player.setPosition(places[p][0], places[p][1]);
            // Twelve steps let the player fall and the view catch up, and the screen must match
            // the map after every one.
            for (int i = 0; i < 12; i++) {
                step(canvas, 1);
                assertPaintedAsMap(canvas);
            }
        }
        // Back at the start the camera sits at the map's left edge and its bottom edge.
        assertEquals(0, canvas.cameraX);
        assertEquals(canvas.map.length * 22 - canvas.getHeight(), canvas.cameraY);
    }

    static void assertPaintedAsMap(GameCanvas canvas) {
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        int[] pixel = new int[1];
        int[] tile = new int[1];
        // Samples every 11 units, half a tile, so each tile cell on screen is hit about four
        // times.
        for (int y = 0; y < canvas.getHeight(); y += 11) {
            for (int x = 0; x < canvas.getWidth(); x += 11) {
                int mapX = canvas.cameraX + x;
                int mapY = canvas.cameraY + y;
                Player p = canvas.player;
                // MicroEmulator draws a bottom-anchored frame one row lower than its box.
                if (mapX >= p.posX && mapX < p.posX + p.width && mapY >= p.posY && mapY <= p.posY + p.height) continue;
                screen.getRGB(pixel, 0, 1, x, y, 1, 1);
                // Each tile is told apart by the top-left pixel of its cell in the strip.
                canvas.tiles.getRGB(tile, 0, 1, canvas.map[mapY / 22][mapX / 22] * 22, 0, 1, 1);
                assertEquals("at " + mapX + ", " + mapY, tile[0], pixel[0]);
            }
        }
    }

    @Test
    public void fallsIntoThePitAndStartsAgain() {
        GameCanvas canvas = canvas();
        // x 270 lies over the pit.
        canvas.player.setPosition(270, 273);
        Player fallen = canvas.player;
        // startLevel replaces the player, so the loop ends at the restart; the old object keeps
        // the state it died in.
        for (int i = 0; i < 200 && canvas.player == fallen; i++) step(canvas, 1);
        assertEquals(4, fallen.state);
        // The restart waited until the fall passed a full screen below the map.
        assertTrue(fallen.posY > canvas.map.length * 22 + canvas.getHeight());
        step(canvas, 2);
        assertEquals(22, canvas.player.posX);
        assertEquals(273, canvas.player.posY);
        assertEquals(0, canvas.player.state);
    }

    @Test
    public void exitQuitsTheMidletAndEndsItsLoop() throws Exception {
        // Uses the MIDlet's own canvas, whose loop thread is the one that must end.
        app.canvas.commandAction(app.canvas.exit, app.canvas);
        assertNull(BabyApp.instance);
        app.canvas.loop.join(2000);
        assertFalse(app.canvas.loop.isAlive());
    }

    @Test
    public void aWallStopsAWalk() {
        GameCanvas canvas = canvas();
        press(canvas, Canvas.RIGHT, 30);
        // Thirty steps of walking reach the wall at 154, where posX stops at 139.
        assertEquals(139, canvas.player.posX);
    }

    @Test
    public void theSlipperyTileSlidesFurther() {
        GameCanvas canvas = canvas();
        int onPlainGround = slide(canvas);
        // 396 lies on the slippery tile; two steps settle the player there.
        canvas.player.setPosition(396, 273);
        step(canvas, 2);
        assertTrue(slide(canvas) > 2 * onPlainGround);
    }

    @Test
    public void aDashInTheAirDoesNothing() {
        GameCanvas canvas = canvas();
        press(canvas, Canvas.UP, 3);
        press(canvas, Canvas.GAME_B, 1);
        // A dash needs ground: three steps into a jump it leaves moveDir and moveTimer at 0.
        assertEquals(0, canvas.player.moveDir);
        assertEquals(0, canvas.player.moveTimer);
    }

    @Test
    public void aWalkerTurnsAtAWallAndAtALedge() {
        GameCanvas canvas = canvas();
        int[] walker = enemy(canvas, 1);
        // Type 1 starts with speed -2, moving left; the loop waits for the sign to change.
        for (int i = 0; i < 100 && walker[3] < 0; i++) step(canvas, 1);
        assertEquals(171, walker[1]);
        // Column 5 turns to the right-facing animation 1 at the wall, and back to 0 at the ledge.
        assertEquals(1, walker[5]);
        for (int i = 0; i < 100 && walker[3] > 0; i++) step(canvas, 1);
        assertEquals(259, walker[1]);
        assertEquals(0, walker[5]);
    }

    @Test
    public void touchingAnEnemyHurtsOnceWhileBlinking() {
        GameCanvas canvas = canvas();
        int[] still = enemy(canvas, 11);
        // Type 11 does not move, so placing it on the player at 30, 288 forces contact.
        still[1] = 30;
        still[2] = 288;
        step(canvas, 1);
        assertTrue(canvas.player.blinking);
        assertEquals(21, canvas.player.pendingAnim);
        step(canvas, 10);
        // Ten further steps in contact leave blinkCounter at 30, since checkPlayerHit returns
        // early while the player blinks.
        assertEquals(30, canvas.player.blinkCounter);
    }

    @Test
    public void anAttackKnocksAnEnemyDown() {
        GameCanvas canvas = canvas();
        int[] still = enemy(canvas, 11);
        // Zero steps, so the attack state is set before the enemy is moved into contact.
        press(canvas, Canvas.FIRE, 0);
        still[1] = 30;
        still[2] = 288;
        step(canvas, 3);
        assertEquals(4, still[7]);
        // The knocked-down enemy has dropped 16 units, and the attacking player was not hurt.
        assertEquals(288 + 16, still[2]);
        assertFalse(canvas.player.blinking);
    }

    @Test
    public void aThrownShotKnocksDownWhatItMeetsAndBurstsAtAWall() {
        GameCanvas canvas = canvas();
        int[] still = enemy(canvas, 11);
        still[1] = 100;
        still[2] = 288;
        // Ducking before FIRE throws a shot instead of attacking.
        press(canvas, Canvas.DOWN, 1);
        press(canvas, Canvas.FIRE, 1);
        int[] shot = enemy(canvas, 9);
        // Positive speed: the shot flies right, toward the enemy at 100.
        assertTrue(shot[3] > 0);
        step(canvas, 12);
        assertEquals(4, still[7]);
        // The shot's slot is free again after the hit.
        assertNull(enemy(canvas, 9));
        press(canvas, Canvas.DOWN, 1);
        press(canvas, Canvas.FIRE, 1);
        shot = enemy(canvas, 9);
        // Animation 15 is the flight; the loop ends when it changes, which happens at the wall.
        for (int i = 0; i < 30 && shot[5] == 15; i++) step(canvas, 1);
        // The 10-wide shot bursts with its left edge within one enemy cell of the wall at 154.
        assertTrue(shot[1] > 154 - 20 && shot[1] < 154);
        step(canvas, 3);
        // The three-frame burst ends and frees the slot.
        assertNull(enemy(canvas, 9));
    }

    @Test
    public void theHomingEnemyMakesThePlayerDuck() {
        GameCanvas canvas = canvas();
        for (int i = 0; i < 200 && enemy(canvas, 3) != null; i++) step(canvas, 1);
        // The player is ducking by the time the homing type 3 is gone.
        assertEquals(2, canvas.player.state);
    }
}
