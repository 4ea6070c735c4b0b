/*
 * Applies the RC4 stream cipher with a built-in key string. newState runs the key schedule that
 * permutes a 256-entry table, and applyKeystream steps that table to make keystream bytes and XORs
 * them into the data. Because crypt builds a fresh state on every call, the same input always
 * gives the same output, and applying crypt twice restores the original. The array is changed in
 * place and also returned.
 */
package app.device.util;

public class Rc4Cipher {

	private static class Rc4State {
		public int index;

		public int pointer;

		public int[] sbox = new int[256];
	}

	private static Rc4State newState(String key) {
		if (key == null) {
			return null;
		}

		Rc4State state = new Rc4State();

		for (int i = 0; i < 256; ++i) {
			state.sbox[i] = i;
		}

		int nextByte = 0;
		int w1 = 0;
		int w2 = 0;
		state.index = 0;
		state.pointer = 0;

		try {
			for (int i = 0; i < 256; ++i) {
				// Key characters are used as numeric values, and w2 wraps modulo the key length;
				// an empty key makes charAt throw, so the method returns null.
				nextByte = (state.sbox[i] + (key.charAt(w2++) + nextByte)) % 256;
				w1 = state.sbox[i];
				state.sbox[i] = state.sbox[nextByte];
				state.sbox[nextByte] = w1;
				w2 = w2 % key.length();
			}
		} catch (Exception e) {
			return null;
		}

		return state;
	}

	public static byte[] crypt(byte[] data) {
		if (data == null) {
			return null;
		}

		String input = "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK";
		Rc4State state = newState(input);

		if (state == null) {
			return null;
		}

		return applyKeystream(data, state);
	}

	private static byte[] applyKeystream(byte[] data, Rc4State state) {
		if (data == null || state == null) {
			return null;
		}

		int index = state.index;
		int pointer = state.pointer;

		for (int i = 0; i < data.length; ++i) {
			index = (index + 1) % 256;
			pointer = (state.sbox[index] + pointer) % 256;
			int c = state.sbox[index];
			state.sbox[index] = state.sbox[pointer];
			state.sbox[pointer] = c;
			// The keystream byte is the table entry at the sum of the two just-swapped entries,
			// taken mod 256.
			int keyIndex = (state.sbox[index] + state.sbox[pointer]) % 256;
			data[i] = (byte) (data[i] ^ state.sbox[keyIndex]);
		}

		// The counters are saved back so that further calls on the same state would continue the
		// stream.
		state.index = index;
		state.pointer = pointer;

		return data;
	}

}
