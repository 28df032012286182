package com.calverex.smart.activator.panel.search;

public final class R {

    public static final class bool {
        public static int a = 2131034306;
        public static int b = 2131034386;
        public static int check_sub_device_support = com.calverex.sample.R.bool.panel_search__check_sub_device_support;
    }

    public static final class drawable {
        public static int a = 2131230867;
        public static int b = 2131232091;
        public static int c = 2131232093;
        public static int d = 2131232129;
        public static int e = 2131232174;
        public static int f = 2131232175;
        public static int g = 2131233243;
        public static int h = 2131233281;
    }

    public static final class id {
        public static int A = 2131368560;
        public static int a = 2131362260;
        public static int b = 2131362445;
        public static int c = 2131362488;
        public static int d = 2131362772;
        public static int e = 2131363012;
        public static int f = 2131364223;
        public static int g = 2131364331;
        public static int h = 2131364377;
        public static int i = 2131364420;
        public static int j = 2131364430;
        public static int k = 2131364736;
        public static int l = 2131365046;
        public static int m = 2131365297;
        public static int n = 2131365486;
        public static int o = 2131365749;
        public static int p = 2131366391;
        public static int q = 2131366612;
        public static int r = 2131366629;
        public static int s = 2131366762;
        public static int t = 2131367492;
        public static int u = 2131367493;
        public static int v = 2131367575;
        public static int w = 2131367725;
        public static int x = 2131367866;
        public static int y = 2131367931;
        public static int z = 2131367947;
        public static int tv_help = com.calverex.sample.R.id.panel_search__tv_help;
        public static int btn_next = com.calverex.sample.R.id.panel_search__btn_next;
        public static int rl_device_container = com.calverex.sample.R.id.panel_search__rl_device_container;
        public static int tv_found_count = com.calverex.sample.R.id.panel_search__tv_found_count;
        public static int ripple_view = com.calverex.sample.R.id.panel_search__ripple_view;
        public static int iv_device_icon = com.calverex.sample.R.id.panel_search__iv_device_icon;
        public static int tv_device_name = com.calverex.sample.R.id.panel_search__tv_device_name;
    }

    public static final class layout {
        public static int a = 2131558553;
        public static int b = 2131558586;
        public static int c = 2131558628;
        public static int d = 2131559164;
        public static int e = 2131559167;
        public static int f = 2131559170;
        public static int g = 2131559176;
        public static int h = 2131559177;
        public static int i = 2131559180;
        public static int j = 2131560508;
        public static int k = 2131560509;
        public static int activity_sub_device_config_search = com.calverex.sample.R.layout.panel_search__activity_sub_device_config_search;
        public static int item_sub_device_found = com.calverex.sample.R.layout.panel_search__item_sub_device_found;
        public static int activity_sub_device_config_help = com.calverex.sample.R.layout.panel_search__activity_sub_device_config_help;
    }

    public static final class string {
        public static int a = 2131953121;
        public static int b = 2131953369;
        public static int c = 2131953384;
        public static int d = 2131953386;
        public static int e = 2131953468;
        public static int f = 2131954092;
        public static int g = 2131954190;
        public static int h = 2131956713;
        public static int i = 2131958576;
        public static int j = 2131958733;
        public static int k = 2131959102;
        public static int l = 2131959105;
        public static int m = 2131959106;
        public static int n = 2131959336;
        public static int o = 2131959431;
        public static int p = 2131959443;
        public static int q = 2131959926;
        public static int sub_device_search_title = com.calverex.sample.R.string.panel_search__sub_device_search_title;
        public static int sub_device_search_timeout_tip = com.calverex.sample.R.string.panel_search__sub_device_search_timeout_tip;
        public static int sub_device_search_confirm = com.calverex.sample.R.string.panel_search__sub_device_search_confirm;
        public static int config_sub_device_search_config_success_tip = com.calverex.sample.R.string.panel_search__config_sub_device_search_config_success_tip;
    }

    public static final class xml {
    }
}
