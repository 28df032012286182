package com.calverex.smart.intelligence_bridge;

public final class R {

    public static final class bool {
        public static int a = 2131034456;
        public static int support_agent_tab = com.calverex.sample.R.bool.intelligence_bridge__support_agent_tab;
    }

    public static final class drawable {
        public static int a = 2131232845;
        public static int b = 2131233152;
        public static int c = 2131233179;
        public static int d = 2131234536;
        public static int e = 2131235089;
        public static int f = 2131235090;
        public static int ic_smart_tab_default = com.calverex.sample.R.drawable.intelligence_bridge__ic_smart_tab_default;
        public static int ic_smart_tab_default_selected = com.calverex.sample.R.drawable.intelligence_bridge__ic_smart_tab_default_selected;
        public static int default_head_pic = com.calverex.sample.R.drawable.intelligence_bridge__default_head_pic;
    }

    public static final class layout {
        public static int a = 2131558602;
        public static int b = 2131558626;
        public static int c = 2131559511;
        public static int d = 2131559513;
        public static int e = 2131559723;
        public static int f = 2131559741;
        public static int g = 2131559744;
        public static int h = 2131559745;
        public static int i = 2131559748;
        public static int j = 2131559749;
        public static int k = 2131559750;
        public static int l = 2131559799;
        public static int m = 2131559839;
        public static int n = 2131559840;
        public static int fragment_smart = com.calverex.sample.R.layout.intelligence_bridge__fragment_smart;
        public static int activity_more_assistant = com.calverex.sample.R.layout.intelligence_bridge__activity_more_assistant;
    }

    public static final class id {
        public static int a = 2131362259;
        public static int b = 2131362340;
        public static int c = 2131362744;
        public static int d = 2131362747;
        public static int e = 2131362750;
        public static int f = 2131362751;
        public static int g = 2131362754;
        public static int h = 2131363024;
        public static int i = 2131363359;
        public static int j = 2131363809;
        public static int k = 2131364287;
        public static int l = 2131364327;
        public static int m = 2131364495;
        public static int n = 2131364823;
        public static int o = 2131365648;
        public static int p = 2131365650;
        public static int q = 2131365745;
        public static int r = 2131365746;
        public static int s = 2131365747;
        public static int t = 2131366285;
        public static int u = 2131366294;
        public static int v = 2131366317;
        public static int w = 2131366320;
        public static int x = 2131366324;
        public static int y = 2131367036;
        public static int z = 2131367037;
        public static int A = 2131367413;
        public static int B = 2131367419;
        public static int C = 2131368116;
        public static int D = 2131368286;
        public static int E = 2131368306;
        public static int F = 2131368387;
        public static int G = 2131368754;
        public static int fragment_container = com.calverex.sample.R.id.intelligence_bridge__fragment_container;
        public static int toolbar = com.calverex.sample.R.id.intelligence_bridge__toolbar;
        public static int home_nav = com.calverex.sample.R.id.intelligence_bridge__home_nav;
        public static int iv_avatar = com.calverex.sample.R.id.intelligence_bridge__iv_avatar;
        public static int iv_order = com.calverex.sample.R.id.intelligence_bridge__iv_order;
        public static int iv_ai_assistant = com.calverex.sample.R.id.intelligence_bridge__iv_ai_assistant;
        public static int recycler_view = com.calverex.sample.R.id.intelligence_bridge__recycler_view;
        public static int loading_view = com.calverex.sample.R.id.intelligence_bridge__loading_view;
        public static int empty_view = com.calverex.sample.R.id.intelligence_bridge__empty_view;
    }

    public static final class string {
        public static int a = 2131952548;
        public static int b = 2131952549;
        public static int c = 2131952550;
        public static int d = 2131954460;
        public static int e = 2131959569;
        public static int f = 2131960135;
        public static int agent_tab_title = com.calverex.sample.R.string.intelligence_bridge__agent_tab_title;
        public static int smart_tab_title = com.calverex.sample.R.string.intelligence_bridge__smart_tab_title;
        public static int smart_widget_scene = com.calverex.sample.R.string.intelligence_bridge__smart_widget_scene;
        public static int smart_widget_automation = com.calverex.sample.R.string.intelligence_bridge__smart_widget_automation;
        public static int smart_more_service = com.calverex.sample.R.string.intelligence_bridge__smart_more_service;
        public static int smart_recently_used = com.calverex.sample.R.string.intelligence_bridge__smart_recently_used;
    }

}
