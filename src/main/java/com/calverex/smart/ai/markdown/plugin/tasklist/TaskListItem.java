package com.calverex.smart.ai.markdown.plugin.tasklist;

import org.commonmark.node.ListItem;

/**
 * A list item that is a task ({@code - [ ]} or {@code - [x]}).
 */
public class TaskListItem extends ListItem {

    public final boolean checked;

    public TaskListItem(boolean checked) {
        this.checked = checked;
    }
}
