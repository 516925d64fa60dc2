/*
 * Keeps the SDK's shared state in a singleton. init stores the token and user id, builds the
 * OfferApi, starts an advertising-id lookup and requests the wall configuration. The configuration
 * callback then fills in colors, the currency sign and the reward multiplier. openOffers launches
 * WebActivity with these values, so init must run first. loadImage and reportClick pass straight
 * to the API and return null without doing anything while it is missing.
 */
package sdk

import ai.bitlabs.sdk.views.WebActivity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import config.OfferParams
import config.SurveyWallConfig
import network.OfferApi
import unnamed.SurveyWall

object Manager {

    /**
     * Always returns null, so nothing can be reached through this getter.
     */
    fun getCallback(): SurveyWall.Callback? = null

    private var multiplier = 0.0
    private var api: OfferApi? = null
    private var uid = ""
    private var adId = ""
    private var apiToken = ""
    private var currencySign = ""
    private var bgColors = intArrayOf(0, 0)
    private var buttonsColors = intArrayOf(0, 0)
    private var extras: MutableMap<String, Any> = mutableMapOf()

    /**
     * The lookup runs on a new thread, so adId stays empty until it finishes, and stays empty if
     * it fails; openOffers sends whatever value adId holds at that moment.
     */
    private fun fetchAdvertisingId(context: Context) {
        val thread = Thread {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                adId = adInfo.id ?: ""
                Log.d("BitLabs", "Advertising Id: $adId")
            } catch (ex: Exception) {
                Log.e("BitLabs", "Failed to determine Advertising Id", ex)
            }
        }
        thread.start()
    }

    private fun updateConfiguration(config: SurveyWallConfig) {
        val configColors = config.colors
        bgColors = SurveyWall.ColorUtils.toColorArray(configColors.background)
        buttonsColors = SurveyWall.ColorUtils.toColorArray(configColors.primary)

        // Only a text symbol is used; any other kind of symbol leaves the sign empty.
        currencySign = config.currency.symbol.let { sign ->
            if (sign.isText) {
                sign.content
            } else {
                null
            }
        } ?: ""

        // Bonuses compound: a 10 % currency bonus gives 0.1, then a 20 % promotion adds 0.02 + 0.2
        // for 0.32, the same as 1.1 × 1.2 − 1.
        multiplier = config.currency.bonusPercentage / 100.0

        config.promotion?.let {
            val percentage = it.bonusPercentage
            multiplier += (percentage * multiplier / 100.0) + (percentage.toDouble() / 100.0)
        }
    }

    private fun handleApiFailure(error: Exception) {
        Log.e("BitLabs", error.toString())
    }

    fun loadImage(url: String, resources: Resources, onResponseListener: SurveyWall.ResponseListener<Drawable>): Unit? =
        api?.getImage(url, resources, onResponseListener)

    private fun loadConfig(): Unit? = api?.getConfig({ config ->
        updateConfiguration(config)
    }, { error ->
        handleApiFailure(error)
    })

    fun init(context: Context, token: String, uid: String) {
        this.apiToken = token
        this.uid = uid
        api = OfferApi(this.apiToken, this.uid)
        fetchAdvertisingId(context)

        loadConfig()
    }

    fun openOffers(context: Context) {
        // Uses non-short-circuit or, so all three checks run; a blank token, a blank uid or a
        // missing api only logs an error and opens nothing.
        if (apiToken.isBlank() or uid.isBlank() or (api == null)) {
            Log.e("BitLabs", "You should initialise BitLabs first! Call BitLabs::init()")
        } else {
            val intent = Intent(context, WebActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("bundle-key-params", OfferParams(apiToken, uid, "NATIVE", adId, extras).build())
            intent.putExtra("bundle-key-color", buttonsColors)
            context.startActivity(intent)
        }
    }

    fun reportClick(clickId: String, reason: String): Unit? = api?.reportClick(clickId, reason)
}
