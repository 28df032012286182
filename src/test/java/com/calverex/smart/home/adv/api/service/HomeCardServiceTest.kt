/*
 * Checks that cards added for a home other than the current one are stored under that home. The
 * card calls used for reading and clearing take no home id, so cardsOf and tearDown switch to a
 * home before touching its cards. setUp records the current family so tearDown can restore it.
 * Each asynchronous call becomes a blocking one through a CountDownLatch that is counted down on
 * success or failure and awaited for up to 2 seconds.
 */
package com.calverex.smart.home.adv.api.service

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.adv.HomeModel
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.bean.CardAddInfo
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.sdk.ThingHomeSdk
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeCardServiceTest {

    private val family get() = serviceOf<AbsFamilyService>()!!
    private var previousHome = 0L
    private var previousName: String? = null
    /**
     * Ids of the home made current in the test and of the home the card is added to.
     */
    private var shown = 0L
    private var other = 0L

    @Before
    fun setUp() {
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        shown = FamilyManagerCoreKit.addFamily("Flat", null).homeId
        other = FamilyManagerCoreKit.addFamily("Cabin", null).homeId
    }

    @After
    fun tearDown() {
        for (homeId in listOf(shown, other)) {
            family.switchCurrentFamily(homeId, "")
            val cleared = CountDownLatch(1)
            // Saving an empty list clears this home's cards so nothing is left for later tests.
            HomeModel.business.saveCards(emptyList(), object : SimpleCallback<ArrayList<HomeCardData>> {
                override fun onSuccess(result: ArrayList<HomeCardData>) = cleared.countDown()

                override fun onFailure(errorCode: String?, errorMsg: String?) = cleared.countDown()
            })
            // The wait is capped at 2 seconds and its result ignored, so cleanup continues even if
            // the save never answers.
            cleared.await(2, TimeUnit.SECONDS)
            ThingHomeSdk.getDataInstance().removeHome(homeId)
        }
        family.switchCurrentFamily(previousHome, previousName)
    }

    private fun cardsOf(homeId: Long): List<HomeCardData> {
        family.switchCurrentFamily(homeId, "")
        // Stays empty if the read fails or times out, which the caller cannot tell apart from a
        // home with no cards.
        var cards: List<HomeCardData> = emptyList()
        val read = CountDownLatch(1)
        HomeModel.business.getCardList(object : SimpleCallback<ArrayList<HomeCardData>> {
            override fun onSuccess(result: ArrayList<HomeCardData>) {
                cards = result
                read.countDown()
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) = read.countDown()
        })
        read.await(2, TimeUnit.SECONDS)
        return cards
    }

    @Test
    fun cardsAddedForAnotherHomeGoToThatHome() {
        family.switchCurrentFamily(shown, "Flat")
        val service = MicroServiceManager.getInstance().findServiceByName(AbsHomeCardService::class.java.name) as AbsHomeCardService
        val done = CountDownLatch(1)
        // The target home id is passed as text, so 1007 becomes "1007", while shown stays the
        // current home.
        service.addHomeCard(other.toString(), listOf(CardAddInfo(20, 2, "plant-diary")), object : Business.ResultListener<JSONObject?> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) = done.countDown()

            override fun onFailure(bizResponse: BusinessResponse, bizResult: JSONObject?, apiName: String?) = done.countDown()
        })
        // Fails only if neither callback ran within 2 seconds; a failure callback also counts down
        // and passes this check.
        assertTrue(done.await(2, TimeUnit.SECONDS))

        // The card is found under the other home only, and the current home has none.
        assertEquals(listOf("plant-diary"), cardsOf(other).map { it.cardContentId })
        assertEquals(emptyList<String>(), cardsOf(shown).map { it.cardContentId })
    }
}
