package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Forwards paint and run to cMIDlet.game, and turns key and touch input into masks in Game.
 */
public final class GameCanvas2 extends Canvas implements Runnable {

    public GameCanvas2() {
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
     * give -6 and -7; game state 7 adds its own key regions.
     */
    private static int mapPointerToKey(int x, int y) {
        if (x > 0 && y > 300 && x < 40 && y < 320) {
            return -6;
        }

        if (x > 200 && y > 300 && x < 240 && y < 320) {
            return -7;
        }

        switch (Game.gameState) {
            case 7:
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

}
