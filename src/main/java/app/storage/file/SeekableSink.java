/*
 * Defines a byte sink that can write, flush to storage, move its write position and close;
 * RandomAccessSink implements it.
 */
package app.storage.file;

import java.io.IOException;

public interface SeekableSink {
    void flushAndSync() throws IOException;

    void seekTo(long position) throws IOException, IllegalAccessException;

    void close() throws IOException;

    void write(byte[] buffer, int offset, int length) throws IOException;
}
