/*
 * Turns a delimited string into a map whose keys come from Constants.loginPrefKeys, taken in
 * order.
 */
package cn.ixrelia.creprice.tmp;

import cn.ixrelia.creprice.util.PriceFormat;

import com.ixlezo.util.Constants;

import java.util.HashMap;
import java.util.regex.Pattern;

public class CommonStringParser {
	private static String[] patternArr(final String source, final String pattern) {
		Pattern p = Pattern.compile(pattern);
		return p.split(source);
	}

	public static HashMap<String, String> toMap(String source) {
		if (!PriceFormat.isEmpty(source)) {
			HashMap<String, String> resultMap = new HashMap<String, String>();
			// Any =, : or , separates pieces, so a=b,c gives a, b and c; trailing empty pieces are
			// dropped by Pattern.split.
			String[] arr = patternArr(source, "(=)|(:)|(,)");
			if (arr != null) {
				// Stops at the shorter of the two arrays, so extra pieces or extra keys are left
				// out.
				for (int i = 0; i < arr.length && i < Constants.loginPrefKeys.length; i++) {
					resultMap.put(Constants.loginPrefKeys[i], arr[i]);
				}
				return resultMap;
			} else {
				return null;
			}
		}
		return null;
	}
}
