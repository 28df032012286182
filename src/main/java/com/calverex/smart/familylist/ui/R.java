package com.calverex.smart.familylist.ui;

/**
 * Android resource inner class.
 */

public final class R {

  public static final class attr {
  }

  public static final class drawable {
    public static int popupDrawable = 2131232484;

    public static int dialogBackground = 2131232485;

    public static int homeModeIcon1 = 2131235088;

    public static int homeModeIcon2 = 2131235091;
  }

  public static final class id {
    public static int rootLayout = 2131361870;

    public static int contentLayout = 2131363024;

    public static int containerLayout = 2131363244;

    public static int headerLayout = 2131364077;

    public static int footerLayout = 2131364078;

    public static int chosenIcon = 2131364372;

    public static int modeIcon = 2131364781;

    public static int manageButton = 2131366453;

    public static int familyRecyclerView = 2131366712;

    public static int statusView = 2131368671;

    public static int titleView = 2131368754;
  }

  public static final class layout {
    public static int phoneLayout = 2131559649;

    public static int padLayout = 2131559650;

    public static int familyItemLayout = 2131559678;
  }

  public static final class string {
    public static int dealStatusText = 2131954552;
  }

  public static final class style {
  }

  public static final class styleable {

    public static int[] popupAttrs = { 2130969406 };

    public static int popupAttrIndex = 0;
  }
}
