package com.eldanor.zmlsr.resources;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int colorAccent = 2131034154;
        public static final int colorPrimary = 2131034155;
        public static final int colorPrimaryDark = 2131034156;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher_background = 2131165362;
        public static final int ic_launcher_foreground = 2131165363;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131492866;
        public static final int ic_launcher_round = 2131492867;
    }

    public static final class raw {
        private raw() {}

        public static final int rawResource = 2131558400;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131623995;
        public static final int game_init_download_dll_compare_str = 2131624002;
        public static final int permission_always_denied = 2131624089;
        public static final int permission_cancel = 2131624090;
        public static final int permission_denied = 2131624091;
        public static final int permission_ensure = 2131624092;
        public static final int permission_hint = 2131624093;
        public static final int permission_install_msg = 2131624094;
        public static final int permission_request_msg = 2131624095;
        public static final int permission_setting = 2131624096;
        public static final int permission_setting_msg = 2131624097;
        public static final int photo_save_succ = 2131624098;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131689478;
        public static final int AppTheme = 2131689479;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config_unity = 2131820551;
    }
}
