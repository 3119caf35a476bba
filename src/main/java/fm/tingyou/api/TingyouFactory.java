/*
 * Creates the shared API client lazily under a lock; the property is read only on that first call,
 * so later changes have no effect.
 */
package fm.tingyou.api;

/**
 * Holds the one TingyouRetrofit; the server address is the system property "tingyou.server".
 */
public class TingyouFactory {
    private static TingyouRetrofit instance;

    public static synchronized TingyouRetrofit getInstance() {
        if (instance == null) {
            instance = new TingyouRetrofit(System.getProperty("tingyou.server", "http://127.0.0.1:8080/"));
        }
        return instance;
    }
}
