package main;

import javax.microedition.lcdui.Image;

import unnamed.Painter;
import unnamed.Ticker;

/**
 * Shared by the screens: key masks, the item panel's layout, the panels, the frame timer and the
 * images and texts that MenuPanel keeps here.
 */
public final class GameCanvas {

    /**
     * The item panel as MenuPanel.drawItemList reads it: screenY and panelHeight run across the
     * screen, screenX, panelX and panelWidth down it. Three rows of panelRowStep fit in it.
     */
    static int screenX = 40, screenY = 13, panelX = 40, panelWidth = 80, panelHeight = 150,
            panelRowH = 40, panelRowStep = 25;

    /** Frames of the message box key icon (/menu/key.png) and of the particles. */
    static Image fxPlate;
    static Image[] sumImages;
    /** Text of the message box, set by MenuPanel.showMessage(String). */
    static String bloodRatio;
    static boolean gameOver = false;
    /** False while the canvas is hidden: the frame loop then stops running the game. */
    static boolean sceneRunning = true;

    /** NUM0..NUM9, UP, DOWN, LEFT, RIGHT, FIRE, left and right soft key, STAR, POUND. */
    private static final int[] CODES = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, -1, -2, -3, -4, -5,
            -6, -7, 42, 35};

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
