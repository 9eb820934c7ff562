/*
 * These tests call the running game's canvas key and pointer handlers directly and read the
 * results from the static bit masks in Game. `Game.update()` stands in for one frame passing.
 * Phone.start boots the headless game only once, and every test shares its canvas. Because the
 * masks are static, `clear` zeroes them before each test so bits from one test cannot leak into
 * the next.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** GameCanvas's keys and touch regions, as the masks in Game that the screens read. */
public class InputTest {

    /**
     * The canvas of the game that Phone.start launched, shared by every test.
     */
    private static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        canvas = cMIDlet.canvas;
    }

    @Before
    public void clear() {
        // Zeroing all four fields at once means each test starts with no pressed, held or released
        // key and no input lock.
        Game.currentKeys = Game.heldKeys = Game.releasedKeys = Game.inputLock = 0;
    }

    @Test
    public void eachKeyCodeGivesItsOwnBit() {
        // Each code pairs with the mask at the same index, and every mask is a single power of
        // two, for example 48 → 1 and -1 → 1024.
        int[] codes = {48, 50, 52, 53, 54, 56, 57, -1, -2, -3, -4, -5, -6, -7};
        int[] masks = {1, 4, 16, 32, 64, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(masks[i], GameCanvas.keyMaskForCode(codes[i]));
        }
        int star = GameCanvas.keyMaskForCode(Canvas.KEY_STAR);
        int pound = GameCanvas.keyMaskForCode(Canvas.KEY_POUND);
        // STAR and POUND take free bits, one each.
        assertTrue(star > 65536 && pound > 65536 && star != pound);
        // `x & (x - 1)` is zero only when x has at most one bit set, so this proves that star and
        // pound are each a single bit.
        assertEquals(0, (star & (star - 1)) | (pound & (pound - 1)));
        // A code with no mapping, such as 65, gives 0.
        assertEquals(0, GameCanvas.keyMaskForCode(65));
    }

    @Test
    public void aPressCountsForOneFrameUnlessTheKeyIsHeld() {
        // The second press replaces the first rather than adding to it: the result is 2048, the
        // mask of -2, not 1024 | 2048.
        canvas.keyPressed(-1);
        canvas.keyPressed(-2);
        assertEquals(2048, Game.currentKeys);
        cMIDlet.game.update();
        // The key is not in heldKeys, so one update clears it.
        assertEquals(0, Game.currentKeys);

        // With the bit marked as held, the press survives update, and only keyReleased clears it.
        Game.heldKeys = 2048;
        canvas.keyPressed(-2);
        cMIDlet.game.update();
        assertEquals(2048, Game.currentKeys);
        canvas.keyReleased(-2);
        assertEquals(0, Game.currentKeys);
        // A release sets its bit in releasedKeys (here -5 → 16384), and the next update clears it.
        canvas.keyReleased(-5);
        assertEquals(16384, Game.releasedKeys);
        cMIDlet.game.update();
        assertEquals(0, Game.releasedKeys);
    }

    @Test
    public void inputLockDropsPressesButNotReleases() {
        Game.heldKeys = 1024;
        Game.currentKeys = 1024;
        // A lock of 2 blocks every key press, repeat, pointer press and drag, so currentKeys keeps
        // its earlier 1024.
        Game.inputLock = 2;
        canvas.keyPressed(-5);
        canvas.keyRepeated(-5);
        canvas.pointerPressed(20, 310);
        canvas.pointerDragged(20, 310);
        assertEquals(1024, Game.currentKeys);
        // Releases still go through while the lock is on and clear the current key.
        canvas.keyReleased(-1);
        assertEquals(0, Game.currentKeys);
        cMIDlet.game.update();
        canvas.keyPressed(-5);
        // After one update the press is still dropped; after the second it is accepted, so the
        // lock of 2 holds for two frames.
        assertEquals(0, Game.currentKeys);
        cMIDlet.game.update();
        canvas.keyPressed(-5);
        assertEquals(16384, Game.currentKeys);
    }

    /**
     * A pointer press sets currentKeys to its region's mask, or to 0 outside any region, so each
     * call reads only its own touch.
     */
    private static int touch(int x, int y) {
        canvas.pointerPressed(x, y);
        return Game.currentKeys;
    }

    @Test
    public void touchRegionsGiveTheirKeys() {
        Game.gameState = Game.MENU;
        assertEquals(32768, touch(1, 301));
        assertEquals(0, touch(40, 310));
        assertEquals(65536, touch(239, 319));
        assertEquals(0, touch(200, 310));
        assertEquals(GameCanvas.keyMaskForCode(Canvas.KEY_STAR), touch(70, 280));
        assertEquals(1, touch(120, 280));
        assertEquals(GameCanvas.keyMaskForCode(Canvas.KEY_POUND), touch(170, 280));
        assertEquals(2, touch(50, 300));
        assertEquals(8, touch(90, 300));
        assertEquals(128, touch(150, 300));
        assertEquals(512, touch(190, 300));
        // In ITEMS the regions change: (120, 280) gives nothing, and (220, 310) gives 65536, while
        // in MENU (200, 310) gave 0.
        Game.gameState = Game.ITEMS;
        assertEquals(0, touch(120, 280));
        assertEquals(65536, touch(220, 310));
    }
}
