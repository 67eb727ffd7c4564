/*
 * Maps a numeric environment to server addresses: 0 for development, ENV_STAGING (1) and
 * ENV_ONLINE (2), with most methods treating other values like online. Each lookup method switches
 * on the same env value, so callers pass one env to all of them to get a consistent chat host,
 * XMPP port, IM host, and OSS upload and resource URLs. Only chatServerHost can be redirected at
 * run time, through a system property.
 */
package com.mivanex.xmkit.config;

import android.text.TextUtils;

public class ServerConfig {

    /**
     * Development is env 0, which has no named constant here.
     */
    public static final int ENV_STAGING = 1;
    public static final int ENV_ONLINE = 2;

    public static final String devServerHost = "172.16.1.22";
    public static final String testServerHost = "172.16.1.28";
    public static final String prodServerHost = "203.0.113.10";

    public static final int xmppPortDev = 5222; //5222
    public static final int xmppPortTest = 5222; //5222
    public static final int xmppPortProd = 5222; //5222

    public static final String primaryDomain = "service.example";
    public static final String brandName = "servicekit";
    public static final String clientName = "servicekit-client";
    public static final int connectTimeout = 5000;
    public static final int readTimeout = 10000;
    public static final int ossPort = 8185;
    public static final String ossUploadPath = "/yungo-oss/oss/upload";
    // 服务器地址
    public static final String secondaryDomain = "service-staging.example";
    public static final String tertiaryDomain = "oss.example";

    public static final String ossResourcePath = "/oss-resource";
    public static final String allocAgentNamespace = "jabber:iq:allocAgent";
    public static final String sessionInitNamespace = "jabber:iq:sessionInit";
    public static final String platformName = "android";
    public static final String clientType = "client";
    public static final String agentType = "agent";
    public static final String robotType = "robot";

    public static final String localHostA = "172.16.1.40";
    public static final String localHostB = "172.16.1.40";
    public static final String localHostC = "172.16.1.40";

    public static final int INVALID_VALUE = -1;

    public static String ossUploadUrl(int env) {
        String url = "";
        switch (env) {
            case 0:
                url = "http://" + devServerHost + ":" + ossPort + ossUploadPath;
                break;
            case ENV_STAGING:
                url = "http://" + secondaryDomain + ossUploadPath;
                break;
            case ENV_ONLINE:
                url = "http://" + tertiaryDomain + ossUploadPath;
                break;
            default:
                url = "http://" + tertiaryDomain + ossUploadPath;
                break;
        }
        return url;
    }

    public static String ossResourceUrl(int env) {
        String url = "";
        switch (env) {
            case 0:
                url = "http://" + devServerHost + ":" + ossPort;
                break;
            case ENV_STAGING:
                url = "http://" + secondaryDomain + ossResourcePath;
                break;
            case ENV_ONLINE:
                url = "http://" + tertiaryDomain + ossResourcePath;
                break;
            default:
                url = "http://" + tertiaryDomain + ossResourcePath;
                break;
        }
        return url;
    }

    public static String chatServerHost(int env) {
        String host = System.getProperty("itma.xmpp.host");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        switch (env) {
            case 0:
                host = devServerHost;
                break;
            case ENV_STAGING:
                host = testServerHost;
                break;
            case ENV_ONLINE:
                host = prodServerHost;
                break;
            default:
                host = prodServerHost;
                break;
        }
        return host;
    }

    /**
     * There is no case for env 0, so development gets the production port; since all three ports
     * are 5222, every env yields 5222.
     */
    public static int xmppPort(int env) {
        int port = INVALID_VALUE;
        switch (env) {
            case ENV_STAGING:
                port = xmppPortTest;
                break;
            case ENV_ONLINE:
                port = xmppPortProd;
                break;
            default:
                port = xmppPortProd;
                break;
        }
        return port;
    }

    /**
     * Env 0 returns localHostA rather than the devServerHost used by chatServerHost, and with no
     * default branch any env other than 0, 1 or 2 returns an empty string.
     */
    public static String imServerHost(int env) {
        String host = "";
        switch (env) {
            case 0:
                host = localHostA;
                break;
            case ENV_STAGING:
                host = testServerHost;
                break;
            case ENV_ONLINE:
                host = prodServerHost;
                break;
        }
        return host;
    }

    public static String defaultDomain() {
        return primaryDomain;
    }

}
