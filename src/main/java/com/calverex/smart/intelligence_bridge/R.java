package com.calverex.smart.intelligence_bridge;

public final class R {

    public static final class bool {
        public static int a = 2131034456;
    }

    public static final class drawable {
        public static int a = 2131232845;
        public static int b = 2131233152;
        public static int c = 2131233179;
        public static int d = 2131234536;
        public static int e = 2131235089;
        public static int f = 2131235090;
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
    }

    public static final class string {
        public static int a = 2131952548;
        public static int b = 2131952549;
        public static int c = 2131952550;
        public static int d = 2131954460;
        public static int e = 2131959569;
        public static int f = 2131960135;
    }

}
