/*
 * Base activity for screens that choose a member role from a dialog list. showRightMenu builds
 * FamilyRightAdapter items inside a scrollable ThingCommonDialog and stores the dialog and the
 * current role in fields. It turns item clicks into role values and reports them through the
 * onRoleSelected hook. Subclasses override onRoleSelected, createFooterManager and the footer
 * hooks. A non-null footer manager adds a confirm button that calls onFooterConfirm with the
 * stored dialog and role.
 */
package com.calverex.smart.family.familymember.activity;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.bean.RoomAuthBean;
import com.calverex.smart.family.familymember.adapter.FamilyRightAdapter;
import com.calverex.smart.family.familymember.view.IRightSettingView;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmAndCancelManager;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.util.Utils;
import com.calverex.smart.widget.common.dialog.ThingCommonDialog;
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.List;

public abstract class BaseRightSettingActivity extends BaseActivity implements IRightSettingView {

    /**
     * Fixed at construction and passed to each adapter that showRightMenu creates.
     */
    public int menuStyle;
    public int[] menuIcons = {R.drawable.c, R.drawable.b};
    /**
     * Set from the caller when the menu opens, then overwritten by item clicks. Footer callbacks
     * read it when they fire, so they see the latest choice.
     */
    public int roleType;
    /**
     * Both lists start null and are not filled in this class.
     */
    public List<String> roomNames = null;
    public List<RoomAuthBean> roomAuths = null;
    /**
     * Replaced on every showRightMenu call. Item clicks and footer callbacks read it after show,
     * by which point it holds the built dialog.
     */
    public ThingCommonDialog dialog;

    public BaseRightSettingActivity(int menuStyle) {
        this.menuStyle = menuStyle;
    }

    public void onRoleSelected(ThingCommonDialog dialog, int roleType, @Nullable CustomRole item) {

    }

    /**
     * The listener reads the dialog and roleType fields at click time instead of capturing their
     * values, so a later menu uses its own dialog.
     */
    public IFooterManager createFooterManager(Context context, String leftText, String rightText) {

        IFooterManager footerManager = new FooterConfirmAndCancelManager(
                context, leftText, rightText, new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onCancel(Object obj) {
                return onFooterCancel(dialog, roleType, obj);
            }

            @Override
            public boolean onConfirm(Object obj) {

                return onFooterConfirm(dialog, roleType, obj);
            }
        });
        return footerManager;
    }

    /**
     * Default hook that does nothing and returns false. Subclasses override it to handle confirm.
     */
    public boolean onFooterConfirm(ThingCommonDialog dialog, int roleType, Object object) {
        return false;
    }

    public boolean onFooterCancel(ThingCommonDialog dialog, int roleType, Object object) {
        return false;
    }

    /**
     * The memberId may be null. Menu items come from the type, the current role, the member and
     * the custom roles.
     */
    @Override
    public void showRightMenu(Context context, final int type, int roleType, @Nullable Long memberId, List<CustomRole> customRoles) {
        this.roleType = roleType;
        RecyclerView familyRightView = new RecyclerView(context);

        List<FamilyRightAdapter.MenuItem> menuItems = FamilyRightAdapter.MenuItem.createMenuItems(context, type, roleType, memberId, customRoles);

        FamilyRightAdapter adapter = new FamilyRightAdapter(context, menuStyle, menuItems, new FamilyRightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FamilyRightAdapter adapter, FamilyRightAdapter.MenuItem item) {
                // Item type 0 selects role 1, type 1 selects role 0, type 2 clears the role
                switch (item.type) {
                    case 0:
                        BaseRightSettingActivity.this.roleType = 1;
                        adapter.setCheckable(false);
                        onRoleSelected(dialog, BaseRightSettingActivity.this.roleType, item.customRole);
                        return;

                    case 1:
                        BaseRightSettingActivity.this.roleType = 0;
                        adapter.setCheckable(false);
                        onRoleSelected(dialog, BaseRightSettingActivity.this.roleType, item.customRole);
                        return;
                    case 2:
                        BaseRightSettingActivity.this.roleType = -1;
                        adapter.setCheckable(false);
                        onRoleSelected(dialog, BaseRightSettingActivity.this.roleType, item.customRole);
                        return;
                    default:
                        return;
                }
            }
        });
        familyRightView.setLayoutManager(new LinearLayoutManager(context));
        familyRightView.setAdapter(adapter);

        // The dialog can be dismissed by tapping outside or pressing back. Its height is capped at
        // half the screen, for example 1000 px on a 2000 px screen.
        ThingCommonDialog.Builder builder = new ThingCommonDialog.Builder(this)
                .setTitle(context.getString(R.string.J0))
                .setCustomView(familyRightView)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setScrollable(true)
                .setMaxHeight(Utils.getScreenHeight(context) / 2);
        // The returned manager is only checked for null here; it is never attached to the dialog.
        IFooterManager footerManager = createFooterManager(context, context.getString(R.string.k),
                context.getString(R.string.L1));

        if (null != footerManager) {
            IThingCommonDialog.OnClickListener confirmListener = (dialog1, which) -> BaseRightSettingActivity.this.onDialogConfirm(dialog1, which);
            builder.setConfirmButton(context.getString(R.string.L1), confirmListener);
            builder.setConfirmButton(context.getString(R.string.L1), confirmListener);
        }

        dialog = builder.build();

        dialog.show();
    }

    /**
     * Ignores its arguments and passes the stored dialog and roleType with a null object,
     * discarding the hook's result.
     */
    public final void onDialogConfirm(IThingCommonDialog confirmDialog, int which) {
        onFooterConfirm(dialog, roleType, null);
    }

}
