package server.media;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Part of the media store stand-in: reads what the device's media scanner reads from an MP4
 * (ISO base media) file's header: the length in milliseconds (moov/mvhd) and the picture size of
 * the first video track (moov/trak/tkhd).
 */
public class Mp4Header {

    public long durationMs = -1;
    public int width;
    public int height;

    /**
     * The header of file, or null when it has none that can be read.
     */
    public static Mp4Header read(File file) {
        Mp4Header header = new Mp4Header();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            header.boxes(in, file.length());
        } catch (IOException e) {
            return null;
        }
        return header.durationMs < 0 ? null : header;
    }

    private void boxes(DataInputStream in, long length) throws IOException {
        while (length >= 8) {
            long size = in.readInt() & 0xFFFFFFFFL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
            long head = 8;
            if (size == 1) {
                size = in.readLong();
                head = 16;
            } else if (size == 0) {
                size = length;
            }
            if (size < head || size > length) {
                return;
            }
            long body = size - head;
            if (type.equals("moov") || type.equals("trak")) {
                boxes(in, body);
            } else if (type.equals("mvhd")) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                durationMs = timescale == 0 ? 0 : duration * 1000 / timescale;
                in.skipBytes((int) (body - (version == 1 ? 32 : 20)));
            } else if (type.equals("tkhd")) {
                int version = in.readInt() >>> 24;
                // times, track id, reserved, duration, reserved, layer, group, volume, reserved, matrix
                in.skipBytes((version == 1 ? 32 : 20) + 52);
                int w = in.readInt() >>> 16;
                int h = in.readInt() >>> 16;
                if (width == 0 && w > 0) {
                    width = w;
                    height = h;
                }
                in.skipBytes((int) (body - (version == 1 ? 96 : 84)));
            } else {
                in.skipNBytes(body);
            }
            length -= size;
        }
    }
}
