/*
 * Keeps the view and calls the subclass's initModel from its constructor, before the subclass's
 * own field initializers have run.
 */
package com.m3839.sdk.common.presenter;

import com.m3839.sdk.common.interfaces.IBaseModel;

public abstract class AbstractPresenter {

    protected final String TAG = getClass().getSimpleName();
    protected Object view;
    protected IBaseModel model;

    public AbstractPresenter(Object view) {
        this.view = view;
        this.model = initModel();
    }

    public abstract IBaseModel initModel();
}
