package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Fills, boxes and image regions on the 176 x 220 screen; colours with alpha are translucent. */
public final class Painter {

    public static void fill(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 176, 220);
    }

    /** Fills with an 0xAARRGGBB colour, blended over what is already drawn. */
    public static void fillRect(Graphics g, int x, int y, int width, int height, int argb) {
        int[] rgb = new int[width * height];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = argb;
        }
        drawRGB(g, rgb, x, y, width, height);
    }

    public static void dimScreen(Graphics g) {
        fillRect(g, 0, 0, 176, 220, 0x7F000000);
    }

    public static void fillRow(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /** A filled box with a one-pixel border. */
    public static void drawBox(Graphics g, int x, int y, int width, int height, int fill, int border) {
        fillRow(g, fill, x, y, width, height);
        g.setColor(border);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public static void setClip(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    /** Draws the width x height region at (srcX, srcY) of the image at (x, y). */
    public static void drawRegion(Graphics g, Image image, int x, int y, int width, int height,
            int srcX, int srcY) {
        g.drawRegion(image, srcX, srcY, width, height, Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    /** As drawRegion, with every pixel in the colour and keeping its own alpha. */
    public static void drawTintedRegion(Graphics g, Image image, int color, int x, int y, int width,
            int height, int srcX, int srcY) {
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, srcX, srcY, width, height);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = (rgb[i] & 0xFF000000) | (color & 0xFFFFFF);
        }
        drawRGB(g, rgb, x, y, width, height);
    }

    /** Draws the pixels blended by their alpha, through an image as not every phone blends drawRGB. */
    private static void drawRGB(Graphics g, int[] rgb, int x, int y, int width, int height) {
        g.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
