/*
 * Callbacks for three outcomes: lives received, bomb received, or cancelled.
 */
package com.brarero.fivepopgame.listeners;

public interface ClaimDialogListener {
    void onLivesCame();

    void onBombCame();

    void onCanceled();
}
