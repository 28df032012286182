package com.calverex.smart.home.theme;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int thing_appshell_skin_tab_height = 2131165954;
        public static int thing_tab_skin_icon_size = 2131166759;
        public static int thing_tab_skin_large_icon_size = 2131166760;
        public static int thing_tab_skin_text_bottom_margin = 2131166761;

        private dimen() {
        }
    }

    public static final class id {
        public static int icon = 2131363943;
        public static int red_point = 2131366320;
        public static int tabhost = 2131367241;
        public static int tag_predraw_observer = 2131367255;
        public static int title = 2131367390;

        private id() {
        }
    }

    public static final class layout {
        public static int thing_skin_tab_item_mixed = 2131560795;

        private layout() {
        }
    }
}
