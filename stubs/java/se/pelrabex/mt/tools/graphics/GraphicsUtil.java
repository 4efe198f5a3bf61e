/*
 * Replacement of the outside tools library's image helper, which can't be had here.
 */
package se.pelrabex.mt.tools.graphics;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class GraphicsUtil {

    private GraphicsUtil() {
    }

    /**
     * Reads and decodes the whole image before returning.
     */
    public static Image getLoadedImage(URL url) throws IOException {
        Image image = ImageIO.read(url);
        if (image == null) {
            throw new IOException("Not an image: " + url);
        }
        return image;
    }
}
