package app.storage;

public final class SystemProps {

    // Clears the given system property and always yields an empty value.
    public static String clearProperty(String key) {
        // A null or empty key, or a refused permission, is swallowed here.
        try {
            System.clearProperty(key);
        } catch (Throwable error) {
        }
        return "";
    }
}
