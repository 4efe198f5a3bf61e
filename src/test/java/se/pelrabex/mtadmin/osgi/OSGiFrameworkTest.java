/*
 * Checks that the OSGi runtime started by TestRuntime brings up its bundles, services and icon
 * URLs, and that a start that fails leaves it stopped and able to start again. The first test
 * reads bundle states and services from the shared OSGiFramework context; the second closes the
 * running framework, breaks one system property so that start throws, and then restarts.
 */
package se.pelrabex.mtadmin.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import se.pelrabex.extensions.auth.AuthService;
import se.pelrabex.extensions.auth.ProductTicket;
import se.pelrabex.extensions.auth.UserIdentity;
import se.pelrabex.mtadmin.AppData;
import se.pelrabex.mtadmin.TestRuntime;

public class OSGiFrameworkTest {

    @Test
    public void startsWithFileInstallerIconBundleAndSignInServices() throws Exception {
        TestRuntime.start();
        assertTrue(OSGiFramework.isStarted());

        Bundle[] bundles = OSGiFramework.getContext().getBundles();
        // Both bundles must be installed and ACTIVE; orElseThrow fails the test with
        // NoSuchElementException if a symbolic name is absent.
        for (String name : new String[] { "org.apache.felix.fileinstall", "stubs.icons" }) {
            Bundle bundle = Arrays.stream(bundles).filter(b -> name.equals(b.getSymbolicName())).findAny().orElseThrow();
            assertEquals(Bundle.ACTIVE, bundle.getState(), name);
        }

        assertNotNull(OSGiFramework.getService(AuthService.class));
        assertEquals("tester", OSGiFramework.getService(UserIdentity.class).getUserId());
        ProductTicket ticket = OSGiFramework.getService(ProductTicket.class);
        assertEquals("Test server", ticket.getServers().get(0).getName());
        assertTrue(ticket.getAuthorizedPlugins().isEmpty());
        ServiceReference<ProductTicket> ref = OSGiFramework.getContext().getServiceReference(ProductTicket.class);
        assertNotNull(ref);

        // The number in the icon: path is expected to set the image size, e.g. "16/test.png" gives
        // width 16 and "t24/plus.png" gives height 24.
        BufferedImage image = ImageIO.read(new URL("icon:16/test.png"));
        assertEquals(16, image.getWidth());
        assertEquals(24, ImageIO.read(new URL("icon:t24/plus.png")).getHeight());
    }

    @Test
    public void aFailedStartCanBeRetried() throws Exception {
        TestRuntime.start();
        // Bundle 0 is the OSGi system bundle, which is the Framework itself, so it can be kept for
        // waiting on after close.
        Framework running = (Framework) OSGiFramework.getContext().getBundle(0);
        OSGiFramework.close();
        // Waits up to 20 seconds for the stop to finish, so the failing start below does not meet
        // a framework that is still shutting down.
        running.waitForStop(20000);

        // clearProperty returns the old value, which the finally block puts back, so later tests
        // still find the roaming directory even when the assertions fail.
        String roaming = System.clearProperty(AppData.ROAMING_PROPERTY);
        try {
            assertThrows(IllegalStateException.class, OSGiFramework::start);
            assertFalse(OSGiFramework.isStarted());
        } finally {
            System.setProperty(AppData.ROAMING_PROPERTY, roaming);
        }
        TestRuntime.start();
        assertTrue(OSGiFramework.isStarted());
    }
}
