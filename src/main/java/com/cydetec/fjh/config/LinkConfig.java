/*
 * Holds a server environment number, a custom link URI and a user agent string, all stored as
 * given.
 */
package com.cydetec.fjh.config;

public class LinkConfig {

    public int serverEnv;

    public String customLinkUri;

    public String userAgent;

    public LinkConfig(int serverEnv, String customLinkUri, String userAgent) {
        this.serverEnv = serverEnv;
        this.customLinkUri = customLinkUri;
        this.userAgent = userAgent;
    }
}
