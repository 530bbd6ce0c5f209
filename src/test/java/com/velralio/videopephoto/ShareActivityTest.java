/*
 * Robolectric tests of ShareActivity on a saved clip, covering playback, the share buttons and
 * back. start() installs the given packages so the package manager reports them, copies the clip
 * resource into the creation folder and launches with its path in "save". share() clicks a button
 * and unwraps the ACTION_SEND from the chooser it starts. The tests check the player's source and
 * state, which package each send targets, and what happens when a target package is absent.
 */
package com.velralio.videopephoto;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.velralio.videopephoto.Activity.MainActivity;
import com.velralio.videopephoto.Activity.ShareActivity;
import com.velralio.videopephoto.Activity.TrimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Set by start so the tests can compare the player's source with it.
     */
    private File clip;

    private ActivityController<ShareActivity> start(String... installed) throws Exception {
        for (String pkg : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Makes the package manager report this package as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        clip = new File(TrimActivity.creationFolder(RuntimeEnvironment.getApplication()), "clip.mp4");
        clip.getParentFile().mkdirs();
        // REPLACE_EXISTING lets start run again over a clip already in the folder.
        Files.copy(getClass().getResourceAsStream("/clip.mp4"), clip.toPath(), REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("save", clip.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    /** Clicks the button; returns the ACTION_SEND in the chooser it starts. */
    private Intent share(ShareActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void playsTheVideoInALoopUntilPaused() throws Exception {
        ActivityController<ShareActivity> controller = start();
        SimpleExoPlayerView view = controller.get().findViewById(R.id.ShrExoPlay);
        SimpleExoPlayer player = view.getPlayer();
        // The player holds a looping source around an extractor source, read here through their
        // fields.
        ExtractorMediaSource source = (ExtractorMediaSource) ((LoopingMediaSource) player.mediaSource).childSource;
        assertEquals(clip.getPath(), source.uri.getPath());
        assertTrue(player.playWhenReady);
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode);
        assertTrue(((TextView) controller.get().findViewById(R.id.mSaveVideoPath)).getText().toString().startsWith("External/"));

        // Pausing releases the player and resuming builds a new one, so the view's player changes.
        controller.pause();
        assertTrue(player.released);
        controller.resume();
        assertNotSame(player, view.getPlayer());
    }

    /** One test: FileProvider keeps the first external root it sees, and each test has a new one. */
    @Test
    public void installedAppsGetTheirOwnChooserAndShareAllEveryApp() throws Exception {
        ShareActivity activity = start("com.instagram.android", "com.facebook.katana", "com.facebook.lite").get();
        assertEquals("com.instagram.android", share(activity, R.id.share_insta).getPackage());
        // share_facebook picks the lite package when both of its candidates are installed.
        assertEquals("com.facebook.lite", share(activity, R.id.share_facebook).getPackage());
        Intent send = share(activity, R.id.share_all);
        // With no package set, the chooser offers every app that accepts the send.
        assertNull(send.getPackage());
        // The stream is a FileProvider content URI under the app's provider authority.
        assertEquals("com.velralio.videopephoto.my.package.name.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void missingAppAsksToInstallItAndBackGoesHome() throws Exception {
        ShareActivity activity = start().get();
        activity.findViewById(R.id.share_whatsapp).performClick();
        // Idled so that posted work has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing installed, this button starts nothing and shows a snackbar instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView snackbar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("First install Whats App", snackbar.getText().toString());

        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK makes the home screen replace the whole task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
