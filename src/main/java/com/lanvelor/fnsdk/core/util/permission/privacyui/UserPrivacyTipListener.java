/*
 * Receives the user's choices from UserPrivacyTipDialog; agree and exit-game come after the dialog
 * is closed, while the other two leave it open.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

/**
 * What the user did on the privacy tip.
 */
public interface UserPrivacyTipListener {
    /** Went back from the exit prompt to the tip. */
    void onTipClickWait();

    /**
     * Called after the dialog has been dismissed.
     */
    void onClickAgree();

    /** Declined; the tip then asks whether to exit the game. */
    void onClickDisagree();

    /**
     * Called after the dialog has been dismissed from the exit prompt.
     */
    void onExitGame();
}
