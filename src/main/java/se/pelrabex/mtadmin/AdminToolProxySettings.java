/*
 * Supplies proxy settings by reading keys under the "proxy." prefix from the given Props, passing
 * true as the default for "proxy.enabled" and null as the default for every string setting.
 */
package se.pelrabex.mtadmin;

import se.pelrabex.mt.proxy.ProxySettings;

public class AdminToolProxySettings implements ProxySettings {

    public final Props props;

    public AdminToolProxySettings(Props props) {
        this.props = props;
    }
    @Override
    public boolean isProxyEnabled() {
        return props.getBoolean("proxy.enabled", true);
    }

    @Override
    public String getProxyHost() {
        return props.getString("proxy.host", null);
    }

    @Override
    public String getProxyPort() {
        return props.getString("proxy.port", null);
    }
    
    @Override
    public String getProxyUser() {
        return props.getString("proxy.user", null);
    }
    
    @Override
    public String getProxyPassword() {
        return props.getString("proxy.password", null);
    }
    
    @Override
    public String getNonProxyHosts() {
        return props.getString("proxy.nonProxyHosts", null);
    }

}
