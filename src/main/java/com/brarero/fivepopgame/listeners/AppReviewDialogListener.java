/*
 * Callback contract for two dialog events: cancellation and link click.
 */
package com.brarero.fivepopgame.listeners;

public interface AppReviewDialogListener {
    void onCanceled();

    void onLinkClicked();
}
