/*
 * Converts an int into a four-byte big-endian array.
 */
package app.device.util;

public class IntByteConverter {
	
	public static byte[] intToBytes(int v) {
		byte[] array = new byte[4];
		// A negative remainder still casts to the right low byte: -1 % 256 is -1, which is stored
		// as 0xFF.
		array[3] = (byte) (v % 256);
		v >>= 8;
		array[2] = (byte) (v % 256);
		v >>= 8;
		array[1] = (byte) (v % 256);
		v >>= 8;
		array[0] = (byte) (v % 256);
		return array;
	}
}
