package io.presage;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int btn_presage_mraid_close = 2131165306;
        public static final int ic_presage_notification_icon = 2131165348;

        private drawable() {}
    }

    public static final class layout {
        public static final int presage_notification = 2131427422;

        private layout() {}
    }

    public static final class raw {
        public static final int mraid = 2131623936;

        private raw() {}
    }

    public static final class string {
        public static final int presage_app_install_notification_title = 2131689615;
        public static final int presage_app_install_wait = 2131689616;

        private string() {}
    }

    public static final class style {
        public static final int Presage_AdScreen = 2131755220;
        public static final int Presage_AdScreen_Translucent = 2131755221;

        private style() {}
    }
}
