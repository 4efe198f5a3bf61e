package se.pelrabex.mtadmin.services;

/**
 * A service with a startup and shutdown lifecycle.
 */
public interface Service {

    /**
     * Called once when the service starts.
     */
    public void startup();

    public void shutdown();
}
