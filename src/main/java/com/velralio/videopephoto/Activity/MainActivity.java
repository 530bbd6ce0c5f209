/*
 * Serves as the app's home screen. It goes full screen, starts a short static countdown that
 * switches on interstitial ads, and shows a banner. It wires the four image buttons only once both
 * storage permissions are granted. The permission path runs checkPermission, then either init() at
 * once or requestPermission(), whose answer reaches onRequestPermissionsResult; that calls init()
 * on success or offers a rationale dialog that asks again. Two buttons open other screens and
 * finish this one, and two open a store page after a short delay; other screens read the static
 * isAdDisplay before showing an interstitial.
 */
package com.velralio.videopephoto.Activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velralio.videopephoto.R;
import com.velralio.videopephoto.Utils.Method;
import com.velralio.videopephoto.Utils.MyBounceInterpolator;

public class MainActivity extends AppCompatActivity {
    /**
     * Tags the storage request so onRequestPermissionsResult can recognise its answer; both the
     * first request and the retry from the rationale dialog use it.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    ImageView mPickVideo,  mRateApp, mMoreApp,Img_myCreation;
     /**
      * Shared across screens: isFinish stays true while no countdown has ticked and gates creation
      * of a new timer in Timer(), while isAdDisplay turns true when a countdown finishes and is
      * checked before each interstitial call.
      */
     public static boolean isFinish = true,isAdDisplay;
    /**
     * Countdown lengths in milliseconds; onCreate starts the 100 ms one.
     */
    public static long TIME = 10000, TIME2 = 100;
    public static CountDownTimer timer;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * inside that window sends the task to the background.
     */
    private boolean double_on_back_val = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With TIME2 of 100 ms and a tick interval of 1000 ms, the countdown ends after about 100
        // ms, so isAdDisplay is set true shortly after this screen opens.
        Timer(TIME2).start();
        Method.BannerAd(MainActivity.this, findViewById(R.id.bannerAds));
        // init() runs only once both storage permissions are held; until then none of the buttons
        // has a click listener.
        if (checkPermission()) {
            Log.w("Permission", "Permission already granted.");
            init();
        } else {
            Log.w("Permission", "Permission Request...");
            requestPermission();
        }
    }

    /**
     * Binds the four buttons; each click first plays the bounce animation on the tapped view,
     * using a MyBounceInterpolator built from 0.2 and 10.
     */
    private void init() {
        mPickVideo = findViewById(R.id.mPickVideo);
        mRateApp = findViewById(R.id.mRateApp);
        mMoreApp = findViewById(R.id.mMoreApp);
        Img_myCreation = findViewById(R.id.Img_myCreation);
        mPickVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
                myAnimation.setInterpolator(interpolator);
                mPickVideo.startAnimation(myAnimation);
                Intent myIntent = new Intent(getApplicationContext(), SelectVideo.class);
                // The new screen starts and this one finishes before the interstitial call, so
                // back from SelectVideo cannot return here; SelectVideo's own back handler starts
                // a new MainActivity instead.
                startActivity(myIntent);
                finish();
                if (isAdDisplay){
                    Method.DisplayInterstitialAds();
                }
            }
        });
        mRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
                myAnimation.setInterpolator(interpolator);
                mRateApp.startAnimation(myAnimation);

                // The 300 ms delay lets the bounce play before the store opens and this screen
                // loses focus.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchMarket();
                    }
                }, 300);
            }
        });
        Img_myCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
                myAnimation.setInterpolator(interpolator);
                Img_myCreation.startAnimation(myAnimation);
                // Same pattern as the pick-video button: open the creations screen, finish this
                // one, then show an interstitial if the countdown has finished.
                Intent intent =new Intent(getApplicationContext(),ActVideoCreation.class);
                startActivity(intent);
                finish();
                if (isAdDisplay){
                    Method.DisplayInterstitialAds();
                }
            }
        });
        mMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
                myAnimation.setInterpolator(interpolator);
                mMoreApp.startAnimation(myAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moreApp();
                    }
                }, 300);
            }
        });
    }

    /**
     * Returns true only when both write and read external storage are granted; if either is
     * missing, both are requested again.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(
                getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(
                getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(MainActivity.this, new String[]{WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
    /**
     * Builds a fresh timer only while isFinish is true; once onTick has set it false, later calls
     * return the existing static timer instead. The timer is not started here, because the caller
     * calls start().
     */
    public static CountDownTimer Timer(long TIME) {
        if (isFinish) {
            Log.d("---------", "Minute...." + TIME);
            timer = new CountDownTimer(TIME, 1000) {

                public void onTick(long millisUntilFinished) {
                    isFinish = false;
                    Log.w("---------", "seconds remaining: " + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    // Completion lets the next Timer() call build a new countdown and enables
                    // interstitials.
                    isFinish = true;
                    isAdDisplay = true;
                    Log.w("---------", "Done...isAdDisplay is true");
                }
            };
        }
        return timer;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted, and nothing happens.
                // Results follow the order of the requested permissions; since both must be
                // granted, the different order in the retry below does not change the outcome.
                if (grantResults.length > 0) {
                    boolean write_external_storage_accepted =
                            grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean external_storage_ac = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (write_external_storage_accepted &
                            external_storage_ac) {
                        Log.w("Permission", "Permission Granted, Now you can access Read State Permission Data.");
                        init();
                    } else {
                        Log.e("Permission", "Permission Denied, You cannot access Read State Permission Data.");

                        // The rationale dialog appears only when the system asks for one for
                        // either permission; after the user has chosen not to be asked again, both
                        // checks return false and the screen stays without listeners.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE) ||
                                    shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {

                                // OK re-requests both permissions with the same code, so the
                                // answer loops back into this method; Cancel just dismisses the
                                // dialog.
                                showMessageOKCancel("You need to allow access to the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{
                                                                    READ_EXTERNAL_STORAGE,
                                                                    WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    private void launchMarket() {
        // Points the store at this app's own package through the market scheme; when no app
        // handles it, a long toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
    private void moreApp() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The intent is limited to one store package, so on a device without it startActivity
        // throws ActivityNotFoundException and the toast appears rather than a browser opening.
        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
        i.setPackage("com.android.vending");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
    private void getVersionInfo() {
        String versionName = "";
        try {
            // Flag 0 asks only for basic package info; a missing package prints the trace and
            // leaves versionName empty.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Second press within the window: moveTaskToBack(true) moves the whole task behind other
        // apps rather than finishing this activity.
        if (double_on_back_val) {
            moveTaskToBack(true);
            return;
        }
        double_on_back_val = true;
        Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
        // Resets the flag 2000 ms after the first press. For example, a press at 0 ms followed by
        // one at 1500 ms leaves the app, while a second press at 2500 ms only shows the toast
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                double_on_back_val = false;
            }
        }, 2000);
    }
}
