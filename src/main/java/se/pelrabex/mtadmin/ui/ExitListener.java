/*
 * Callback pair for shutdown: canExit returns a boolean answer and willExit announces the exit.
 */
package se.pelrabex.mtadmin.ui;

import java.util.EventListener;

public interface ExitListener extends EventListener
{
    boolean canExit(ExitEvent evt);
    void willExit(ExitEvent evt);
}
