/*
 * Verifies that the current user may use the administrator against a server and records the result
 * as a logged-on flag. login() calls server methods through a servlet connection, naming each
 * StoreService method by reflection. It checks the version first, then whether the user is
 * disabled, then the user's privileges unless the server object reports admin rights. Each failed
 * check throws its own exception and leaves the flag false; logoff() only clears the flag and
 * contacts no server.
 */
package se.pelrabex.mtadmin;

import java.io.IOException;
import java.lang.reflect.Method;

import se.pelrabex.extensions.auth.Server;
import se.pelrabex.mt.server.ServerVersion;
import se.pelrabex.mt.server.ServletConnection;
import se.pelrabex.mt.server.StoreService;
import se.pelrabex.mt.server.ValueMap;

public class ServerConnection {

	private AppContext ctx;
	private boolean loggedOn = false;
	private Server server;
	private static final long CREATE_REPOSITORY = 0x01;

	public ServerConnection(AppContext ctx, Server server) {
		this.ctx = ctx;
		this.server = server;
	}
	public Server getServer() {
		return server;
	}

	public void login() throws IOException, VersionException, DisabledUserException, NotAdminException {
		try {
			ServerVersion clientVersion = StoreService.SERVER_VERSION;
			// The token is passed as a method reference rather than as a fixed value.
			ServletConnection servlet = new ServletConnection(server.getURL(),
					server::getBearerToken);
			Class<StoreService> cls = StoreService.class;
			Method m = cls.getDeclaredMethod("getVersion");

			Object versionResult = servlet.call(cls, m, new Object[] {}, false, false);

			// A reply that is not a value map is reported as a version mismatch against server
			// version 0.0.0.
			if (!(versionResult instanceof ValueMap))
				throw new VersionException(clientVersion, new ServerVersion(0, 0, 0));

			ValueMap serverVersionVM = (ValueMap) versionResult;

			ServerVersion serverVersion = new ServerVersion(serverVersionVM.getInteger("major").intValue(),
					serverVersionVM.getInteger("minor").intValue(), serverVersionVM.getInteger("update").intValue(),
					serverVersionVM.getInteger("beta").intValue(), serverVersionVM.getInteger("rc").intValue());
			if (!clientVersion.isCompatibleWith(serverVersion))
				throw new VersionException(clientVersion, serverVersion);

			m = cls.getDeclaredMethod("isUserDisabled", String.class);

			boolean disabled = (boolean) servlet.call(cls, m, new Object[] { ctx.getUser().getUserId() }, false, false);

			if (disabled) {
				throw new DisabledUserException();
			}

			m = cls.getDeclaredMethod("isUserAdmin", String.class);

			if (!server.isAdmin()) {
				m = cls.getDeclaredMethod("getServerPrivileges", String.class);
				long privileges = (long) servlet.call(cls, m, new Object[] { ctx.getUser().getUserId() }, false, false);

				// Only the lowest privilege bit counts: privileges 0x03 pass, while 0x02 throws
				// NotAdminException.
				if ((privileges & CREATE_REPOSITORY) == 0)
					throw new NotAdminException();
			}

			loggedOn = true;
		} catch (NoSuchMethodException ex) {
			// A method name that StoreService does not declare surfaces to callers as an
			// IOException.
			throw new IOException(ex);
		}


	}

	public void logoff() {
		loggedOn = false;
	}
	
	public boolean isLoggedOn() {
		return loggedOn;
	}
}
