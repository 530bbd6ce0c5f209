/*
 * Lets the user pick a video from the shared media store and turns the returned content URI into a
 * file path. Only paths ending in .mp4 are accepted; the path and the video's length in
 * milliseconds then go to TrimActivity, and this screen finishes. A click on the pick button
 * launches the picker and, when MainActivity's countdown has enabled ads, also shows an
 * interstitial.
 */
package com.velralio.videopephoto.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velralio.videopephoto.R;
import com.velralio.videopephoto.Utils.Method;
import com.velralio.videopephoto.Utils.MyFont;

public class SelectVideo extends AppCompatActivity {

    private String mPath;
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    int VIDEO_PICK_ID = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Method.ShowNativAds(SelectVideo.this, findViewById(R.id.nativeAd), (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativ_content_layout, null));

        ImageView mSelectVideo = findViewById(R.id.mSelectVideo);
        mSelectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelect(VIDEO_PICK_ID);
                if (MainActivity.isAdDisplay)
                {
                    Method.DisplayInterstitialAds();
                }
            }
        });
    }

    private void videoSelect(int VIDEO_PICK_ID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent1.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(Intent.createChooser(intent1, "Select Video"), VIDEO_PICK_ID);
        } else {
            startActivityForResult(
                    Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), "Select Video"), VIDEO_PICK_ID);
        }

    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled picks and replies to other request codes are ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == VIDEO_PICK_ID) {
                Uri selectedVideoUri = intent.getData();
                mPath = getPath(selectedVideoUri);
                // The extension check is case-sensitive with two spellings: "clip.mp4" and
                // "CLIP.MP4" pass, while "clip.Mp4", other formats and a null path all show the
                // error toast.
                if (mPath != null && (mPath.endsWith(".mp4") || mPath.endsWith(".MP4"))) {

                    // The duration is read from the content URI, not the path; a value of 0 means
                    // MediaPlayer could not open it.
                    int duration = getMediaDuration(selectedVideoUri);
                    Intent mIntent = new Intent(getApplicationContext(), TrimActivity.class);
                    mIntent.putExtra("path", mPath);
                    mIntent.putExtra("duration", duration);
                    startActivity(mIntent);
                    finish();
                    Method.countCancel = true;

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_select_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * MediaPlayer.create returns null when it cannot prepare the source, which maps to 0 here;
     * otherwise the player is released right after its length in milliseconds is read.
     */
    private int getMediaDuration(Uri uriOfFile) {
        MediaPlayer mp = MediaPlayer.create(this, uriOfFile);
        if (mp == null) {
            return 0;
        }
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    /**
     * The Video and Images DATA constants name the same shared media column, so the index lookup
     * matches the projection. Returns null when the resolver gives no cursor; otherwise the first
     * row's DATA value is the file path used downstream.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index
                    = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        } else
            return null;
    }
    @Override
    public void onBackPressed() {
        // MainActivity finished itself when opening this screen, so back starts a new instance of
        // it rather than returning to an old one.
        Intent intent=new Intent(SelectVideo.this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
