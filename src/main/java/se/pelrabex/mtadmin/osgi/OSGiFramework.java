/*
 * Boots an embedded OSGi framework once per process and exposes its bundle context through static
 * helpers. start() builds the framework from felix.properties plus computed storage, configuration
 * and file-install settings, and hands the declarative services and configuration admin activators
 * to the system bundle. It then installs and starts the file-install bundle, registers the
 * authentication services, and blocks until the framework reports STARTED. All state lives in the
 * single static instance, and every public helper except start(), close() and isStarted() throws
 * IllegalStateException unless the framework is ACTIVE. close() stops the framework and clears the
 * instance so that start() can run again.
 */
package se.pelrabex.mtadmin.osgi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiPredicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.apache.felix.cm.impl.Activator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.util.tracker.ServiceTracker;

import se.pelrabex.extensions.auth.AuthService;
import se.pelrabex.extensions.auth.ProductTicket;
import se.pelrabex.extensions.auth.UserIdentity;
import se.pelrabex.mt.auth.MTAuth;

/**
 * This class is responsible for starting the OSGi framework (Apache Felix).
 */
public class OSGiFramework {
    //************************************************************************
    //* STATIC
    //************************************************************************

    private static OSGiFramework extensionFramework;

    //************************************************************************
    //* FIELDS
    //************************************************************************

    private Framework osgi = null;
    /**
     * Bundles that start() installs from jar files, in install order; start() installs every one
     * before starting any of them.
     */
    private final List<Bundle> systemBundles = Collections.synchronizedList(new ArrayList<Bundle>());
    /**
     * Extension directory, the local appdata root plus ext; the constructor publishes its absolute
     * path as the 2c8.ext system property.
     */
    private final File EXT;
    /**
     * Modules directory chosen by findModules(); its absolute path is published as the 2c8.modules
     * system property.
     */
    private final File MODULES;

    //************************************************************************
    //* CONSTRUCTORS
    //*********************************************************************** */

    private OSGiFramework(boolean webStart) {
        // Requires the 2c8.appdata.local system property; if it is unset, new File(null) throws
        // NullPointerException, which start() catches and rethrows as IllegalStateException.
        final File local = new File(System.getProperty("2c8.appdata.local"));
        EXT = new File(local, "ext");
        
        this.MODULES = findModules(webStart);
        // Both properties must be set before loadProperties() runs, because it reads them back to
        // build felix.fileinstall.dir.
        System.setProperty("2c8.ext", EXT.getAbsolutePath());
        System.setProperty("2c8.modules", MODULES.getAbsolutePath());
    }

    //************************************************************************
    //* PUBLIC STATIC
    //************************************************************************

    public static void removeBundleListener(BundleListener l) {
        if (isStarted()) {
            extensionFramework.osgi.getBundleContext().removeBundleListener(l);
        } else {
            throw new IllegalStateException("OSGi framework not started.");
        }
    }

    /**
     * Like removeBundleListener, this needs the ACTIVE state, so no listener can be added through
     * this class until start() has returned.
     */
    public static void addBundleListener(BundleListener listener) {
        if (isStarted()) {
            extensionFramework.osgi.getBundleContext().addBundleListener(listener);
        } else {
            throw new IllegalStateException("OSGi framework not started.");
        }
    }

    public static boolean isStarted() {
        // The instance is null before start() and after a successful close(); osgi is null when
        // start() failed before a framework was created.
        if (extensionFramework == null || extensionFramework.osgi == null) {
            return false;
        }

        // Only ACTIVE counts as started. STARTING, STOPPING and RESOLVED return false, so the
        // helpers reject calls made while start() is still running, for example from a bundle
        // activator.
        return extensionFramework.osgi.getState() == Bundle.ACTIVE;
    }

    /**
     * Closes the OSGi framework if it is started. Does nothing if the OSGi framework is not currently started.
     */
    public static synchronized void close() {
        if (extensionFramework != null) {
            try {
                Logger.getLogger(OSGiFramework.class.getName()).log(Level.INFO, "Closing OSGi framework");
                // extensionFramework is cleared only when stop() does not throw; after a
                // BundleException the old instance stays and a later start() is refused. osgi is
                // still null when start() failed before the framework was created.
                if (extensionFramework.osgi != null) {
                    // Framework.stop() starts the shutdown on another thread and returns; this
                    // method does not wait for the framework to reach RESOLVED.
                    extensionFramework.osgi.stop();
                }

                extensionFramework = null;
            } catch (BundleException e) {
                // The exception is only logged, so callers of close() get no exception.
                Logger.getLogger(OSGiFramework.class.getName()).log(Level.WARNING, "OSGi framework could not shut down properly.", e);
            }
        }
    }

