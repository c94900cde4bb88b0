/** Stand-in for Google Analytics for Android, which no reachable registry serves: hit builders. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private d() {
    }

    /** Builds an event hit. */
    public static class a {
        private final Map<String, String> fields = new HashMap<>();

        public a() {
            fields.put("&t", "event");
        }

        /** Category. */
        public a a(String category) {
            return set("&ec", category);
        }

        /** Action. */
        public a b(String action) {
            return set("&ea", action);
        }

        /** Label. */
        public a c(String label) {
            return set("&el", label);
        }

        /** Build. */
        public Map<String, String> a() {
            return new HashMap<>(fields);
        }

        private a set(String key, String value) {
            if (value != null) {
                fields.put(key, value);
            }
            return this;
        }
    }

    /** Builds a screen view hit. */
    public static class d_2 {
        /** Build. */
        public Map<String, String> a() {
            Map<String, String> fields = new HashMap<>();
            fields.put("&t", "screenview");
            return fields;
        }
    }
}
