/*
 * Compresses and decompresses whole byte arrays in memory with java.util.zip Deflater and
 * Inflater, looping over a 1 KB buffer and gathering output in a ByteArrayOutputStream. compress
 * takes a Level wrapping a Deflater level constant; decompress expects data in the format a
 * default Deflater writes. Each call creates its own Deflater or Inflater and ends it in a finally
 * block, so no state is shared between calls.
 */
package com.rensano.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * ZIP压缩、解压工具类
 */
public class CompressionUtil {
    private static final int BUFFER_SIZE = 1024;

    /**
     * 压缩算法
     */
    public enum Level {
        NO_COMPRESSION(Deflater.NO_COMPRESSION),//无压缩
        BEST_SPEED(Deflater.BEST_SPEED),//快速压缩 1
        BEST_COMPRESSION(Deflater.BEST_COMPRESSION),//压缩比高 9
        DEFAULT_COMPRESSION(Deflater.DEFAULT_COMPRESSION);//默认压缩

        private int level;

        private Level(final int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }
    }

    /**
     * 解压
     */
    public static byte[] decompress(byte[] data) throws IOException,
            DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
                data.length);
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // When nothing was produced and the inflater needs more input or a dictionary,
                // finished() could never turn true, so truncated or dictionary-based data raises
                // DataFormatException instead of looping forever.
                if (count == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Compressed data is incomplete or needs a preset dictionary");
                }
                outputStream.write(buffer, 0, count);
            }
        } finally {
            // Frees the inflater's native memory even when inflation throws.
            inflater.end();
        }

        byte[] dst = outputStream.toByteArray();
        outputStream.close();

        return dst;
    }

    /**
     * 压缩
     */
    public static byte[] compress(byte[] src, final Level level)
            throws IOException {
        Deflater deflater = new Deflater();
        // level must not be null; its int goes straight to the Deflater.
        deflater.setLevel(level.getLevel());
        deflater.setInput(src);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
                src.length);

        // Marking the input complete first lets deflate emit all output, including the stream
        // trailer, so the loop ends once finished() turns true.
        deflater.finish();
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            while (!deflater.finished()) {
                int count = deflater.deflate(buffer);
                outputStream.write(buffer, 0, count);
            }
        } finally {
            deflater.end();
        }

        byte[] dst = outputStream.toByteArray();
        outputStream.close();

        return dst;
    }

}
