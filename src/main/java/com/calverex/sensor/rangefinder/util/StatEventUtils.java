/*
 * Each public method reports one fixed event name through event, which only writes it to the log
 * at info level with a "stat event " prefix. Nothing is stored or sent anywhere else, so the calls
 * can be made in any order and any number of times.
 */
package com.calverex.sensor.rangefinder.util;

/** The drawing page's events, written to the log. */
public final class StatEventUtils {
    private StatEventUtils() {
    }

    /**
     * All events share this single path, so changing the output format here changes it for every
     * event.
     */
    private static void event(String name) {
        LogUtil.info("stat event " + name);
    }

    public static void drawPageShow() {
        event("draw_page_show");
    }

    public static void lineClick() {
        event("draw_line_click");
    }

    public static void rectClick() {
        event("draw_rect_click");
    }

    public static void clearClick() {
        event("draw_clear_click");
    }

    public static void addTextClick() {
        event("draw_add_text_click");
    }

    public static void undoClick() {
        event("draw_undo_click");
    }

    public static void deleteClick() {
        event("draw_delete_click");
    }

    public static void inputValueClick() {
        event("draw_input_value_click");
    }

    public static void valueItemClick() {
        event("draw_value_item_click");
    }

    public static void deviceValueApply() {
        event("draw_device_value_apply");
    }

    public static void pictureSelect() {
        event("draw_picture_select");
    }

    /**
     * The flag is appended to the name, e.g. "stat event draw_save_success picture=true".
     */
    public static void saveSuccess(boolean withPicture) {
        event("draw_save_success picture=" + withPicture);
    }
}
