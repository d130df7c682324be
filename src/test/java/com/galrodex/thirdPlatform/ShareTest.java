/*
 * Checks under Robolectric how the share feature, crash reports, exit and lifecycle calls behave.
 * For "share", the plug-in sends DoScreenCapture with a filePath. The test writes a PNG there in
 * the app's external files directory, as the game would. The plug-in then fits that picture into
 * 786 × 1152 and shares it, and the result comes back through the ShareCallBack registered here.
 * Lifecycle calls reach YSDK only after the phone-state permission is granted.
 */
package com.galrodex.thirdPlatform;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Filled by both the success and the error callbacks, so a failed share also arrives here.
     * Cancels are dropped.
     */
    private final BlockingQueue<ShareRet> shared = new LinkedBlockingQueue<>();
    /**
     * Counts the captures handled, and so gives the index of the next DoScreenCapture message to
     * answer.
     */
    private int captures;

    private void startAndWatchShares() {
        Game.started();
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                shared.add(ret);
            }

            @Override
            public void onError(ShareRet ret) {
                shared.add(ret);
            }

            @Override
            public void onCancel(ShareRet ret) {
            }
        });
    }

    /** Does the game's part of the next screen capture: writes the screenshot where it is asked to. */
    private Bitmap capture(Bitmap screenshot) throws Exception {
        // With one capture already handled, asked is 1, and the wait lasts until a second message
        // arrives.
        int asked = captures++;
        Game.waitFor(() -> Game.received("DoScreenCapture").size() > asked);
        String name = new JSONObject(Game.received("DoScreenCapture").get(asked)).getString("filePath");
        File file = new File(ThirdPlatform.mContext.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Thread.sleep(1000); // the file is there but not yet written
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Waits up to 10 seconds for the share result. Its picture is what the plug-in made of the
        // screenshot.
        Bitmap picture = shared.poll(10, SECONDS).picture;
        file.delete();
        return picture;
    }

    /** A screenshot 393 wide, its top half red and its bottom half green. */
    private static Bitmap screenshot(int height) {
        // For a height of 200, rows 0 to 99 end up red and rows 100 to 199 stay green.
        Bitmap bitmap = Bitmap.createBitmap(393, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < 393; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /**
     * A width of 393 doubles to 786, so the height doubles too. At 400 the picture is centred with
     * (1152 - 400) / 2 = 376 empty rows above it, red to row 575 and green to row 775, and the
     * rows outside it are 0. At 1600, (1600 - 1152) / 2 = 224 rows are cut from each end, so red
     * runs to row 800 - 224 = 575 and green from row 576 to row 1151.
     */
    @Test
    public void screenshotIsFittedInto786By1152() throws Exception {
        startAndWatchShares();
        YSdkImmersiveHelper.performFeature("share");
        Bitmap wide = capture(screenshot(200)); // 786 x 400, rows 376 to 776
        assertEquals(786, wide.getWidth());
        assertEquals(1152, wide.getHeight());
        assertEquals(0, wide.getPixel(393, 300));
        assertEquals(Color.RED, wide.getPixel(393, 400));
        assertEquals(Color.GREEN, wide.getPixel(393, 700));
        assertEquals(0, wide.getPixel(393, 800));

        YSdkImmersiveHelper.performFeature("share");
        Bitmap tall = capture(screenshot(800)); // 786 x 1600, rows 224 to 1376 kept
        assertEquals(1152, tall.getHeight());
        assertEquals(Color.RED, tall.getPixel(393, 500));
        assertEquals(Color.GREEN, tall.getPixel(393, 650));
        assertEquals(Color.GREEN, tall.getPixel(393, 1151));
    }

    /**
     * When nothing is written to the file, the plug-in gives up and still shares, with a null
     * picture, within 15 seconds.
     */
    @Test
    public void shareFailsWhenTheGameWritesNoScreenshot() throws Exception {
        startAndWatchShares();
        YSdkImmersiveHelper.performFeature("share");
        assertNull(shared.poll(15, SECONDS).picture);
    }

    /**
     * Called from another thread, performFeature reaches YSDK only once the main looper runs.
     * capture's waitFor is what runs it.
     */
    @Test
    public void immersiveFeatureRunsOnTheUiThread() throws Exception {
        startAndWatchShares();
        Thread game = new Thread(() -> YSdkImmersiveHelper.performFeature("share"));
        game.start();
        game.join();
        assertFalse(Game.logged("YSDKApi", "performFeature share"));
        assertEquals(786, capture(screenshot(10)).getWidth());
        assertTrue(Game.logged("YSDKApi", "performFeature share"));
    }

    /**
     * The crash message ends in a date and time of the form yyyy-MM-dd HH:mm:ss, and no extra
     * crash data is given.
     */
    @Test
    public void crashReportHasADatedMessage() {
        ThirdPlatform platform = Game.started();
        assertTrue(platform.OnCrashExtMessageNotify()
                .matches("new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNull(platform.OnCrashExtDataNotify());
    }

    /**
     * exitGame returns 1 and sends OnPlatformExit with "true".
     */
    @Test
    public void exitTellsTheGame() {
        assertEquals(1, Game.started().exitGame());
        assertEquals(List.of("true"), Game.received("OnPlatformExit"));
    }

    /**
     * Before the grant, none of these calls reaches YSDK. After it, each one does. onNewIntent
     * arrives as handleIntent with the intent, and onActivityResult arrives with its two codes.
     */
    @Test
    public void lifecycleReachesYsdkOnceStarted() {
        ThirdPlatform platform = new ThirdPlatform();
        platform.initWithInstance(Game.activity(), null);
        platform.onResume();
        platform.onPause();
        platform.onRestart();
        for (String call : List.of("onResume", "onPause", "onRestart")) {
            assertFalse(call, Game.logged("YSDKApi", call));
        }
        platform.onRequestPermissionsResult(1024, new String[] {READ_PHONE_STATE}, new int[] {PERMISSION_GRANTED});
        platform.onResume();
        platform.onPause();
        platform.onStop();
        platform.onDestroy();
        platform.onRestart();
        platform.onNewIntent(new Intent("share"));
        platform.onActivityResult(3, 4, null);
        for (String call : List.of("onResume", "onPause", "onStop", "onDestroy", "onRestart",
                "handleIntent Intent { act=share }", "onActivityResult 3 4")) {
            assertTrue(call, Game.logged("YSDKApi", call));
        }
    }
}
