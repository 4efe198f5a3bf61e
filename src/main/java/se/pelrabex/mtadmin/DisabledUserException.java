/*
 * Checked exception with no message or fields; callers tell it apart by type alone.
 */
package se.pelrabex.mtadmin;

public class DisabledUserException extends Exception {

}
