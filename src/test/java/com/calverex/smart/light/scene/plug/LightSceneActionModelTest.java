/*
 * Checks the round trip between LightSceneActionModel and the shared edit scene repository.
 * replaceActions puts two beans into the repository's edit scene as SceneAction entries that keep
 * their entity id, executor and order. After loadEditSceneListenr runs, a third action pushed
 * through updateActions must appear in the model's sceneActions, and refreshEditActions must then
 * carry it into editActions. The main looper is idled after each step so posted work reaches the
 * repository or the model before the checks. tearDown clears the edit scene held by the repository
 * singleton.
 */
package com.calverex.smart.light.scene.plug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneViewModelFactory;
import com.calverex.smart.scene.model.action.SceneAction;
import com.calverex.smart.scene.repository.repository.DefaultEditSceneRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightSceneActionModelTest {

    @After
    public void tearDown() {
        DefaultEditSceneRepository.INSTANCE.clearEditScene();
    }

    /**
     * Every test bean uses the "dpIssue" executor; only the entity id varies.
     */
    private static ThingLightSceneActionBean bean(String entityId) {
        ThingLightSceneActionBean bean = new ThingLightSceneActionBean();
        bean.setEntityId(entityId);
        bean.setActionExecutor("dpIssue");
        return bean;
    }

    @Test
    public void actionsGoToTheEditSceneAndAnAddedOneComesBack() {
        // The activity is the ViewModelStore owner and the context handed to the factory.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        LightSceneActionModel model = new ViewModelProvider(activity,
                new LightSceneViewModelFactory(activity, null, activity.getApplication())).get(LightSceneActionModel.class);

        model.replaceActions(Arrays.asList(bean("lamp1"), bean("lamp2")));
        // Runs posted work so the repository holds the replaced actions before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<SceneAction> edited = DefaultEditSceneRepository.INSTANCE.getEditScene().getActions();
        assertEquals(2, edited.size());
        // Index 1 being lamp2 shows that order is kept in the mapping.
        assertEquals("lamp2", edited.get(1).getEntityId());
        assertEquals("dpIssue", edited.get(1).getActionExecutor());

        // The listener is registered before updateActions, so the update below reaches the model.
        model.loadEditSceneListenr(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        SceneAction added = new SceneAction();
        added.setEntityId("strip");
        // The new list copies the two edited actions and appends "strip", so the repository
        // receives all three.
        List<SceneAction> chosen = new ArrayList<>(edited);
        chosen.add(added);
        DefaultEditSceneRepository.INSTANCE.updateActions(chosen);
        shadowOf(Looper.getMainLooper()).idle();

        List<SceneAction> actions = model.getSceneActions().getValue();
        assertEquals(3, actions.size());
        assertEquals("strip", actions.get(2).getEntityId());

        // editActions is only checked after this refresh, which copies the three scene actions
        // into it.
        model.refreshEditActions();
        assertEquals(3, model.getEditActions().getValue().size());
        assertEquals("strip", model.getEditActions().getValue().get(2).getEntityId());
    }
}
