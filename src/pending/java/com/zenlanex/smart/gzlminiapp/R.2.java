package com.zenlanex.smart.gzlminiapp;

public final class R {
  public static final class anim {
    public static int a=2130772075;

    public static int b=2130772076;

    public static int c=2130772077;

    public static int d=2130772078;

    public static int e=2130772079;

    public static int f=2130772080;

    public static int g=2130772081;

    public static int h=2130772082;

    public static int i=2130772083;

    public static int j=2130772084;

    public static int k=2130772086;

    public static int l=2130772087;

    public static int m=2130772088;

    public static int n=2130772090;

    public static int o=2130772091;

    public static int p=2130772092;

    public static int q=2130772093;

    public static int r=2130772094;
  }

  public static final class attr {
  }

  public static final class color {
    public static int a=2131100144;

    public static int b=2131100417;
  }

  public static final class dimen {
    public static int a=2131165574;

    public static int b=2131165575;

    public static int c=2131165576;

    public static int d=2131165577;

    public static int e=2131165578;

    public static int f=2131165579;

    public static int g=2131165580;

    public static int h=2131165581;

    public static int i=2131165582;

    public static int j=2131165583;

    public static int k=2131165584;

    public static int l=2131165585;

    public static int m=2131165586;

    public static int n=2131165590;

    public static int o=2131165591;

    public static int p=2131165592;

    public static int q=2131165593;

    public static int r=2131165594;

    public static int s=2131165595;
  }

  public static final class drawable {
    public static int a=2131231043;

    public static int b=2131231044;

    public static int c=2131232077;

    public static int d=2131232314;

    public static int e=2131232315;

    public static int f=2131232642;

    public static int g=2131232643;

    public static int h=2131232647;

    public static int i=2131232686;

    public static int j=2131232687;

    public static int k=2131232690;

    public static int l=2131233663;

    public static int m=2131233664;

    public static int n=2131233671;

    public static int o=2131233675;

    public static int p=2131233676;

    public static int q=2131233677;

    public static int r=2131233679;

    public static int s=2131233680;

    public static int t=2131233681;

    public static int u=2131233690;

    public static int v=2131233692;
  }

  public static final class id {
    public static int A=2131363103;

    public static int A0=2131363658;

    public static int A1=2131365183;

    public static int A2=2131367664;

    public static int B=2131363104;

    public static int B0=2131363659;

    public static int B1=2131365184;

    public static int B2=2131367875;

    public static int C=2131363105;

    public static int C0=2131363660;

    public static int C1=2131365185;

    public static int C2=2131368033;

    public static int D=2131363106;

    public static int D0=2131363661;

    public static int D1=2131365186;

    public static int D2=2131368160;

    public static int E=2131363107;

    public static int E0=2131363662;

    public static int E1=2131365187;

    public static int E2=2131368182;

    public static int F=2131363108;

    public static int F0=2131363663;

    public static int F1=2131365188;

    public static int F2=2131368183;

    public static int G=2131363109;

    public static int G0=2131363664;

    public static int G1=2131365189;

    public static int G2=2131368308;

    public static int H=2131363110;

    public static int H0=2131363665;

    public static int H1=2131365190;

    public static int H2=2131368321;

    public static int I=2131363111;

    public static int I0=2131363673;

    public static int I1=2131365191;

    public static int I2=2131368322;

    public static int J=2131363112;

    public static int J0=2131363742;

    public static int J1=2131365192;

    public static int K=2131363113;

    public static int K0=2131363743;

    public static int K1=2131365193;

    public static int L=2131363114;

    public static int L0=2131363769;

    public static int L1=2131365194;

    public static int M=2131363115;

    public static int M0=2131363770;

    public static int M1=2131365195;

    public static int N=2131363116;

    public static int N0=2131363865;

    public static int N1=2131365198;

    public static int O=2131363117;

    public static int O0=2131363866;

    public static int O1=2131365202;

    public static int P=2131363118;

    public static int P0=2131363868;

    public static int P1=2131365203;

    public static int Q=2131363119;

    public static int Q0=2131363869;

