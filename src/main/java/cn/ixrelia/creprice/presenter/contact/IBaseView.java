/*
 * Error callback shared by the nearby and trend view contracts.
 */
package cn.ixrelia.creprice.presenter.contact;

interface IBaseView {
        void showError(String errorMsg);
    }
