package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Painter;
import unnamed.Ticker;

/**
 * Forwards paint and run to cMIDlet.game, and turns key and touch input into masks in Game. Also
 * shared by the screens: key masks, the item panel's layout, the panels, the frame timer and the
 * images and texts that MenuPanel keeps here.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * The item panel that MenuPanel.drawItemList draws: its box, the top of its first row, the
     * frame below it, and the step from row to row. Three rows fit in it.
     */
    static int panelTop = 40, panelLeft = 13, rowTop = 40, panelHeight = 80, panelWidth = 150,
            frameHeight = 40, panelRowStep = 25;

    /** Frames of the message box key icon (/menu/key.png) and of the particles. */
    static Image keyIcon;
    static Image[] sumImages;
    /** Text of the message box, set by MenuPanel.showMessage(String). */
    static String messageText;
    static boolean gameOver = false;
    /** False while the canvas is hidden: the frame loop then stops running the game. */
    static boolean sceneRunning = true;

    /** NUM0..NUM9, UP, DOWN, LEFT, RIGHT, FIRE, left and right soft key, STAR, POUND. */
    private static final int[] CODES = {KEY_NUM0, KEY_NUM1, KEY_NUM2, KEY_NUM3, KEY_NUM4, KEY_NUM5,
            KEY_NUM6, KEY_NUM7, KEY_NUM8, KEY_NUM9, -1, -2, -3, -4, -5, -6, -7, KEY_STAR, KEY_POUND};

    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        cMIDlet.game.render(g);
    }

    public final void run() {
        cMIDlet.game.update();
    }


    public static void releaseDisplay() {
        Display.getDisplay(cMIDlet.midlet).setCurrent(null);
    }

    /**
     * A press replaces currentKeys with one mask. Presses are dropped while inputLock is positive,
     * but releases are not, so held keys still clear.
     */
    public final void keyPressed(int keyCode) {
        if (Game.inputLock > 0) {
            return;
        }
        Game.currentKeys = GameCanvas.keyMaskForCode(keyCode);
    }

    public final void keyReleased(int keyCode) {
        int mask = GameCanvas.keyMaskForCode(keyCode);

        // A held key is cleared from currentKeys; any other key is recorded in releasedKeys.
        if ((Game.heldKeys & mask) != 0) {
            Game.currentKeys &= ~mask;
        } else {
            Game.releasedKeys |= mask;
        }
    }

    public final void keyRepeated(int keyCode) {
        if (Game.inputLock > 0) {
            return;
        }
        Game.currentKeys = GameCanvas.keyMaskForCode(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        if (Game.inputLock > 0) {
            return;
        }
        Game.currentKeys = GameCanvas
                .keyMaskForCode(mapPointerToKey(x, y));
    }

    protected final void pointerReleased(int x, int y) {
        int mask = GameCanvas.keyMaskForCode(mapPointerToKey(x, y));
        if ((Game.heldKeys & mask) != 0) {
            Game.currentKeys &= ~mask;
        } else {
            Game.releasedKeys |= mask;
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (Game.inputLock > 0) {
            return;
        }
        Game.currentKeys = GameCanvas
                .keyMaskForCode(mapPointerToKey(x, y));
    }

    /**
     * Bounds are exclusive, and outside every region the code is 0. The two 40x20 bottom corners
     * give -6 and -7; the menu adds its own key regions.
     */
    private static int mapPointerToKey(int x, int y) {
        if (x > 0 && y > 300 && x < 40 && y < 320) {
            return -6;
        }

        if (x > 200 && y > 300 && x < 240 && y < 320) {
            return -7;
        }

        switch (Game.gameState) {
            case Game.MENU:
                if (x > 58 && y > 270 && x < 83 && y < 295) {
                    return KEY_STAR;
                } else if (x > 108 && y > 270 && x < 133 && y < 295) {
                    return KEY_NUM0;
                } else if (x > 158 && y > 270 && x < 183 && y < 295) {
                    return KEY_POUND;
                }

                if (x > 41 && y > 295 && x < 65 && y < 320) {
                    return KEY_NUM1;
                } else if (x > 75 && y > 295 && x < 100 && y < 320) {
                    return KEY_NUM3;
                } else if (x > 141 && y > 295 && x < 166 && y < 320) {
                    return KEY_NUM7;
                } else if (x > 176 && y > 295 && x < 200 && y < 320) {
                    return KEY_NUM9;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    protected final void hideNotify() {
        GameCanvas.endScene();
    }

    protected final void showNotify() {
        GameCanvas.startScene();
    }

    /** Bit i of the mask stands for CODES[i]; any other code gives 0. */
    static int keyMaskForCode(int keyCode) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == keyCode) {
                return 1 << i;
            }
        }
        return 0;
    }

    /** True when a key of the mask is down in this frame. */
    static boolean keyDown(int mask) {
        return (Game.currentKeys & mask) != 0;
    }

    static void endScene() {
        sceneRunning = false;
    }

    static void startScene() {
        sceneRunning = true;
    }

    /** Restarts the frame clock that Ticker.every counts on. */
    static void setTimer(int frames) {
        Ticker.time = frames;
    }

    static void fillPanel(int x, int y, int width, int height) {
        Painter.drawBox(Game.graphics, x, y, width, height, 15255690, 7027230);
    }

    static void drawFrame(int x, int y, int width, int height) {
        Painter.drawBox(Game.graphics, x, y, width, height, 5910036, 15253616);
    }

    /** A dialog panel: a filled panel with a frame line inside its border. */
    static void drawPanel(int x, int y, int width, int height) {
        fillPanel(x, y, width, height);
        Game.graphics.setColor(7027230);
        Game.graphics.drawRect(x + 2, y + 2, width - 5, height - 5);
    }
}