    /**
     * Starts the OSGi framework and waits until it has started.
     */
    public static synchronized void start() throws IllegalStateException {
        if (extensionFramework == null) {
            Logger.getLogger(OSGiFramework.class.getName()).log(Level.INFO, "Starting OSGi framework");

            try {
                // Assigned before the framework exists; if anything below fails, the catch
                // closes and clears it again so that a later start() can retry.
                extensionFramework = new OSGiFramework(false);

                // loadProperties() finds its resource through extensionFramework.getClass(), so it
                // must run after the instance is assigned above.
                final Map frameworkProperties = loadProperties();

                // adds the required services
                final Activator osgiConfigurationAdmin = new Activator();
                final org.apache.felix.scr.impl.Activator scrActivator = new org.apache.felix.scr.impl.Activator();
                final List list = new ArrayList();
                list.add(scrActivator);
                list.add(osgiConfigurationAdmin);
                // Felix starts these activators together with the system bundle, which provides
                // declarative services and configuration admin without installing them as separate
                // bundles.
                frameworkProperties.put("felix.systembundle.activators", list);

                // starts the OSGi framework
                final ServiceLoader<FrameworkFactory> factoryLoader = ServiceLoader.load(FrameworkFactory.class);
                // The first FrameworkFactory that ServiceLoader finds through META-INF/services is
                // used. If there is none, the exception thrown here is caught below and rethrown
                // as IllegalStateException.
                final Iterator<FrameworkFactory> it = factoryLoader.iterator();
                if (!it.hasNext()) {
                    throw new IllegalStateException("Could not find any OSGi framework");
                }
                extensionFramework.osgi = it.next().newFramework(frameworkProperties);
                // init() moves the framework to STARTING and creates the bundle context without
                // starting bundles, so bundles can be installed and services registered before
                // osgi.start().
                extensionFramework.osgi.init();

                // The context is taken directly from the framework, because getContext() throws
                // while the state is still STARTING.
                final BundleContext ctxt = extensionFramework.osgi.getBundleContext();

                final List<File> jars = new ArrayList<>();
                // Only the file-install bundle is installed here; it receives the ext and modules
                // directories through felix.fileinstall.dir.
                jars.add(findFileInstallerBundle());

                for (int i = 0; i < jars.size(); i++) {
                    // The location is a file URI such as file:/.../lib/mt-fileinstall-1.0.jar. An
                    // install failure throws BundleException, which aborts start().
                    final Bundle b = ctxt.installBundle(jars.get(i).toURI().toString());
                    extensionFramework.systemBundles.add(b);
                }

                // Before osgi.start() the framework's active start level is still 0, so these
                // calls mark the bundles as started and they actually start when the framework
                // starts below.
                for (final Bundle b : extensionFramework.systemBundles) {
                    b.start();
                }

                // registers core services
                ctxt.registerService(AuthService.class, MTAuth.getAuthService(), null);
                ctxt.registerService(UserIdentity.class, MTAuth.getUserIdentity(), null);
                // Each authorized plugin id becomes a service property with the value authorized.
                // A consumer can then select the ticket with a filter such as
                // (pluginA=authorized), for example through getService(String, String).
                Dictionary plugins = new Hashtable();
                 for (String id : MTAuth.getProductTicket().getAuthorizedPlugins()) {
                     plugins.put(id, "authorized");
                }
                ctxt.registerService(ProductTicket.class, MTAuth.getProductTicket(), plugins);

                // Counted down by the STARTED framework event, which fires once the framework has
                // reached its beginning start level. The listener is added before osgi.start(), so
                // the event cannot be missed.
                final CountDownLatch cdl = new CountDownLatch(1);
                ctxt.addFrameworkListener(fe -> {
                        if (fe.getType() == FrameworkEvent.STARTED) {
                            cdl.countDown();
                        }
                    });


                extensionFramework.osgi.start();

                // Blocks with no timeout; an interrupt ends the wait with InterruptedException,
                // which is handled like any other start failure.
                cdl.await();
                Logger.getLogger(OSGiFramework.class.getName()).log(Level.INFO, "OSGi framework started.");
            } catch (RuntimeException | BundleException | InterruptedException ex) {
                Logger.getLogger(OSGiFramework.class.getName()).log(Level.SEVERE, "Could not create OSGi framework: ", ex);
                // close() is synchronized on the same class lock that this thread already holds,
                // so the call re-enters instead of blocking.
                close();
                throw new IllegalStateException("Could not create OSGi framework", ex);
            }

        } else {
            throw new IllegalStateException("OSGi framework already started");
        }
    }

