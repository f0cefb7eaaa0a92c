package ch.quabeno.calendarcolor;

public final class R {
    private R() {}

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int color_hex_field_land_size = 2131099742;
        public static int color_picker_title_size = 2131099743;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_launcher = 2131165328;

        private drawable() {}
    }

    public static final class id {
        public static int accountname = 2131230768;
        public static int action_settings = 2131230788;
        public static int buttoncancel = 2131230822;
        public static int buttonsave = 2131230823;
        public static int color = 2131230846;
        public static int displayname = 2131230885;
        public static int dummy = 2131230895;
        public static int hexText = 2131230938;
        public static int picker = 2131231083;
        public static int progress = 2131231089;
        public static int saturationbar = 2131231103;
        public static int scrollView = 2131231112;
        public static int textView = 2131231186;
        public static int valuebar = 2131231217;

        private id() {}
    }

    public static final class layout {
        public static int activity_calendar_list = 2131427356;
        public static int activity_color_picker = 2131427357;
        public static int calender_list_item = 2131427358;

        private layout() {}
    }

    public static final class menu {
        public static int calendar_list = 2131558400;

        private menu() {}
    }

    public static final class string {
        public static int action_settings = 2131689499;
        public static int app_name = 2131689501;
        public static int cancel = 2131689520;
        public static int cant_use = 2131689521;
        public static int color_hex_field_hint = 2131689529;
        public static int color_hex_field_text = 2131689530;
        public static int explain_permissions = 2131689569;
        public static int go_to_settings = 2131689573;
        public static int grant_calendar_permissions = 2131689574;
        public static int save = 2131689692;
        public static int title_activity_color_picker = 2131689719;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131755019;

        private style() {}
    }
}
