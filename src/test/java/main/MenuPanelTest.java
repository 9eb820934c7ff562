/*
 * These tests drive a fresh MenuPanel and check what it draws onto Phone.screen. The screen is
 * found by reading back the rows that hold a known colour. Cursor and tab requests only take
 * effect on the following `drawItemList` or `navigate` call, so each request is paired with one of
 * these. The dialog tests set Game.currentKeys to one mask and read the choice that `update*`
 * returns. The particle tests clear the screen before drawing, so the topmost particle pixel can
 * be measured.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** MenuPanel's item list, dialogs and particles, drawn on the test's screen. */
public class MenuPanelTest {

    private MenuPanel menu;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Before
    public void fresh() {
        // A new panel for each test, so cursor, tab, choice and particles start fresh.
        menu = new MenuPanel();
        // MenuPanel draws through Game.graphics, so pointing it at the shared screen lets
        // Phone.topRowOf see the drawing.
        Game.graphics = Phone.screen.getGraphics();
        Game.currentKeys = 0;
    }

    /** The highlighted row of the item panel, 0 to 2, from the drawn screen. */
    private int highlightedRow(int[][] items) {
        menu.drawItemList(items, false, 0);
        // The highlight's top sits 5 px below its row's top, so the row is the offset from rowTop
        // minus 5, divided by the row step; a top of rowTop + 5 + 2·panelRowStep gives row 2.
        return (Phone.topRowOf(13955323) - GameCanvas.rowTop - 5) / GameCanvas.panelRowStep;
    }

    @Test
    public void cursorStaysInTheListAndScrollsWithIt() {
        // A down request on an empty list leaves the cursor at 0.
        menu.requestDown();
        menu.drawItemList(new int[0][], false, 0);
        assertEquals(0, menu.getCursor());

        int[][] items = new int[5][];
        for (int i = 0; i < 5; i++) {
            items[i] = new int[] {0, 18, i, 0};
        }
        // ItemData.items is set to the same array, so ItemData reads the same list the panel
        // draws.
        ItemData.items = items;
        for (int i = 0; i < 6; i++) {
            menu.requestDown();
            menu.drawItemList(items, false, 0);
        }
        // Six downs over five items stop at the last index, 4. Row 2 means the view shows three
        // rows, from index 2 to 4.
        assertEquals(4, menu.getCursor());
        assertEquals(2, highlightedRow(items));
        menu.requestUp();
        menu.drawItemList(items, false, 0);
        menu.requestUp();
        menu.drawItemList(items, false, 0);
        assertEquals(2, menu.getCursor());
        // Two ups bring the cursor to index 2, the top of the view, which is row 0.
        assertEquals(0, highlightedRow(items));
        // Above the top visible row the list scrolls up with the cursor.
        menu.requestUp();
        menu.drawItemList(items, false, 0);
        // Index 1 lies above the view, so the window moves to 1–3 and the highlight stays on row
        // 0.
        assertEquals(0, highlightedRow(items));
    }

    @Test
    public void tabsStayWithinTheThreeAndResetTheCursor() {
        // Left at tab 0 stays at 0, and three rights stop at tab 2.
        menu.requestLeft();
        menu.navigate();
        assertEquals(0, menu.getTab());
        for (int i = 0; i < 3; i++) {
            menu.requestRight();
            menu.navigate();
        }
        assertEquals(2, menu.getTab());
        ItemData.items = new int[][] {{2, 2, 1, 0}, {2, 1, 1, 0}};
        menu.requestDown();
        menu.drawItemList(ItemData.items, false, 2);
        menu.requestLeft();
        menu.navigate();
        assertEquals(1, menu.getTab());
        // Moving the cursor to 1 and then changing tab puts the cursor back at 0.
        assertEquals(0, menu.getCursor());
    }

    private int option(String[] options, int mask) {
        Game.currentKeys = mask;
        return menu.updateOptionMenu(options);
    }

    @Test
    public void dialogsReturnTheChoiceMade() {
        String[] four = {"a", "b", "c", "d"};
        for (int i = 0; i < 5; i++) {
            option(four, 8192);
        }
        // Five presses of 8192 over four options stop at index 3.
        assertEquals(3, menu.getChoice());
        assertEquals(3, option(four, 16384));
        // Mask 16384 returns the highlighted index, 3, while mask 32 returns 1 with the cursor at
        // 3.
        assertEquals(1, option(four, 32));
        option(four, 64);
        // After mask 64, mask 65536 returns 0 and sets the choice to 0; after another 64, mask
        // 32768 returns 2.
        assertEquals(0, option(four, 65536));
        assertEquals(0, menu.getChoice());
        option(four, 64);
        assertEquals(2, option(four, 32768));

        Game.currentKeys = 8192;
        menu.updateYesNoDialog("y", "n");
        menu.updateYesNoDialog("y", "n");
        // Two presses of 8192 over the two options stop the choice at 1.
        assertEquals(1, menu.getChoice());
        Game.currentKeys = 32768;
        assertEquals(0, menu.updateYesNoDialog("y", "n"));
        Game.currentKeys = 16384;
        assertEquals(2, menu.updateYesNoDialog("y", "n"));

        Game.currentKeys = 65536;
        // In the confirm dialog, 65536 returns 2 and 16384 returns 1; two direction bits at once
        // leave the choice at 0.
        assertEquals(2, menu.updateConfirmDialog("t", "y", "n"));
        Game.currentKeys = 16384;
        assertEquals(1, menu.updateConfirmDialog("t", "y", "n"));
        Game.currentKeys = 4096 | 8192;
        menu.updateConfirmDialog("t", "y", "n");
        assertEquals(0, menu.getChoice());
    }

    private int particleTop() {
        // Filling the whole 176×220 screen with black first means only particles drawn in this
        // call carry the gold colour; if none are drawn, the result is -1.
        Phone.screen.getGraphics().setColor(0);
        Phone.screen.getGraphics().fillRect(0, 0, 176, 220);
        menu.drawParticles();
        return Phone.topRowOf(16766720);
    }

    @Test
    public void particlesRiseThenHoldThenFree() {
        menu.spawnParticle(50, 150, 16766720);
        // A new particle is drawn with its top at the spawn y, 150.
        assertEquals(150, particleTop());
        for (int i = 0; i < 8; i++) {
            menu.updateParticles();
        }
        // Phase 0 rises 5 + 6 + ... + 12 px; phase 1 then draws COUNT copies, 5 down to 0.
        assertEquals(82, particleTop());
        for (int i = 0; i < 4; i++) {
            menu.updateParticles();
        }
        // Four more updates put the top row at 78, and one more frees the particle, so nothing
        // gold is drawn.
        assertEquals(78, particleTop());
        menu.updateParticles();
        assertEquals(-1, particleTop());
        for (int i = 0; i < 2; i++) {
            menu.updateParticles();
        }
        for (int i = 0; i < 20; i++) {
            menu.spawnParticle(50, 30 + i, 16766720);
        }
        // Twenty particles spawned from y 30 to 49 put the top at 30; while those twenty are live,
        // one more spawn at y 10 is not drawn.
        assertEquals(30, particleTop());
        menu.spawnParticle(50, 10, 16766720);
        assertEquals(30, particleTop());
    }
}
