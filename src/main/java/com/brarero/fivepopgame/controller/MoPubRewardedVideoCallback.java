/*
 * Callback contract with three no-argument hooks: completed, closed and error.
 */
package com.brarero.fivepopgame.controller;

public interface MoPubRewardedVideoCallback {

    void onCompleted();
    void onClosed();
    void onError();

}
