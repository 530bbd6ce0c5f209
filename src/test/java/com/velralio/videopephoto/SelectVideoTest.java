/*
 * Robolectric tests of SelectVideo's path from the pick button to TrimActivity. A content provider
 * under the test authority answers SelectVideo's query for the picked URI with a file path held in
 * a static field, and the media player shadow is given the URI's duration or a failure. pick()
 * drives the chooser, feeds the picked URI back as the result and returns whatever SelectVideo
 * starts next, so each test only varies the path.
 */
package com.velralio.videopephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velralio.videopephoto.Activity.SelectVideo;
import com.velralio.videopephoto.Activity.TrimActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoTest {
    private static final Uri PICKED = Uri.parse("content://test.videos/7");
    /**
     * Static because Robolectric creates the provider itself, and the provider reads this field on
     * each query.
     */
    static String path;

    /** The media store: answers the DATA column with path. */
    public static class Videos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds one value, so MatrixCursor.addRow throws unless the query projects
            // exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    /** Picks a video whose DATA is picked and returns what SelectVideo starts then. */
    private Intent pick(String picked) {
        path = picked;
        // Registered under PICKED's authority, so queries for PICKED reach Videos.
        Robolectric.setupContentProvider(Videos.class, "test.videos");
        // Tells the media player shadow that the picked URI lasts 3000 ms with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), PICKED), new ShadowMediaPlayer.MediaInfo(3000, 0));
        SelectVideo select = Robolectric.buildActivity(SelectVideo.class).setup().get();
        select.findViewById(R.id.mSelectVideo).performClick();
        Intent chooser = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        // The result reaches SelectVideo as if the user had chosen PICKED in the picker.
        shadowOf(select).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICKED));
        // This is null when SelectVideo starts nothing.
        return shadowOf(select).getNextStartedActivity();
    }

    @Test
    public void pickedMp4OpensTrimWithPathAndDuration() {
        // An upper-case .MP4 is accepted, so the extension check ignores case.
        Intent trim = pick("/sdcard/DCIM/clip.MP4");
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.MP4", trim.getStringExtra("path"));
        assertEquals(3000, trim.getIntExtra("duration", 0));
    }

    @Test
    public void unplayableMp4OpensTrimWithNoDuration() {
        // Registered before pick, so preparing PICKED fails with an IOException; the duration
        // extra is still put, as 0 rather than left absent.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), PICKED), new IOException());
        assertEquals(0, pick("/sdcard/DCIM/clip.mp4").getIntExtra("duration", -1));
    }

    @Test
    public void otherVideoShowsTheError() {
        // An .avi file is not accepted: nothing starts and the error string shows.
        assertNull(pick("/sdcard/DCIM/clip.avi"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_select_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textsGetTheFont() {
        SelectVideo select = Robolectric.buildActivity(SelectVideo.class).setup().get();
        // The second child of the pick button's parent is taken as a label.
        TextView word = (TextView) ((ViewGroup) select.findViewById(R.id.mSelectVideo).getParent()).getChildAt(1);
        // Robolectric's typeface shadow records the asset name as the family name.
        assertEquals("DejaVuSans.ttf", shadowOf(word.getTypeface()).getFontDescription().getFamilyName());
    }
}
