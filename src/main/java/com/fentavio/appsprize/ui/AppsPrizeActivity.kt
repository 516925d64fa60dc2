/*
 * Shows two tabs of app campaigns. It observes the repository storage's live data and, on each
 * change, sorts the list and splits it into active apps and offers. Tapping an offer starts its
 * campaign in the repository and opens its URL in a viewer. Tapping an active app opens a detail
 * dialog whose button launches the app. When no consent is stored, onCreate shows a consent
 * dialog, and each resume shows or hides an access panel depending on the permission check.
 */
package com.fentavio.appsprize.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.fentavio.appsprize.R
import com.fentavio.appsprize.data.CampaignRepository
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.databinding.ActivityAppsPrizeBinding
import com.fentavio.appsprize.ui.active.AppItemView
import com.fentavio.appsprize.ui.permissions.ConsentFormView
import unnamed.AppDialog
import unnamed.PermissionChecker
import unnamed.PermissionStore
import unnamed.AppLauncher

internal class AppsPrizeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAppsPrizeBinding
    private val permissionStore: PermissionStore by lazy { PermissionStore(this) }

    /**
     * Held in a field so one observer instance is registered with this activity as lifecycle
     * owner; LiveData delivers updates only while the activity is started and drops the observer
     * when it is destroyed.
     */
    private val listObserver = Observer<List<AppCampaign>?> { onAppsChanged(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAppsPrizeBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        supportActionBar?.hide()

        with(binding.aptApps) {
            onActionClick = {
                AppLauncher.open(context, it.appId)
            }
            onItemClick = {
                createAppDialog(it).show()
            }
        }

        with(binding.aptDiscover) {
            onItemClick = {
                CampaignRepository.getInstance(context).startCampaign(it)
                val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(it.url) }
                startActivity(intent)
            }
        }

        with(binding.tabs) {
            onGamesViewClick = {
                binding.aptAppsViewHolder.visibility = View.VISIBLE
                binding.aptDiscoverViewHolder.visibility = View.GONE
            }
            onOffersViewClick = {
                binding.aptAppsViewHolder.visibility = View.GONE
                binding.aptDiscoverViewHolder.visibility = View.VISIBLE
            }
            selectOffers()
        }

        with(binding.accessView) {
            // Starts hidden; onResume, which runs after onCreate, decides its real visibility.
            hide()
            onAccessButtonClicked = { PermissionChecker.requestPermission(this@AppsPrizeActivity) }
        }

        CampaignRepository.getInstance(this).storage
            .liveData
            .observe(this, listObserver)

        // Checked only in onCreate, so a recreated activity, for example after rotation, shows the
        // dialog again until consent has been stored.
        if (!permissionStore.isConsentGranted()) {
            createPermissionDialog().show()
        }
    }

    override fun onResume() {
        super.onResume()

        // Rechecked on every resume, so coming back from the permission request updates the panel.
        if (!PermissionChecker.isGranted(this)) {
            binding.accessView.show()
        } else {
            binding.accessView.hide()
        }
    }

    private fun createAppDialog(app: AppCampaign): AppDialog {
        val view = AppItemView(this)
        view.item = app
        view.onButtonClicked = { AppLauncher.open(view.context, app.appId) }
        return AppDialog(this, view)
    }

    private fun createPermissionDialog(): AppDialog {
        val view = ConsentFormView(this)
        val dialog = AppDialog(this, view)
        // Back press shows the access alert
        dialog.setOnBackPressed {
            showAccessAlert()
            false
        }
        // Cancelling the consent dialog closes the whole activity.
        dialog.setOnCancelListener {
            finish()
        }
        view.onComplete = onComplete@{
            // A false result leaves the dialog open and shows the alert. Consent is stored only
            // after a true result.
            if (!it) {
                showAccessAlert()
                return@onComplete
            }
            dialog.dismiss()
            permissionStore.put("apt_consent_permission", true, true)
        }
        return dialog
    }

    /**
     * The positive button has no listener, so it only dismisses the alert and the screen stays
     * open. The negative button finishes the activity.
     */
    private fun showAccessAlert() = AlertDialog.Builder(this)
        .setTitle(resources.getString(R.string.apt_alert_title))
        .setMessage(resources.getString(R.string.apt_alert_body))
        .setPositiveButton(R.string.apt_alert_enable, null)
        .setNegativeButton(R.string.apt_alert_close) { _, _ ->
            finish()
        }
        .show()

    private fun onAppsChanged(apps: List<AppCampaign>?) {
        // A null list counts as empty, so both empty labels show. For example, B with a start time
        // and A and C without one give active [B] and offers [A, C], each sorted by name.
        val sorted = apps?.sortedBy { it.name } ?: emptyList()
        val active = sorted.filter { it.startTime != null }
        val offers = sorted.filter { it.startTime == null }

        binding.aptAppsEmptyText.visibility = if (active.isNotEmpty()) View.GONE else View.VISIBLE
        binding.aptDiscoverEmptyText.visibility = if (offers.isNotEmpty()) View.GONE else View.VISIBLE

        binding.aptApps.setData(active)
        binding.aptDiscover.setData(offers)
    }

}
