/*
 * Replacement of the outside tools library's URL helper, which can't be had here.
 */
package se.pelrabex.mt.tools;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class URLS {

    private URLS() {
    }

    /**
     * Returns null, and logs it, for a spec the JVM can't parse, such as an "icon:" URL before its
     * handler is registered.
     */
    public static URL createURL(String spec) {
        try {
            return new URL(spec);
        } catch (MalformedURLException ex) {
            Logger.getLogger(URLS.class.getName()).log(Level.WARNING, "Invalid URL: " + spec, ex);
            return null;
        }
    }
}
