/*
 * Starts an HTTP server through ServerStandIn, seeded with one user, maker, on a port the system
 * picks. It logs in through ServerConnection with that user's token and a non-admin Server, and
 * stops the server in finally, even when login fails.
 */
package se.pelrabex.mtadmin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import se.pelrabex.extensions.auth.UserIdentity;
import stubs.server.ServerStandIn;

/**
 * Logs in to the server stand-in through ServerConnection as a user other than the sign-in
 * stand-in's; the other server jobs are tested through RemoteConfigServiceImpl.
 */
public class ServerConnectionTest {

    @Test
    public void aNonAdministratorWhoMayCreateRepositoriesLogsIn() throws Exception {
        Properties seed = new Properties();
        seed.load(new StringReader("users=maker\nuser.maker.token=m\nuser.maker.privileges=0x03\n"));
        HttpServer standIn = ServerStandIn.start(seed, 0);
        try {
            UserIdentity user = () -> "maker";
            // Every method called on this proxy returns the same UserIdentity, so ServerConnection
            // sees maker as the signed-in user; a context call expecting another type would fail
            // with a ClassCastException.
            AppContext ctx = (AppContext) Proxy.newProxyInstance(AppContext.class.getClassLoader(),
                    new Class<?>[] { AppContext.class }, (proxy, method, args) -> user);
            ServerConnection maker = new ServerConnection(ctx, TestRuntime.server(standIn.getAddress().getPort(), "m", false));
            maker.login();
            assertTrue(maker.isLoggedOn());
        } finally {
            standIn.stop(0);
        }
    }
}
