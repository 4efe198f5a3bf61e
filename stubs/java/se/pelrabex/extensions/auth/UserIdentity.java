/*
 * Stand-in for the signed-in user of the outside auth library: only what the program calls.
 */
package se.pelrabex.extensions.auth;

public interface UserIdentity {

    String getUserId();
}
