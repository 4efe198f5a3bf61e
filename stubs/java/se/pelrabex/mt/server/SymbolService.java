/*
 * Replacement of the outside server client library: the server's symbol service, of which the
 * program calls nothing.
 */
package se.pelrabex.mt.server;

public interface SymbolService {
}
