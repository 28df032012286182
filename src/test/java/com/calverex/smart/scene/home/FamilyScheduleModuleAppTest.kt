/*
 * Checks that the family schedule card follows a home page fragment's lifecycle. The module app
 * must be registered, and the "home_card_custom_initialized" event is sent before the card service
 * is looked up. The card appears once a committed fragment is attached as the home page and is
 * gone after that fragment is removed.
 */
package com.calverex.smart.scene.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.scene.home.homecard.FamilyScheduleCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FamilyScheduleModuleAppTest {

    @Test
    fun theScheduleCardFollowsTheHomePage() {
        assertNotNull(MicroContext.getModuleApps().firstOrNull { it is FamilyScheduleModuleApp })
        UrlRouter.sendEvent("home_card_custom_initialized", Bundle())
        val service = MicroContext.findServiceByName<AbsHomeAdvCardService>(AbsHomeAdvCardService::class.java.name)!!

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val homePage = Fragment()
        activity.supportFragmentManager.beginTransaction().add(homePage, "home").commitNow()
        // The fragment is committed with commitNow before it is attached, so it is already added
        // to the activity when the service sees it.
        service.attachHomePage(homePage)
        // single fails if zero or more than one FamilyScheduleCard is present.
        val card = service.getUiCards().single { it is FamilyScheduleCard }
        assertTrue(service.isValidCardType(card.cardType))

        activity.supportFragmentManager.beginTransaction().remove(homePage).commitNow()
        // Comparing against an empty list, rather than checking a count, prints any leftover cards
        // when it fails.
        assertEquals(emptyList<Any>(), service.getUiCards().filterIsInstance<FamilyScheduleCard>())
    }
}