    private static File findFileInstallerBundle() {
        // Files.find with depth 1 visits only lib and its direct children, so jars in
        // subdirectories are not considered.
        final Path executionDirectory = Paths.get(System.getProperty("user.dir"), "lib");
        try (Stream<Path> paths = Files.find(executionDirectory, 1, FILE_INSTALLER_PREDICATE)) {
            // If several jars match, which one findAny() returns is unspecified.
            return paths
                .findAny()
                .orElseThrow(() -> new RuntimeException("No mt-fileinstall bundle found"))
                .toFile();
        } catch (IOException ex) {
            // Both RuntimeExceptions propagate into start(), whose catch rethrows them as
            // IllegalStateException.
            throw new RuntimeException("Failed to find mt-fileinstall bundle", ex);
        }
    }

    private static final BiPredicate<Path, BasicFileAttributes> FILE_INSTALLER_PREDICATE = new BiPredicate<Path, BasicFileAttributes>() {

        @Override
        public boolean test(Path path, BasicFileAttributes attr) {
            final String fileName = path.getFileName().toString();
            // matches() tests the whole name, so mt-fileinstall-2.1.jar matches, while
            // mt-fileinstall.jar and mt-fileinstall-2.1.jar.bak do not.
            return fileName.matches("mt-fileinstall-.*\\.jar");
        }

    };

    /**
     * Returns the bundle context of the OSGi framework.
     *
     * @return a <code>BundleContext</code>
     * @throws IllegalStateException if the OSGi framework is not started
     */
    public static BundleContext getContext() {
        if (isStarted()) {
            // This is the system bundle's context, so services registered or fetched through it
            // belong to the framework itself, not to any extension bundle.
            return extensionFramework.osgi.getBundleContext();
        } else {
            throw new IllegalStateException("OSGi framework not started");
        }
    }

    public static ServiceTracker createServiceTracker(String className) {
        if (isStarted()) {
            BundleContext context = extensionFramework.osgi.getBundleContext();
            // The tracker is returned unopened and tracks nothing until the caller calls open().
            return new ServiceTracker(context, className, null);
        } else {
            throw new IllegalStateException("OSGi framework not started");
        }
    }

    /**
     * Returns all registered services of the specified type.
     *
     * @param clazz the service interface
     * @return a list of the services found, empty if there are none
     */
    public static <T> List<T> getServices(Class<T> clazz) {
        if (isStarted()) {
            BundleContext context = extensionFramework.osgi.getBundleContext();
            List<T> result = new ArrayList<>();
            try {
                // A null filter matches every registration under the class name; refs is null, not
                // empty, when nothing matches.
                ServiceReference[] refs = context.getServiceReferences(clazz.getName(), null);
                if (refs != null) {
                    for (ServiceReference ref : refs) {
                        // This is an unchecked cast, and the entry is null if the service was
                        // unregistered after its reference was fetched.
                        result.add((T) context.getService(ref));
                    }
                }
            } catch (InvalidSyntaxException ex) {
                // After logging, an empty list is returned.
                Logger.getLogger(OSGiFramework.class
                        .getName()).log(Level.WARNING, null, ex);
            }
            return result;
        } else {
            throw new IllegalStateException("OSGi framework not started");
        }

    }

    public static <T> T getService(Class<T> clazz) {
        final List<T> list = getServices(clazz);
        // Returns null when no service of the type is registered; with several, it returns
        // whichever one getServiceReferences listed first.
        return list.isEmpty() ? null : list.get(0);
    }

    public static Object getService(String className, String filter) {
        if (isStarted()) {
            try {
                // filter is an LDAP-style expression such as (pluginA=authorized) applied on top
                // of className; an invalid filter makes this method return null instead of
                // throwing.
                ServiceReference[] refs = extensionFramework.osgi.getBundleContext().getServiceReferences(className, filter);
                if (refs == null) {
                    return null;
                } else {
                    return extensionFramework.osgi.getBundleContext().getService(refs[0]);
                }
            } catch (InvalidSyntaxException ex) {
                return null;
            }
        } else {
            throw new IllegalStateException("OSGi framework not started");
        }
    }

    /**
     * Registers an object that implements a specific service under a service interface name.
     *
     * @param interfaceName a <code>String</code> specifying a service interface name
     * @param implementation an <code>Object</code> implementing the service interface
     * @param properties the service properties, may be <code>null</code>
     * @return the registration of the service
     */
    public static ServiceRegistration registerService(String interfaceName, Object implementation, Dictionary properties) {
        if (!isStarted()) {
            throw new IllegalStateException("OSGi framework not started");
        } else {
            // The service is registered under the system bundle's context, and the returned
            // registration is what later unregisters it.
            return extensionFramework.osgi.getBundleContext().registerService(interfaceName, implementation, properties);
        }
    }

    //************************************************************************
    //* PRIVATE STATIC
    //************************************************************************

