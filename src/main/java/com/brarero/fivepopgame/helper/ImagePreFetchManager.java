package com.brarero.fivepopgame.helper;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.brarero.fivepopgame.service.models.LevelModel;
import com.brarero.fivepopgame.service.models.LevelsModel;

/**
 * Starts downloading every level's message image into Picasso's cache as soon as it is made, so
 * the level popups show their image at once later.
 */
public class ImagePreFetchManager {

    public ImagePreFetchManager(Context context, LevelsModel levelsModel) {
        // No level file yet means nothing to fetch.
        if (levelsModel == null || levelsModel.getLevels() == null) return;

        for (LevelModel levelModel : levelsModel.getLevels()) {
            String imageUrl = levelModel.getImage();
            if (imageUrl != null && !imageUrl.equals("")) {
                Picasso.with(context).load(imageUrl).fetch();
            }
        }
    }
}
