/*
 * Drives the game's screens through cMIDlet and the Phone helper, checking the state each key
 * leads to. Tests run in name order so that the exit test, which stops the frame loop, comes last.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Dialog;
import unnamed.Ticker;

/** The game's jobs, through cMIDlet as the phone starts it. Leaving the game runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void guideClosesAfterItsLastPageIntoTheMenu() {
        Game.gameState = Game.GUIDE;
        // Reset so the guide text is wrapped anew from its first page.
        Dialog.reset(false);
        int presses = 0;
        while (Game.gameState == Game.GUIDE && presses < 10) {
            // 48 is the code of KEY_NUM0, the key the guide text names for going on.
            Phone.press(48);
            presses++;
        }
        assertEquals(Game.MENU, Game.gameState);
        // Each page takes a press to complete it and one to turn it: two pages need four.
        assertEquals(4, presses);
    }

    @Test
    public void hidingTheCanvasStopsTheFrames() throws Exception {
        cMIDlet.canvas.showNotify();
        int time = Ticker.time;
        Thread.sleep(300);
        assertTrue(Ticker.time > time);
        cMIDlet.canvas.hideNotify();
        // The pause lets a frame already under way finish before the clock is sampled.
        Thread.sleep(100);
        time = Ticker.time;
        Thread.sleep(300);
        assertEquals(time, Ticker.time);
    }

    @Test
    public void itemsMoveBetweenTabsAndSelectRaisesAParticle() {
        Game.gameState = Game.MENU;
        Phone.pick(0);
        assertEquals(Game.ITEMS, Game.gameState);
        assertEquals("Đá niêm phong", ItemData.getName(18));
        // -4 is RIGHT, which steps the tab to the right; -3 is LEFT.
        Phone.press(-4);
        Phone.press(-4);
        assertEquals(2, cMIDlet.game.menu.getTab());
        Phone.press(-3);
        Phone.press(-3);
        assertEquals(0, cMIDlet.game.menu.getTab());
        // -5 is FIRE, within mask 49184, so it spawns a particle of colour 16766720; a frame later
        // its top row is higher.
        Phone.press(-5);
        int y = Phone.topRowOf(16766720);
        Phone.frame();
        assertTrue(y > 0 && Phone.topRowOf(16766720) < y);
        Phone.press(-7);
        assertEquals(Game.MENU, Game.gameState);
    }

    @Test
    public void menuOpensTheShopAndAsksBeforeLeaving() {
        Game.gameState = Game.MENU;
        Phone.pick(1);
        assertEquals(Game.SHOP, Game.gameState);
        Phone.press(-7);
        assertEquals(Game.MENU, Game.gameState);
        // In MENU, the right soft key opens the exit question instead of leaving.
        Phone.press(-7);
        assertEquals(Game.EXIT, Game.gameState);
        Phone.press(-4);
        Phone.press(-5);
        assertEquals(Game.MENU, Game.gameState);
    }

    @Test
    public void saveAsksSavesAndReportsIt() throws Exception {
        // Opening with create and then deleting makes sure the store is absent before the save.
        RecordStore.openRecordStore("buylike3_Country", true).closeRecordStore();
        RecordStore.deleteRecordStore("buylike3_Country");
        Game.gameState = Game.MENU;
        Phone.pick(2);
        assertEquals(Game.SAVE, Game.gameState);
        Phone.press(-5);
        RecordStore rs = RecordStore.openRecordStore("buylike3_Country", false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
        assertTrue(Game.messageShown);
        // One press completes the message and the next closes it, which opens MENU.
        Phone.press(-5);
        Phone.press(-5);
        assertFalse(Game.messageShown);
        assertEquals(Game.MENU, Game.gameState);
    }

    @Test
    public void yesOnTheExitQuestionLeavesTheGame() {
        Game.gameState = Game.EXIT;
        // Reset so the FIRE press answers with the first choice.
        cMIDlet.game.menu.resetChoice();
        Phone.press(-5);
        assertFalse(cMIDlet.midlet.running);
    }
}
