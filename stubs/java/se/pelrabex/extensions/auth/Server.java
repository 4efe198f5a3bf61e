/*
 * Stand-in for a server entry of the outside auth library: only what the program calls.
 */
package se.pelrabex.extensions.auth;

import java.net.URL;

public interface Server {

    String getName();

    URL getURL();

    /**
     * Read again for every request, so a refreshed token is used at once.
     */
    String getBearerToken();

    boolean isAdmin();
}
