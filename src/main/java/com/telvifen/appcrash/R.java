package com.telvifen.appcrash;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int slide_down = 2130772005;
        public static final int slide_up = 2130772006;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165926;
        public static final int activity_vertical_margin = 2131165927;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_btn_rounded = 2131230889;
        public static final int bg_rounded = 2131230894;
        public static final int crash = 2131231009;

        private drawable() {
        }
    }

    public static final class id {
        public static final int appName = 2131361985;
        public static final int close = 2131362260;
        public static final int content = 2131362306;
        public static final int crash = 2131362324;
        public static final int crashText = 2131362325;
        public static final int parent = 2131363253;

        private id() {
        }
    }

    public static final class layout {
        public static final int app_crash_activity = 2131558611;
        public static final int app_crash_view = 2131558612;
        public static final int content = 2131558688;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher;

        private mipmap() {
        }

        static {
            ic_launcher = 2131689474;
        }
    }

    public static final class string {
        public static final int _crash = 2131886083;
        public static final int _ok = 2131886084;
        public static final int app_name = 2131886147;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131951624;
        public static final int AppTheme = 2131951631;

        private style() {
        }
    }
}
