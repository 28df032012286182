/*
 * Lists family roles to choose from, plus optional management rows, in a RecyclerView.
 * createMenuItems builds the initial role rows from the family type, the current role and any
 * custom roles. The adapter binds each row by its type; on a tap it moves the selection to the
 * tapped role row and then reports the item to the click listener. setRowsVisible hides or shows
 * the management rows without removing them, and setCheckable switches taps off altogether.
 */
package com.calverex.smart.family.familymember.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.family.base.utils.ThemeAdaptUtils;
import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.main.view.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

public class FamilyRightAdapter extends RecyclerView.Adapter<FamilyRightAdapter.ItemViewHolder> {
    public Context context;
    public int style;
    public List<MenuItem> menuItems;
    public OnItemClickListener itemClickListener;
    /**
     * Checked on every tap; true by default.
     */
    public boolean checkable = true;

    public FamilyRightAdapter(Context context, int style, List<MenuItem> menuItems,
                              OnItemClickListener itemClickListener) {
        this.context = context;
        this.style = style;
        this.menuItems = menuItems;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's view type is its MenuItem type, and the click handler reads it back through
        // getItemViewType.
        return menuItems.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        switch (item.type) {
            // Role rows show subtitle and check state and hide the extra text and arrow. Both
            // groups set the visibility of all four children, so a reused holder never keeps the
            // other group's layout.
            case MenuItem.MENU_TYPE_ROLE_VIEW:
            case MenuItem.MENU_TYPE_ROLE_OPERATION:
            case MenuItem.MENU_TYPE_ROLE_CUSTOM:
                holder.title.setText(item.title);
                holder.subtitle.setText(item.subtitle);
                holder.subtitle.setVisibility(View.VISIBLE);
                ThemeAdaptUtils.setCheckIcon(holder.checkIcon, item.isSelected());
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.extraText.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
                break;
            case MenuItem.MENU_TYPE_MANAGE_ROLE:
            case MenuItem.MENU_TYPE_TRANSFER_ADMIN:
                holder.title.setText(item.title);
                holder.subtitle.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.GONE);
                holder.extraText.setText(item.extra);
                holder.extraText.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
                break;
        }
        // Hidden rows become INVISIBLE rather than GONE, so they keep their space, and they are
        // disabled as well.
        holder.itemView.setVisibility(MenuItem.isVisible(item) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setEnabled(MenuItem.isVisible(item));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every type; only the binding above differs.
        ItemViewHolder holder = new ItemViewHolder(
                View.inflate(context, R.layout.P, null));
        return holder;
    }

    /**
     * Only manage-role and transfer-admin rows change; role rows keep their visibility.
     */
    public void setRowsVisible(boolean visible) {
        for (MenuItem item : menuItems) {
            if (item.type == MenuItem.MENU_TYPE_MANAGE_ROLE || item.type == MenuItem.MENU_TYPE_TRANSFER_ADMIN) {
                MenuItem.setVisible(item, visible);
            }
        }
        notifyDataSetChanged();
    }

    /** Once a role is taken the menu no longer reacts to taps. */
    public void setCheckable(boolean checkable) {
        // Read inside each tap, so the change takes effect at once without a rebind.
        this.checkable = checkable;
    }

