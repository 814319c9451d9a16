package com.calbetor.sunhome;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host part (Robolectric): Android's own DefaultHttpClient plans its routes through the system
 * proxy (ProxySelectorRoutePlanner, "android-changed" in the platform's copy); the Maven library's
 * DefaultHttpClient ignores it (the route planner it inherits from AbstractHttpClient). This
 * shadow gives it the platform's behaviour, so UpdateService's download goes through
 * http.proxyHost/http.proxyPort to the stand-in server. Needs the package
 * org.apache.http.impl.client instrumented (@Config instrumentedPackages).
 */
@Implements(AbstractHttpClient.class)
public class AndroidHttpClientShadow {
    /**
     * Robolectric injects the client being shadowed, so the planner can reuse that client's own
     * scheme registry.
     */
    @RealObject
    private AbstractHttpClient client;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        // With a null ProxySelector the planner falls back to the JVM default selector, which
        // reads http.proxyHost and http.proxyPort.
        return new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null);
    }
}
