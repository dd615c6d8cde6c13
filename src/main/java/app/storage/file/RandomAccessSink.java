/*
 * Writes bytes to a file through a buffer that shares the file descriptor of a RandomAccessFile,
 * so writes can be repositioned with seek and forced to storage with sync. The buffer is flushed
 * before each seek, sync and close, so buffered bytes always land at the position they were
 * written for.
 */
package app.storage.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessSink implements SeekableSink {
    public final FileDescriptor fd;
    public final BufferedOutputStream out;
    public final RandomAccessFile file;

    public RandomAccessSink(File target) throws IOException {
        this.file = new RandomAccessFile(target, "rw");
        this.fd = file.getFD();
        // The stream shares the descriptor, so its writes go to the RandomAccessFile's current
        // position.
        this.out = new BufferedOutputStream(new FileOutputStream(file.getFD()));
    }

    public static SeekableSink open(File file) throws IOException {
        return new RandomAccessSink(file);
    }

    @Override
    public void flushAndSync() throws IOException {
        out.flush();
        // Syncing after the flush asks the device to store the bytes just handed to the OS.
        fd.sync();
    }

    @Override
    public void seekTo(long position) throws IOException {
        // Flushing first writes buffered bytes at the old position; without it they would land
        // after the seek target.
        out.flush();
        file.seek(position);
    }

    @Override
    public void close() throws IOException {
        // The stream closes first, so its remaining buffer is flushed before the file is closed.
        out.close();
        file.close();
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }
}