    private static Properties loadProperties() {
        InputStream propertyStream = null;

        try {
            // loads the default OSGi properties
            final URL url = extensionFramework.getClass().getResource("/felix.properties");
            final URLConnection connection = url.openConnection();
            propertyStream = connection.getInputStream();

            final Properties properties = new Properties();
            properties.load(propertyStream);

            // The extra API packages are merged in first; none of the puts below touch
            // org.osgi.framework.system.packages.extra.
            addApiPackages(properties);

            final File localDir = new File(System.getProperty("2c8.appdata.local"));
            final File bundleCacheDir = new File(localDir, "admin-tool/bundlecache");
            if (!bundleCacheDir.exists()) 
                bundleCacheDir.mkdirs();
            
            // onFirstInit makes the framework clear this cache the first time it is initialized,
            // so bundles cached by an earlier run are not reused.
            properties.put("org.osgi.framework.storage.clean", "onFirstInit");
            properties.put("org.osgi.framework.storage", bundleCacheDir.getCanonicalPath());

            final File roamingDir = new File(System.getProperty("2c8.appdata.roaming"));
            // Configuration admin stores its configurations here, under the roaming appdata root,
            // unlike the bundle cache, which lives under the local root.
            final File configDir = new File(roamingDir, "felix-config");

            if (!configDir.exists())
                configDir.mkdirs();

            properties.put("felix.cm.dir", configDir.getCanonicalPath());
           
            // Every bundle loads classes in these packages from the parent class loader without
            // importing them.
            properties.put(
                "org.osgi.framework.bootdelegation", 
                "org.jvnet.substance.swingx, org.jdesktop.swingx.plaf, org.jdesktop.swingx, " +
                        "org.netbeans.lib.profiler.server, org.netbeans.lib.profiler.server.*"
            );
            
            // app selects the application class loader as that parent, so boot-delegated packages
            // come from the application's class path.
            properties.put(
                    "org.osgi.framework.bundle.parent", 
                    "app"
            );

            // Set the poll time for the file installer:
            properties.put("felix.fileinstall.poll", "2000");
            // The same value is also set as a system property, so code that reads system
            // properties instead of framework properties sees 2000 ms too.
            System.setProperty("felix.fileinstall.poll", "2000");
           
            // Point the file install service to the extension and module directories
            properties.put("felix.fileinstall.dir", System.getProperty("2c8.ext") + "," + System.getProperty("2c8.modules"));

            return properties;
        } catch (IOException ex) {
            // Any IOException ends up here, including those from addApiPackages() and
            // getCanonicalPath().
            throw new IllegalStateException("Could not find default OSGi properties or could not open the stream", ex);
        } finally {
            // Runs on success and on failure; closeStream() does nothing when the stream was never
            // opened.
            closeStream(propertyStream, "Error while closing OSGi property stream.");
        }
    }

    /**
     * Closes the specified stream, logs any <code>IOException</code> that might be caught. If the stream is <code>null</code> nothing is
     * done.
     *
     * @param stream an <code>InputStream</code>, may be <code>null</code>
     * @param msgOnError a <code>String</code> message that is logged with the log level <code>SEVERE</code> in case an <code>IOException</code> is caught when closing the stream
     */
    private static void closeStream(InputStream stream, String msgOnError) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                Logger.getLogger(OSGiFramework.class.getName()).log(Level.SEVERE, msgOnError, ex);
            }
        }
    }

    private static void addApiPackages(Properties props) throws IOException {
        final String propName = "org.osgi.framework.system.packages.extra";
        final String current = props.getProperty(propName);
        final StringBuilder sb = new StringBuilder();
        final Properties apiProps = new Properties();
        // getResourceAsStream returns null when the resource is missing, and load(null) then
        // throws NullPointerException.
        try (InputStream in = OSGiFramework.class.getResourceAsStream("/api-packages.properties")) {
            apiProps.load(in);
        }
        // Each key is a package name and each value its version. For example, org.example.api=1.2
        // with an existing value foo gives org.example.api; version=1.2, foo. Entries come in
        // Properties hash order, not in file order.
        apiProps.entrySet().forEach(entry -> {
            String pkg = entry.getKey().toString();
            String version = entry.getValue().toString();
            sb.append(pkg).append("; version=").append(version).append(", ");
        });

        // Every collected entry ends with a comma and a space, so the existing value can be
        // appended directly after them.
        String newValue = sb.toString() + current;
        props.setProperty(propName, newValue);
    }

    private File findModules(boolean webStart) {
        if (webStart) {
            // With webStart, modules are taken from admin_modules under the local appdata root;
            // start() always passes false.
            return new File(System.getProperty("2c8.appdata.local") + "/admin_modules");
        }   
        // default locations relative to the working directory
        File file = new File(System.getProperty("user.dir") + "/modules");
        if (file.exists()) return file;
        // Otherwise ../client/modules relative to the working directory is returned, whether or
        // not it exists.
        return new File(System.getProperty("user.dir") + "/../client/modules");        
    }

}
