/*
 * Shows a searchable, vertical list of timezones and saves the one the user picks. onCreate sets
 * the layout, then builds the toolbar, the views and the adapter, and only after that creates the
 * presenter and asks it for timezones. Results arrive through showTimezones, which fills the
 * search view, the two activity lists and the adapter from the same list. Picking a row or a
 * search result sends the timezone id to presenter.updateTimezone. When saveTimezone is called, it
 * stores the id on the current user, sets RESULT_OK and closes the page.
 */
package com.calverex.smart.personal.timezone.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.base.R;
import com.calverex.smart.personal.account.info.plug.proxy.UserProxy;
import com.calverex.smart.personal.core.bean.TimezoneBean;
import com.calverex.smart.personal.timezone.adapter.SpacesItemDecoration;
import com.calverex.smart.personal.timezone.bean.TimezoneSearchBean;
import com.calverex.smart.personal.timezone.model.ITimeZoneInter;
import com.calverex.smart.personal.timezone.presenter.TimeZonePresenter;
import com.calverex.smart.uispecs.component.SearchViewLayout;
import com.calverex.smart.uispecs.component.searchview.ISearchBean;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseTimeZoneActivity extends BaseActivity implements ITimeZoneInter.ITimeZoneView {
    public SearchViewLayout searchView;
    public RecyclerView recyclerView;

    public TimezoneAdapter adapter;
    public List<TimezoneBean> timezones = new ArrayList<>();
    public List<TimezoneBean> filteredTimezones = new ArrayList<>();
    public TimeZonePresenter presenter;

    private void initActionBar() {
        initToolbar();
        setTitle(R.string.n3);
        setDisplayHomeAsUpEnabled();
    }

    /**
     * Runs last in onCreate, so searchView and adapter already exist when timezone results come
     * back through showTimezones.
     */
    private void initPresenter() {
        presenter = new TimeZonePresenter(this, this);
        presenter.requestTimezones();
    }

    private void initView() {
        searchView = findViewById(com.calverex.smart.uispecs.R.id.O0);

        View topView = findViewById(com.calverex.smart.uispecs.R.id.m1);
        View bottomView = findViewById(com.calverex.smart.personal.setting.plug.R.id.img_arrow);

        // Pad the top view by the top inset and the bottom view by the bottom inset
        ViewCompat.setOnApplyWindowInsetsListener(topView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // Only system-bar insets are applied, and the other paddings are kept. For
                // example, a 24px status bar pads the top of topView by 24, and the navigation bar
                // height pads the bottom of bottomView.
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                topView.setPadding(topView.getPaddingLeft(), systemBars.top, topView.getPaddingRight(), topView.getPaddingBottom());
                bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(), bottomView.getPaddingRight(), systemBars.bottom);


                // Returning CONSUMED stops the insets from being dispatched further to the
                // children of topView.
                return WindowInsetsCompat.CONSUMED;
            }
        });

        searchView.bindToolbar(mToolBar);
        searchView.setSearchSelectListener(new SearchViewLayout.SearchSelectListener() {
            @Override
            public void onSearchSelect(ISearchBean bean) {
                // Search results of any other ISearchBean type are ignored.
                if (bean instanceof TimezoneSearchBean) {
                    TimezoneSearchBean timezone = (TimezoneSearchBean) bean;
                    presenter.updateTimezone(timezone.getTimezoneId());
                }
            }
        });

        recyclerView = findViewById(com.calverex.smart.personal.setting.plug.R.id.itemBtn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(this, LinearLayoutManager.VERTICAL));

        adapter = new TimezoneAdapter(this);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes filteredTimezones, which showTimezones fills from the same
                // list, in the same order, as the adapter shows.
                presenter.updateTimezone(filteredTimezones.get(position).getTimezoneId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showTimezones(List<TimezoneBean> list) {
        List<ISearchBean> tmp = new ArrayList<>();

        // A null or empty list gives the search view an empty data set; the call is not skipped.
        if (null != list && list.size() > 0) {
            for (TimezoneBean bean : list) {
                tmp.add(new TimezoneSearchBean(bean));
            }
        }

        searchView.setData(tmp);

        // Both lists are cleared first, so each result replaces the previous one instead of being
        // appended to it.
        this.timezones.clear();
        this.filteredTimezones.clear();
        if (null != list) {
            this.timezones.addAll(list);
            this.filteredTimezones.addAll(list);
        }

        // The adapter keeps the passed list itself (an empty list for null), not the copies above.
        adapter.setTimezones(null != list ? list : new ArrayList<TimezoneBean>());
    }

    @Override
    public void saveTimezone(String timezone) {
        // RESULT_OK is set even when no user or login info is found, so the caller sees success
        // whenever this method runs.
        setResult(RESULT_OK);
        IUser user = UserProxy.getUserInstance();
        if (null != user) {
            User loginInfo = user.getUser();
            if (null != loginInfo) {
                loginInfo.setTimezoneId(timezone);
            }
        }
        finish();
    }

    @Override
    public String getPageName() {
        return "ChooseTimeZoneActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up its views by id.
        setContentView(com.calverex.smart.personal.setting.plug.R.layout.setting_about_warm_item);
        initActionBar();
        initView();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because presenter is only assigned at the end of onCreate.
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the two text views of one row; displayView is forced visible whatever the layout sets.
     */
    public static class TimezoneViewHolder extends RecyclerView.ViewHolder {
        public TextView timezoneIdView;
        public TextView displayView;

        private TimezoneViewHolder(View itemView) {
            super(itemView);
            timezoneIdView = itemView.findViewById(com.calverex.smart.personal.setting.plug.R.id.tv_resource_monitoring_name);
            displayView = itemView.findViewById(com.calverex.smart.personal.setting.plug.R.id.unit);
            displayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each TimezoneBean to a row, showing its display text and its id, and reports row
     * clicks to the listener.
     */
    public static class TimezoneAdapter extends RecyclerView.Adapter<TimezoneViewHolder> {

        public Context context;
        public OnItemClickListener itemClickListener;
        public List<TimezoneBean> timezones = new ArrayList<>();

        private TimezoneAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list by reference, so later changes to it show up on the next bind;
         * notifyDataSetChanged rebinds every row.
         */
        public void setTimezones(List<TimezoneBean> timezones) {
            this.timezones = timezones;
            notifyDataSetChanged();
        }

        @Override
        public TimezoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(com.calverex.smart.personal.setting.plug.R.layout.vt_six_main, parent, false);
            return new TimezoneViewHolder(itemView);
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull final TimezoneViewHolder holder, final int position) {
            holder.displayView.setText(timezones.get(position).getDisplay());
            holder.timezoneIdView.setText(timezones.get(position).getTimezoneId());
            // The click handler is attached only if a listener was set before binding; initView
            // sets it before the adapter is attached.
            if (null != itemClickListener) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current position is read at click time instead of the bound
                        // position, so it follows rows that have moved since binding.
                        itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count follows whichever list setTimezones last stored, and is zero before any
            // call.
            return timezones.size();
        }
    }
}
