/*
 * Replacement of the outside server client library: marks a service method that the server runs
 * in a transaction.
 */
package se.pelrabex.mt.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TransactionRequired {
}
