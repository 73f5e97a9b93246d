/*
 * Decides whether the consent prompt is needed and, when it is, builds and shows an Android dialog
 * whose accept and decline buttons end the flow. showDialog works out a status from Session
 * settings, the forceShow and debug-geography fields and the stored preferences. Any status other
 * than 0 ends the flow at once through the base class. Otherwise a dialog comes from
 * DialogFactory, or from FallbackDialog if that throws, is filled by populateDialog and kept in
 * the dialog field. Clicks, failures and the onFlowFinished override all pass through
 * dismissDialog, so the field is cleared before the base class gets a result.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.services.Session
import com.velvovik.sdk.android.R
import java.lang.ref.WeakReference

internal class ConsentDialog : ConsentFlowBase(), View.OnClickListener {

    /**
     * Holds the dialog on screen; dismissDialog always resets it to null, and showDialog sets it
     * only after show() returns.
     */
    var dialog: Dialog? = null

    override fun onStart() {
        isStarted = true
        showDialog()
    }

    override fun showDialog() {
        // Closes any dialog left from an earlier call, so two are never open at once.
        dismissDialog()
        val settings = Session.settings
        // Status 0 means the consent dialog must be shown
        var status = 5
        // With consentFlowMode 1 nothing below runs, status stays 5 and the flow finishes without
        // a dialog.
        if (settings.consentFlowMode != 1) {
            if (forceShow) {
                status = 0
            } else {
                // Reuses the cached preferences while the weak reference still holds them;
                // otherwise loads the default shared preferences from the application context and
                // caches a new weak reference.
                val preferences = ConsentStorage.preferencesRef?.get()
                    ?: PreferenceManager.getDefaultSharedPreferences(
                        Session.contextService.context.applicationContext
                    ).also { ConsentStorage.preferencesRef = WeakReference(it) }
                // Any stored IABTCF_PurposeConsents value, whatever it holds, gives status 3
                // before regulation or geography is checked.
                if (preferences.contains("IABTCF_PurposeConsents")) {
                    status = 3
                } else if (!useDebugGeography && settings.regulation != null) {
                    // Outside GDPR and not under ccpa the result is 4; otherwise the status stored
                    // in settings decides, so a stored 0 leads to the dialog.
                    status = if (!settings.isAppliesGDPR() && settings.regulation != "ccpa") {
                        4
                    } else {
                        settings.consentStatus
                    }
                } else {
                    // Reached when debug geography is on or no regulation is known; only
                    // debugGeography 1 uses the stored status, and every other value gives 4.
                    Log.println(Log.WARN, "CAS.AI", "Consent Flow: Debugging geography $debugGeography")
                    status = if (debugGeography != 1) 4 else settings.consentStatus
                }
            }
        }

        if (status != 0) {
            dismissDialog()
            super.onFlowFinished(status)
            return
        }

        try {
            // With no current activity nothing is shown and no result is reported, so the flow
            // stays open.
            val activity = currentActivity()
            if (activity != null) {
                // Any failure in DialogFactory is caught so that a simpler FallbackDialog, with
                // details hidden and presenter step 3 selected, can still be shown.
                val dialog = try {
                    DialogFactory.create(activity)
                } catch (ignore: Throwable) {
                    // Fallback dialog
                    FallbackDialog(activity).apply {
                        setCancelable(false)
                        isFallback = true
                        setContentView(R.layout.cas_consent_layout)
                        presenter.showDetails = false
                        presenter.selectStep(3)
                    }
                }
                populateDialog(dialog, activity)
                dialog.show()
                this.dialog = dialog
            }
        } catch (e: Throwable) {
            // Any failure while building or showing the dialog closes what exists and finishes the
            // flow with status 10.
            Log.e("CAS.AI", "Create GDPR dialog failed: " + e.javaClass.name, e)
            dismissDialog()
            super.onFlowFinished(10)
        }
    }

    /**
     * Fills views found by id; the body, decline and option views are skipped when absent, but the
     * layout must contain the accept button, since it is used without a null check.
     */
    @Suppress("DEPRECATION")
    fun populateDialog(dialog: Dialog, activity: Activity) {
        dialog.findViewById<TextView>(R.id.cas_consent_body)?.let { body ->
            val url = privacyPolicyUrl
            // Builds HTML from the app label and a link to privacyPolicyUrl, or to a built-in
            // address when that is null or empty.
            val text = buildString {
                append(activity.packageManager.getApplicationLabel(activity.applicationInfo))
                append(" personalizes your advertising experience by showing you ads that our partners believe are more relevant and useful to you. Refer to our <a href=\"")
                append(if (url.isNullOrEmpty()) "https://adsdk.example/privacy-policy/" else url)
                append("\">Privacy Policy</a> for details.")
            }
            // The flagged fromHtml overload exists only from API 24; older devices use the
            // single-argument form, whose deprecation the annotation suppresses.
            body.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE) else Html.fromHtml(text)
            // Without LinkMovementMethod the link is drawn but tapping it does nothing.
            body.movementMethod = LinkMovementMethod.getInstance()
        }
        dialog.findViewById<Button>(R.id.cas_consent_accept).let { confirm ->
            confirm.setOnClickListener(this)
            confirm.backgroundTintList = null
        }
        dialog.findViewById<TextView>(R.id.cas_consent_decline)?.let { decline ->
            decline.setOnClickListener(this)
            // Under ccpa the decline label becomes the do-not-sell string; other regulations keep
            // the layout text.
            if (Session.settings.regulation == "ccpa") {
                decline.text = decline.resources.getText(R.string.cas_consent_do_not_sell)
            }
        }
        // Adds three option rows on each call; only the third row's text depends on ccpa.
        dialog.findViewById<LinearLayout>(R.id.cas_consent_agrees)?.let { consents ->
            consents.addView(createOptionView(activity, "You would like a personalized ad experience", R.drawable.cas_megaphone))
            consents.addView(createOptionView(activity, "You help to keep our content free for everyone", R.drawable.cas_heart))
            if (Session.settings.regulation == "ccpa") {
                consents.addView(createOptionView(activity, "You authorize the sale or sharing of device information", R.drawable.cas_file))
            } else {
                consents.addView(createOptionView(activity, "You authorize the store or access to device information", R.drawable.cas_file))
            }
        }
    }

    /**
     * Each button is disabled before closing so a second tap cannot report twice; results go
     * straight to the base class, 1 for accept and 2 for decline, bypassing the override below.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cas_consent_accept -> {
                view!!.isEnabled = false
                dismissDialog()
                super.onFlowFinished(1)
            }
            R.id.cas_consent_decline -> {
                view!!.isEnabled = false
                dismissDialog()
                super.onFlowFinished(2)
            }
        }
    }

    fun dismissDialog() {
        // IllegalArgumentException, which dismiss throws when the window is no longer attached, is
        // ignored; other throwables are only logged, and the field is cleared either way.
        try {
            this.dialog?.dismiss()
        } catch (dismissFailed: IllegalArgumentException) {
            // Ignored
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "Consent Flow: Dismiss dialog failed: $e")
        }
        this.dialog = null
    }

    /**
     * Any result routed through this override closes the dialog and is reported as 12. The status
     * argument is not used.
     */
    override fun onFlowFinished(status: Int) {
        dismissDialog()
        super.onFlowFinished(12)
    }

    companion object {
        /**
         * Builds one option row with black text, the icon at the start edge and a 5 dp gap rounded
         * to pixels: at density 2.75 that is 5 × 2.75 + 0.5 = 14.25, giving 14 px.
         */
        @JvmStatic
        fun createOptionView(activity: Activity, text: String, icon: Int): TextView {
            return TextView(activity).apply {
                this.text = text
                setTextColor(Color.BLACK)
                compoundDrawablePadding = (5 * activity.resources.displayMetrics.density + 0.5f).toInt()
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            }
        }
    }
}
