package com.calverex.smart.album;

public final class R {
  public static final class attr {
    public static  int attr_7f04004d = 2130968653;
  }
  public static final class color {
    public static  int color_7f0602f3 = 2131100403;
  }
  public static final class drawable {
    public static  int ic_album_pause = com.calverex.sample.R.drawable.ic_album_pause;
    public static  int ic_album_play = com.calverex.sample.R.drawable.ic_album_play;
    public static  int drawable_7f080268 = 2131231336;
    public static  int drawable_7f080c15 = 2131233813;
    public static  int drawable_7f080c16 = 2131233814;
    public static  int drawable_7f080c1d = 2131233821;
    public static  int drawable_7f080c1e = 2131233822;
    public static  int drawable_7f080c20 = 2131233824;
    public static  int drawable_7f080c21 = 2131233825;
    public static  int drawable_7f080c22 = 2131233826;
    public static  int drawable_7f080c23 = 2131233827;
  }
  public static final class id {
    public static  int id_7f0a01a3 = 2131362211;
    public static  int id_7f0a01a5 = 2131362213;
    public static  int id_7f0a01a6 = 2131362214;
    public static  int id_7f0a01a7 = 2131362215;
    public static  int id_7f0a01a9 = 2131362217;
    public static  int id_7f0a01ad = 2131362221;
    public static  int id_7f0a01ae = 2131362222;
    public static  int id_7f0a01af = 2131362223;
    public static  int id_7f0a01b0 = 2131362224;
    public static  int id_7f0a01d0 = 2131362256;
    public static  int id_7f0a0249 = 2131362377;
    public static  int id_7f0a0473 = 2131362931;
    public static  int id_7f0a0547 = 2131363143;
    public static  int id_7f0a0935 = 2131364149;
    public static  int id_7f0a09f0 = 2131364336;
    public static  int id_7f0a0ef5 = 2131365621;
    public static  int id_7f0a0ef6 = 2131365622;
    public static  int id_7f0a0ef7 = 2131365623;
    public static  int id_7f0a0ef9 = 2131365625;
    public static  int id_7f0a0efa = 2131365626;
    public static  int id_7f0a0efb = 2131365627;
    public static  int id_7f0a10e3 = 2131366115;
    public static  int id_7f0a10e4 = 2131366116;
    public static  int id_7f0a12e2 = 2131366626;
    public static  int id_7f0a12e3 = 2131366627;
    public static  int id_7f0a12e4 = 2131366628;
    public static  int id_7f0a15d7 = 2131367383;
    public static  int id_7f0a1614 = 2131367444;
    public static  int id_7f0a1a9a = 2131368602;
    public static  int id_7f0a1c09 = 2131368969;
    public static  int id_7f0a1c2c = 2131369004;
    public static  int id_7f0a1c2d = 2131369005;
    public static  int id_7f0a1c8c = 2131369100;
  }
  public static final class layout {
    public static  int activity_album_content = 2131558528;
    public static  int activity_local_album = 2131558589;
    public static  int camera_album_recycle_item_photo = 2131558953;
    public static  int camera_album_recycle_item_round_photo = 2131558954;
    public static  int camera_album_recycle_item_round_video = 2131558955;
    public static  int camera_album_recycle_item_video = 2131558956;
    public static  int camera_album_recycle_item_video_v2 = 2131558957;
    public static  int photo_thumbnail_item = 2131560428;
    public static  int photo_thumbnail_section = 2131560429;
    public static  int view_camera_album_round_video = 2131561064;
    public static  int view_camera_album_video = 2131561065;
    public static  int view_camera_album_video_v2 = 2131561066;
  }
  public static final class menu {
    public static  int menu_7f0e0003 = 2131623939;
  }
  public static final class string {
    public static  int string_7f1300db = 2131951835;
    public static  int string_7f13053e = 2131952958;
    public static  int string_7f130e67 = 2131955303;
    public static  int string_7f130ec2 = 2131955394;
    public static  int string_7f131121 = 2131956001;
    public static  int string_7f131122 = 2131956002;
    public static  int string_7f131123 = 2131956003;
    public static  int string_7f131745 = 2131957573;
    public static  int string_7f13185b = 2131957851;
    public static  int string_7f131960 = 2131958112;
    public static  int string_7f131a26 = 2131958310;
    public static  int string_7f131d1b = 2131959067;
    public static  int string_7f131d1d = 2131959069;
    public static  int string_7f131d9a = 2131959194;
    public static  int string_7f131e86 = 2131959430;
    public static  int string_7f131e8f = 2131959439;
    public static  int string_7f132485 = 2131960965;
  }
  public static final class style {
    public static  int style_7f140009 = 2132017161;
    public static  int style_7f14000a = 2132017162;
  }
}
