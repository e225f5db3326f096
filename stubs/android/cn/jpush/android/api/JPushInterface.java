// Stand-in for the JPush Android SDK's JPushInterface, written for this project; it is not the
// library's code. The real SDK is served by no registry here. This one talks to no push service: it
// only keeps what the app hands it, so that a run or a test can read it back.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static push set-up as MainActivity calls it. MainActivity calls init and
 * setPushNotificationBuilder from its own HandlerThread, so the state is kept in volatile fields
 * and a concurrent map. No network, no threads of its own.
 */
public class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile boolean initialized;
    private static volatile String alias;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new ConcurrentHashMap<>();

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Marks the service as initialised; the context is not kept. */
    public static void init(Context context) {
        initialized = true;
    }

    /** Keeps the builder under its id, replacing any earlier one; a null builder removes the id. */
    public static void setPushNotificationBuilder(int id, BasicPushNotificationBuilder builder) {
        if (builder == null) {
            builders.remove(id);
        } else {
            builders.put(id, builder);
        }
    }

    /** Keeps the alias; the sequence number is accepted and ignored. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    /** Forgets the alias; the sequence number is accepted and ignored. */
    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The current alias, or null when none is set or it was deleted. */
    public static String getAlias() {
        return alias;
    }

    /** The builder kept under id, or null. */
    public static BasicPushNotificationBuilder getBuilder(int id) {
        return builders.get(id);
    }
}
