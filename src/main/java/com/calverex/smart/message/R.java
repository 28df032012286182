package com.calverex.smart.message;

public final class R {
  public static final class anim {
  }
  public static final class attr {
  }
  public static final class bool {
  }
  public static final class color {


    public static int a = 2131100666;


    public static int b = 2131100669;


    public static int c = 2131100680;


    public static int d = 2131100705;


    public static int e = 2131100854;


    public static int f = 2131100865;
  }
  public static final class dimen {
  }
  public static final class drawable {


    public static int a = 2131231249;


    public static int b = 2131231250;


    public static int c = 2131231326;


    public static int d = 2131234019;


    public static int e = 2131234020;


    public static int f = 2131234256;


    public static int g = 2131234259;


    public static int h = 2131234260;


    public static int i = 2131234264;


    public static int j = 2131234440;


    public static int k = 2131234441;


    public static int l = 2131234456;


    public static int m = 2131234476;


    public static int n = 2131234491;


    public static int o = 2131234492;


    public static int p = 2131234493;


    public static int q = 2131234494;


    public static int r = 2131234499;


    public static int s = 2131234500;


    public static int t = 2131234503;


    public static int u = 2131234515;


    public static int v = 2131234516;


    public static int w = 2131235000;
  }
  public static final class id {


    public static int A = 2131363780;


    public static int A0 = 2131366637;


    public static int A1 = 2131368772;


    public static int B = 2131363955;


    public static int B0 = 2131366639;


    public static int B1 = 2131368885;


    public static int C = 2131364019;


    public static int C0 = 2131366643;


    public static int C1 = 2131368914;


    public static int D = 2131364254;


    public static int D0 = 2131366711;


    public static int D1 = 2131368932;


    public static int E = 2131364309;


    public static int E0 = 2131366719;


    public static int E1 = 2131368941;


    public static int F = 2131364334;


    public static int F0 = 2131366720;


    public static int F1 = 2131369035;


    public static int G = 2131364374;


    public static int G0 = 2131366733;


    public static int G1 = 2131369055;


    public static int H = 2131364430;


    public static int H0 = 2131366736;


    public static int H1 = 2131369122;


    public static int I = 2131364450;


    public static int I0 = 2131366745;


    public static int I1 = 2131369124;


    public static int J = 2131364467;


    public static int J0 = 2131366782;


    public static int K = 2131364495;


    public static int K0 = 2131366790;


    public static int L = 2131364541;


    public static int L0 = 2131366822;


    public static int M = 2131364542;


    public static int M0 = 2131366917;


    public static int N = 2131364549;


    public static int N0 = 2131366939;


    public static int O = 2131364600;


    public static int O0 = 2131367190;


    public static int P = 2131364629;


    public static int P0 = 2131367196;


    public static int Q = 2131364630;


    public static int Q0 = 2131367464;


    public static int R = 2131364631;


    public static int R0 = 2131367472;


    public static int S = 2131364690;


    public static int S0 = 2131367475;


    public static int T = 2131364701;


    public static int T0 = 2131367512;


    public static int U = 2131364758;


    public static int U0 = 2131367525;


    public static int V = 2131364816;


    public static int V0 = 2131367533;


    public static int W = 2131364846;


    public static int W0 = 2131367587;


    public static int X = 2131364911;


    public static int X0 = 2131367624;


    public static int Y = 2131365120;


    public static int Y0 = 2131367627;


    public static int Z = 2131365147;


    public static int Z0 = 2131367635;


    public static int a = 2131361991;


    public static int a0 = 2131365155;


    public static int a1 = 2131367636;


    public static int b = 2131361992;


    public static int b0 = 2131365168;


    public static int b1 = 2131367638;


    public static int c = 2131362207;


    public static int c0 = 2131365180;


    public static int c1 = 2131367661;


    public static int d = 2131362768;


    public static int d0 = 2131365196;


    public static int d1 = 2131367704;


    public static int e = 2131362773;


    public static int e0 = 2131365229;


    public static int e1 = 2131367718;


    public static int f = 2131362855;


    public static int f0 = 2131365230;


    public static int f1 = 2131367759;


    public static int g = 2131362857;


    public static int g0 = 2131365241;


    public static int g1 = 2131367809;


    public static int h = 2131362879;


    public static int h0 = 2131365460;


    public static int h1 = 2131367876;


    public static int i = 2131362939;


    public static int i0 = 2131365923;


    public static int i1 = 2131367910;


    public static int j = 2131363092;


    public static int j0 = 2131366018;


    public static int j1 = 2131367943;


    public static int k = 2131363121;


    public static int k0 = 2131366079;


    public static int k1 = 2131367947;


    public static int l = 2131363122;


    public static int l0 = 2131366105;


