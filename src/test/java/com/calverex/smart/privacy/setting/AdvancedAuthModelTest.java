/*
 * Checks how the privacy settings model builds its list of authorization choices and how the
 * presenter maps them back for submission. With no status bean, both choices start CHECKED, and a
 * bean drops those already granted. The pack config default for data authorization sets the data
 * choice and, when off, disables the marketing push choice. In the presenter test, the choices are
 * pushed to a view callback, and CHECKED maps to true and UNCHECKED to false.
 */
package com.calverex.smart.privacy.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.privacy.setting.bean.AuthChoiceBean;
import com.calverex.smart.privacy.setting.bean.AuthState;
import com.calverex.smart.privacy.setting.model.AdvancedAuthModel;
import com.calverex.smart.privacy.setting.presenter.AdvancedAuthPresenter;
import com.calverex.smart.sdk.bean.privacy.AuthorizationType;
import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;
import com.calverex.smart.thingpackconfig.PackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdvancedAuthModelTest {

    /**
     * Flattens choices into type=state pairs joined by spaces, so one string assertion checks both
     * order and states.
     */
    private static String states(List<AuthChoiceBean> choices) {
        StringBuilder text = new StringBuilder();
        for (AuthChoiceBean choice : choices) {
            text.append(choice.getType()).append('=').append(choice.getAuthState()).append(' ');
        }
        return text.toString().trim();
    }

    /** Granted authorizations are left out; the rest start from the defaults, push only after data. */
    @Test
    public void choicesFollowGrantsAndDefaults() {
        AdvancedAuthModel model = new AdvancedAuthModel(RuntimeEnvironment.getApplication(),
                new SafeHandler(Looper.getMainLooper(), msg -> false));
        assertEquals("data_authorization=CHECKED marketing_push=CHECKED", states(model.getAuthChoices(null)));

        PrivacyAuthorizationBean bean = new PrivacyAuthorizationBean();
        Map<AuthorizationType, Boolean> status = new HashMap<>();
        // Marketing push is not granted and data authorization is, so only marketing_push remains,
        // starting CHECKED.
        status.put(AuthorizationType.MARKETING_PUSH, false);
        status.put(AuthorizationType.DATA_AUTHORIZATION, true);
        bean.setStatusMap(status);
        assertEquals("marketing_push=CHECKED", states(model.getAuthChoices(bean)));

        // With the data default off, data authorization starts UNCHECKED and marketing push
        // becomes DISABLED.
        PackConfig.put("privacy_default_data_authorization", false);
        assertEquals("data_authorization=UNCHECKED marketing_push=DISABLED", states(model.getAuthChoices(null)));
        assertEquals(AuthState.DISABLED, model.getAuthChoices(null).get(1).getAuthState());
        // Puts the default back to true so later code reads the data default as on again.
        PackConfig.put("privacy_default_data_authorization", true);
    }

    /** The page gets its choices from the presenter, which submits checked ones as granted. */
    @Test
    public void presenterShowsChoicesAndSubmitsCheckedAsGranted() {
        List<AuthChoiceBean> shown = new ArrayList<>();
        AdvancedAuthPresenter presenter = new AdvancedAuthPresenter(RuntimeEnvironment.getApplication(), shown::addAll);
        // A null bean gives the default choices. Idling the looper lets them reach the view
        // callback before they are counted.
        presenter.sendAuthResult(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown.size());
        // The second choice is marketing push, going by the order checked above. Unchecking it
        // makes its map entry false, while the still-checked data choice maps to true.
        shown.get(1).setAuthState(AuthState.UNCHECKED);
        Map<AuthorizationType, Boolean> submitted = presenter.toAuthMap(shown);
        assertEquals(true, submitted.get(AuthorizationType.DATA_AUTHORIZATION));
        assertEquals(false, submitted.get(AuthorizationType.MARKETING_PUSH));
    }
}
