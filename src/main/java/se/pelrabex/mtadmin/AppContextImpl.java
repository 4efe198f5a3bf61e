/*
 * Implements AppContext on top of a JAdminFrame. View and status calls go straight to the frame,
 * services and actions live in hash maps, and exit listeners live in an EventListenerList. The
 * constructor registers and starts three services, binds the frame to this context, and installs a
 * listener that vetoes exit while any open tab cannot close. exit() is two-phase: it first asks
 * every listener, and only if all agree it notifies them, shuts down the services, stores props
 * and ends the JVM.
 */
package se.pelrabex.mtadmin;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.event.EventListenerList;

import se.pelrabex.extensions.auth.UserIdentity;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.config.LocalConfigServiceImpl;
import se.pelrabex.mtadmin.config.RemoteConfigServiceImpl;
import se.pelrabex.mtadmin.osgi.OSGiFramework;
import se.pelrabex.mtadmin.profile.ProfileServiceImpl;
import se.pelrabex.mtadmin.services.LocalConfigService;
import se.pelrabex.mtadmin.services.ProfileService;
import se.pelrabex.mtadmin.services.RemoteConfigService;
import se.pelrabex.mtadmin.services.Service;
import se.pelrabex.mtadmin.ui.ExitEvent;
import se.pelrabex.mtadmin.ui.ExitListener;
import se.pelrabex.mtadmin.ui.JAdminFrame;
import se.pelrabex.mtadmin.ui.config.ConfigResources;
import se.pelrabex.mtadmin.ui.tabs.TabView;

class AppContextImpl implements AppContext {

    /**
     * One service per class key; registering the same class again replaces the entry without
     * calling shutdown on the old service.
     */
    private final Map<Class, Service> serviceMap = new HashMap<>();
    private final Map<String, Action> actionMap = new HashMap<>();
    private final EventListenerList listeners = new EventListenerList();
    private final Props props;
    private final WebStartContext wsctx;
    private final ConfigResources configResources = new ConfigResources();
    private final Manual manual = new Manual();

    private final JAdminFrame frame;

    AppContextImpl(JAdminFrame frame, Props props, WebStartContext wsctx) {
        this.frame = frame;
        this.wsctx = wsctx;
        // Each service starts as soon as it is registered, and props is assigned only afterwards,
        // so getProps returns null during these startups.
        registerService(ProfileService.class, new ProfileServiceImpl(this));
        registerService(LocalConfigService.class, new LocalConfigServiceImpl(this));
        registerService(RemoteConfigService.class, new RemoteConfigServiceImpl(this));
        // The frame receives this context before construction has finished.
        frame.setAppContext(this);
        this.props = props;
        addTabExitListener();
    }

    @Override
    public void openView(TabView view) {
        openView(view, true);
    }

    @Override
    public void openView(TabView view, boolean showCloseButton) {
        frame.openView(view, showCloseButton);
    }

    @Override
    public boolean closeView(TabView view) {
        // A view can veto closing; willClose runs before the frame removes the tab.
        if (view.canClose()) {
            view.willClose();
            frame.closeView(view);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public <T extends Service> void registerService(Class<T> serviceClass, T service) {
        serviceMap.put(serviceClass, service);
        // startup runs right after the put, so a service can already find itself through
        // getService.
        service.startup();
    }

    @Override
    public <T extends Service> T getService(Class<T> serviceClass) {
        // Unchecked cast; returns null for a class that was never registered.
        return (T) serviceMap.get(serviceClass);
    }

    @Override
    public void registerAction(String actionID, Action action) {
        actionMap.put(actionID, action);
    }

    @Override
    public Action getAction(String actionID) {
        return actionMap.get(actionID);
    }

    @Override
    public void addExitListener(ExitListener l) {
        listeners.add(ExitListener.class, l);
    }

    @Override
    public void removeExitListener(ExitListener l) {
        listeners.remove(ExitListener.class, l);
    }

    @Override
    public boolean isWebStart() {
        return wsctx != null;
    }

    @Override
    public WebStartContext getWebStartContext() {
        return wsctx;
    }

    @Override
    public void exit() {
        boolean willExit = true;
        ExitEvent evt = new ExitEvent(this, ExitEvent.CAN_CLOSE);
        for (ExitListener l : listeners.getListeners(ExitListener.class)) {
            // The && short-circuits: once any listener answers false, later listeners' canExit is
            // not called. For example, with answers true, false, then a third listener, the third
            // is never asked.
            willExit = willExit && l.canExit(evt);
        }
        if (willExit) {
            evt = new ExitEvent(this, ExitEvent.WILL_CLOSE);
            for (ExitListener l : listeners.getListeners(ExitListener.class)) {
                l.willExit(evt);
            }
            // Services shut down in HashMap iteration order, not in registration order.
            for(Service service : serviceMap.values()) {
                service.shutdown();
            }
            // Settings are stored before the JVM ends; if any listener vetoed, none of this runs
            // and exit simply returns.
            props.store();
            System.exit(0);
        }
    }

    @Override
    public Props getProps() {
        return props;
    }

    @Override
    public JFrame getApplicationFrame() {
        return frame;
    }

    @Override
    public void setStatusMessage(Object id, String message) {
        frame.setStatusMessage(id, message);
    }

    @Override
    public void removeStatusMessage(Object id) {
        frame.removeStatusMessage(id);
    }

    @Override   
    public ConfigResources getConfigResources() {
        return configResources;
    }

    @Override
    public Manual getManual() {
        return manual;
    }

    @Override
    public Icon getSymbolIcon(String symbolType) {
        // Symbol and model icons share the same "small" folder and naming, so equal type names
        // give the same file.
        return getIcon("small", symbolType);
    }

    @Override
    public Icon getModelIcon(String modelType) {
        return getIcon("small", modelType);
    }
    
    @Override
    public UserIdentity getUser() {
        // The current user comes from the OSGi service registry on every call.
        return OSGiFramework.getService(UserIdentity.class);
    }

    private Icon getIcon(String folder, String iconName) {
        if (iconName == null) {
            return null;
        }
        // The extension is appended when absent; for example "task" resolves to
        // "/icons/small/task.png".
        if (!iconName.endsWith(".png")) {
            iconName = iconName + ".png";
        }
        URL url = getClass().getResource("/icons/" + folder + "/" + iconName);
        // A missing resource is logged and gives null, so callers must accept a null icon.
        if (url == null) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Missing icon: folder=" + folder + ", name=" + iconName);
            return null;
        }
        try {
            return new HiDpiIcon(url);
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Invalid icon URL: " + url.toString(), ex);
            return null;
        }
    }

    private void addTabExitListener() {
        addExitListener(new ExitListener() {

            @Override
            public boolean canExit(ExitEvent evt) {
                // Vetoes exit as soon as one open tab refuses to close. Its willExit does nothing.
                for (TabView view : frame.getOpenViews()) {
                    if (!view.canClose()) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void willExit(ExitEvent evt) {
            }
        });
    }

}
