/*
 * Listener with methods to select all items and to clear the selection.
 */
package com.lanlavio.callback2;

public interface ModeListener {

    boolean setAllSelected(boolean allSelected);

    boolean clearSelected();
}
