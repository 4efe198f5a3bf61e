/*
 * Stand-in for the sign-in service type of the outside auth library: the program only registers
 * it as an OSGi service, so it has no members.
 */
package se.pelrabex.extensions.auth;

public interface AuthService {
}
