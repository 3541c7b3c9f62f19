package com.brarero.fivepopgame.helper;

import com.brarero.fivepopgame.model.ColorCountModel;
import com.brarero.fivepopgame.service.models.ChallengesModel;

import java.util.ArrayList;

public class ChallengesColors {

    /**
     * One entry per colour the level asks for (target above 0), always in the order red, green,
     * blue, yellow, orange, lila, pink. The keys are the colour names ResourceManager knows. An
     * empty list means the level only counts total balls.
     */
    public static ArrayList<ColorCountModel> getColorChallenges(ChallengesModel challengesModel) {
        ArrayList<ColorCountModel> colorChallenges = new ArrayList<>();

        addColorChallenge(colorChallenges, "red", challengesModel.getRed());
        addColorChallenge(colorChallenges, "green", challengesModel.getGreen());
        addColorChallenge(colorChallenges, "blue", challengesModel.getBlue());
        addColorChallenge(colorChallenges, "yellow", challengesModel.getYellow());
        addColorChallenge(colorChallenges, "orange", challengesModel.getOrange());
        addColorChallenge(colorChallenges, "lila", challengesModel.getLila());
        addColorChallenge(colorChallenges, "pink", challengesModel.getPink());

        return colorChallenges;
    }

    private static void addColorChallenge(ArrayList<ColorCountModel> colorChallenges, String colorValue, int count) {
        if (count > 0) {
            colorChallenges.add(new ColorCountModel(colorValue, count));
        }
    }
}
