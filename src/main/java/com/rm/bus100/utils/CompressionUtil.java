/*
 * Wraps java.util.zip to compress a byte array at a chosen Level and to inflate such data back.
 * Each call reads the whole input and collects output in 1024-byte chunks into a
 * ByteArrayOutputStream. The Level enum only carries the matching Deflater constant.
 */
package com.rm.bus100.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressionUtil {
	
	public enum Level {
		NO_COMPRESSION(Deflater.NO_COMPRESSION), BEST_SPEED(Deflater.BEST_SPEED), BEST_COMPRESSION(Deflater.BEST_COMPRESSION), DEFAULT_COMPRESSION(Deflater.DEFAULT_COMPRESSION);
		private int level;
		Level(int level) {
			this.level = level;
		}
		public int getLevel() {
			return this.level;
		}
	}

	private final static int BUFFER_SIZE = 1024;

	/**
	 * 解压
	 * @param data
	 * 				byte[] 输入数据
	 * @return byte[] 输出数据
	 * @throws IOException
	 * @throws DataFormatException 
	 */
	public static byte[] inflate(byte[] data) throws IOException, DataFormatException {
		byte[] output = null;
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// A zero-byte step that cannot progress, because input ran out or a preset
				// dictionary is needed, would loop forever, so it becomes a DataFormatException;
				// empty input also fails here.
				if (count == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("Incomplete compressed data");
				}
				outputStream.write(buffer, 0, count);
			}
		} finally {
			// end frees the native zlib memory even when inflating throws.
			inflater.end();
		}
		output = outputStream.toByteArray();
		outputStream.close();
		return output;
	}

	/**
	 * 压缩
	 * @param data
	 * 				byte[] 输入数据
	 * @return byte[] 压缩后数据
	 * @throws IOException
	 */
	public static byte[] deflate(byte[] data, Level level) throws IOException {
		byte[] output = null;
		Deflater compresser = new Deflater();
		compresser.setLevel(level.getLevel());
		compresser.setInput(data);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(data.length);
		// finish must come before the loop, or finished would never turn true and the loop would
		// not stop.
		compresser.finish();
		byte[] buffer = new byte[BUFFER_SIZE];
		while (!compresser.finished()) {
			outStream.write(buffer, 0, compresser.deflate(buffer));
		}
		compresser.end();
		output = outStream.toByteArray();
		outStream.close();
		return output;
	}
}
