/*
 * Shows a finished video saved at a file path and loops it in an ExoPlayer view. Buttons send the
 * video to a chosen app, or to any app, through a FileProvider content URI. The path arrives in
 * the "save" extra and is used by the player setup, the on-screen label and every share intent.
 * The player is built in onCreate, released in onPause and rebuilt in onResume, so no player is
 * held while the screen is paused; back starts a fresh MainActivity in a cleared task.
 */
package com.velralio.videopephoto.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.velralio.videopephoto.R;
import com.velralio.videopephoto.Utils.Method;
import com.velralio.videopephoto.Utils.MyFont;

import java.io.File;

public class ShareActivity extends AppCompatActivity {


    AppCompatImageView Img_effecfBack;
    TextView mSaveVideoPath;
    private String videoPath;
    SimpleExoPlayerView ShrExoPlay;
    /**
     * Share buttons; each calls shareImage with a target package and a display name, then shows an
     * interstitial when MainActivity.isAdDisplay is set.
     */
    AppCompatImageView share_whatsapp, share_facebook, share_insta, share_all;
    private SimpleExoPlayer exoPlayer;
    DataSpec dataSpec;
    Uri uri;
    /**
     * Package used by the second share button, chosen once in onCreate.
     */
    String fbPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Method.ShowNativAds(ShareActivity.this, findViewById(R.id.nativeAd), (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativ_content_layout, null));

        // videoPath must be a plain file path. It is parsed as a Uri for playback and wrapped in a
        // File for FileProvider.
        videoPath = getIntent().getStringExtra("save");
        mSaveVideoPath = findViewById(R.id.mSaveVideoPath);
        ShrExoPlay = findViewById(R.id.ShrExoPlay);

        // Runs before uri is set because initializePlayer() parses videoPath itself. The onResume()
        // that follows finds exoPlayer non-null and does not build a second player.
        initializePlayer();
        uri = Uri.parse(videoPath);
        // Only the label is shortened: "/storage/emulated/0/Movies/a.mp4" is shown as
        // "External/Movies/a.mp4", while a path outside that prefix keeps its full form after
        // "External/".
        String replaceString = videoPath.replace("/storage/emulated/0/", "");
        mSaveVideoPath.setText("External/" + replaceString);

        share_whatsapp = findViewById(R.id.share_whatsapp);
        share_facebook = findViewById(R.id.share_facebook);
        share_insta = findViewById(R.id.share_insta);
        share_all = findViewById(R.id.share_all);
        Img_effecfBack = findViewById(R.id.Img_effecfBack);

        Img_effecfBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The lite package wins when present, then the full one; when neither is installed, the
        // fallback name is kept, and shareImage shows the install snackbar for it if its lookup
        // also fails.
        boolean fb_apps = fbcheck("com.facebook.katana");
        boolean fb_apps_lite = fbcheck("com.facebook.lite");
        if (fb_apps_lite) {
            fbPackage = "com.facebook.lite";
        } else {
            if (fb_apps) {
                fbPackage = "com.facebook.katana";
            } else {
                fbPackage = "com.facebook";
            }
        }
        share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage("com.whatsapp", "Whats App", view);
                if (MainActivity.isAdDisplay)
                {
                    Method.DisplayInterstitialAds();
                }
            }
        });

        share_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(fbPackage, "Facebook", view);
                if (MainActivity.isAdDisplay)
                {
                    Method.DisplayInterstitialAds();
                }
            }
        });

        share_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage("com.instagram.android", "Instagram", view);
                if (MainActivity.isAdDisplay)
                {
                    Method.DisplayInterstitialAds();
                }
            }
        });

        share_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty package name reaches the branch in shareImage that builds a chooser
                // open to any app, once the lookup for it reports no such package.
                shareImage("", "all", view);
                if (MainActivity.isAdDisplay)
                {
                    Method.DisplayInterstitialAds();
                }
            }
        });
    }

    private void shareImage(String pkg, String appName, View view) {
        if (appInstalledOrNot(pkg)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.setPackage(pkg);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            File fileWithinMyDir = new File(videoPath);
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    ShareActivity.this, getApplicationContext().getPackageName() + ".my.package.name.provider", fileWithinMyDir));
            try {
                startActivity(Intent.createChooser(share, "Share Video!"));
            } catch (Exception e) {

                Toast.makeText(getApplication(), "" + e, Toast.LENGTH_SHORT).show();
                Log.d("msg", e.toString());
            }
        } else {
            // A named app that is missing gets a red snackbar naming it; only the empty name falls
            // through to the chooser for any app.
            if (pkg.isEmpty()) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                File fileWithinMyDir = new File(videoPath);
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        ShareActivity.this, getApplicationContext().getPackageName() + ".my.package.name.provider", fileWithinMyDir));
                try {
                    startActivity(Intent.createChooser(share, "Share Video!"));
                } catch (Exception e) {

                    Toast.makeText(getApplication(), " " + e, Toast.LENGTH_SHORT).show();
                    Log.d("msg", e.toString());
                }
            } else {
                Snackbar sb = Snackbar.make(view, "First install " + appName, Snackbar.LENGTH_LONG);
                sb.getView().setBackgroundColor(Color.RED);
                sb.show();
            }
        }
    }

    /**
     * Returns true when the package manager knows the name and false on NameNotFoundException; the
     * fetched info is discarded, so only presence matters.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Same presence test as appInstalledOrNot, used only for choosing fbPackage.
     */
    private boolean fbcheck(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releasing frees the player; setting the field to null is what makes onResume build a new
        // one.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (exoPlayer == null) {
            initializePlayer();
        }
    }

    /**
     * Builds a player with an adaptive track selector and opens the file named by videoPath once
     * through a FileDataSource. It wraps that source in a factory that always returns the same
     * opened source. The looping wrapper plus REPEAT_MODE_ALL replays the video without end, and
     * any exception is printed and skips the remaining steps.
     */
    private void initializePlayer() {
        try {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));

            dataSpec = new DataSpec(Uri.parse(videoPath));
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                // The source is opened before the media source is built, so getUri() below can
                // report the file's URI; an open failure is only printed, and setup continues.
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }

            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };

            MediaSource videoSource = new ExtractorMediaSource(fileDataSource.getUri(), factory, new DefaultExtractorsFactory(), null, null);
            final LoopingMediaSource loopingMediaSource = new LoopingMediaSource(videoSource);

            exoPlayer.prepare(loopingMediaSource);
            // Playback starts as soon as the player is ready.
            exoPlayer.setPlayWhenReady(true);
            ShrExoPlay.setPlayer(exoPlayer);
            ShrExoPlay.setVisibility(View.VISIBLE);

            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before leaving, as SelectVideo also does when moving on.
        Method.countCancel = true;
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK makes the new MainActivity the only activity of a fresh task,
        // removing the earlier screens; NO_ANIMATION skips the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
