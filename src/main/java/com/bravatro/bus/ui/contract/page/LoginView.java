/*
 * Contract for a login screen: loading indicators, messages and typed errors, enabling the login
 * action, and a doLogin callback reporting success with the LoginRequest used.
 */
package com.bravatro.bus.ui.contract.page;

import com.rensano.common.listener.SimpleListener;
import com.bravatro.bus.entity.request.LoginRequest;

public interface LoginView extends SimpleListener {
    void setLoading(boolean loading);
    void showLoading();
    void hideLoading();
    void showMessage(String message);
    void showError(int errorType, String errorDescription);
    void setLoginEnabled(boolean enabled);
    void doLogin(boolean success, LoginRequest request);
}
