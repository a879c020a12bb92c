/*
 * Reports success with a null result to the popup's sdkListener after dismissal.
 */
package com.rennonix.sdk.floatball;

class DismissTask implements Runnable{
    final ActivityPopup popup;

    DismissTask(ActivityPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.sdkListener.onSuccess(null);
    }
}
