/*
 * Defines the shared context handed to views and services. It covers opening and closing tabs, a
 * registry of services keyed by class and actions keyed by id, exit listeners and the exit call,
 * settings, status messages keyed by an id object, and lookups for icons, the manual, config
 * resources and the current user.
 */
package se.pelrabex.mtadmin;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;

import se.pelrabex.extensions.auth.UserIdentity;
import se.pelrabex.mtadmin.services.Service;
import se.pelrabex.mtadmin.ui.ExitListener;
import se.pelrabex.mtadmin.ui.config.ConfigResources;
import se.pelrabex.mtadmin.ui.tabs.TabView;

public interface AppContext {

    public void openView(TabView view);

    /**
     * The one-argument form delegates here in AppContextImpl with showCloseButton set to true.
     */
    public void openView(TabView view, boolean showCloseButton);

    /**
     * Returns false when the view refuses to close.
     */
    public boolean closeView(TabView view);

    public <T extends Service> void registerService(Class<T> serviceClass, T service);

    public void registerAction(String actionID, Action action);

    public Action getAction(String actionID);

    public <T extends Service> T getService(Class<T> serviceClass);

    public void addExitListener(ExitListener l);

    public void removeExitListener(ExitListener l);

    public boolean isWebStart();

    public WebStartContext getWebStartContext();

    public void exit();

    public Props getProps();

    public JFrame getApplicationFrame();

    public void setStatusMessage(Object id, String message);

    public void removeStatusMessage(Object id);

    public ConfigResources getConfigResources();

    public Manual getManual();
    
    public Icon getSymbolIcon(String symbolType);

    public Icon getModelIcon(String modelType);
    
    public UserIdentity getUser();
}
