/*
 * Shared test plumbing: one BackendStub server per JVM, whose URL is kept in a static field; a
 * polling loop that advances the main looper; and a reader for the queue of started activities.
 * start must run before an activity that calls the backend is built, because SecureConfig reads
 * the property on each call.
 */
package com.bramerel.ldld;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bramerel.ldld.stubs.BackendStub;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the device and the backend do for the app under Robolectric, for the tests and RunScreen.
 */
public class Host {
    /**
     * This is null until the first start, and stays static so later tests in the same JVM reuse
     * the one running server instead of opening another port.
     */
    private static String baseUrl;

    /**
     * Starts the backend stand-in over stubs/data once and points SecureConfig at it, creates
     * Picasso's provider, and makes the framework credential service unavailable, as on a device
     * without it, so that Credential Manager takes the provider that the manifest registers.
     */
    public static void start() throws IOException {
        if (baseUrl == null) {
            int port = BackendStub.start(0, Paths.get("stubs/data").toAbsolutePath()).getAddress().getPort();
            baseUrl = "http://localhost:" + port + "/";
        }
        // The property is set on every start, not only the first, so a test that pointed it at its
        // own server leaves nothing behind for the next test.
        System.setProperty("ldld.baseUrl", baseUrl);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
    }

    /** Runs the main looper, where network answers and images arrive, until done holds or 5 s pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 100 rounds of a 50 ms sleep, about 5 s. Each round runs 10 ms of
        // looper time so that posted and delayed messages fire. done is checked before the first
        // sleep, so a condition that already holds costs nothing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The class of the next screen that activity started, or null; the permission request is no screen. */
    public static String started(Activity activity) {
        // This drains the queue: intents without a component are consumed and skipped, so the next
        // call returns the following screen.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }
}
