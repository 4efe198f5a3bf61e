/*
 * Replacement of the outside library's proxy settings interface, which can't be had here:
 * only the members that AdminToolProxySettings implements.
 */
package se.pelrabex.mt.proxy;

/**
 * The proxy values a program hands to the proxy setup; null means unset.
 */
public interface ProxySettings {

    boolean isProxyEnabled();

    String getProxyHost();

    String getProxyPort();

    String getProxyUser();

    String getProxyPassword();

    String getNonProxyHosts();
}
