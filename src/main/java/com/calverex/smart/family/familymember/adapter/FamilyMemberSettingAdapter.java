/*
 * Drives the member-settings list in a RecyclerView: a header row describing the member, one row
 * per security device, and a footer row of actions. MemberWrapper pairs the member with the
 * viewing user and a level, and computes the flags (lower role, read-only, current user) that the
 * bind methods read to decide which arrows, icons and actions to show. Setters change shared state
 * and then rebind position 0 or the whole list. Taps go to three listener interfaces; the header
 * and footer listeners are attached only when their rows are created or bound, so they must be set
 * before that.
 */
package com.calverex.smart.family.familymember.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.family.base.utils.FamilyRightUtils;
import com.calverex.smart.family.base.utils.SizeUtils;
import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.bean.FamilyPermissionBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.MemberDeviceBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * header and footer as a device row.
     */
    public static final int ITEM_TYPE_HEADER = 23;
    public static final int ITEM_TYPE_SECURITY_DEVICE = 24;
    public static final int ITEM_TYPE_FOOTER = 25;
    public Context context;
    public LayoutInflater layoutInflater;
    public FamilyPermissionBean familyPermission;
    public MemberWrapper memberWrapper;
    /**
     * Devices shown between header and footer. setDeviceList may set this to null, and every
     * reader checks for that except bindSecurityDevice, which is reached only when the list is
     * non-empty.
     */
    public List<MemberDeviceBean> deviceList = new ArrayList<>();
    public OnMemberHeaderClickListener headerClickListener;
    public OnMemberFooterClickListener footerClickListener;
    public OnSecurityDeviceClickListener securityDeviceClickListener;
    /**
     * Looked up once per adapter and may be null; in that case placeholders load from the plain
     * drawable resource.
     */
    public AbsDynamicDrawableService dynamicDrawableService =
            (AbsDynamicDrawableService) MicroContext.findServiceByName(AbsDynamicDrawableService.class.getName());

    public FamilyMemberSettingAdapter(Context context, MemberWrapper memberWrapper) {
        this.context = context;
        this.memberWrapper = memberWrapper;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setFooterClickListener(OnMemberFooterClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    public void setHeaderClickListener(OnMemberHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setSecurityDeviceClickListener(OnSecurityDeviceClickListener securityDeviceClickListener) {
        this.securityDeviceClickListener = securityDeviceClickListener;
    }

    @Override
    public int getItemCount() {
        // One header and one footer surround the devices. Three devices give 5 rows (0 header, 1
        // to 3 devices, 4 footer); a null or empty list gives only the header and footer.
        return this.deviceList != null ? 2 + this.deviceList.size() : 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        // Positions 1 to size map to devices; with an empty list, position 1 falls through to the
        // footer.
        if (position > 0 && deviceList != null && deviceList.size() > 0 && position <= deviceList.size()) {
            return ITEM_TYPE_SECURITY_DEVICE;
        }
        return ITEM_TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so each cast below matches the holder that
        // onCreateViewHolder made for that same type.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_HEADER:
                MemberHeaderViewHolder memberHeaderViewHolder = (MemberHeaderViewHolder) holder;
                bindMemberHeader(memberHeaderViewHolder);
                break;
            case ITEM_TYPE_SECURITY_DEVICE:
                SecurityDeviceViewHolder securityDeviceViewHolder = (SecurityDeviceViewHolder) holder;
                bindSecurityDevice(securityDeviceViewHolder, position);
                break;
            case ITEM_TYPE_FOOTER:
                MemberFooterViewHolder memberFooterViewHolder = (MemberFooterViewHolder) holder;
                bindMemberFooter(memberFooterViewHolder);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_HEADER) {
            holder = new MemberHeaderViewHolder(
                    layoutInflater.inflate(R.layout.L, parent, false));
        } else if (viewType == ITEM_TYPE_FOOTER) {
            holder = new MemberFooterViewHolder(
                    layoutInflater.inflate(R.layout.K, parent, false));
        } else {
            // Any type other than header or footer gets a device row.
            View view = LayoutInflater.from(context).inflate(R.layout.U, parent, false);
            holder = new SecurityDeviceViewHolder(view);
        }
        return holder;
    }

    /**
     * Pins a text view to the end of its parent when the arrow beside it is hidden. The cast
     * requires the view to sit inside a RelativeLayout.
     */
    public final void alignParentEnd(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only position 0 is rebound; the device rows and footer keep their current binding.
     */
    public void setFamilyPermission(FamilyPermissionBean familyPermission) {
        this.familyPermission = familyPermission;
        notifyItemChanged(0);
    }

    public final void refreshHeader() {
        notifyItemChanged(0);
    }

    public void setMemberWrapper(MemberWrapper memberWrapper) {
        this.memberWrapper = memberWrapper;
        refreshHeader();
    }

    /**
     * Edits the wrapped MemberBean in place rather than replacing it, then rebinds the header to
     * show the new name.
     */
    public void setMemberName(String name) {
        MemberWrapper.getMember(memberWrapper).setMemberName(name);
        refreshHeader();
    }

    /**
     * Role and custom role are written to the bean and the header rebinds its role text. The flags
     * computed in initFlags, such as lowerRole and readOnly, keep the values they had when the
     * wrapper was built.
     */
    public void setRoleInfo(int role, CustomRole customRole) {
        memberWrapper.getMemberBean().setRole(role);
        memberWrapper.getMemberBean().setCustomRole(customRole);
        refreshHeader();
    }

    /**
     * Keeps the given list by reference, and it may be null. A full refresh is used because the
     * row count and the footer's position both change with its size.
     */
    public void setDeviceList(List<MemberDeviceBean> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    public final void bindMemberHeader(MemberHeaderViewHolder holder) {
        holder.nameText.setText(MemberWrapper.getMember(memberWrapper).getMemberName());
        // The name arrow is hidden only when the member is neither of lower role nor the viewing
        // user; the name then moves to the end to take the arrow's place.
        if (!memberWrapper.isLowerRole() && !memberWrapper.isCurrentUser()) {
            holder.nameArrow.setVisibility(View.GONE);
            alignParentEnd(holder.nameText);
        } else {
            holder.nameArrow.setVisibility(View.VISIBLE);
        }
        int placeholderRes = R.drawable.r;
        // With no head URL the placeholder itself is loaded. The theme service's Uri is preferred
        // when it returns one; otherwise the bare resource id is the model, and it is also the
        // error image.
        if (TextUtils.isEmpty(MemberWrapper.getMember(memberWrapper).getHeadUrl())) {
            Object model = placeholderRes;
            if (dynamicDrawableService != null) {
                Uri mUri = dynamicDrawableService.getDrawableUri(placeholderRes);
                if (mUri != null) {
                    model = mUri;
                }
            }
            Glide.with(context)
                    .load(model)
                    .error(placeholderRes)
                    .transform(new CircleCrop())
                    .into(holder.avatar);
        } else {
            // A remote avatar shows the placeholder while loading and on failure; both branches
            // crop to a circle.
            Glide.with(context)
                    .load(MemberWrapper.getMember(memberWrapper).getHeadUrl())
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .transform(new CircleCrop())
                    .into(holder.avatar);
        }
        holder.accountText.setText(MemberWrapper.getDisplayName(memberWrapper, context));
        // The admin icon appears for a lower-role member with a nonzero id and no account.
        // Otherwise it is hidden and the account text moves to the end, unless the viewer is this
        // member with user type 8.
        if (TextUtils.isEmpty(MemberWrapper.getMember(memberWrapper).getAccount()) && memberWrapper.isLowerRole()
                && MemberWrapper.getMember(memberWrapper).getMemberId() != 0) {
            holder.adminIcon.setVisibility(View.VISIBLE);
        } else {
            holder.adminIcon.setVisibility(View.GONE);
            if (!memberWrapper.isCurrentUserAdmin()) {
                alignParentEnd(holder.accountText);
            }
        }
        // Runs after the branch above, so when the viewer is this member with user type 8 the icon
        // ends up visible whatever that branch set.
        if(memberWrapper.isCurrentUserAdmin()){
            holder.adminIcon.setVisibility(View.VISIBLE);
        }
        holder.rowThree.setVisibility(View.VISIBLE);
        holder.roleText.setText(FamilyRightUtils.getRoleName(context, memberWrapper.getMemberBean().getRole(), memberWrapper.getMemberBean().getCustomRole()));
        // Read-only members (the viewer, or anyone not of lower role) get no role arrow.
        if (memberWrapper.isReadOnly()) {
            holder.roleArrow.setVisibility(View.GONE);
            alignParentEnd(holder.roleText);
        } else {
            holder.roleArrow.setVisibility(View.VISIBLE);
        }
        // The device caption shows only when at least one device row follows the header.
        if (deviceList == null || deviceList.size() == 0) {
            holder.deviceText.setVisibility(View.GONE);
        } else {
            holder.deviceText.setVisibility(View.VISIBLE);
        }
    }

    public final void bindSecurityDevice(SecurityDeviceViewHolder holder, int position) {
        // Subtracting one skips the header: position 1 reads device 0.
        MemberDeviceBean device = deviceList.get(position - 1);
        int placeholderRes = R.drawable.r;
        // Same placeholder logic as the header avatar, but device icons get 4 dp rounded corners
        // instead of a circle crop.
        if (TextUtils.isEmpty(device.icon)) {
            Object model = placeholderRes;
            if (dynamicDrawableService != null) {
                Uri mUri = dynamicDrawableService.getDrawableUri(placeholderRes);
                if (mUri != null) {
                    model = mUri;
                }
            }
            Glide.with(context)
                    .load(model)
                    .error(placeholderRes)
                    .transform(new RoundedCorners(SizeUtils.dp2px((float) (4))))
                    .into(holder.icon);
        } else {
            Glide.with(context)
                    .load(device.icon)
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .transform(new RoundedCorners(SizeUtils.dp2px((float) (4))))
                    .into(holder.icon);
        }
        holder.deviceName.setText(device.deviceName);
        holder.room.setText(device.room);
        holder.relation.setText(
                device.relation == 0 ? R.string.H0 : R.string.G0);
        // The arrow follows hasLevel, which is true when the wrapper's level is at least 1.
        if (memberWrapper.hasLevelSet()) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
            alignParentEnd(holder.relation);
        }
        // The listener field is read at tap time, so a listener set after binding still receives
        // the devId captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (securityDeviceClickListener != null) {
                    securityDeviceClickListener.onSecurityDeviceClick(device.devId);
                }
            }
        });
    }

    public final void bindMemberFooter(MemberFooterViewHolder holder) {
        // This container shows only for an editable (not read-only) member whose id is not
        // positive.
        if (MemberWrapper.getMember(memberWrapper).getMemberId() <= 0 && !memberWrapper.isReadOnly()) {
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
        }
        // The third action, wired below to remove, shows for any editable member with a nonzero
        // id.
        if (!memberWrapper.isReadOnly() && MemberWrapper.getMember(memberWrapper).getMemberId() != 0) {
            holder.thirdAction.setVisibility(View.VISIBLE);
        } else {
            holder.thirdAction.setVisibility(View.GONE);
        }
        // With no listener at bind time no click handlers are attached at all, so
        // setFooterClickListener must come before the footer binds, or a rebind must follow it.
        if (footerClickListener == null) {
            return;
        }
        holder.firstAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerClickListener.onCancelInvitationClick();
            }
        });
        holder.secondAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerClickListener.onInviteShareClick();
            }
        });
        holder.thirdAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerClickListener.onRemoveMemberClick();
            }
        });
    }

    /**
     * Wraps a MemberBean with the viewing user and a level, and derives the display flags once, in
     * the constructor. The fields are public and can be changed directly, but the flags are only
     * recomputed by initFlags.
     */
    public static class MemberWrapper {
        public boolean noRole = false;
        public MemberBean member;
        public int level;
        public User currentUser;
        public boolean lowerRole;
        public boolean hasLevel;
        public boolean readOnly;
        public boolean isCurrentUser;
        public boolean canInvite;
        public AvailableExtraData extraData1;
        public AvailableExtraData extraData2;

        public MemberWrapper(MemberBean member, int level, User currentUser) {
            this.member = member;
            this.level = level;
            this.currentUser = currentUser;
            initFlags();
        }

        public static MemberBean getMember(MemberWrapper memberWrapper) {
            return memberWrapper.member;
        }

        /**
         * Starts from the account, or a fallback string when it is empty. A pending invitation
         * (memberId 0, invitationId above 0) replaces that with one of two status strings, status
         * 4 picking the first. Last, a fixed string wins when the viewer with user type 8 is this
         * member. Example: memberId 0, invitationId 12 and status 4 give R.string.E, unless that
         * last check matches.
         */
        public final String resolveDisplayName(Context context) {
            String account = TextUtils.isEmpty(member.getAccount())
                    ? context.getString(R.string.H0) : member.getAccount();
            String name = (member.getMemberId() == 0 && member.getInvitationId() > 0)
                    ? context.getString(member.getMemberStatus() == 4 ? R.string.E : R.string.Z0) : account;
            if (currentUser != null && currentUser.getUserType() == 8 && TextUtils.equals(member.getUid(), currentUser.getUid())) {
                name = context.getString(R.string.R);
            }
            return name;
        }

        public MemberBean getMemberBean() {
            return member;
        }

        public static String getDisplayName(MemberWrapper memberWrapper, Context context) {
            return memberWrapper.resolveDisplayName(context);
        }

        /**
         * currentUser must be non-null here because its uid is read directly; the constructor
         * calls this once.
         */
        public final void initFlags() {
            isCurrentUser = TextUtils.equals(currentUser.getUid(), member.getUid());
            noRole = member.getRole() == -1;
            // Example: level 2 and role 0 make hasLevel and lowerRole true, so readOnly is false
            // unless the member is the viewer. Level 0 makes lowerRole false and readOnly true.
            hasLevel = (level >= 1);
            // lower role
            lowerRole = (member.getRole() < level && level >= 1);
            readOnly = (isCurrentUser || !lowerRole);
            // Inviting is allowed only for another member, only at level exactly 2, with a
            // positive memberId, a status other than 1 and a non-empty account.
            canInvite = !(isCurrentUser
                    || level != 2
                    || member.getMemberId() <= 0
                    || member.getMemberStatus() == 1
                    || TextUtils.isEmpty(member.getAccount()));
            extraData1 = new AvailableExtraData(0, R.drawable.b, 22, 22);
            extraData2 = new AvailableExtraData(0, R.drawable.b, 22, 22);
        }

        public static class AvailableExtraData {
            public int type;
            public int drawableRes;
            public int width;
            public int height;

            public AvailableExtraData(int type, int drawableRes, int width, int height) {
                this.type = type;
                this.drawableRes = drawableRes;
                this.width = width;
                this.height = height;
            }
        }

        public boolean isLowerRole() {
            return lowerRole;
        }

        public boolean hasLevelSet() {
            return hasLevel;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public boolean isCurrentUser() {
            return isCurrentUser;
        }

        /**
         * Same test as the override in resolveDisplayName: user type 8 and the same uid as this
         * member. A null currentUser yields false.
         */
        public boolean isCurrentUserAdmin() {
            return currentUser != null && currentUser.getUserType() == 8
                    && TextUtils.equals(member.getUid(), currentUser.getUid());
        }
    }

    /**
     * An inner class, so the constructor can read the adapter's headerClickListener.
     */
    public class MemberHeaderViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rowOne;
        public RelativeLayout rowTwo;
        public RelativeLayout rowThree;
        public ImageView avatar;
        public TextView nameText;
        public TextView accountText;
        public TextView roleText;
        public TextView deviceText;
        public ImageView nameArrow;
        public ImageView adminIcon;
        public ImageView roleArrow;

        public MemberHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            rowOne = itemView.findViewById(R.id.d1);
            rowTwo = itemView.findViewById(R.id.c1);
            rowThree = itemView.findViewById(R.id.e1);
            avatar = itemView.findViewById(R.id.i0);
            nameText = itemView.findViewById(R.id.w2);
            accountText = itemView.findViewById(R.id.v2);
            roleText = itemView.findViewById(R.id.x2);
            deviceText = itemView.findViewById(R.id.P2);
            nameArrow = itemView.findViewById(R.id.m0);
            adminIcon = itemView.findViewById(R.id.W);
            roleArrow = itemView.findViewById(R.id.q0);
            setClickListeners();
        }

        /**
         * Runs once per holder, at creation. A header listener set after the header row exists is
         * not attached until a new holder is made.
         */
        private void setClickListeners() {
            if (headerClickListener == null) {
                return;
            }
            rowOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerClickListener.onEditNameClick();
                }
            });
            rowTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerClickListener.onLinkAccountClick();
                }
            });
            rowThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerClickListener.onRoleClick();
                }
            });
        }
    }

    public static class SecurityDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView room;
        public TextView deviceName;
        public TextView relation;
        public ImageView arrow;

        public SecurityDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.d0);
            room = itemView.findViewById(R.id.J2);
            deviceName = itemView.findViewById(R.id.e2);
            relation = itemView.findViewById(R.id.f2);
            arrow = itemView.findViewById(R.id.Y);
        }
    }

    public static class MemberFooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView firstAction;
        public TextView secondAction;
        public TextView thirdAction;

        public MemberFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.x0);
            firstAction = itemView.findViewById(R.id.n2);
            secondAction = itemView.findViewById(R.id.o2);
            thirdAction = itemView.findViewById(R.id.B2);
        }
    }

    /**
     * Receives taps on the header's name, account and role rows, in that order.
     */
    public interface OnMemberHeaderClickListener {
        void onEditNameClick();

        void onLinkAccountClick();

        void onRoleClick();
    }

    /**
     * Fired by the footer's first, second and third actions, in that order, and only if the
     * listener was set before the footer bound.
     */
    public interface OnMemberFooterClickListener {
        void onCancelInvitationClick();

        void onInviteShareClick();

        void onRemoveMemberClick();
    }

    /**
     * Receives the devId of the tapped device row.
     */
    public interface OnSecurityDeviceClickListener {
        void onSecurityDeviceClick(String deviceId);
    }
}
