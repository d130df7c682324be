package com.galrodex.androidbase;

public final class R {
    private R() {}

    public static final class style {
        public static final int DodLibCustomDialog = 2131558569;
        public static final int dodlibSmallLoadingProgressStyle = 2131558765;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 2131492904;

        private string() {}
    }

    public static final class layout {
        public static final int dodlib_waiting_progress = 2131361843;

        private layout() {}
    }

    public static final class id {
        public static final int pb_loading = 2131230886;

        private id() {}
    }

    public static final class drawable {
        public static final int dodlib_loopin_loading_1 = 2131165338;
        public static final int dodlib_loopin_loading_11 = 2131165339;
        public static final int dodlib_loopin_loading_3 = 2131165340;
        public static final int dodlib_loopin_loading_5 = 2131165341;
        public static final int dodlib_loopin_loading_7 = 2131165342;
        public static final int dodlib_loopin_loading_9 = 2131165343;
        public static final int dodlib_refresh_loading = 2131165344;

        private drawable() {}
    }

    public static final class color {
        public static final int dodlibTranslucent = 2131034164;

        private color() {}
    }
}
