package com.calverex.smart.scene.recommend;

public final class R {
    public static final class anim {
    }

    public static final class dimen {
    }

    public static final class drawable {

        public static int drawable_2131234642 = 2131234642;
        public static int drawable_2131234643 = 2131234643;
        public static int drawable_2131234734 = 2131234734;
        public static int drawable_2131234823 = 2131234823;
        public static int drawable_2131234935 = 2131234935;
    }

    public static final class id {

        public static int id_2131361871 = 2131361871;
        public static int id_2131361921 = 2131361921;
        public static int id_2131362003 = 2131362003;
        public static int id_2131362268 = 2131362268;
        public static int id_2131362467 = 2131362467;
        public static int id_2131362734 = 2131362734;
        public static int id_2131362753 = 2131362753;
        public static int id_2131362807 = 2131362807;
        public static int id_2131362886 = 2131362886;
        public static int id_2131362910 = 2131362910;
        public static int id_2131362989 = 2131362989;
        public static int id_2131363112 = 2131363112;
        public static int id_2131363253 = 2131363253;
        public static int id_2131363372 = 2131363372;
        public static int id_2131363777 = 2131363777;
        public static int id_2131363905 = 2131363905;
        public static int id_2131363928 = 2131363928;
        public static int id_2131363969 = 2131363969;
        public static int id_2131364066 = 2131364066;
        public static int id_2131364384 = 2131364384;
        public static int id_2131364462 = 2131364462;
        public static int id_2131364697 = 2131364697;
        public static int id_2131364720 = 2131364720;
        public static int id_2131365208 = 2131365208;
        public static int id_2131365353 = 2131365353;
        public static int id_2131365939 = 2131365939;
        public static int id_2131366287 = 2131366287;
        public static int id_2131366561 = 2131366561;
        public static int id_2131366609 = 2131366609;
        public static int id_2131366648 = 2131366648;
        public static int id_2131366662 = 2131366662;
        public static int id_2131366673 = 2131366673;
        public static int id_2131366675 = 2131366675;
        public static int id_2131366754 = 2131366754;
        public static int id_2131366755 = 2131366755;
        public static int id_2131366970 = 2131366970;
        public static int id_2131366971 = 2131366971;
        public static int id_2131367404 = 2131367404;
        public static int id_2131367413 = 2131367413;
        public static int id_2131367685 = 2131367685;
        public static int id_2131367700 = 2131367700;
        public static int id_2131367857 = 2131367857;
        public static int id_2131368018 = 2131368018;
        public static int id_2131368083 = 2131368083;
        public static int id_2131368145 = 2131368145;
        public static int id_2131368190 = 2131368190;
        public static int id_2131368508 = 2131368508;
        public static int id_2131368688 = 2131368688;
        public static int id_2131368754 = 2131368754;
    }

    public static final class layout {

        public static int layout_2131558783 = 2131558783;
        public static int layout_2131559207 = 2131559207;
        public static int layout_2131559279 = 2131559279;
        public static int layout_2131559525 = 2131559525;
        public static int layout_2131560120 = 2131560120;
        public static int layout_2131560452 = 2131560452;
        public static int layout_2131560454 = 2131560454;
        public static int layout_2131560455 = 2131560455;
        public static int layout_2131560456 = 2131560456;
        public static int layout_2131560457 = 2131560457;
        public static int layout_2131560458 = 2131560458;
        public static int layout_2131560459 = 2131560459;
        public static int layout_2131560460 = 2131560460;
        public static int layout_2131560461 = 2131560461;
        public static int layout_2131560462 = 2131560462;
        public static int layout_2131560463 = 2131560463;
    }

    public static final class menu {

        public static int menu_2131623960 = 2131623960;
    }

    public static final class string {

        public static int string_2131953511 = 2131953511;
        public static int string_2131953512 = 2131953512;
        public static int string_2131953514 = 2131953514;
        public static int string_2131953515 = 2131953515;
        public static int string_2131953517 = 2131953517;
        public static int string_2131953519 = 2131953519;
        public static int string_2131953520 = 2131953520;
        public static int string_2131953522 = 2131953522;
    }

    public static final class style {
    }

}
