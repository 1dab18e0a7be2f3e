package com.brivetec.astreamplayer;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int banner = 2131230799;
        public static int launch_background = 2131231077;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689506;
        public static int cast_app_id = 2131689520;
    }

    public static final class style {
        private style() {}

        public static int LaunchTheme = 2131755176;
        public static int NormalTheme = 2131755177;
    }
}
