/*
 * familyBean is the page's state. It comes from the familyBean extra or, failing that, a lookup by
 * family_id, and showFamily replaces it with the use case's cached copy each time it runs. Rooms
 * are drawn as plain rows in a LinearLayout. Members come from the home SDK into the list the
 * adapter shares. Child pages start with request codes 1 (add room), 2 (add member) and 3 (member
 * page), and onActivityResult turns their result codes into a redraw or a reload. showFamily,
 * loadMembers, addMember and openPage return early when familyBean is null.
 */
package com.calverex.smart.family.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.TRoomBean;
import com.calverex.smart.family.familymember.activity.AddMemberActivity;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.family.main.view.adapter.FamilyMemberAdapter;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeMember;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One family: its name, rooms and members. Rooms are added through the name page ("add_room"), the
 * room page is reached by its route; a member opens its settings page ("family_member") and members
 * are added on the add-member page. Changes send result 2002 to the family list.
 */
@ThingPageRoute
public class FamilySettingActivity extends BaseActivity {

    public FamilyBean familyBean;
    public TextView nameView;
    public LinearLayout roomList;
    /**
     * This list is handed to the adapter and refilled in place, so the adapter sees new members
     * after notifyDataSetChanged.
     */
    public final List<MemberBean> members = new ArrayList<>();
    public FamilyMemberAdapter memberAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_family_setting);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.family_setting_title);
        familyBean = (FamilyBean) getIntent().getSerializableExtra("familyBean");
        if (familyBean == null) {
            // family_id defaults to 0, and the lookup may return null, which leaves the page
            // without a family.
            familyBean = FamilyManagerCoreKit.getFamilyUseCase().getFamilyBean(getIntent().getLongExtra("family_id", 0L));
        }
        nameView = findViewById(R.id.family_setting_name);
        roomList = findViewById(R.id.family_setting_rooms);
        findViewById(R.id.family_setting_add_room).setOnClickListener(v -> addRoom());
        findViewById(R.id.family_setting_manage_rooms).setOnClickListener(v -> openPage("room_with_tag_manager"));
        findViewById(R.id.family_setting_members).setOnClickListener(v -> addMember());
        RecyclerView memberList = findViewById(R.id.family_setting_member_list);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new FamilyMemberAdapter(this, members);
        memberAdapter.setOnItemClickListener((member, position) -> openMember(member));
        memberList.setAdapter(memberAdapter);
        showFamily();
        loadMembers();
    }

    public void showFamily() {
        if (familyBean == null) {
            return;
        }
        // The cached family is preferred, so names and rooms changed on child pages appear after
        // they return. The old bean stays if the cache has nothing.
        FamilyBean latest = FamilyManagerCoreKit.getFamilyUseCase().getFamilyBean(familyBean.getHomeId());
        if (latest != null) {
            familyBean = latest;
        }
        nameView.setText(familyBean.getFamilyName());
        // The rows are cleared first, so repeated calls redraw instead of appending.
        roomList.removeAllViews();
        if (familyBean.getRooms() != null) {
            for (TRoomBean room : familyBean.getRooms()) {
                // The row is inflated with attachToRoot false and added by hand. The row layout's
                // root must be a TextView or the cast throws.
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.family_item_setting_room, roomList, false);
                row.setText(room.getName());
                roomList.addView(row);
            }
        }
    }

    public void addRoom() {
        Intent intent = new Intent(this, UpdateNameActivity.class);
        intent.putExtra("type", "add_room");
        intent.putExtra("familybean", familyBean);
        intent.putExtra("_title_", getString(R.string.family_add_room));
        // Request code 1. The redraw in onActivityResult depends only on result 1002, whatever the
        // request code.
        ActivityUtils.startActivityForResult(this, intent, 1, 0, false);
    }

    /** The signed-in user's role in this home: 2 owner, 1 administrator, 0 member. */
    public int currentRole() {
        // The role is read from the SDK's cached HomeBean, not from familyBean. No family or no
        // cached home gives 0.
        HomeBean home = familyBean == null ? null : ThingHomeDataManager.getInstance().getHomeBean(familyBean.getHomeId());
        return home == null ? 0 : home.getRole();
    }

    public void loadMembers() {
        if (familyBean == null) {
            return;
        }
        // Members come straight from the home SDK, not from the family use case.
        ThingHomeMember.getInstance().queryMemberList(familyBean.getHomeId(), new IThingResultCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> result) {
                // The whole list is replaced, so members removed elsewhere disappear. An error
                // leaves the last list on screen.
                members.clear();
                members.addAll(result);
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
    }

    public void addMember() {
        if (familyBean == null) {
            return;
        }
        Intent intent = new Intent(this, AddMemberActivity.class);
        intent.putExtra("homeId", familyBean.getHomeId());
        // The role is computed now, from the cached HomeBean.
        intent.putExtra("role", currentRole());
        ActivityUtils.startActivityForResult(this, intent, 2, 0, false);
    }

    public void openMember(MemberBean member) {
        Bundle extras = new Bundle();
        extras.putSerializable("member", member);
        extras.putInt("role", currentRole());
        // Request code 3. Replies of 10007 or 10008 from this page reload the members.
        UrlRouter.execute(UrlRouter.makeBuilder(this, "family_member", extras, 3));
    }

    private void openPage(String route) {
        if (familyBean == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putLong("homeId", familyBean.getHomeId());
        extras.putSerializable("familyBean", familyBean);
        // The family is sent under both key spellings used in this code, familyBean and
        // familybean.
        extras.putSerializable("familybean", familyBean);
        UrlRouter.execute(UrlRouter.makeBuilder(this, route, extras));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is checked before the request code, so any child returning it redraws the family
        // and passes 2002 to this page's caller.
        if (resultCode == 1002) {
            showFamily();
            setResult(2002);
        } else if (requestCode == 2 && resultCode == RESULT_OK || requestCode == 3 && (resultCode == 10007 || resultCode == 10008)) {
            // Member changes reload the list but set no result for the caller.
            loadMembers();
        }
    }

    @Override
    public String getPageName() {
        return "FamilySettingActivity";
    }
}
