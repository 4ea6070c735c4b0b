// Stand-in for SQLiteStudio's remote database service (a vendor jar, never on a registry):
// a no-op service. Only the members that the app calls.
package pl.com.salsoft.sqlitestudioremote;

import android.content.Context;

public class SQLiteStudioService {

    private static final SQLiteStudioService INSTANCE = new SQLiteStudioService();

    public static SQLiteStudioService instance() {
        return INSTANCE;
    }

    public void start(Context context) {
    }
}
