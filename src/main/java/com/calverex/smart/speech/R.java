package com.calverex.smart.speech;

public final class R {

    public static final class array {
        public static int arrayResourceA = 0x7f03001d;
        public static int arrayResourceB = 0x7f03001e;
    }

    public static final class bool {
        public static int boolResourceA = 0x7f0500d0;
        public static int supportAiResource = 0x7f050159;
    }

    public static final class color {
        public static int colorResourceA = 0x7f0602da;
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static int drawableResourceA = 0x7f0807fb;
        public static int drawableResourceB = 0x7f0807fd;
        public static int drawableResourceC = 0x7f080800;
        public static int drawableResourceD = 0x7f08080c;
        public static int drawableResourceE = 0x7f08080d;
        public static int drawableResourceF = 0x7f08080e;
        public static int drawableResourceG = 0x7f080812;
        public static int drawableResourceH = 0x7f080822;
        public static int drawableResourceI = 0x7f0809a4;
        public static int drawableResourceJ = 0x7f0809a5;
    }

    public static final class id {
        public static int idResourceA = 0x7f0a00ce;
        public static int idResourceB = 0x7f0a07e9;
        public static int idResourceC = 0x7f0a08fb;
        public static int idResourceD = 0x7f0a08fd;
        public static int idResourceE = 0x7f0a08fe;
        public static int idResourceF = 0x7f0a08ff;
        public static int idResourceG = 0x7f0a0956;
        public static int idResourceH = 0x7f0a09ad;
        public static int idResourceI = 0x7f0a0a20;
        public static int idResourceJ = 0x7f0a0c37;
        public static int idResourceK = 0x7f0a0c42;
        public static int idResourceL = 0x7f0a0c47;
        public static int idResourceM = 0x7f0a0c5d;
        public static int idResourceN = 0x7f0a0cbe;
        public static int idResourceO = 0x7f0a0cfe;
        public static int idResourceP = 0x7f0a0d13;
        public static int idResourceQ = 0x7f0a116c;
        public static int idResourceR = 0x7f0a116d;
        public static int idResourceS = 0x7f0a1175;
        public static int idResourceT = 0x7f0a1176;
        public static int idResourceU = 0x7f0a1192;
        public static int idResourceV = 0x7f0a11a3;
        public static int idResourceW = 0x7f0a11d1;
        public static int idResourceX = 0x7f0a1474;
        public static int idResourceY = 0x7f0a1514;
        public static int idResourceZ = 0x7f0a174d;
        public static int idResourceUpperA = 0x7f0a180b;
        public static int idResourceUpperB = 0x7f0a181c;
        public static int idResourceUpperC = 0x7f0a18c6;
        public static int idResourceUpperD = 0x7f0a1997;
        public static int idResourceUpperE = 0x7f0a1a12;
        public static int idResourceUpperF = 0x7f0a1a13;
        public static int idResourceUpperG = 0x7f0a1a30;
        public static int idResourceUpperH = 0x7f0a1a4c;
        public static int idResourceUpperI = 0x7f0a1aae;
        public static int idResourceUpperJ = 0x7f0a1ad3;
        public static int idResourceUpperK = 0x7f0a1ba1;
    }

    public static final class layout {
        public static int layoutResourceA = 0x7f0d0081;
        public static int layoutResourceB = 0x7f0d01c2;
        public static int layoutResourceC = 0x7f0d0379;
        public static int layoutResourceD = 0x7f0d0542;
        public static int layoutResourceE = 0x7f0d0578;
        public static int layoutResourceF = 0x7f0d08e0;
        public static int layoutResourceG = 0x7f0d08e1;
        public static int layoutResourceH = 0x7f0d08e2;
        public static int layoutResourceI = 0x7f0d08e3;
        public static int layoutResourceJ = 0x7f0d08e4;
        public static int layoutResourceK = 0x7f0d08e5;
        public static int layoutResourceL = 0x7f0d08e6;
        public static int layoutResourceM = 0x7f0d08e7;
    }

    public static final class mipmap {
    }

    public static final class raw {
        public static int rawResourceA = 0x7f12000e;
    }

    public static final class string {
        public static int stringResourceA = 0x7f1319f2;
        public static int stringResourceB = 0x7f1323f5;
        public static int stringResourceC = 0x7f1323f7;
        public static int stringResourceD = 0x7f1323fa;
        public static int stringResourceE = 0x7f1323ff;
        public static int stringResourceF = 0x7f132400;
        public static int stringResourceG = 0x7f132401;
        public static int stringResourceH = 0x7f132405;
        public static int stringResourceI = 0x7f132406;
        public static int stringResourceJ = 0x7f132407;
        public static int stringResourceK = 0x7f132408;
    }

    public static final class style {
    }
}
