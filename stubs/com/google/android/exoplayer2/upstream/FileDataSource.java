// Stand-in for the video player: ExoPlayer 2.9's API, called members only.
// It really opens the file at the spec's uri.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements DataSource {
    private RandomAccessFile file;
    private Uri uri;

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    /**
     * Opens the file and returns its length in bytes.
     */
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        // ExoPlayer instead seeks to the spec position, returning bytes left.
        try {
            file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
            uri = dataSpec.uri;
            return file.length();
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    public Uri getUri() {
        return uri;
    }
}
