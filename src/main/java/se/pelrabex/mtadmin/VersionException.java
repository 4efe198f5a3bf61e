/*
 * Checked exception carrying the client and server versions from a failed compatibility check.
 * getMessage builds its text from both, since the superclass is given no message.
 */
package se.pelrabex.mtadmin;

import se.pelrabex.mt.server.ServerVersion;

public class VersionException extends Exception {

	private ServerVersion clientVersion;
	private ServerVersion serverVersion;

	public VersionException(ServerVersion clientVersion, ServerVersion serverVersion) {
		super();
		this.clientVersion = clientVersion;
		this.serverVersion = serverVersion;
	}

	@Override
	public String getMessage() {
		return String.format("Mismatched versions. Server version is %s and client version is %s",
				serverVersion, clientVersion);
	}

	public ServerVersion getClientVersion() {
		return clientVersion;
	}

	public ServerVersion getServerVersion() {
		return serverVersion;
	}
}
