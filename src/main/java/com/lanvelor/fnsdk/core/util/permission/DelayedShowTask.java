/*
 * Runnable that shows the privacy tip dialog for the stored entry on the owning listener's
 * activity when the manager's handler runs it.
 */
package com.lanvelor.fnsdk.core.util.permission;

class DelayedShowTask implements Runnable {

    final PrivacyEntryResponseListener owner;
    final UerPrivacyEntry entry;

    DelayedShowTask(PrivacyEntryResponseListener owner, UerPrivacyEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void run() {
        owner.manager.showPrivacyTipDialog(owner.activity, entry);
    }
}
