// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

/** Hands every call on to the wrapped listener; with null it drops them. */
public class SsjjFNUserListenerImpl implements SsjjFNUserListener {
    private final SsjjFNUserListener delegate;

    public SsjjFNUserListenerImpl(SsjjFNUserListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLoginSucceed(SsjjFNUser user) {
        if (delegate != null) delegate.onLoginSucceed(user);
    }

    @Override
    public void onLoginFailed(String msg) {
        if (delegate != null) delegate.onLoginFailed(msg);
    }

    @Override
    public void onLoginCancel() {
        if (delegate != null) delegate.onLoginCancel();
    }

    @Override
    public void onLogout() {
        if (delegate != null) delegate.onLogout();
    }

    @Override
    public void onLogoutException(String msg) {
        if (delegate != null) delegate.onLogoutException(msg);
    }

    @Override
    public void onSwitchUser(SsjjFNUser user) {
        if (delegate != null) delegate.onSwitchUser(user);
    }
}
