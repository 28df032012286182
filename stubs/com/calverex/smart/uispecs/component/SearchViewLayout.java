// Stand-in for the maker's UI kit search view: a query field over a list; tapping a match reports it.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calverex.smart.uispecs.component.searchview.ISearchBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchViewLayout extends LinearLayout {

    public interface SearchSelectListener {
        void onSearchSelect(ISearchBean bean);
    }

    private final EditText query;
    private final LinearLayout results;
    private final List<ISearchBean> data = new ArrayList<>();
    private SearchSelectListener listener;

    public SearchViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        query = new EditText(context);
        query.setSingleLine(true);
        addView(query, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        results = new LinearLayout(context);
        results.setOrientation(VERTICAL);
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches(s.toString());
            }
        });
    }

    /** The query field takes the toolbar's place as the page's search bar; the toolbar keeps its title. */
    public void bindToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            query.setHint(toolbar.getTitle());
        }
    }

    public void setSearchSelectListener(SearchSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ISearchBean> beans) {
        data.clear();
        if (beans != null) {
            data.addAll(beans);
        }
        showMatches(query.getText().toString());
    }

    private void showMatches(String text) {
        results.removeAllViews();
        String needle = text.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return;
        }
        for (ISearchBean bean : data) {
            String haystack = bean.getSearchText();
            if (haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle)) {
                TextView row = new TextView(getContext());
                row.setText(haystack);
                row.setPadding(24, 16, 24, 16);
                row.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSearchSelect(bean);
                    }
                });
                results.addView(row);
            }
        }
    }
}
