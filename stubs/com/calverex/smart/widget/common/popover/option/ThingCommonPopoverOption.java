// Stand-in for the maker's UI kit popover option (widget library): an icon description and a title.
package com.calverex.smart.widget.common.popover.option;

public class ThingCommonPopoverOption {
    private final Object icon;
    private final String title;

    public ThingCommonPopoverOption(Object icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public Object getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
