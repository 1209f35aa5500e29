/*
 * Runs server jobs against the first bundled server: the version lookup, whose callback answers
 * are gathered into a list, and the lyric matcher, which picks one title out of a list of
 * candidates.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;

import app.network.api.VersionRequest;

import com.calnerel.entity.ServerEntity;
import com.calnerel.service.LrcMatchService;
import com.minyue.dixiaoqu3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ServerJobsTest extends AppTest {

    private List<Object> fetchVersion() throws Exception {
        appState.serverEntity = ServerEntity.getServerList(AppExtend.appContext).get(0);
        List<Object> answers = new ArrayList<>();
        // answersTo collects what the callback reports, and the method returns once at least one
        // answer has arrived.
        new VersionRequest(AppExtend.appContext, answersTo(answers)).fetchVersion();
        waitFor(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void theVersionOfThisAppIsFound() throws Exception {
        assertEquals("ok", fetchVersion().get(0));
        assertEquals("110", appState.version.getVersion());
    }

    @Test
    public void noVersionForThisAppIsReported() throws Exception {
        // An unknown package and app name make the lookup report the failedtogetversion text
        // instead of "ok".
        appState.packageName = "com.example.none";
        appState.appName = "None";
        assertEquals(AppExtend.appContext.getString(R.string.failedtogetversion), fetchVersion().get(0));
    }

    @Test
    public void theLrcNearestTheDurationIsMatched() throws Exception {
        appState.serverEntity = ServerEntity.getServerList(AppExtend.appContext).get(0);
        AtomicReference<String> match = new AtomicReference<>();
        // The candidate titles are separated by "|" and the duration is given in milliseconds; the
        // match runs on its own thread, and the result is polled through the AtomicReference.
        new Thread(() -> match.set(new LrcMatchService().matchLyrics("DiZi", "240000", "姑苏行|平湖秋月"))).start();

        waitFor(() -> match.get() != null);
        assertEquals("平湖秋月", match.get());
    }
}
