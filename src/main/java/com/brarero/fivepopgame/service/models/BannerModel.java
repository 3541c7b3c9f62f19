package com.brarero.fivepopgame.service.models;

/**
 * Banner answer. banner is null when there is nothing to show.
 */
public class BannerModel extends BaseModel {

    private Banner banner;

    public Banner getBanner() {
        return banner;
    }

    /**
     * The banner to show: path is its image URL; actionUrl, when set, is opened on the click;
     * otherwise screenKey ("facebook-login" or "facebook-invite") names the screen to open.
     */
    public static class Banner {

        private int id;
        private String path;
        private String actionUrl;
        private String screenKey;
        private Extra extra;

        public int getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getScreenKey() {
            return screenKey;
        }

        public Extra getExtra() {
            return extra;
        }
    }

    /**
     * Extra banner data: the button text.
     */
    public static class Extra {

        private String text;

        public String getText() {
            return text;
        }
    }
}
