/*
 * Lets the user pick a start and an end in milliseconds on two seek bars whose maximum is the
 * video's duration, then cuts that span out of the source .mp4 with mp4parser. Every track is
 * clipped from the same point, moved back to a sync sample at or before the start, and ends before
 * the first sample starting at or after the end. The result gets a timestamped name in the
 * creation folder, which ActVideoCreation also reads. ShareActivity is then opened with the
 * result's path.
 */
package com.velralio.videopephoto.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velralio.videopephoto.R;
import com.velralio.videopephoto.Utils.MyFont;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the part from a start to an end of the .mp4 in the "path" extra ("duration" in ms) into a
 * new .mp4 in the creation folder, then opens ShareActivity with its path in "save".
 */
public class TrimActivity extends AppCompatActivity {

    /**
     * Progress on both bars is in milliseconds, from 0 to the duration extra.
     */
    SeekBar mStartBar, mEndBar;
    TextView mTrimTimes;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPath = getIntent().getStringExtra("path");
        // A missing duration leaves both bars at a maximum of 0, so start equals end and saving is
        // refused.
        int duration = getIntent().getIntExtra("duration", 0);
        ((TextView) findViewById(R.id.mVideoName)).setText(new File(mPath).getName() + "  " + time(duration));
        mStartBar = findViewById(R.id.mStartBar);
        mEndBar = findViewById(R.id.mEndBar);
        mTrimTimes = findViewById(R.id.mTrimTimes);
        mStartBar.setMax(duration);
        mEndBar.setMax(duration);
        // The end bar starts at the full duration, so the default selection is the whole video.
        mEndBar.setProgress(duration);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mStartBar.setOnSeekBarChangeListener(listener);
        mEndBar.setOnSeekBarChangeListener(listener);
        // The setMax and setProgress calls above ran before the listener was set, so the label is
        // filled once here.
        showTimes();
        findViewById(R.id.mSaveTrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTrim();
            }
        });
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));
    }

    private void showTimes() {
        mTrimTimes.setText(time(mStartBar.getProgress()) + " - " + time(mEndBar.getProgress()));
    }

    private static String time(int ms) {
        // Integer division drops the value to tenths, then the double division gives seconds: 2345
        // ms becomes 23, then 2.3 s, truncated rather than rounded.
        return ms / 100 / 10.0 + " s";
    }

    private void saveTrim() {
        int start = mStartBar.getProgress(), end = mEndBar.getProgress();
        // This check runs before mkdirs, so a refused save creates no folder.
        if (end <= start) {
            Toast.makeText(getApplicationContext(), "The end must be after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = creationFolder(this);
        folder.mkdirs();
        File video = new File(folder, "Trim_" + System.currentTimeMillis() + ".mp4");
        try {
            // Bar values are converted to seconds to match startTimes, so 1000 ms becomes 1.0.
            trim(mPath, video, start / 1000.0, end / 1000.0);
        } catch (IOException e) {
            // The partly written file is removed so it is not listed.
            video.delete();
            Toast.makeText(getApplicationContext(), "Unable to save the video", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("save", video.getAbsolutePath());
        startActivity(intent);
        finish();
    }

    /**
     * Where trimmed videos are saved and ActVideoCreation looks: Movies/<app_name> on external storage.
     */
    public static File creationFolder(Context context) {
        // Only builds the path; saveTrim creates the folder when it saves.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + context.getString(R.string.app_name));
    }

    /**
     * Keeps each track's samples from start to end (s), the start moved back to the last sync sample.
     */
    private static void trim(String src, File dst, double start, double end) throws IOException {
        Movie movie = MovieCreator.build(src);
        List<Track> tracks = movie.getTracks();
        // The originals stay in tracks and the movie is emptied, so only the clipped copies are
        // added back.
        movie.setTracks(new ArrayList<Track>());
        double from = start;
        // from ends as the earliest sync time at or before start over all tracks that list sync
        // samples; a track whose getSyncSamples is null or empty does not move it. With keyframes
        // every 0.5 s and start 1.2, syncTime becomes 1.0 and so does from.
        for (Track track : tracks) {
            long[] sync = track.getSyncSamples();
            if (sync != null && sync.length > 0) {
                double[] times = startTimes(track);
                double syncTime = 0;
                for (long sample : sync) {
                    // Sync sample numbers are 1-based, hence the minus one; syncTime keeps the
                    // last match in array order and stays 0 when no sync sample starts at or
                    // before start.
                    if (times[(int) sample - 1] <= start) {
                        syncTime = times[(int) sample - 1];
                    }
                }
                from = Math.min(from, syncTime);
            }
        }
        for (Track track : tracks) {
            double[] times = startTimes(track);
            // first is the first sample starting at or after from, and last is the first starting
            // at or after end; ClippedTrack keeps first up to but not including last, so a kept
            // sample may run past end by part of its duration.
            int first = 0, last = 0;
            while (first < times.length && times[first] < from) first++;
            while (last < times.length && times[last] < end) last++;
            movie.addTrack(new ClippedTrack(track, first, last));
        }
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(dst);
        // The stream is closed even when writing fails, and the IOException still reaches
        // saveTrim.
        try {
            container.writeContainer(out.getChannel());
        } finally {
            out.close();
        }
    }

    /**
     * Returns each sample's start time in seconds as a running sum of durations over the track's
     * timescale: durations 512 and 512 at timescale 12800 give 0 and 0.04.
     */
    private static double[] startTimes(Track track) {
        long[] durations = track.getSampleDurations();
        double[] times = new double[durations.length];
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = time;
            time += (double) durations[i] / track.getTrackMetaData().getTimescale();
        }
        return times;
    }
}
