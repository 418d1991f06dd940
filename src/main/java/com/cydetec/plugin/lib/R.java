package com.cydetec.plugin.lib;

public final class R {

    public static final class string {
        public static final int app_name = 2131165196;
    }

    public static final class drawable {

        public static final int scrollbar=2130837715;
    }

    public static final class anim {

        public static final int activity_close_enter = 2131034112;

        public static final int activity_close_exit = 2131034113;

        public static final int activity_open_enter = 2131034114;

        public static final int activity_open_exit = 2131034115;
    }

    public static final class style {

        public static final int Scrollbar=2131427330;

    }
}
