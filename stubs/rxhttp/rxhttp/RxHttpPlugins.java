// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp;

import okhttp3.OkHttpClient;

/** Holds the OkHttpClient every request runs on, and the debug-log switch. */
public final class RxHttpPlugins {
    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private volatile OkHttpClient client;
    private volatile boolean debug;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient client) {
        INSTANCE.client = client;
        return INSTANCE;
    }

    public RxHttpPlugins setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    static OkHttpClient getOkHttpClient() {
        if (INSTANCE.client == null) {
            synchronized (INSTANCE) {
                if (INSTANCE.client == null) INSTANCE.client = new OkHttpClient();
            }
        }
        return INSTANCE.client;
    }

    static boolean isDebug() {
        return INSTANCE.debug;
    }
}
