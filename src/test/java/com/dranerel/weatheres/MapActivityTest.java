/*
 * Robolectric tests that drive MapActivity through its lifecycle, then read back what it handed to
 * the map, its views and the files directory. Each test starts with that directory emptied. Most
 * tests launch through loaded(), which idles the main looper until the loading panel is gone.
 * Frames are told apart only by the colour of their top-left pixel, compared against the PNGs
 * under stubs/sat.
 */
package com.dranerel.weatheres;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Runs against the image server stand-in: stubs/sat/ served on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Where the tests expect downloaded frames to be stored, relative to the working directory;
     * clearFiles empties it before each test.
     */
    static final File FILES = new File("data/data/com.dranerel.weatheres/files");
    /**
     * Frame file names from R.array.sat_frames; the tests use indices 0 to 12, so the array must
     * hold at least 13 names.
     */
    String[] frames;

    @Before
    public void clearFiles() {
        // listFiles gives null while the directory does not exist yet, for example before the
        // first download.
        File[] files = FILES.listFiles();
        if (files != null) for (File file : files) file.delete();
        frames = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.sat_frames);
    }

    static ActivityController<MapActivity> build() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dranerel.weatheres");
        // Building from the launcher intent also checks that the manifest makes MapActivity the
        // launch activity.
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MapActivity.class, intent);
    }

    /** Waits until every download has finished, so that none writes into the next test. */
    static MapActivity loaded(MapActivity activity) throws InterruptedException {
        View loading = activity.findViewById(R.id.ll_loading);
        // Polls for up to 500 × 20 ms = 10 s, idling the main looper each round so that posted
        // results and callbacks run.
        for (int i = 0; i < 500 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        return activity;
    }

    static MapActivity launchLoaded() throws InterruptedException {
        return loaded(build().setup().get());
    }

    static int colour(File png) {
        return BitmapFactory.decodeFile(png.getPath()).getPixel(0, 0);
    }

    int served(int frame) {
        return colour(new File("stubs/sat", frames[frame]));
    }

    static int icon(MapActivity activity) {
        // Robolectric's shadow records which resource the play button's drawable was created from,
        // so the icon can be compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.imagePlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensMapWhileFramesLoad() throws Exception {
        // create() alone stops before start and resume; idling then runs the main-thread tasks
        // posted during create, so mMap is set while frames still load.
        ActivityController<MapActivity> controller = build().create();
        shadowOf(getMainLooper()).idle();
        MapActivity activity = controller.get();
        GoogleMap map = activity.mMap;
        // The zoom values are floats widened to double, so they are written as 5.6f and 4.5f to
        // match exactly under a delta of 0.
        assertArrayEquals(new double[] {25.5, 120.75, 5.6f, 4.5f, 15}, new double[] {map.camera.target.latitude,
                map.camera.target.longitude, map.camera.zoom, map.minZoom, map.maxZoom}, 0);
        assertEquals(activity, map.cameraIdleListener);
        UiSettings ui = map.getUiSettings();
        assertArrayEquals(new boolean[] {false, true, false, true, false, false}, new boolean[] {ui.zoomControls,
                ui.mapToolbar, ui.compass, ui.myLocationButton, ui.rotateGestures, ui.tiltGestures});
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.iv_loading).getBackground()).isRunning());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imagePlay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_head).getVisibility());
        loaded(controller.start().resume().visible().get());
    }

    @Test
    public void loadsLastTwelveFramesAndShowsNewest() throws Exception {
        FILES.mkdirs();
        File cached = new File(FILES, frames[6]);
        // Stores frame 0's image under frame 6's name; if the activity fetched frame 6 again, the
        // file's colour would change to served(6).
        Files.copy(new File("stubs/sat", frames[0]).toPath(), cached.toPath());

        MapActivity activity = launchLoaded();

        // Twelve files and no frame 0: only the last twelve names in the list are downloaded.
        assertEquals(12, FILES.list().length);
        assertFalse(new File(FILES, frames[0]).exists());
        assertEquals("a cached frame is not fetched again", served(0), colour(cached));
        assertEquals(1, activity.mMap.overlays.size());
        GroundOverlay overlay = activity.mMap.overlays.get(0);
        // Index 12 is the newest frame, and it is the one shown first.
        assertEquals(served(12), overlay.image.bitmap.getPixel(0, 0));
        // Transparency 0.3 fits the same progress rule seen in sliderSetsTransparency (7 → 0.3, 4
        // → 0.6).
        assertArrayEquals(new double[] {17.75, 115, 29.25, 126.5, 0.3f}, new double[] {overlay.bounds.southwest.latitude,
                overlay.bounds.southwest.longitude, overlay.bounds.northeast.latitude,
                overlay.bounds.northeast.longitude, overlay.transparency}, 0);
        assertFalse(overlay.clickable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagePlay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_head).getVisibility());
    }

    @Test
    public void frameTheServerLacksCountsAsFinished() throws Exception {
        File served = new File("stubs/sat", frames[5]);
        File aside = new File("target", frames[5]);
        // renameTo returns false on failure, and the assertion then stops the test before launch.
        assertTrue(served.renameTo(aside));
        try {
            launchLoaded();
        } finally {
            // Restored in finally, so a failed launch does not leave later tests without frame 5.
            assertTrue(aside.renameTo(served));
        }
        // Eleven files: the missing frame is skipped, and loading still ends.
        assertEquals(11, FILES.list().length);
    }

    @Test
    public void downloadCutShortLeavesNoFile() throws Exception {
        // Port 0 lets the OS pick a free port.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // A chunk size of 64 in hex promises 100 bytes, but only 3 follow before the
                    // socket closes, so the body ends early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\ncut".getBytes());
                } catch (Exception e) {
                }
            }).start();
            // saveBitmap is private, so reflection calls it directly on this thread with a URL and
            // a file name.
            Method save = MapActivity.class.getDeclaredMethod("saveBitmap", String.class, String.class);
            save.setAccessible(true);
            save.invoke(build().get(), "http://127.0.0.1:" + server.getLocalPort() + "/cut.png", "cut.png");
        }
        assertFalse(new File(FILES, "cut.png").exists());
    }

    /** Runs main-thread tasks for ms milliseconds, noting each new overlay image's colour. */
    static void play(MapActivity activity, List<Integer> shown, long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(getMainLooper());
        // A change is detected by the image object's identity, so a new descriptor counts even if
        // its colour repeats.
        BitmapDescriptor last = activity.groundOverlay.image;
        // Runs for ms of real time, draining every ready task and pausing 5 ms between passes.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(5)) {
            while (!looper.isIdle()) {
                looper.runOneTask();
                if (activity.groundOverlay.image != last) {
                    last = activity.groundOverlay.image;
                    shown.add(last.bitmap.getPixel(0, 0));
                }
            }
        }
    }

    @Test
    public void playStepsOldestToNewestAndStopsOnTap() throws Exception {
        MapActivity activity = launchLoaded();
        View play = activity.findViewById(R.id.imagePlay);
        play.performClick();
        assertEquals(R.drawable.playoff96, icon(activity));
        List<Integer> shown = new ArrayList<>();
        // 4500 ms covers all twelve steps; the expected list starts at frame 1, so playback begins
        // with the oldest kept frame.
        play(activity, shown, 4500);
        List<Integer> expected = new ArrayList<>();
        for (int i = 1; i <= 12; i++) expected.add(served(i));
        assertEquals(expected, shown);
        // The icon is back to playon96 after the last frame, so playback stops on its own.
        assertEquals(R.drawable.playon96, icon(activity));

        play.performClick();
        play(activity, shown = new ArrayList<>(), 700);
        play.performClick();
        assertEquals(R.drawable.playon96, icon(activity));
        play(activity, shown, 400); // a step already waiting still lands
        // After the 400 ms allowance, no further frame may appear during the next second.
        int stoppedAt = shown.size();
        play(activity, shown, 1000);
        assertEquals(stoppedAt, shown.size());
    }

    @Test
    public void sliderSetsTransparency() throws Exception {
        MapActivity activity = launchLoaded();
        SeekBar slider = activity.findViewById(R.id.sb_opacity);
        // The slider starts at progress 7.
        assertEquals(7, slider.getProgress());
        slider.setProgress(4);
        assertEquals(0.6f, activity.groundOverlay.transparency, 1e-6f);
    }

    @Test
    public void backSometimesShowsInterstitialThenCloses() throws Exception {
        int shown = 0;
        // Showing the interstitial varies from launch to launch, so 50 launches are counted and
        // the total must fall strictly between 0 and 50.
        for (int i = 0; i < 50; i++) {
            MapActivity activity = launchLoaded();
            // Clearing the log first means that only a show caused by the back press is counted.
            ShadowLog.clear();
            activity.onBackPressed();
            // Back must finish the activity whether or not an ad showed.
            assertTrue(activity.isFinishing());
            shown += ShadowLog.getLogsForTag("Ads").size();
        }
        assertTrue("shown " + shown + " times in 50", shown > 0 && shown < 50);
    }
}
