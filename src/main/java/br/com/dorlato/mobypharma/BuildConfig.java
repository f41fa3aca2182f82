package br.com.dorlato.mobypharma;

/**
 * Written once, as the Android build would generate it. SERVER_URL is the one setting that points
 * every server the app calls at the stand-ins of stubs/ on this machine (port from -Dstub.port).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "br.com.dorlato.mobypharma";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean EnableDemonstracao = false;
    public static final String storeName = "Farmácia";
    public static final String SERVER_URL = "http://127.0.0.1:" + System.getProperty("stub.port", "8089") + "/";
}