    public static int l1 = 2131368008;


    public static int m = 2131363141;


    public static int m0 = 2131366119;


    public static int m1 = 2131368138;


    public static int n = 2131363195;


    public static int n0 = 2131366120;


    public static int n1 = 2131368200;


    public static int o = 2131363265;


    public static int o0 = 2131366280;


    public static int o1 = 2131368285;


    public static int p = 2131363336;


    public static int p0 = 2131366308;


    public static int p1 = 2131368306;


    public static int q = 2131363355;


    public static int q0 = 2131366381;


    public static int q1 = 2131368556;


    public static int r = 2131363583;


    public static int r0 = 2131366401;


    public static int r1 = 2131368581;


    public static int s = 2131363585;


    public static int s0 = 2131366405;


    public static int s1 = 2131368582;


    public static int t = 2131363604;


    public static int t0 = 2131366408;


    public static int t1 = 2131368583;


    public static int u = 2131363605;


    public static int u0 = 2131366410;


    public static int u1 = 2131368605;


    public static int v = 2131363606;


    public static int v0 = 2131366472;


    public static int v1 = 2131368606;


    public static int w = 2131363607;


    public static int w0 = 2131366485;


    public static int w1 = 2131368609;


    public static int x = 2131363614;


    public static int x0 = 2131366493;


    public static int x1 = 2131368685;


    public static int y = 2131363615;


    public static int y0 = 2131366541;


    public static int y1 = 2131368726;


    public static int z = 2131363661;


    public static int z0 = 2131366607;


    public static int z1 = 2131368754;
  }
  public static final class integer {


    public static int a = 2131427333;
  }
  public static final class layout {


    public static int A = 2131560368;


    public static int B = 2131560369;


    public static int C = 2131560373;


    public static int D = 2131560374;


    public static int E = 2131560375;


    public static int F = 2131560376;


    public static int G = 2131560377;


    public static int H = 2131560378;


    public static int I = 2131560379;


    public static int J = 2131560380;


    public static int K = 2131560383;


    public static int L = 2131560385;


    public static int M = 2131560386;


    public static int N = 2131560387;


    public static int O = 2131560388;


    public static int P = 2131560389;


    public static int Q = 2131560390;


    public static int R = 2131560403;


    public static int S = 2131560404;


    public static int T = 2131560413;


    public static int U = 2131560416;


    public static int V = 2131560477;


    public static int W = 2131560478;


    public static int X = 2131560602;


    public static int Y = 2131560603;


    public static int Z = 2131560604;


    public static int a = 2131558526;


    public static int a0 = 2131560606;


    public static int b = 2131558527;


    public static int b0 = 2131560607;


    public static int c = 2131558587;


    public static int c0 = 2131560799;


    public static int d = 2131559482;


    public static int e = 2131559845;


    public static int f = 2131560192;


    public static int g = 2131560208;


    public static int h = 2131560211;


    public static int i = 2131560212;


    public static int j = 2131560315;


    public static int k = 2131560326;


    public static int l = 2131560327;


    public static int m = 2131560329;


    public static int n = 2131560330;


    public static int o = 2131560332;


    public static int p = 2131560333;


    public static int q = 2131560334;


    public static int r = 2131560336;


    public static int s = 2131560337;


    public static int t = 2131560338;


    public static int u = 2131560339;


    public static int v = 2131560340;


    public static int w = 2131560356;


    public static int x = 2131560357;


    public static int y = 2131560358;


    public static int z = 2131560359;
  }
  public static final class menu {


  }
  public static final class string {


    public static int A = 2131956920;


    public static int A0 = 2131960049;


    public static int B = 2131956924;


    public static int B0 = 2131960056;


    public static int C = 2131956929;


    public static int C0 = 2131960164;


    public static int D = 2131956935;


    public static int D0 = 2131960165;


    public static int E = 2131957085;


    public static int E0 = 2131960190;


    public static int F = 2131957131;


    public static int F0 = 2131960194;


    public static int G = 2131957132;


    public static int G0 = 2131960198;


    public static int H = 2131957133;


    public static int H0 = 2131960199;


    public static int I = 2131957632;


    public static int I0 = 2131960346;


    public static int J = 2131957848;


    public static int J0 = 2131960348;


    public static int K = 2131957981;


    public static int K0 = 2131960349;


    public static int L = 2131957985;


    public static int L0 = 2131960350;


    public static int M = 2131958076;


    public static int M0 = 2131960352;


    public static int N = 2131958088;


    public static int N0 = 2131960634;


    public static int O = 2131959073;


    public static int O0 = 2131960635;


    public static int P = 2131959074;


    public static int P0 = 2131960643;


    public static int Q = 2131959151;


