/*
 * Drives ConsentDialog under Robolectric and checks which status its dismissListener gets: from
 * the buttons of a shown FallbackDialog, or decided without any dialog from Session.settings,
 * debug geography and stored preferences. The start helper resets status, wires the activity and
 * listener, applies the test's overrides and then calls onStart, so statusOf can read the result
 * right away. The file-wide DEPRECATION suppression covers android.preference.PreferenceManager.
 */
@file:Suppress("DEPRECATION")

package com.velvovik.internal.consent

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.preference.PreferenceManager
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.hostAds
import com.velvovik.internal.services.Session
import com.velvovik.sdk.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentDialogTest {
    private lateinit var host: Activity
    /**
     * -1 means dismissListener has not been called since start reset it, and the last test expects
     * exactly that when there is no activity.
     */
    private var status = -1

    @Before
    fun setUp() {
        host = hostAds()
    }

    private fun start(configure: ConsentDialog.() -> Unit = {}) = ConsentDialog().apply {
        status = -1
        activity = host
        dismissListener = { status = it }
        // configure runs after the defaults, so a test can replace activity or other fields before
        // onStart reads them.
        configure()
        onStart()
    }

    private fun statusOf(configure: ConsentDialog.() -> Unit = {}): Int {
        start(configure)
        return status
    }

    /**
     * Gets the text of the child at index in cas_consent_agrees, and the !! fails the test if that
     * layout is missing.
     */
    private fun Dialog.option(index: Int) =
        (findViewById<LinearLayout>(R.id.cas_consent_agrees)!!.getChildAt(index) as TextView).text.toString()

    @Test
    fun shownDialogHasTextAndOptionsAndAcceptGivesOne() {
        val flow = start { forceShow = true; privacyPolicyUrl = "https://example.org/p" }
        val dialog = flow.dialog as FallbackDialog
        assertTrue(dialog.isShowing && dialog.isFallback)
        assertEquals(3, dialog.presenter.step)
        val body = dialog.findViewById<TextView>(R.id.cas_consent_body)!!.text as Spanned
        val label = host.packageManager.getApplicationLabel(host.applicationInfo).toString()
        assertTrue(body.startsWith("$label personalizes"))
        assertEquals("https://example.org/p", body.getSpans(0, body.length, URLSpan::class.java).single().url)
        assertEquals("You authorize the store or access to device information", dialog.option(2))
        // No status is delivered while the dialog is still showing.
        assertEquals(-1, status)

        dialog.findViewById<Button>(R.id.cas_consent_accept)!!.performClick()
        assertEquals(1, status)
        assertFalse(dialog.isShowing)
        assertNull(flow.dialog)
        assertFalse(flow.isStarted)
    }

    @Test
    fun ccpaOffersDoNotSellAndDeclineGivesTwo() {
        // The ccpa regulation changes the decline button text, and option 2 changes from storing
        // to selling or sharing.
        Session.settings.regulation = "ccpa"
        val dialog = start { forceShow = true }.dialog!!
        val decline = dialog.findViewById<TextView>(R.id.cas_consent_decline)!!
        assertEquals("Do Not Sell My Personal Information", decline.text.toString())
        assertEquals("You authorize the sale or sharing of device information", dialog.option(2))
        decline.performClick()
        assertEquals(2, status)
    }

    @Test
    fun statusesDecidedWithoutADialog() {
        val settings = Session.settings
        // Settings build up across these calls, so each expected status depends on every
        // assignment above it, and flow mode 1 gives 5 even with forceShow.
        settings.consentFlowMode = 1
        assertEquals(5, statusOf { forceShow = true })
        settings.consentFlowMode = 0
        assertEquals(4, statusOf())
        settings.consentStatus = 2
        settings.regulation = "gdpr"
        settings.appliesGDPR = true
        assertEquals(2, statusOf())
        settings.appliesGDPR = false
        settings.regulation = "ccpa"
        assertEquals(2, statusOf())
        settings.regulation = "lgpd"
        assertEquals(4, statusOf())
        // With regulation still lgpd, which alone gives 4, debug geography 1 gives 2, so the debug
        // value wins here.
        assertEquals(2, statusOf { useDebugGeography = true; debugGeography = 1 })
        assertEquals(4, statusOf { useDebugGeography = true; debugGeography = 2 })
        // commit writes synchronously, so the purpose consents are stored before the next
        // decision, and that decision turns out 3.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("IABTCF_PurposeConsents", "1").commit()
        assertEquals(3, statusOf())
        assertTrue(ConsentStorage.preferencesRef?.get() != null)
    }

    @Test
    fun failureGivesTenOverrideGivesTwelveNoActivityGivesNothing() {
        // A plain Dialog replaces FallbackDialog, and the test expects status 10 with no dialog
        // kept.
        DialogFactory.builder = { Dialog(it) }
        val flow = start { forceShow = true }
        assertEquals(10, status)
        assertNull(flow.dialog)
        flow.onFlowFinished(4)
        assertEquals(12, status)
        // With no activity the listener is never called, so status stays -1.
        assertEquals(-1, statusOf { activity = null; forceShow = true })
    }
}
