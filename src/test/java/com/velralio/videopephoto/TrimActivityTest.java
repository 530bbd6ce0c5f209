/*
 * Robolectric tests of TrimActivity together with ActVideoCreation. save() copies the clip
 * resource to external storage and launches TrimActivity with its path and a 3000 ms duration. It
 * then sets both bars and clicks save. The tests read the written file back with mp4parser and
 * open ActVideoCreation on the same folder.
 */
package com.velralio.videopephoto;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velralio.videopephoto.Activity.ActVideoCreation;
import com.velralio.videopephoto.Activity.ShareActivity;
import com.velralio.videopephoto.Activity.TrimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {

    /** Opens the 3 s test clip (keyframes every 0.5 s) and saves from start to end, in ms. */
    private TrimActivity save(int start, int end) throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.copy(getClass().getResourceAsStream("/clip.mp4"), clip.toPath(), REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class)
                .putExtra("path", clip.getPath()).putExtra("duration", 3000);
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, intent).setup().get();
        ((SeekBar) trim.findViewById(R.id.mStartBar)).setProgress(start);
        ((SeekBar) trim.findViewById(R.id.mEndBar)).setProgress(end);
        trim.findViewById(R.id.mSaveTrim).performClick();
        return trim;
    }

    @Test
    public void savesTheCutOpensShareAndListsIt() throws Exception {
        // 1000 ms falls on a keyframe, so the cut is not moved back and runs from 1.0 to 2.0 s.
        TrimActivity trim = save(1000, 2000);
        Intent share = shadowOf(trim).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("save"));
        assertEquals(TrimActivity.creationFolder(trim), saved.getParentFile());
        Movie movie = MovieCreator.build(saved.getPath());
        // Both tracks are kept, and each lasts about 1 s within 0.1, since samples starting before
        // 2.0 s are kept whole.
        assertEquals(2, movie.getTracks().size());
        for (Track track : movie.getTracks()) {
            assertEquals(1.0, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.1);
        }

        // A file without the .mp4 suffix in the folder must not reach the list.
        new File(saved.getParentFile(), "notes.txt").createNewFile();
        ActVideoCreation creation = Robolectric.buildActivity(ActVideoCreation.class).setup().get();
        ListView list = creation.findViewById(R.id.mVideoList);
        // One entry means notes.txt was filtered out and only the trim is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, creation.findViewById(R.id.mNoVideo).getVisibility());
        // The click at position 0 passes the trim's path as "save".
        list.performItemClick(null, 0, 0);
        assertEquals(saved.getPath(), shadowOf(creation).getNextStartedActivity().getStringExtra("save"));
    }

    @Test
    public void endNotAfterStartIsRefusedAndNothingIsListed() throws Exception {
        // An end before the start is refused.
        TrimActivity trim = save(2000, 1000);
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trim).getNextStartedActivity());
        // The check runs before mkdirs, so the folder is not created.
        assertFalse(TrimActivity.creationFolder(trim).exists());
        ActVideoCreation creation = Robolectric.buildActivity(ActVideoCreation.class).setup().get();
        // With no folder, listFiles is null, the list is empty and the empty view shows.
        assertEquals(View.VISIBLE, creation.findViewById(R.id.mNoVideo).getVisibility());
    }
}
