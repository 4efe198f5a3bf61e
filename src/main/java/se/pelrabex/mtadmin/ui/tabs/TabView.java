/*
 * Base panel for a tab's content. It holds the application context, an optional identity key used
 * to spot duplicate tabs, and the header that TabHeader attaches. Subclasses supply the title and
 * may override the close and save hooks, whose defaults allow closing and report nothing to save.
 */
package se.pelrabex.mtadmin.ui.tabs;

import javax.swing.Icon;
import javax.swing.JPanel;

import se.pelrabex.mtadmin.AppContext;

public abstract class TabView extends JPanel
{

    protected AppContext ctx;
    protected TabHeader tabHeader;
    protected Object tabID;

    public TabView(AppContext ctx, Object tabID)
    {
        this.ctx = ctx;
        this.tabID = tabID;

    }

    public boolean isSameTab(TabView tab)
    {
        // A null key on either side never matches, so a tab without an ID counts as distinct from
        // every tab, even itself.
        if (tabID == null || tab.tabID == null)
        {
            return false;
        } else
        {
            return tabID.equals(tab.tabID);
        }
    }  

    abstract public String getTitle();

    public Icon getIcon()
    {
        return null;
    }

    public boolean canClose()
    {
        return true;
    }

    public void willClose()
    {
    }

    public boolean canSave()
    {
        return false;
    }

    public boolean save()
    {
        return true;
    }

    void setTabHeader(TabHeader tabHeader)
    {
        this.tabHeader = tabHeader;
    }    
}