    public static int Q1=2131365204;

    public static int R=2131363120;

    public static int R0=2131363871;

    public static int R1=2131365205;

    public static int S=2131363121;

    public static int S0=2131363872;

    public static int S1=2131365206;

    public static int T=2131363122;

    public static int T0=2131363877;

    public static int T1=2131365207;

    public static int U=2131363123;

    public static int U0=2131364214;

    public static int U1=2131365208;

    public static int V=2131363124;

    public static int V0=2131364235;

    public static int V1=2131365209;

    public static int W=2131363149;

    public static int W0=2131364286;

    public static int W1=2131365210;

    public static int X=2131363150;

    public static int X0=2131364287;

    public static int X1=2131365211;

    public static int Y=2131363155;

    public static int Y0=2131364343;

    public static int Y1=2131365212;

    public static int Z=2131363237;

    public static int Z0=2131364410;

    public static int Z1=2131365213;

    public static int a=2131362317;

    public static int a0=2131363471;

    public static int a1=2131364423;

    public static int a2=2131365214;

    public static int b=2131362401;

    public static int b0=2131363473;

    public static int b1=2131364526;

    public static int b2=2131365215;

    public static int c=2131362405;

    public static int c0=2131363474;

    public static int c1=2131364556;

    public static int c2=2131365513;

    public static int d=2131362422;

    public static int d0=2131363490;

    public static int d1=2131364635;

    public static int d2=2131365544;

    public static int e=2131362423;

    public static int e0=2131363630;

    public static int e1=2131364943;

    public static int e2=2131365653;

    public static int f=2131362707;

    public static int f0=2131363631;

    public static int f1=2131365157;

    public static int f2=2131365715;

    public static int g=2131362865;

    public static int g0=2131363632;

    public static int g1=2131365162;

    public static int g2=2131365716;

    public static int h=2131362867;

    public static int h0=2131363634;

    public static int h1=2131365163;

    public static int h2=2131365773;

    public static int i=2131363038;

    public static int i0=2131363636;

    public static int i1=2131365164;

    public static int i2=2131365778;

    public static int j=2131363085;

    public static int j0=2131363637;

    public static int j1=2131365165;

    public static int j2=2131366223;

    public static int k=2131363086;

    public static int k0=2131363638;

    public static int k1=2131365166;

    public static int k2=2131366596;

    public static int l=2131363087;

    public static int l0=2131363639;

    public static int l1=2131365167;

    public static int l2=2131366765;

    public static int m=2131363088;

    public static int m0=2131363643;

    public static int m1=2131365168;

    public static int m2=2131366767;

    public static int n=2131363089;

    public static int n0=2131363644;

    public static int n1=2131365169;

    public static int n2=2131367072;

    public static int o=2131363090;

    public static int o0=2131363645;

    public static int o1=2131365170;

    public static int o2=2131367112;

    public static int p=2131363091;

    public static int p0=2131363646;

    public static int p1=2131365171;

    public static int p2=2131367340;

    public static int q=2131363092;

    public static int q0=2131363647;

    public static int q1=2131365172;

    public static int q2=2131367341;

    public static int r=2131363093;

    public static int r0=2131363648;

    public static int r1=2131365173;

    public static int r2=2131367343;

    public static int s=2131363094;

    public static int s0=2131363650;

    public static int s1=2131365174;

    public static int s2=2131367424;

    public static int t=2131363095;

    public static int t0=2131363651;

    public static int t1=2131365176;

    public static int t2=2131367537;

    public static int u=2131363096;

    public static int u0=2131363652;

    public static int u1=2131365177;

    public static int u2=2131367538;

    public static int v=2131363098;

    public static int v0=2131363653;

    public static int v1=2131365178;

    public static int v2=2131367539;

    public static int w=2131363099;

    public static int w0=2131363654;

    public static int w1=2131365179;

    public static int w2=2131367540;

    public static int x=2131363100;

    public static int x0=2131363655;

    public static int x1=2131365180;

    public static int x2=2131367661;

    public static int y=2131363101;

    public static int y0=2131363656;

    public static int y1=2131365181;

