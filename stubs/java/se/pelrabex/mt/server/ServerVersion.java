/*
 * Replacement of the outside server client library: a server version, major.minor.update with an
 * optional beta or release-candidate number.
 */
package se.pelrabex.mt.server;

public class ServerVersion {

    private final int major;
    private final int minor;
    private final int update;
    private final int beta;
    private final int rc;

    public ServerVersion(int major, int minor, int update) {
        this(major, minor, update, 0, 0);
    }

    public ServerVersion(int major, int minor, int update, int beta, int rc) {
        this.major = major;
        this.minor = minor;
        this.update = update;
        this.beta = beta;
        this.rc = rc;
    }

    /**
     * A client and a server work together when their major and minor numbers are the same.
     */
    public boolean isCompatibleWith(ServerVersion other) {
        return major == other.major && minor == other.minor;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + update + (beta > 0 ? " beta " + beta : "") + (rc > 0 ? " RC" + rc : "");
    }
}
