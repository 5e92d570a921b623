package com.lm.rolls.an;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared test steps: the backend stand-in on the configured port, and waiting for work that
 * comes back to the main looper.
 */
public class TestUtil {

    public static BackendServer startBackend() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        return BackendServer.start(Uri.parse(url).getPort());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, failing after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Counted in real sleeps: Robolectric's clock stands still while the looper idles.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) {
                fail("condition not reached in 10 s");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
