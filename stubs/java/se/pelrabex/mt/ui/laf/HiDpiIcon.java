/*
 * Replacement of the outside UI toolkit's icon, which can't be had here: an Icon read from a URL,
 * with the images cached by URL. A null or unreadable URL gives an empty icon. It is an ImageIcon,
 * so a disabled label or button gets a greyed copy from the look and feel instead of no icon.
 */
package se.pelrabex.mt.ui.laf;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class HiDpiIcon extends ImageIcon {

    private static final Map<String, Optional<Image>> CACHE = new ConcurrentHashMap<>();

    public HiDpiIcon(URL url) {
        Image image = url == null ? null : CACHE.computeIfAbsent(url.toString(), key -> read(url)).orElse(null);
        if (image != null) {
            setImage(image);
        }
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
    public int getIconWidth() {
        return Math.max(0, super.getIconWidth());
    }

    @Override
    public int getIconHeight() {
        return Math.max(0, super.getIconHeight());
    }
}
