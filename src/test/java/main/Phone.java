package main;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.Ticker;

/** Starts the game once in the headless emulator, stops its frame loop, and runs frames by hand. */
final class Phone {

    static Image screen;

    static void start() throws Exception {
        if (cMIDlet.game == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "main.cMIDlet"});
            while (!cMIDlet.canvas.isShown()) {
                Thread.sleep(10);
            }
            // The phone shows the canvas on its own event thread, maybe after this hides it: hide
            // it until the frame clock stands still.
            int time;
            do {
                cMIDlet.canvas.hideNotify();
                time = Ticker.time;
                Thread.sleep(200);
            } while (Ticker.time != time);
            screen = Image.createImage(176, 220);
        }
    }

    static void frame() {
        cMIDlet.game.render(screen.getGraphics());
        cMIDlet.game.update();
    }

    /** Waits out the input lock, then presses the key for one frame. */
    static void press(int keyCode) {
        while (Game.inputLock > 0) {
            frame();
        }
        cMIDlet.canvas.keyPressed(keyCode);
        frame();
        cMIDlet.canvas.keyReleased(keyCode);
    }

    /** Picks the entry of the open menu, counted from its first, with select. */
    static void pick(int entry) {
        cMIDlet.game.menu.resetChoice();
        for (int i = 0; i < entry; i++) {
            press(-4);
        }
        press(-5);
    }

    /** Top row of the screen holding a pixel of the colour, or -1. */
    static int topRowOf(int color) {
        int[] row = new int[176];
        for (int y = 0; y < 220; y++) {
            screen.getRGB(row, 0, 176, 0, y, 176, 1);
            for (int x = 0; x < 176; x++) {
                if ((row[x] & 0xFFFFFF) == color) {
                    return y;
                }
            }
        }
        return -1;
    }
}
