/*
 * Callbacks for a cancel, flagged as automatic or not, and a click carrying its BannerModel.
 */
package com.brarero.fivepopgame.listeners;

import com.brarero.fivepopgame.service.models.BannerModel;

public interface BannerDialogListener {
    void onCanceled(boolean isAutoCanceled);

    void onClicked(BannerModel bannerModel);
}