    public static int Q0 = 2131960722;


    public static int R = 2131959164;


    public static int R0 = 2131960791;


    public static int S = 2131959204;


    public static int S0 = 2131960792;


    public static int T = 2131959334;


    public static int T0 = 2131960793;


    public static int U = 2131959335;


    public static int U0 = 2131960794;


    public static int V = 2131959443;


    public static int V0 = 2131960874;


    public static int W = 2131959601;


    public static int W0 = 2131960875;


    public static int X = 2131959786;


    public static int X0 = 2131960876;


    public static int Y = 2131959787;


    public static int Y0 = 2131960891;


    public static int Z = 2131959788;


    public static int Z0 = 2131960892;


    public static int a = 2131952517;


    public static int a0 = 2131959789;


    public static int a1 = 2131960918;


    public static int b = 2131952804;


    public static int b0 = 2131959791;


    public static int b1 = 2131960919;


    public static int c = 2131953603;


    public static int c0 = 2131959967;


    public static int c1 = 2131960920;


    public static int d = 2131955215;


    public static int d0 = 2131959968;


    public static int d1 = 2131960921;


    public static int e = 2131956887;


    public static int e0 = 2131959972;


    public static int e1 = 2131960922;


    public static int f = 2131956888;


    public static int f0 = 2131959973;


    public static int f1 = 2131960935;


    public static int g = 2131956889;


    public static int g0 = 2131959976;


    public static int g1 = 2131960938;


    public static int h = 2131956890;


    public static int h0 = 2131959977;


    public static int h1 = 2131960939;


    public static int i = 2131956891;


    public static int i0 = 2131959978;


    public static int j = 2131956892;


    public static int j0 = 2131959980;


    public static int k = 2131956893;


    public static int k0 = 2131959981;


    public static int l = 2131956894;


    public static int l0 = 2131959984;


    public static int m = 2131956895;


    public static int m0 = 2131959985;


    public static int n = 2131956896;


    public static int n0 = 2131959986;


    public static int o = 2131956897;


    public static int o0 = 2131959988;


    public static int p = 2131956898;


    public static int p0 = 2131959989;


    public static int q = 2131956899;


    public static int q0 = 2131959990;


    public static int r = 2131956900;


    public static int r0 = 2131959991;


    public static int s = 2131956901;


    public static int s0 = 2131959992;


    public static int t = 2131956902;


    public static int t0 = 2131959995;


    public static int u = 2131956903;


    public static int u0 = 2131959996;


    public static int v = 2131956907;


    public static int v0 = 2131959997;


    public static int w = 2131956909;


    public static int w0 = 2131960000;


    public static int x = 2131956916;


    public static int x0 = 2131960003;


    public static int y = 2131956918;


    public static int y0 = 2131960005;


    public static int z = 2131956919;


    public static int z0 = 2131960034;
  }
  public static final class style {


    public static int a = 2132017490;
  }
  public static final class styleable {


    public static int A = 1;


    public static int B = 2;


    public static int C = 3;


    public static int D = 4;


    public static int E = 5;


    public static int F = 6;


    public static int G = 7;


    public static int H = 8;


    public static int I = 10;


    public static int J = 11;


    public static int K = 14;


    public static int L = 15;


    public static int M = 16;


    public static int N = 17;


    public static int b;


    public static int c = 1;


    public static int d = 2;


    public static int e = 3;


    public static int f = 4;


    public static int g = 5;


    public static int h = 6;


    public static int i = 7;


    public static int j = 8;


    public static int k = 9;


    public static int l = 10;


    public static int m = 11;


    public static int n = 12;


    public static int o = 13;


    public static int p = 14;


    public static int q = 15;


    public static int r = 16;


    public static int s = 17;


    public static int t = 18;


    public static int u = 19;


    public static int v = 20;


    public static int w = 21;


    public static int[] a = new int[]{16842964, 16842999, 16843001, 2130970701, 2130970702, 2130970703, 2130970704, 2130970705, 2130970706, 2130970707, 2130970708, 2130970709, 2130970710, 2130970711, 2130970712, 2130970713, 2130970714, 2130970715, 2130970716, 2130970717, 2130970718, 2130970719};


    public static int z;


    public static int[] x = new int[]{16842948, 16842964, 2130969423, 2130969991, 2130970098, 2130970368, 2130970415, 2130970416, 2130970645, 2130970646, 2130970647, 2130970648, 2130970649, 2130970650};


    public static int[] y = new int[]{2130970683, 2130970684, 2130970685, 2130970686, 2130970687, 2130970688, 2130970689, 2130970690, 2130970691, 2130970692, 2130970693, 2130970694, 2130970695, 2130970696, 2130970697, 2130970698, 2130970699, 2130970700};
  }

}
