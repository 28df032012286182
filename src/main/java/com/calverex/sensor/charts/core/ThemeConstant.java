/*
 * Exposes thirteen theme colors as strings, each obtained by passing a color resource id to
 * ColorUtil.getColorString.
 */
package com.calverex.sensor.charts.core;

import com.calverex.sensor.charts.plus.R;
import com.calverex.sensor.charts.util.ColorUtil;

/**
 * The static initializer sets all fields in declaration order when the class is first used; an
 * exception from getColorString there surfaces as ExceptionInInitializerError.
 */
public class ThemeConstant {
  /**
   * A method call sets this value, so it is not a compile-time constant, and other classes read it
   * at run time rather than inlining it.
   */
  public static final String themeColor1 = ColorUtil.getColorString(R.color.theme_color_1);
  public static final String themeColor2 = ColorUtil.getColorString(R.color.theme_color_2);
  public static final String themeColor3 = ColorUtil.getColorString(R.color.theme_color_3);
  public static final String themeColor4 = ColorUtil.getColorString(R.color.theme_color_4);
  public static final String themeColor5 = ColorUtil.getColorString(R.color.theme_color_5);
  public static final String themeColor6 = ColorUtil.getColorString(R.color.theme_color_6);
  public static final String themeColor7 = ColorUtil.getColorString(R.color.theme_color_7);
  public static final String themeColor8 = ColorUtil.getColorString(R.color.theme_color_8);
  public static final String themeColor9 = ColorUtil.getColorString(R.color.theme_color_9);
  public static final String themeColor10 = ColorUtil.getColorString(R.color.theme_color_10);
  public static final String themeColor11 = ColorUtil.getColorString(R.color.theme_color_11);
  public static final String themeColor12 = ColorUtil.getColorString(R.color.theme_color_12);
  public static final String themeColor13 = ColorUtil.getColorString(R.color.theme_color_13);
}
