/*
 * Replacement of the outside UI toolkit's icon, which can't be had here: an Icon read from a URL,
 * with the images cached by URL. A null or unreadable URL gives an empty icon.
 */
package se.pelrabex.mt.ui.laf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;

public class HiDpiIcon implements Icon {

    private static final Map<String, Optional<Image>> CACHE = new ConcurrentHashMap<>();

    private final Image image;

    public HiDpiIcon(URL url) {
        image = url == null ? null : CACHE.computeIfAbsent(url.toString(), key -> read(url)).orElse(null);
    }

    private static Optional<Image> read(URL url) {
        try {
            return Optional.ofNullable(ImageIO.read(url));
        } catch (IOException ex) {
            Logger.getLogger(HiDpiIcon.class.getName()).log(Level.WARNING, "Could not read icon " + url, ex);
            return Optional.empty();
        }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (image != null) {
            g.drawImage(image, x, y, c);
        }
    }

    @Override
    public int getIconWidth() {
        return image == null ? 0 : image.getWidth(null);
    }

    @Override
    public int getIconHeight() {
        return image == null ? 0 : image.getHeight(null);
    }
}
