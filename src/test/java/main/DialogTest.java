/*
 * Checks Dialog's wrapping, typing and paging on the Graphics of Phone.screen, and that
 * MenuPanel's message box closes after paging through a long text.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Dialog;
import unnamed.Screen;

/** The paged text of Dialog, and the message box that pages through it. */
public class DialogTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static final String THREE_LINES = "một hai ba bốn năm sáu bảy tám chín mười";

    @Test
    public void textTypesOutAndPagesByTheHeight() {
        Graphics g = Phone.screen.getGraphics();
        // This width fits the first four words, and the checks expect three lines in all.
        int width = Screen.font.stringWidth("một hai ba bốn");
        Dialog.reset(false);
        // A height of one font line gives one line per page, so the three lines make three pages.
        Dialog.drawWrappedText(g, THREE_LINES, 0, 0, 0, width, Screen.fontHeight);
        // One draw reveals only two letters.
        assertFalse(Dialog.isTextComplete());
        Dialog.completeText();
        assertTrue(Dialog.isTextComplete());
        assertTrue(Dialog.nextPage());
        assertFalse(Dialog.isTextComplete());
        assertTrue(Dialog.nextPage());
        assertFalse(Dialog.hasNextPage());
        assertFalse(Dialog.nextPage());
        Dialog.previousPage();
        assertTrue(Dialog.hasNextPage());

        // Paging off, the same text starts again from its first page.
        Dialog.setPaging(false);
        Dialog.drawWrappedText(g, THREE_LINES, 0, 0, 0, width, Screen.fontHeight);
        assertTrue(Dialog.nextPage());
        assertTrue(Dialog.nextPage());
        Dialog.drawWrappedText(g, "khác", 0, 0, 0, width, Screen.fontHeight * 3);
        assertFalse(Dialog.hasNextPage());
    }

    @Test
    public void messageBoxClosesAfterItsLastPage() {
        Game.graphics = Phone.screen.getGraphics();
        MenuPanel.showMessage(THREE_LINES + " " + THREE_LINES + " " + THREE_LINES + " "
                + THREE_LINES);
        int presses = 0;
        do {
            // 32 is bit 5, key 5 in GameCanvas.CODES. The cap of 20 stops the loop if the box
            // never closes.
            Game.currentKeys = 32;
            presses++;
        } while (!MenuPanel.updateMessageBox(0, 0) && presses < 20);
        assertFalse(Game.messageShown);
        // Two lines of text and more: a press completes a page and one turns it.
        assertTrue(presses >= 4 && presses % 2 == 0);
    }
}
