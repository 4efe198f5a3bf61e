/*
 * Starts the desktop administration tool in a fixed order. It sets platform and JVM system
 * properties, creates the versioned app data directories, loads Props and applies proxy setup,
 * then adds a file log handler, starts the auth product and the OSGi framework. It blocks until
 * the bundles have registered the "icon:" URL handler. Only then does it build the main frame and
 * context on the Swing event thread and open the start view. Later steps rely on earlier ones: the
 * log handler reads the directory property that AppData rewrites, and the UI needs icon URLs to
 * resolve.
 */
package se.pelrabex.mtadmin;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Taskbar;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.SwingUtilities;

import se.pelrabex.mt.auth.MTAuth;
import se.pelrabex.mt.ui.UISwingUtils;
import se.pelrabex.mtadmin.osgi.OSGiFramework;
import se.pelrabex.mtadmin.ui.JAdminFrame;
import se.pelrabex.mtadmin.ui.StartView;

public class App {
    private static final String OS_NAME = System.getProperty("os.name");
    /**
     * Computed once at class load from os.name; for example "Mac OS X" lowercases to "mac os x"
     * and sets MAC_OS_X. AppData also reads WINDOWS.
     */
    public static final boolean WINDOWS = OS_NAME.toLowerCase().startsWith("windows");
    public static final boolean MAC_OS_X = OS_NAME.toLowerCase().startsWith("mac os x") || OS_NAME.toLowerCase().startsWith("darwin");

    public static void main(String[] args) throws Exception {
        new App().run();
    }

    public void run() {
        if (MAC_OS_X) {
            Taskbar taskbar = Taskbar.getTaskbar();
            // The dock icon is only set where the taskbar supports icon images.
            if (taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) {
                URL url = App.class.getResource("/icons/application/admin_tool_6.png");
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                taskbar.setIconImage(image);
            }
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "2c8 Administration Tool");
        }

        System.setProperty("mt.icon.theme", "O_COLLECTION");
        System.setProperty("javax.xml.xpath.XPathFactory:http://java.sun.com/jaxp/xpath/dom",
                "net.sf.saxon.xpath.XPathFactoryImpl");

        System.setProperty("sun.net.client.defaultReadTimeout", "30000");

        // A value passed with -D wins; otherwise the default is written back, so every later
        // reader of the property sees the same version.
        String version = System.getProperty("2c8.version", "5.5.11");
        System.setProperty("2c8.version", version);
        System.setProperty("2c8.product", "modeling-tool");

        // sets up the app data directories and system properties
        new AppData(version);

        Props props = new Props();
        props.load();

        // ProxySetup receives the props loaded just above, so they must be loaded first.
        new ProxySetup(props).run();

        // Must run after AppData, because it builds the log path from LOCAL_PROPERTY, which
        // AppData has replaced with the versioned local directory.
        setupLogHandler();

        MTAuth.startProduct();

        OSGiFramework.start();
        // Blocks the main thread until bundles are ready, so views created below can use "icon:"
        // URLs.
        waitForBundles();
        
        Locale.setDefault(new Locale("en","us"));

        UISwingUtils.initLAF(false);
        SwingUtilities.invokeLater(() -> {

            // Always null here, so isWebStart on the resulting context returns false.
            WebStartContext wsctx = null;
            
            JAdminFrame frame = new JAdminFrame();
            AppContext ctx = new AppContextImpl(frame, props, wsctx);

            frame.setSize(1200, 850);
            frame.setMinimumSize(new Dimension(500, 400));
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);

            ctx.openView(new StartView(ctx), false);

        });
    }
    
    // blocks until the "icon:" URL handler has been registered by the bundles
    private void waitForBundles() {
        boolean urlOK = false;
        while (!urlOK) {
            try {
                // Creating the URL throws MalformedURLException until some handler for the "icon"
                // protocol is known. The loop polls every 100 ms with no upper limit, and
                // interruptions are ignored.
                new URL("icon:16/test.png");
                urlOK = true;
            } catch (MalformedURLException ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex1) {
                }
            }
        }
    }

    private static void setupLogHandler() {
        try {
            // The log goes into an "admin-tool" folder under the versioned local directory. If
            // that folder cannot be created, the method returns and no file logging is set up.
            File dir = new File(System.getProperty(AppData.LOCAL_PROPERTY), "admin-tool");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return;
                }
            }
            // One file of at most 1024*1024 bytes, opened in append mode, so entries from earlier
            // runs are kept.
            Handler fh = new FileHandler(dir.getAbsolutePath() + "/admin-tool.log", 1024 * 1024, 1, true);
            fh.setEncoding("UTF-8");
            fh.setLevel(Level.FINEST);
            fh.setFormatter(new SimpleFormatter());
            // The handler is attached to the root logger, so records from every logger reach the
            // file.
            Logger.getLogger("").addHandler(fh);
        } catch (IOException ex) {
            Logger.getLogger(App.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
