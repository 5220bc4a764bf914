/*
 * Tests ReportManager directly, without any screens. Before each test a trip inspection report is
 * created for a fixed VIN on the insight_001 configuration, and after each test it is cleared. The
 * tests mark sub-categories and their items as damaged by category and sub-category index. They
 * then read back the category's damage flag or the body that getReportBody builds from those
 * marks.
 */
package com.zenlara.mentor.lite.dvcr

import com.zenlara.mentor.lite.dvcr.model.DVIRReportItem
import com.zenlara.mentor.lite.dvcr.model.ReportType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * ReportManager's rules on the shipped configuration dvcr_config/insight_001.json: which
 * categories fail, and the report body it builds for the server.
 */
@RunWith(RobolectricTestRunner::class)
class ReportManagerTest {
    /**
     * Taken once per test instance; the Before and After steps reset the report it holds.
     */
    private val manager = ReportManager.getReportInstance()

    @Before
    fun newReport() = manager.createNewReport(VIN, ReportType.TRIP_INSPECTION, "insight_001", false, 1000L, "UTC", 2000L)

    @After
    fun forget() = manager.clearExistenceReport()

    @Test
    fun aCategoryFailsWithADamagedSubCategoryUntilItIsMarkedUp() {
        assertFalse(manager.isCategoryHasDamage(LIGHTS))
        // Index 1 of lights is the brake_lights sub-category; item 0 under it is marked next, and
        // then the category reports damage.
        manager.addDamageToSubCategory(LIGHTS, 1, "brake_lights")
        manager.addDamageToSubCategoryItems(LIGHTS, 1, 0)
        assertTrue(manager.isCategoryHasDamage(LIGHTS))

        // A thumbs up on the category clears the damage of its items and records the user's check.
        manager.setCategoryThumbsUp(LIGHTS)
        assertFalse(manager.isCategoryHasDamage(LIGHTS))
        assertTrue(manager.categories[LIGHTS].uiComponentObject.isUserChecked)
        // subItemsList[1] is the brake lights sub-category, and its item 0 is the one marked
        // above.
        assertFalse(manager.categories[LIGHTS].subItemsList[1].subItemsList[0].isHasDamage)
    }

    @Test
    fun bodyHasEverySubCategoryWithTheChosenCommentsAndPhoto() {
        manager.addDamageToSubCategory(LIGHTS, 0, "headlights")
        manager.addDamageToSubCategoryItems(LIGHTS, 0, 0)
        manager.addDamageToSubCategoryItems(LIGHTS, 0, 1)
        manager.addDamageToSubCategory(TYRES, 1, "rear_tyres")
        // Item index 2 of rear tyres is the OTHER option, and its free text ends up in the item's
        // comment.
        manager.addCommentForOtherOption(TYRES, 1, 2, "Sidewall bulge")
        // Marked down but no comment picked: sent as undamaged, without a photo.
        manager.addDamageToSubCategory(BRAKES, 0, "service_brake")

        val body = manager.getReportBody(false)
        assertEquals("TRIP_INSPECTION", body.type)
        assertEquals(VIN, body.vin)
        assertEquals("insight_001", body.version)
        val items = body.categories!!.associateBy { it.name }
        // Every sub-category of the configuration appears, marked or not, in order: tyres, then
        // lights, then brakes.
        assertEquals(listOf("FRONT_TYRES", "REAR_TYRES", "HEADLIGHTS", "BRAKE_LIGHTS", "SERVICE_BRAKE"), body.categories!!.map { it.name })
        // Chosen items are joined with commas in item order, so items 0 and 1 of headlights give
        // NOT_WORKING,CRACKED, and the photo name is the key passed to addDamageToSubCategory plus
        // .jpg.
        assertItem(items["HEADLIGHTS"]!!, true, "NOT_WORKING,CRACKED", "headlights.jpg", null)
        assertItem(items["REAR_TYRES"]!!, true, "OTHER", "rear_tyres.jpg", "Sidewall bulge")
        // An empty photoUrl, not null, sets apart a marked-down sub-category with no comment from
        // one never touched, whose photo is null.
        assertItem(items["SERVICE_BRAKE"]!!, false, null, "", null)
        assertItem(items["FRONT_TYRES"]!!, false, null, null, null)
    }

    private fun assertItem(item: DVIRReportItem, damage: Boolean, comments: String?, photo: String?, comment: String?) {
        assertEquals(damage, item.hasDamage)
        assertEquals(comments, item.predefinedComments)
        assertEquals(photo, item.photoUrl)
        assertEquals(comment, item.comment)
    }

    companion object {
        const val VIN = "1HGCM82633A004352"
        /**
         * Category indexes in the order of the configuration's categories.
         */
        const val TYRES = 0
        const val LIGHTS = 1
        const val BRAKES = 2
    }
}
