package com.calverex.smart.ai.podcast;

public final class R {
  public static final class attr {
  }
  public static final class drawable {
    public static  int drawable_7f080162 = 2131231074;
    public static  int drawable_7f080163 = 2131231075;
    public static  int drawable_7f080164 = 2131231076;
    public static  int drawable_7f0807f4 = 2131232756;
    public static  int drawable_7f08082d = 2131232813;
    public static  int drawable_7f08082e = 2131232814;
    public static  int drawable_7f08082f = 2131232815;
    public static  int drawable_7f080978 = 2131233144;
    public static  int drawable_7f080979 = 2131233145;
    public static  int drawable_7f080eef = 2131234543;
    public static  int drawable_7f080ef0 = 2131234544;
    public static  int drawable_7f080ef1 = 2131234545;
    public static  int drawable_7f080ef8 = 2131234552;
    public static  int drawable_7f080efa = 2131234554;
    public static  int drawable_7f080efc = 2131234556;
    public static int ai_podcast_template_book = com.calverex.sample.R.drawable.ai_podcast_template_book;
    public static int ai_podcast_template_news = com.calverex.sample.R.drawable.ai_podcast_template_news;
    public static int ai_podcast_template_custom = com.calverex.sample.R.drawable.ai_podcast_template_custom;
  }
  public static final class id {
    public static  int id_7f0a0157 = 2131362135;
    public static  int id_7f0a0158 = 2131362136;
    public static  int id_7f0a0159 = 2131362137;
    public static  int id_7f0a015a = 2131362138;
    public static  int id_7f0a015b = 2131362139;
    public static  int id_7f0a015c = 2131362140;
    public static  int id_7f0a015d = 2131362141;
    public static  int id_7f0a015e = 2131362142;
    public static  int id_7f0a015f = 2131362143;
    public static  int id_7f0a0161 = 2131362145;
    public static  int id_7f0a04ab = 2131362987;
    public static  int id_7f0a06ae = 2131363502;
    public static  int id_7f0a0906 = 2131364102;
    public static  int id_7f0a0a20 = 2131364384;
    public static  int id_7f0a0a8f = 2131364495;
    public static  int id_7f0a0b38 = 2131364664;
  }
  public static final class layout {
    public static  int ai_medium_podcast_card_banner_item = 2131558729;
    public static  int ai_medium_podcast_card_empty_item = 2131558730;
    public static  int ai_medium_podcast_card_layout = 2131558731;
    public static  int ai_podcast_card_banner_item = 2131558753;
    public static  int ai_podcast_card_empty_item = 2131558754;
    public static  int ai_podcast_card_layout = 2131558755;
    public static  int ai_podcast_media_floating_control_layout = 2131558756;
  }
  public static final class string {
    public static  int string_7f1302b9 = 2131952313;
    public static  int string_7f1302ba = 2131952314;
    public static  int string_7f1302bb = 2131952315;
    public static  int string_7f1302bc = 2131952316;
    public static  int string_7f1302bd = 2131952317;
    public static  int string_7f1302be = 2131952318;
    public static  int string_7f1302bf = 2131952319;
    public static  int string_7f1302c0 = 2131952320;
    public static  int string_7f1302c1 = 2131952321;
    public static  int string_7f1302c2 = 2131952322;
    public static  int string_7f1302c3 = 2131952323;
    public static  int string_7f1305e1 = 2131953121;
    public static  int string_7f130750 = 2131953488;
    public static  int string_7f1309ef = 2131954159;
    public static int ai_podcast_book = com.calverex.sample.R.string.ai_podcast_book;
    public static int ai_podcast_book_desc = com.calverex.sample.R.string.ai_podcast_book_desc;
    public static int ai_podcast_news = com.calverex.sample.R.string.ai_podcast_news;
    public static int ai_podcast_news_desc = com.calverex.sample.R.string.ai_podcast_news_desc;
    public static int ai_podcast_custom_theme = com.calverex.sample.R.string.ai_podcast_custom_theme;
    public static int ai_podcast_custom_theme_desc = com.calverex.sample.R.string.ai_podcast_custom_theme_desc;
  }
  public static final class style {
    public static  int style_7f14011c = 2132017436;
    public static int IndicatorViewStyle = com.calverex.sample.R.style.IndicatorViewStyle;
  }
  public static final class styleable {
    public static int[] styleable_7f0403c7 = {2130969543, 2130969544, 2130970289, 2130970789};
    public static  int styleable_7f0403c7_7f0403c7;
    public static  int styleable_7f0403c7_7f0403c8 = 1;
    public static  int styleable_7f0403c7_7f0406b1 = 2;
    public static  int styleable_7f0403c7_7f0408a5 = 3;
    public static int[] styleable_7f04058b = {2130969995};
    public static int[] IndicatorView = com.calverex.sample.R.styleable.IndicatorView;
    public static int IndicatorView_activeColor = com.calverex.sample.R.styleable.IndicatorView_activeColor;
    public static int IndicatorView_inactiveColor = com.calverex.sample.R.styleable.IndicatorView_inactiveColor;
    public static int IndicatorView_dotSize = com.calverex.sample.R.styleable.IndicatorView_dotSize;
    public static int IndicatorView_dotSpacing = com.calverex.sample.R.styleable.IndicatorView_dotSpacing;
  }
}
