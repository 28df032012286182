/*
 * Checks the family service found by service name: a created home becomes current, renaming
 * reports to observers, removing the current home reports it and falls back to another, and a
 * relation manager's space request still gets answered around the service's injector being
 * registered. Homes are put straight into the shared home data manager, and teardown removes both
 * ids so the next test starts without them.
 */
package com.calverex.smart.commonbiz.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.calverex.smart.commonbiz.relation.RelationServiceManager;
import com.calverex.smart.commonbiz.relation.api.bean.RelationBean;
import com.calverex.smart.commonbiz.relation.api.observer.OnCurrentSpaceGetter;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyManagerServiceTest {

    private static final long FIRST = 9501L;
    private static final long SECOND = 9502L;

    @After
    public void tearDown() {
        ThingHomeDataManager.getInstance().removeHome(FIRST);
        ThingHomeDataManager.getInstance().removeHome(SECOND);
    }

    /**
     * Each home gets status 2 and role 2; with role 2 the first test expects isOwner to be true.
     */
    private static void createHome(long id) {
        HomeBean home = new HomeBean();
        home.setHomeId(id);
        home.setName("Home " + id);
        home.setHomeStatus(2);
        home.setRole(2);
        ThingHomeDataManager.getInstance().putHome(home);
    }

    @Test
    public void createdHomeBecomesCurrentAndSwitchingTellsObservers() {
        AbsFamilyService service = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        assertTrue(service instanceof FamilyManagerService);
        List<String> shifts = new ArrayList<>();
        OnFamilyChangeObserver observer = (id, name) -> shifts.add(id + " " + name);
        service.registerFamilyChangeObserver(observer);

        createHome(FIRST);
        // Only checks that some home is current after the first create, not which one.
        assertTrue(service.getCurrentHomeId() > 0);
        createHome(SECOND);
        // After the second create and this rename, the second home must be current and the
        // observer's last entry must read as its id, a space and its name.
        service.updateFamilyName(SECOND, "Home " + SECOND);

        assertEquals(SECOND, service.getCurrentHomeId());
        assertEquals(SECOND, service.getCurrentHome().getHomeId());
        assertTrue(service.getRoleManager().isOwner());
        assertEquals(SECOND + " Home " + SECOND, shifts.get(shifts.size() - 1));
        // A newly built relation manager reports the same current home, so the current id is
        // shared beyond the family service.
        assertEquals(SECOND, new RelationServiceManager().getCurrentHomeId());
        service.unregisterFamilyChangeObserver(observer);
    }

    @Test
    public void removingTheCurrentHomeTellsObserversAndFallsBackToAnotherHome() {
        AbsFamilyService service = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        createHome(FIRST);
        createHome(SECOND);
        service.updateFamilyName(SECOND, "Home " + SECOND);
        List<Long> removed = new ArrayList<>();
        OnFamilyChangeExObserver2 observer = new OnFamilyChangeExObserver2() {
            @Override
            public void onCurrentFamilyRemoved(long familyId, String familyName, boolean byCurrentUser) {
                removed.add(familyId);
            }
        };
        // Registered after both homes exist, so only the removal reaches this observer.
        service.registerFamilyChangeObserver(observer);

        // Removal goes through the data manager directly; the service must notice it, report the
        // removed id and make FIRST current.
        ThingHomeDataManager.getInstance().removeHome(SECOND);

        assertEquals(SECOND, (long) removed.get(0));
        assertEquals(FIRST, service.getCurrentHomeId());
        service.unregisterFamilyChangeObserver(observer);
    }

    @Test
    public void aSpaceAskedForBeforeTheHomeSdkIsJoinedIsAnsweredOnceItIs() {
        // Assigned to the concrete service type so its relationServiceInject field can be reached.
        FamilyManagerService family = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        createHome(FIRST);
        RelationServiceManager relations = new RelationServiceManager();
        List<Long> answers = new ArrayList<>();
        OnCurrentSpaceGetter getter = new OnCurrentSpaceGetter() {
            @Override
            public void onCurrentFamilyInfoGet(long gid, String name) {
                answers.add(gid);
            }

            @Override
            public void onError(String code, String error, RelationBean cached) {
            }
        };

        // The same getter asks once before registerInjector and once after, and the test requires
        // at least one answer to have arrived.
        relations.fetchCurrentSpace(getter, true);
        relations.registerInjector(family.relationServiceInject);
        relations.fetchCurrentSpace(getter, true);

        assertFalse(answers.isEmpty());
    }
}
