// Stand-in for the built-in service windows of the Alipay security SDK copy under app/ (not in the
// tree, served by no registry). The SDK's own dates are not known, so it holds none: only the window
// that the server sends (VkeyIdSettings) counts in DateRangeChecker.
package app.util;

import java.util.ArrayList;

public final class DefaultTimeRanges extends ArrayList<String> {
}
