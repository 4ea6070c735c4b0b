/*
 * Base view contract whose single callback receives an error message for display.
 */
package com.synerel.payment.view;

public interface BaseView {
    void showError(String errorMsg);
}
