// Stand-in for the statistics uploader of the Alipay SDK (not in the tree, served by no registry;
// analytics are not rebuilt): nothing is sent, and the answer is null, as for a record that wasn't
// taken.
package sdk.core.net.packet.statistic;

import android.content.Context;

public final class StatisticRecorder {

    public Object upload(Context context, String content) {
        return null;
    }
}
