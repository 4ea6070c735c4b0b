/*
 * Shared view callback; showError receives error message or detail text from presenters.
 */
package com.lanlavio.callback;

public interface BaseView {
	void showError(String result);
}
