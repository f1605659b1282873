package com.cynovex.rainingdesertlivewallpaper;

public final class R {

    public static final class array {
        public static final int Name_falling_speed_list = 2131099650;
        public static final int Name_falling_speed_value = 2131099651;
        public static final int Name_number_list = 2131099648;
        public static final int Name_number_value = 2131099649;
        public static final int bg_list = 2131099652;
        public static final int bg_value = 2131099653;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int background = 2130837504;
        public static final int background1 = 2130837505;
        public static final int background2 = 2130837506;
        public static final int background3 = 2130837507;
        public static final int background4 = 2130837508;
        public static final int drop1 = 2130837509;
        public static final int drop2 = 2130837510;
        public static final int drop3 = 2130837511;
        public static final int drop4 = 2130837512;
        public static final int ic_launcher = 2130837513;
        public static final int more = 2130837514;
        public static final int rate = 2130837515;
        public static final int set = 2130837516;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class id {
        public static final int main_layout = 2131361795;
        public static final int more_button = 2131361794;
        public static final int play_button = 2131361792;
        public static final int rate_button = 2131361793;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int preferences = 2130903041;
    }

    public static final class raw {
        public static final int sound1 = 2131034112;
        public static final int sound2 = 2131034113;
        public static final int sound3 = 2131034114;
    }

    public static final class string {
        public static final int Name_falling_speed_summary = 2131230734;
        public static final int Name_falling_speed_summary_prefix = 2131230735;
        public static final int Name_falling_speed_title = 2131230733;
        public static final int Name_number_few = 2131230732;
        public static final int Name_number_many = 2131230730;
        public static final int Name_number_normal = 2131230731;
        public static final int Name_number_summary = 2131230728;
        public static final int Name_number_summary_prefix = 2131230729;
        public static final int Name_number_title = 2131230727;
        public static final int Name_speed_fast = 2131230736;
        public static final int Name_speed_medium = 2131230737;
        public static final int Name_speed_slow = 2131230738;
        public static final int app_name = 2131230720;
        public static final int bg_1 = 2131230742;
        public static final int bg_2 = 2131230743;
        public static final int bg_3 = 2131230744;
        public static final int bg_4 = 2131230745;
        public static final int bg_summary = 2131230740;
        public static final int bg_summary_prefix = 2131230741;
        public static final int bg_title = 2131230739;
        public static final int category1 = 2131230723;
        public static final int more_button = 2131230748;
        public static final int play_button = 2131230746;
        public static final int rate_button = 2131230747;
        public static final int sound_summary = 2131230725;
        public static final int sound_summary_prefix = 2131230726;
        public static final int sound_title = 2131230724;
        public static final int wallpaper_description = 2131230721;
        public static final int wallpaper_settings = 2131230722;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }

    public static final class xml {
        public static final int name = 2130968576;
        public static final int settings = 2130968577;
    }
}
