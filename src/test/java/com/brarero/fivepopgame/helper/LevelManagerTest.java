/*
 * Checks LevelManager's once-per-level rules against the server's level set, read from a stub JSON
 * file, and checks that SharedPrefs keeps the current level within that set. Each test stores a
 * current level through SharedPrefs and then calls LevelManager, so the stored level decides which
 * level's bonus or message is asked about.
 */
package com.brarero.fivepopgame.helper;

import android.content.Context;

import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The once-per-level rules of the level popups, and the current level kept within the level set. */
@RunWith(RobolectricTestRunner.class)
public class LevelManagerTest {

    private Context context;
    private LevelsModel levels;
    private final List<String> answers = new ArrayList<>();

    /**
     * Records each outcome as a string in answers, so a test can assert the whole order of granted
     * and refused bonuses in one comparison.
     */
    private final LevelManager.AddBombCallback callback = new LevelManager.AddBombCallback() {
        @Override
        public void onAddedBomb(int bombBonus) {
            answers.add("added " + bombBonus);
        }

        @Override
        public void onNotAddedBomb() {
            answers.add("not added");
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Offline: the bomb jobs queued here find no server.
        new AppHost(false, System.out);
        // The level set the server hands out (12 levels; bomb bonuses 1 on level 5, 2 on level 7).
        try (FileReader reader = new FileReader("stubs/server/levels.json")) {
            levels = new Gson().fromJson(reader, LevelsModel.class);
        }
        // The model field is static, so each test sets it again to the freshly parsed set.
        LevelManager.model = levels;
    }

    @Test
    public void aLevelsBombBonusIsGrantedOnce() {
        SharedPrefs.storeBombCount(context, 3);
        SharedPrefs.storeCurrentLevel(context, 7);
        // Level 7 grants 2 and then refuses, level 6 has no bonus, and level 5 grants 1. Back at
        // level 7 the bonus is still refused, so grants are remembered for each level, not only
        // for the last one.
        LevelManager.addBombBonus(context, levels, callback);
        LevelManager.addBombBonus(context, levels, callback);
        SharedPrefs.storeCurrentLevel(context, 6);
        LevelManager.addBombBonus(context, levels, callback);
        SharedPrefs.storeCurrentLevel(context, 5);
        LevelManager.addBombBonus(context, levels, callback);
        SharedPrefs.storeCurrentLevel(context, 7);
        LevelManager.addBombBonus(context, levels, callback);

        assertEquals(List.of("added 2", "not added", "not added", "added 1", "not added"), answers);
        // The stored 3 plus the granted 2 and 1 gives 6; refused calls add nothing.
        assertEquals(6, SharedPrefs.getBombCount(context));
    }

    @Test
    public void aLevelsMessagePopupIsShownOnce() {
        SharedPrefs.storeCurrentLevel(context, 4);
        // False means the popup was not yet shown. The first ask at a level marks it, and every
        // later ask there returns true, even after another level was asked about in between.
        assertFalse(LevelManager.isMessagePopupShown(context, levels));
        assertTrue(LevelManager.isMessagePopupShown(context, levels));
        SharedPrefs.storeCurrentLevel(context, 7);
        assertFalse(LevelManager.isMessagePopupShown(context, levels));
        SharedPrefs.storeCurrentLevel(context, 4);
        assertTrue(LevelManager.isMessagePopupShown(context, levels));
    }

    @Test
    public void theCurrentLevelIsCappedAtTheLevelCount() {
        // Robolectric gives each test a new application, so nothing is stored yet and the level
        // reads as 1.
        assertEquals(1, SharedPrefs.getCurrentLevel(context));
        SharedPrefs.storeCurrentLevel(context, 11);
        assertEquals(11, SharedPrefs.getCurrentLevel(context));
        SharedPrefs.storeCurrentLevel(context, 12);
        assertEquals(12, SharedPrefs.getCurrentLevel(context));
        // 57 is past the 12 levels, so the read comes back as 12; 11 and 12 pass unchanged.
        SharedPrefs.storeCurrentLevel(context, 57);
        assertEquals(12, SharedPrefs.getCurrentLevel(context));
    }
}
