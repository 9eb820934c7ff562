package unnamed;

import javax.microedition.lcdui.Font;

/** The font that the texts are drawn in, and the margin kept around them. */
public final class Screen {

    public static Font font = Font.getDefaultFont();
    public static int fontHeight = font.getHeight();
    public static int margin = 10;
}
