package com.calverex.smart.family.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.TRoomBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.utils.ActivityUtils;

/**
 * One family: its name and rooms. Rooms are added through the name page ("add_room"); the room
 * and member pages are reached by their routes. Changes send result 2002 to the family list.
 */
@ThingPageRoute
public class FamilySettingActivity extends BaseActivity {

    public FamilyBean familyBean;
    public TextView nameView;
    public LinearLayout roomList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_family_setting);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.family_setting_title);
        familyBean = (FamilyBean) getIntent().getSerializableExtra("familyBean");
        nameView = findViewById(R.id.family_setting_name);
        roomList = findViewById(R.id.family_setting_rooms);
        findViewById(R.id.family_setting_add_room).setOnClickListener(v -> addRoom());
        findViewById(R.id.family_setting_manage_rooms).setOnClickListener(v -> openPage("room_with_tag_manager"));
        findViewById(R.id.family_setting_members).setOnClickListener(v -> openPage("family_member"));
        showFamily();
    }

    public void showFamily() {
        if (familyBean == null) {
            return;
        }
        FamilyBean latest = FamilyManagerCoreKit.getFamilyUseCase().getFamilyBean(familyBean.getHomeId());
        if (latest != null) {
            familyBean = latest;
        }
        nameView.setText(familyBean.getFamilyName());
        roomList.removeAllViews();
        if (familyBean.getRooms() != null) {
            for (TRoomBean room : familyBean.getRooms()) {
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
        ActivityUtils.startActivityForResult(this, intent, 1, 0, false);
    }

    private void openPage(String route) {
        if (familyBean == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putLong("homeId", familyBean.getHomeId());
        extras.putSerializable("familyBean", familyBean);
        extras.putSerializable("familybean", familyBean);
        UrlRouter.execute(UrlRouter.makeBuilder(this, route, extras));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1002) {
            showFamily();
            setResult(2002);
        }
    }

    @Override
    public String getPageName() {
        return "FamilySettingActivity";
    }
}
