/*
 * Robolectric tests of the home screen in MainActivity, of the shared ad code in Method and of
 * MyBounceInterpolator. Four tests build their own MainActivity through setup and check, through
 * Robolectric shadows, what it starts, shows or requests. Where the activity acts after a delay,
 * the main looper is idled so that work runs. The storage permissions split two of them: granted
 * ones let the buttons lead on, while missing ones bring a request and a rationale dialog.
 */
package com.velralio.videopephoto;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.velralio.videopephoto.Activity.ActVideoCreation;
import com.velralio.videopephoto.Activity.MainActivity;
import com.velralio.videopephoto.Activity.SelectVideo;
import com.velralio.videopephoto.Utils.Method;
import com.velralio.videopephoto.Utils.MyBounceInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void grantedButtonsLeadOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its permission check passes at setup.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.mPickVideo).performClick();
        assertEquals(SelectVideo.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.Img_myCreation).performClick();
        assertEquals(ActVideoCreation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.mMoreApp).performClick();
        // The looper runs 300 ms before the check, because the button's intent may be started
        // after a delay.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertEquals("com.android.vending", shadow.getNextStartedActivity().getPackage());
        home.findViewById(R.id.mRateApp).performClick();
        // Rate starts nothing at once; its intent appears only after the looper idles.
        assertNull(shadow.getNextStartedActivity());
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        // The market URI carries the app's own package as its id.
        assertEquals("market://details?id=com.velralio.videopephoto", shadow.getNextStartedActivity().getDataString());

        // With this set, Robolectric throws ActivityNotFoundException for intents that no
        // installed activity resolves, so both store intents fail from here on.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.mRateApp).performClick();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertEquals(" Unable to find market app", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.mMoreApp).performClick();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        // Two toasts in the whole test means one for each failed button and none from the earlier
        // clicks that found an activity.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void deniedShowsDialogWhoseOkAsksAgain() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // Without granted permissions, setup requests WRITE then READ.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        // performClick returns false when no click listener is set, so the button stays inert
        // until access is given.
        assertFalse(home.findViewById(R.id.mPickVideo).performClick());

        // Marks READ as a permission whose rationale should show, which the denial below relies on
        // to bring up the dialog.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        // Request code 200 with READ denied stands for the user refusing part of the request.
        home.onRequestPermissionsResult(200, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to allow access to the permissions", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK asks again, this time with READ first.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void backTwiceWithinTwoSecondsMovesTaskBack() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only warns.
        home.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        // After two seconds the window has closed, so the next press counts as a first one again;
        // only the third, right after it, moves the task back.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        home.onBackPressed();
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void bannerShowsAndNoLoadedInterstitialChangesNothing() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = (AdView) ((RelativeLayout) home.findViewById(R.id.bannerAds)).getChildAt(0);
        assertEquals(home.getString(R.string.banner_id), banner.getAdUnitId());

        // Forced to true so the assert can show that DisplayInterstitialAds left it alone.
        MainActivity.isAdDisplay = true;
        CountDownTimer timer = MainActivity.timer;
        // No interstitial has finished loading here, so the call changes neither isAdDisplay nor
        // the timer.
        Method.DisplayInterstitialAds();
        assertTrue(MainActivity.isAdDisplay);
        assertSame(timer, MainActivity.timer);
    }

    @Test
    public void buttonBounceStartsAtZeroOvershootsAndSettlesAtOne() {
        // Amplitude 0.2 and frequency 10 give -e^(-t/0.2) times cos(10t) plus 1. That is 0 at t=0,
        // about 1 + 0.223 times 0.990 = 1.22 at t=0.3, and about 1 + 0.0067 times 0.839 = 1.006 at
        // t=1.
        MyBounceInterpolator bounce = new MyBounceInterpolator(0.2, 10);
        assertEquals(0, bounce.getInterpolation(0), 1e-6);
        assertTrue(bounce.getInterpolation(0.3f) > 1.1);
        assertEquals(1, bounce.getInterpolation(1), 0.02);
    }
}