    public static int y2=2131367662;

    public static int z=2131363102;

    public static int z0=2131363657;

    public static int z1=2131365182;

    public static int z2=2131367663;
  }

  public static final class integer {
    public static int a=2131427333;
  }

  public static final class layout {
    public static int a=2131558528;

    public static int b=2131558553;

    public static int c=2131558575;

    public static int d=2131558576;

    public static int e=2131558577;

    public static int f=2131558578;

    public static int g=2131558579;

    public static int h=2131558580;

    public static int i=2131558607;

    public static int j=2131558615;

    public static int k=2131559205;

    public static int l=2131559206;

    public static int m=2131559207;

    public static int n=2131559208;

    public static int o=2131559209;

    public static int p=2131559211;

    public static int q=2131559213;

    public static int r=2131559235;

    public static int s=2131559236;

    public static int t=2131559237;

    public static int u=2131559238;

    public static int v=2131559239;

    public static int w=2131559240;

    public static int x=2131559327;

    public static int y=2131559395;

    public static int z=2131559396;

    public static int A=2131559397;

    public static int B=2131559398;

    public static int C=2131559399;

    public static int D=2131559400;

    public static int E=2131559402;

    public static int F=2131559537;

    public static int G=2131559586;

    public static int H=2131559926;

    public static int I=2131559927;

    public static int J=2131560815;

    public static int K=2131560816;

    public static int L=2131560817;

    public static int M=2131560820;

    public static int N=2131560821;
  }

  public static final class raw {
  }

  public static final class string {
    public static int a=2131951775;

    public static int b=2131952207;

    public static int c=2131953383;

    public static int d=2131953384;

    public static int e=2131953386;

    public static int f=2131953387;

    public static int g=2131953388;

    public static int h=2131953391;

    public static int i=2131953393;

    public static int j=2131953394;

    public static int k=2131953395;

    public static int l=2131953396;

    public static int m=2131953397;

    public static int n=2131953398;

    public static int o=2131953399;

    public static int p=2131953403;

    public static int q=2131953404;

    public static int r=2131953405;

    public static int s=2131953407;

    public static int t=2131953411;

    public static int u=2131953412;

    public static int v=2131953419;

    public static int w=2131953840;

    public static int x=2131953841;

    public static int y=2131953852;

    public static int z=2131953853;

    public static int A=2131953855;

    public static int B=2131953873;

    public static int C=2131953874;

    public static int D=2131953875;

    public static int E=2131953876;

    public static int F=2131953877;

    public static int G=2131953878;

    public static int H=2131953879;

    public static int I=2131953880;

    public static int J=2131953881;

    public static int K=2131953882;

    public static int L=2131953883;

    public static int M=2131953884;

    public static int N=2131953885;

    public static int O=2131953886;

    public static int P=2131953887;

    public static int Q=2131953888;

    public static int R=2131953889;

    public static int S=2131954748;

    public static int T=2131954750;

    public static int U=2131956326;

    public static int V=2131956327;

    public static int W=2131956328;

    public static int X=2131956329;

    public static int Y=2131956335;

    public static int Z=2131956341;

    public static int a0=2131956342;

    public static int b0=2131956343;

    public static int c0=2131956344;

    public static int d0=2131956345;

    public static int e0=2131956346;

    public static int f0=2131956347;

    public static int g0=2131956348;

    public static int h0=2131956349;

    public static int i0=2131956350;

    public static int j0=2131956369;

    public static int k0=2131956375;

    public static int l0=2131956376;

    public static int m0=2131956377;

    public static int n0=2131956389;

    public static int o0=2131956403;

    public static int p0=2131956432;

    public static int q0=2131956448;

    public static int r0=2131956449;

    public static int s0=2131956450;

    public static int t0=2131958169;
  }

  public static final class style {
    public static int a=2132017527;

    public static int b=2132017528;

    public static int c=2132017529;

    public static int d=2132017530;

    public static int e=2132017531;
  }

  public static final class styleable {
    public static int[] a={ 2130968779, 2130968780, 2130969102, 2130969103, 2130969104, 2130969105 };
  }
}
