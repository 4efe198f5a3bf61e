/*
 * Shutdown event whose source is always the AppContext and whose id, WILL_CLOSE or CAN_CLOSE,
 * marks the exit phase.
 */
package se.pelrabex.mtadmin.ui;

import java.awt.AWTEvent;

import se.pelrabex.mtadmin.AppContext;

public class ExitEvent extends AWTEvent
{
    public static final int WILL_CLOSE = 0;
    public static final int CAN_CLOSE = 1;

    public ExitEvent(AppContext ctx, int evtCode)
    {
        super(ctx, evtCode);
    }

    /**
     * The cast holds because the constructor accepts only an AppContext as the source.
     */
    public AppContext getContext()
    {
        return (AppContext) getSource();
    }
}
