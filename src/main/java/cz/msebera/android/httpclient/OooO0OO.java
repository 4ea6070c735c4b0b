package cz.msebera.android.httpclient;

/**
 * Exposes a name, a value and an array of OooO0o_2 elements.
 */
public interface OooO0OO {
    String getName();
    String getValue();
    OooO0o_2[] getElements();
}
