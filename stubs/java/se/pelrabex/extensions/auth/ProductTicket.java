/*
 * Stand-in for the product ticket of the outside auth library: only what the program calls.
 */
package se.pelrabex.extensions.auth;

import java.util.Collection;
import java.util.List;

public interface ProductTicket {

    List<Server> getServers();

    Collection<String> getAuthorizedPlugins();
}
