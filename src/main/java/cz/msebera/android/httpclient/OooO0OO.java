package cz.msebera.android.httpclient;

/**
 * Exposes a name, a value and an array of HeaderElement elements.
 */
public interface OooO0OO {
    String getName();
    String getValue();
    HeaderElement[] getElements();
}
