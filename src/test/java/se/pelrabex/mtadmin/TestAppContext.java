package se.pelrabex.mtadmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;

import se.pelrabex.extensions.auth.UserIdentity;
import se.pelrabex.mtadmin.profile.ProfileServiceImpl;
import se.pelrabex.mtadmin.services.ProfileService;
import se.pelrabex.mtadmin.services.Service;
import se.pelrabex.mtadmin.ui.ExitListener;
import se.pelrabex.mtadmin.ui.config.ConfigResources;
import se.pelrabex.mtadmin.ui.tabs.TabView;

/**
 * The context the tests run the profile jobs in until AppContextImpl compiles: the profile service
 * registered as AppContextImpl registers it, opened views kept in a list, and no window.
 */
public class TestAppContext implements AppContext {

    public final List<TabView> views = new ArrayList<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final Props props = new Props();

    public TestAppContext() {
        registerService(ProfileService.class, new ProfileServiceImpl(this));
    }

    public void openView(TabView view) {
        openView(view, true);
    }

    public void openView(TabView view, boolean showCloseButton) {
        views.add(view);
    }

    public boolean closeView(TabView view) {
        return views.remove(view);
    }

    public <T extends Service> void registerService(Class<T> serviceClass, T service) {
        services.put(serviceClass, service);
        service.startup();
    }

    public void registerAction(String actionID, Action action) {
    }

    public Action getAction(String actionID) {
        return null;
    }

    public <T extends Service> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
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
        return props;
    }

    public JFrame getApplicationFrame() {
        return null;
    }

    public void setStatusMessage(Object id, String message) {
    }

    public void removeStatusMessage(Object id) {
    }

    public ConfigResources getConfigResources() {
        return null;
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
