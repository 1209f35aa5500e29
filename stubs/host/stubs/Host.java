// The host's part of running the app under Robolectric, as a phone's system would do it: the network
// (the app's Volley queue and ImageLoader's downloads routed to the StubServer), the bound MLPlayService,
// and the media decoder (every data source decodes as a clip of CLIP_MS).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.calnerel.main.AppExtend;
import com.calnerel.main.AppState;
import com.calnerel.service.MLPlayService;
import com.calnerel.service.MusicPlayer;
import com.calnerel.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class Host {
    public static final int CLIP_MS = 60000;
    public static MLPlayService playService;

    /** Sets up a fresh app on the given server (Robolectric keeps the app's static state between tests). */
    public static void boot(StubServer server) throws ReflectiveOperationException {
        AppState.instance = new AppState();
        // the broadcast actions derive from the package name, which the splash screen sets before the service starts
        AppState.instance.packageName = RuntimeEnvironment.getApplication().getPackageName();
        Field player = MusicPlayer.class.getDeclaredField("instance");
        player.setAccessible(true);
        player.set(null, null);
        if (server != null) {
            AppExtend.requestQueue = Volley.newRequestQueue(AppExtend.appContext, new HurlStack(server::rewrite));
            ImageLoader.getInstance().destroy();
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(AppExtend.appContext)
                    .imageDownloader(new BaseImageDownloader(AppExtend.appContext) {
                        @Override
                        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                            return super.getStreamFromNetwork(server.rewrite(imageUri), extra);
                        }
                    }).build());
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 10));
        playService = Robolectric.buildService(MLPlayService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MLPlayService.class),
                playService.onBind(new Intent()));
    }

    /** Hands a push message with a notification to the app, as the device's messaging service would. */
    public static void push(String fileName, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("FileName", fileName);
        data.put("Title", title);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("console", data, new RemoteMessage.Notification(title, title, null)));
    }

    /** Runs the main looper and its clock until the condition holds, at most timeoutMs of real time. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
