package com.calnerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.minyue.dixiaoqu3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        Host.boot(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void freshStartWithoutServersReachesLanguageChoice() throws Exception {
        for (int i = 1; i <= 5; i++) server.failingHosts.add("server" + i + ".music-files.example");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(Host.waitFor(splash::isFinishing, 20000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.rbEnglish).getVisibility());
        assertEquals("en", welcome.findViewById(R.id.rbEnglish).getTag());
    }
}
