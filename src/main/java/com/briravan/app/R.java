package com.briravan.app;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int phoenix_logo = 2131034219;
        public static int phoenix_tv_banner = 2131034220;
        public static int downloads_icon = 2131034112;
        public static int icon_live_tv = 2131034202;
        public static int icon_movies = 2131034203;
        public static int icon_series = 2131034204;
        public static int icon_documentary = 2131034200;
        public static int icon_kids = 2131034201;
        public static int icon_sports = 2131034205;
        public static int wi_player_home_logo = 2131034221;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131492867;
    }

    public static final class style {
        private style() {}
        public static int Theme_BriraVan = 2131558441;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 2131689472;
    }

    public static final class raw {
        private raw() {}
        public static int phoenix_confirm = 2131427328;
        public static int phoenix_inside_navigation = 2131427329;
        public static int phoenix_intro = 2131427330;
        public static int phoenix_navigation = 2131427331;
    }
}
