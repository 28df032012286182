/*
 * Checks how the widget service turns deployments into pages. One deployment gives a url and the
 * other only a code registered in GZLCodeConfig. Each becomes a TextView child of the widget's
 * view, in the order added, and the builder's height comes back as the content height. A widget
 * whose only deployment names an unregistered code is not created at all.
 */
package com.zenlanex.smart.gzlminiapp.widget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calverex.smart.api.MicroContext;
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig;
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService;
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetCreatorBuilder;
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetDeployCreatorBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiniWidgetServiceImplTest {

    @Test
    public void widgetPagesComeFromTheirUrlOrTheirCodeConfig() {
        Application app = RuntimeEnvironment.getApplication();
        AbsMiniWidgetService service = MicroContext.findServiceByName(AbsMiniWidgetService.class.getName());
        // Registers the code "weather" as app2 with page pages/card. The second deployment names
        // only this code, so its page text must come from this entry.
        GZLCodeConfig.putCodeConfig("weather", new GZLCodeConfig.CodeConfigItem("app2", "pages/card", "1.2", true));

        IGZLMiniWidget widget = service.createMiniWidgetView(WidgetCreatorBuilder.create().setContext(app)
                .setHeight(300)
                .addDeployBuilder(WidgetDeployCreatorBuilder.create().setUrl("godzilla://app1/pages/home"))
                .addDeployBuilder(WidgetDeployCreatorBuilder.create().setHaCode("weather")));
        ViewGroup view = (ViewGroup) widget.getView();
        assertEquals(2, view.getChildCount());
        assertEquals("app1/pages/home", ((TextView) view.getChildAt(0)).getText().toString());
        // Only the prefix is checked, so text may follow app2/pages/card. The url-based child must
        // match exactly.
        assertTrue(((TextView) view.getChildAt(1)).getText().toString().startsWith("app2/pages/card"));
        assertEquals(300, widget.getContentHeight());

        // No height is set here. An unregistered code makes the whole creation return null rather
        // than a widget without pages.
        assertNull(service.createMiniWidgetView(WidgetCreatorBuilder.create().setContext(app)
                .addDeployBuilder(WidgetDeployCreatorBuilder.create().setHaCode("unknown"))));
    }
}
