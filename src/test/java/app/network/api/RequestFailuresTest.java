/*
 * Feeds responses straight into each request's onResponse and checks what each request reports to
 * its callback, in order.
 */
package app.network.api;

import static org.junit.Assert.assertEquals;

import app.network.ResultCallback;

import com.calnerel.core.Song;
import com.calnerel.entity.ServerEntity;
import com.calnerel.main.AppExtend;
import com.calnerel.main.AppTest;
import com.minyue.dixiaoqu3.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class RequestFailuresTest extends AppTest {
    private final List<Object> answers = new ArrayList<>();
    private final ResultCallback callback = answersTo(answers);

    @Test
    public void malformedThemeAndVersionListsAreReported() {
        appState.serverEntity = ServerEntity.getServerList(AppExtend.appContext).get(0);
        // An HTML page in place of the expected list makes both the theme request and the version
        // request fail with the same version-failure text.
        new ThemeRequest(AppExtend.appContext, callback).onResponse("<html>busy</html>");
        new VersionRequest(AppExtend.appContext, callback).onResponse("<html>busy</html>");
        String failed = AppExtend.appContext.getString(R.string.failedtogetversion);
        assertEquals(List.of(failed, failed), answers);
    }

    @Test
    public void aSongFileThatCannotBeSavedIsReported() throws Exception {
        PlaylistRequest download = new PlaylistRequest(AppExtend.appContext, callback);
        // The file name points into a folder that does not exist, so the downloaded bytes cannot
        // be written and the request reports "on Failed".
        download.song = new Song(new JSONObject().put("FileName", "no-such-folder/mumin.mp3"));
        download.onResponse(new byte[]{1, 2, 3});
        assertEquals(List.of("on Failed"), answers);
    }
}
