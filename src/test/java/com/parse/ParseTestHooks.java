/*
 * Lives in the com.parse package so it can reach Parse's package-private members. reset tears down
 * in this order: wait for the eventually queue, pause a command cache, destroy the queue, clear
 * the field, then destroy Parse.
 */
package com.parse;

/** Test-only access to package-private Parse state, so that each test's Application may initialize Parse again. */
public final class ParseTestHooks {
    private ParseTestHooks() {
    }

    public static boolean isInitialized() {
        return Parse.isInitialized();
    }

    /** Undoes Parse.initialize. */
    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.getEventuallyQueue(); // lets initialize's background queue creation finish first
        }
        ParseEventuallyQueue queue = Parse.eventuallyQueue;
        if (queue instanceof ParseCommandCache) {
            ((ParseCommandCache) queue).pause();
        }
        if (queue != null) {
            try {
                queue.onDestroy();
            } catch (NullPointerException noNotifier) {
                // ParseCommandCache.onDestroy without ACCESS_NETWORK_STATE
            }
        }
        // Cleared by hand so that no reference to the destroyed queue carries into the next test.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
