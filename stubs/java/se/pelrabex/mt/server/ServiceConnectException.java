/*
 * Replacement of the outside server client library: the failure of a call to the server, such as
 * a refused token ("Unauthorized").
 */
package se.pelrabex.mt.server;

public class ServiceConnectException extends RuntimeException {

    public ServiceConnectException(String message) {
        super(message);
    }
}
