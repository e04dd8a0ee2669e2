/*
 * Holds the view that UserCheckTask reports to and the model that sends the user/check request.
 */
package com.m3839.sdk.anti;

public class UserCheckPresenter implements UserPresenter {

    public final UserCheckView view;
    public final UserCheckModel userModel = new UserCheckModel();

    public UserCheckPresenter(UserCheckView view) {
        this.view = view;
    }
}