    public interface OnItemClickListener {
        void onItemClick(FamilyRightAdapter adapter, MenuItem item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;
        public final TextView extraText;
        public final ImageView arrow;
        public final ImageView checkIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.U2);
            subtitle = itemView.findViewById(R.id.S2);
            extraText = itemView.findViewById(R.id.m2);
            arrow = itemView.findViewById(R.id.h0);
            checkIcon = itemView.findViewById(R.id.b0);
            // Set once per holder. The item is looked up by the current adapter position at tap
            // time, so it follows whatever row the holder is bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is skipped too, not only the selection change.
                    if (!checkable) {
                        return;
                    }
                    MenuItem item = menuItems.get(getAdapterPosition());
                    switch (getItemViewType()) {
                        case MenuItem.MENU_TYPE_ROLE_VIEW:
                        case MenuItem.MENU_TYPE_ROLE_OPERATION:
                        case MenuItem.MENU_TYPE_ROLE_CUSTOM:
                            // Clears every selected item, the tapped one included, before
                            // selecting the tapped row. Example: with item 0 selected, tapping
                            // item 2 unselects and rebinds 0, then selects and rebinds 2.
                            int i, cnt = menuItems.size();
                            for (i = 0; i < cnt; i++) {
                                MenuItem other = menuItems.get(i);
                                if (other.isSelected()) {
                                    other.setSelected(false);
                                    notifyItemChanged(i);
                                }
                            }
                            item.setSelected(true);
                            notifyItemChanged(getAdapterPosition());
                            break;
                    }
                    // Manage and transfer rows skip the selection step and only reach the
                    // listener.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(FamilyRightAdapter.this, item);
                    }
                }
            });
        }
    }

    /**
     * Row model: type, title and subtitle are fixed, while extra, visible, selected and customRole
     * can change after construction.
     */
    public static class MenuItem {
        public static final int MENU_TYPE_ROLE_VIEW = 0;
        public static final int MENU_TYPE_ROLE_OPERATION = 1;
        public static final int MENU_TYPE_ROLE_CUSTOM = 2;
        public static final int MENU_TYPE_MANAGE_ROLE = 3;
        public static final int MENU_TYPE_TRANSFER_ADMIN = 4;

        @Retention(RetentionPolicy.SOURCE)
        @Target({ElementType.FIELD, ElementType.PARAMETER})
        public @interface MenuItemType {
        }

        public CustomRole customRole;
        public final int type;
        public final String title;
        public final String subtitle;
        public String extra;
        public boolean visible;
        public boolean selected;

        public MenuItem(@MenuItemType int type, String title, String subtitle, String extra, boolean visible) {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.extra = extra;
            this.visible = visible;
        }

        public static boolean isVisible(MenuItem item) {
            return item.visible;
        }

        /**
         * Returns the value it was given.
         */
        public static boolean setVisible(MenuItem item, boolean visible) {
            item.visible = visible;
            return visible;
        }

        /**
         * Builds only role rows; manage and transfer rows are never added here. Example:
         * familyType 2, currentRole -1, customRoleId 7 and custom roles with ids 5 and 7 give four
         * rows, and only the role with id 7 is selected.
         */
        public static List<MenuItem> createMenuItems(Context context,
                                                     int familyType,
                                                     int currentRole,
                                                     @Nullable Long customRoleId,
                                                     List<CustomRole> customRoles) {
            List<MenuItem> menuItems = new ArrayList<>();
            // The role-view row exists only for family type 2, so for other types the operation
            // row comes first.
            if (familyType == 2) {
                MenuItem roleManagerItem = new MenuItem(
                        MenuItem.MENU_TYPE_ROLE_VIEW,
                        context.getString(R.string.j2),
                        context.getString(R.string.J),
                        "",
                        true);
                roleManagerItem.setSelected(currentRole == 1);
                menuItems.add(roleManagerItem);
            }
            MenuItem roleMemberItem = new MenuItem(
                    MenuItem.MENU_TYPE_ROLE_OPERATION,
                    context.getString(R.string.S),
                    context.getString(R.string.K),
                    "",
                    true);
            roleMemberItem.setSelected(currentRole == 0);
            menuItems.add(roleMemberItem);
            // custom roles
            if (customRoles != null) {
                // A null list adds no custom rows.
                for (CustomRole role : customRoles) {
                    MenuItem customRoleItem = new MenuItem(
                            MenuItem.MENU_TYPE_ROLE_CUSTOM,
                            role.getRoleName(),
                            context.getString(R.string.v0),
                            "",
                            true);
                    // A custom row is selected only when currentRole is -1 and its id equals
                    // customRoleId; a null id selects none.
                    customRoleItem.setSelected(currentRole == -1 && customRoleId != null && customRoleId.longValue() == role.getRoleId());
                    customRoleItem.customRole = role;
                    menuItems.add(customRoleItem);
                }
            }
            return menuItems;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
