/*
 * Gzip-compresses and decompresses whole byte arrays in memory, copying through a 4096-byte buffer
 * until the source reports end of data. Errors during the copy propagate as IOException, while
 * errors from closing the streams in the finally blocks are swallowed, so they cannot replace the
 * result or the original exception.
 */
package app.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayInputStream input = null;
        ByteArrayOutputStream output = null;
        GZIPOutputStream gzip = null;
        try {
            input = new ByteArrayInputStream(data);
            output = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(output);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                gzip.write(buffer, 0, read);
            }
            gzip.flush();
            // finish writes the remaining compressed data and the gzip trailer into output; it
            // must run before toByteArray, or the returned bytes would be an incomplete gzip
            // stream.
            gzip.finish();
            return output.toByteArray();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static byte[] decompress(byte[] data) throws IOException {
        ByteArrayInputStream input = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream output = null;
        try {
            input = new ByteArrayInputStream(data);
            // The constructor reads the gzip header immediately, so input that is not gzip data
            // fails here with an IOException.
            gzip = new GZIPInputStream(input);
            byte[] buffer = new byte[4096];
            output = new ByteArrayOutputStream();
            while (true) {
                int read = gzip.read(buffer, 0, 4096);
                if (read == -1) {
                    break;
                }
                // The whole decompressed result is collected in memory, and it can be far larger
                // than data.
                output.write(buffer, 0, read);
            }
            output.flush();
            return output.toByteArray();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ignored) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
