package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Loads the images that the game ships as resources. */
public final class ImageLoader {

    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e.toString());
        }
    }
}
