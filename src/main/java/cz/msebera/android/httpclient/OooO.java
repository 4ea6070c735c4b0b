/*
 * An Iterator of Object that adds no members of its own.
 */
package cz.msebera.android.httpclient;

import java.util.Iterator;

public interface OooO extends Iterator<Object>
{

}
