/*
 * Checks two language presenters under Robolectric. The debug presenter is built with a view that
 * collects the shown language list, and its switch to automatic is then judged by the
 * StorageHelper flags it leaves. The terms presenter's buildMenus is called directly with a map
 * from locale to strings. Its rows are checked by index, title, subtitle count and tag.
 */
package com.calverex.smart.multilingual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calverex.smart.android.base.database.StorageHelper;
import com.calverex.smart.multilingual.bean.LanguageBean;
import com.calverex.smart.multilingual.model.ILanguageDebugView;
import com.calverex.smart.multilingual.model.IChageTermsView;
import com.calverex.smart.multilingual.presenter.ChageTermsPresenter;
import com.calverex.smart.multilingual.presenter.LanguageDebugPresenter;
import com.calverex.stencil.bean.MenuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LanguagePresentersTest {

    /** The debug page gets the language list; switching to automatic clears the saved locale. */
    @Test
    public void debugPageListsLanguagesAndGoesAutomatic() {
        List<LanguageBean> shown = new ArrayList<>();
        // A saved locale of "de" is stored before the presenter is created, so switching to
        // automatic starts from a manually chosen language.
        StorageHelper.setStringValue("saved_language_locale", "de");
        LanguageDebugPresenter presenter = new LanguageDebugPresenter(RuntimeEnvironment.getApplication(), new ILanguageDebugView() {
            public void showLanguages(List<LanguageBean> list) { shown.addAll(list); }
            public void hideLoading() { }
        });
        // The list reaches the view through the main looper, so it is idled before the first entry
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("English", shown.get(0).getType());

        presenter.enableAutoLanguage();
        // The defaults passed are the opposite of the expected values, so each assertion only
        // passes if the presenter wrote that key.
        assertEquals(true, StorageHelper.getBooleanValue("saved_language_is_auto", false));
        assertEquals(false, StorageHelper.getBooleanValue("debug_resource_is_download", true));
    }

    /** Each locale becomes a row named after its language, with its string count. */
    @Test
    public void termsRowsCountEachLocalesStrings() {
        ChageTermsPresenter presenter = new ChageTermsPresenter(RuntimeEnvironment.getApplication(), new IChageTermsView() {
            public void showTerms(ArrayList<MenuBean> list) { }
            public void hideLoading() { }
        });
        // LinkedHashMap keeps insertion order, so the rows can be checked by index: "de" first,
        // "xx" second.
        Map<String, Map<String, String>> resources = new LinkedHashMap<>();
        resources.put("de", Map.of("a", "A", "b", "B"));
        // A null string map for an unknown code gives an empty title and a count of "0", while the
        // tag still keeps the code "xx".
        resources.put("xx", null);
        List<MenuBean> rows = presenter.buildMenus(resources);
        assertEquals("Deutsch", rows.get(0).getTitle());
        assertEquals("2", rows.get(0).getSubTitle().toString());
        assertEquals("", rows.get(1).getTitle());
        assertEquals("0", rows.get(1).getSubTitle().toString());
        assertEquals("xx", rows.get(1).getTag());
    }
}
