/*
 * Base class for app tests run under Robolectric. Before each test it starts a new StubServer,
 * boots the app against it through Host and takes the AppState singleton; after each test it stops
 * the server. Its helpers record request callbacks, wait on background work and tell which screen
 * an activity started.
 */
package com.calnerel.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.network.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Host;
import stubs.StubServer;

/** A fresh app on the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected AppState appState;

    @Before
    public void startApp() throws Exception {
        server = new StubServer();
        Host.boot(server);
        appState = AppState.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A request's callback that adds "ok" or the failure to the answers. */
    protected static ResultCallback answersTo(List<Object> answers) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                answers.add("ok");
            }

            @Override
            public void onFailure(Object error) {
                answers.add(error);
            }
        };
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test unless Host.waitFor reports the condition met within its 20000 limit.
        assertTrue(Host.waitFor(condition, 20000));
    }

    protected static ShadowActivity.IntentForResult nextStarted(Activity activity) {
        // Takes the next recorded start off Robolectric's queue, so a second call returns the
        // start after it.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    protected static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
