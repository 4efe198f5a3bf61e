/*
 * Stand-in for the icon bundle, whose art can't be had here. Installed by the file installer
 * from modules/, it registers the "icon" URL handler and serves a blank, transparent PNG for
 * every icon, sized by the path's folder: "t24/" 24 px, "t32/" 32 px, "16/" 16 px.
 */
package stubs.icons;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.AbstractURLStreamHandlerService;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

public class IconBundle implements BundleActivator {

    @Override
    public void start(BundleContext context) {
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.put(URLConstants.URL_HANDLER_PROTOCOL, new String[] { "icon" });
        context.registerService(URLStreamHandlerService.class, new IconHandler(), properties);
    }

    @Override
    public void stop(BundleContext context) {
    }

    /**
     * The folder is the size with an optional leading "t"; any other folder gives 16 px.
     */
    static int sizeOf(String path) {
        int slash = path.indexOf('/');
        String folder = slash < 0 ? "" : path.substring(0, slash).replaceFirst("^t", "");
        return folder.matches("\\d+") ? Integer.parseInt(folder) : 16;
    }

    private static class IconHandler extends AbstractURLStreamHandlerService {

        @Override
        public URLConnection openConnection(URL url) {
            return new URLConnection(url) {

                @Override
                public void connect() {
                    connected = true;
                }

                @Override
                public String getContentType() {
                    return "image/png";
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    int size = sizeOf(url.getPath());
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", png);
                    return new ByteArrayInputStream(png.toByteArray());
                }
            };
        }
    }
}
