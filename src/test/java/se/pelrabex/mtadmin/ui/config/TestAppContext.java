package se.pelrabex.mtadmin.ui.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;

import se.pelrabex.extensions.auth.UserIdentity;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.Manual;
import se.pelrabex.mtadmin.Props;
import se.pelrabex.mtadmin.WebStartContext;
import se.pelrabex.mtadmin.services.Service;
import se.pelrabex.mtadmin.ui.ExitListener;
import se.pelrabex.mtadmin.ui.tabs.TabView;

/**
 * The least AppContext the configuration services and editor need, until AppContextImpl
 * compiles: it records opened views and registered actions.
 */
public class TestAppContext implements AppContext {

    public final List<TabView> views = new ArrayList<>();
    private final Map<String, Action> actions = new HashMap<>();
    private final ConfigResources configResources = new ConfigResources();

    public void openView(TabView view) {
        views.add(view);
    }

    public void openView(TabView view, boolean showCloseButton) {
        views.add(view);
    }

    public boolean closeView(TabView view) {
        return view.canClose() && views.remove(view);
    }

    public <T extends Service> void registerService(Class<T> serviceClass, T service) {
    }

    public void registerAction(String actionID, Action action) {
        actions.put(actionID, action);
    }

    public Action getAction(String actionID) {
        return actions.get(actionID);
    }

    public <T extends Service> T getService(Class<T> serviceClass) {
        return null;
    }

    public void addExitListener(ExitListener l) {
    }

    public void removeExitListener(ExitListener l) {
    }

    public boolean isWebStart() {
        return false;
    }

    public WebStartContext getWebStartContext() {
        return null;
    }

    public void exit() {
    }

    public Props getProps() {
        return null;
    }

    public JFrame getApplicationFrame() {
        return null;
    }

    public void setStatusMessage(Object id, String message) {
    }

    public void removeStatusMessage(Object id) {
    }

    public ConfigResources getConfigResources() {
        return configResources;
    }

    public Manual getManual() {
        return null;
    }

    public Icon getSymbolIcon(String symbolType) {
        return null;
    }

    public Icon getModelIcon(String modelType) {
        return null;
    }

    public UserIdentity getUser() {
        return null;
    }
}
