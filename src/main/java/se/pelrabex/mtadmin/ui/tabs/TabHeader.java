/*
 * Tab title component bound to one TabView. It reads the view's title, tooltip and icon, registers
 * itself on the view, and forwards the close button to the application context.
 */
package se.pelrabex.mtadmin.ui.tabs;

import se.pelrabex.mt.ui.tabs.nicetabs.DefaultTabComponent;
import se.pelrabex.mtadmin.AppContext;

public class TabHeader extends DefaultTabComponent
{
    private final AppContext ctx;
    private final TabView tabView;
    
    public TabHeader(AppContext ctx, TabView tabView, boolean closable)
    {
        super(tabView.getTitle(), tabView.getToolTipText(), tabView.getIcon(), closable, false);
        this.ctx = ctx;
        this.tabView = tabView;
        tabView.setTabHeader(this);
    }
    
    @Override
    public void closeRequested()
    {
        ctx.closeView(tabView);
    }
    
    /**
     * The tooltip is not re-read here, so only the title and icon follow later changes.
     */
    public final void refresh()
    {
        setTitle(tabView.getTitle());
        setIcon(tabView.getIcon());
    }
}
