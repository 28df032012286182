/*
 * Checks how a colour data point value is turned into brightness and saturation text. By default
 * the schema's code picks the format. When the device's product standard config maps the data
 * point, the standard code from that config picks it instead. A code that is not colour data gives
 * null.
 */
package com.calverex.smart.thingappai.ui.util

import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.ProductBean
import com.calverex.smart.sdk.bean.ProductStandardConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DpColourMappingTest {
    /**
     * Zero until the second test adds a home; forget removes whatever is stored here and ends the
     * session either way.
     */
    private var home = 0L

    @After
    fun forget() {
        ThingHomeDataManager.getInstance().removeHome(home)
        CloudSession.forget()
    }

    /** A colour value reads as brightness and saturation percents, in the format of the schema's code. */
    @Test
    fun colourValueReadsAsBrightnessAndSaturation() {
        val schema = SchemaBean().apply { code = "colour_data_v2" }
        // With no device under "pid-none", only the schema code "colour_data_v2" decides the
        // format.
        assertEquals("Brightness:100%,Saturation:50%", DpColourMapping.resolveColourDpValue("pid-none", "24", "00b401f403e8", schema))
        // A switch code is not colour data, so no text comes back.
        assertNull(DpColourMapping.resolveColourDpValue("pid-none", "20", "true", SchemaBean().apply { code = "switch_led" }))
    }

    /** The product's standard config, where it maps the data point, names the format (here the older colour_data, 27..255 brightness). */
    @Test
    fun productStandardCodeWinsOverTheSchemaCode() {
        CloudSession.signIn()
        home = FamilyManagerCoreKit.addFamily("Colours", null).homeId
        val config = ProductStandardConfig().apply {
            functionSchemaList = listOf(ProductStandardConfig.FunctionSchemaBean().apply {
                // The relation maps "colour" to data point 5, which is the id resolved below.
                standardCode = "colour_data"; relationDpIdMaps = mapOf("colour" to 5)
            })
        }
        ThingHomeDataManager.getInstance().putDevice(home, 0L, DeviceBean().apply {
            devId = "colour-lamp"; productId = "pid-colour"; productBean = ProductBean().apply { id = "pid-colour"; standardConfig = config }
        })
        val schema = SchemaBean().apply { code = "colour_data_v2" }
        // The schema still says colour_data_v2, yet the expected text follows the colour_data
        // format, so the product's config took precedence.
        assertEquals("Brightness:0%,Saturation:50%", DpColourMapping.resolveColourDpValue("pid-colour", "5", "ff00000000801b", schema))
    }
}
