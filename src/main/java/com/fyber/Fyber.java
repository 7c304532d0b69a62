/*
 * Holds one shared Configs that start fills with the user id and marks as initialized; getConfigs
 * hands out that same object, so every caller sees the values of the latest start.
 */
package com.fyber;

/**
 * The SDK's entry point: the app starts it once, with the id of its user.
 */
public final class Fyber {

    /**
     * Created once per process; start overwrites its fields rather than replacing it, so
     * references taken earlier see the new values.
     */
    private static final Configs CONFIGS = new Configs();

    private Fyber() {
    }

    public static Configs start(String userId) {
        CONFIGS.userId = userId;
        CONFIGS.initialized = true;
        return CONFIGS;
    }

    public static Configs getConfigs() {
        return CONFIGS;
    }

    /**
     * What the SDK was started with.
     */
    public static final class Configs {

        private boolean initialized;
        private String userId;

        public boolean isInitialized() {
            return initialized;
        }

        public String getUserId() {
            return userId;
        }
    }
}
