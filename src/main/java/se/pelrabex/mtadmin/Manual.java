/*
 * Opens the bundled HTML manual, found under user.dir/manual/html, in an external viewer,
 * optionally scrolled to an anchor named by a section.
 */
package se.pelrabex.mtadmin;

import java.awt.Desktop;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Manual {
    
    private File manualDir = new File(System.getProperty("user.dir"), "manual/html");

    Manual() {}
    
    public void show() {
        show(null);
    }

    public void show(ManualSection section) {
        String fileName = "manual_en.html";
        if (section != null) {
            // The anchor is taken from the section's toString; a section printing "X" gives
            // "manual_en.html#X".
            fileName = fileName + "#" + section.toString();
        }
        File file = new File(manualDir, fileName);
        try {
            // Only spaces are escaped, as %20; other characters in the path pass through
            // unchanged.
            URL url = new URL("file:///" + file.getAbsolutePath().replaceAll(" ", "%20"));
            // Windows opens the URL through "cmd.exe /c start"; other systems use the Desktop
            // browse call.
            if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                Runtime.getRuntime().exec("cmd.exe /c start " + url);
            } else {
                Desktop.getDesktop().browse(url.toURI());
            }
        } catch (Exception ex) {
            // Any failure is only logged, so the caller is never told the manual did not open.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
        }
    }
    
}
