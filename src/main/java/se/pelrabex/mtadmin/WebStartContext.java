package se.pelrabex.mtadmin;

/**
 * Context of a Java Web Start launch. The program starts only from App.main, which passes null,
 * so nothing reads it.
 */
public interface WebStartContext {
}
