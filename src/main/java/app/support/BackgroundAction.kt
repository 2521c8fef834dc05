/*
 * Runs one of eleven coroutine bodies, picked by an integer kind, for the about, external lists,
 * license, main, filter group and VPN code. Each call to invoke builds a fresh instance through
 * create, which decides which stored argument to keep and where the invocation argument goes, and
 * then runs invokeSuspend on that copy. The bodies hand slow work (diagnostics, fetches,
 * downloads) to Default or IO with withContext and do their view updates after it returns. Kind 5
 * starts kind 4 as a nested action and uses its Boolean result, and kinds 1 and 10 feed a
 * ProducerScope until it closes.
 */
package app.support

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.binding.ActivityBindingHolder
import app.filter.AppServices
import app.filter.AppStorage
import app.filter.LicenseRefresher
import app.license.sync.VpnRunner
import app.logging.WorkLogger
import app.release.UpdateInfo
import app.tracking.StopTracking
import app.tracking.TrackingController
import app.tracking.TrackingListener
import app.tracking.state.TrackerTags
import app.ui.license.LicenseActionListener
import app.ui.listeners.RetryListener
import app.ui.listeners.ViewFactory
import app.ui.listeners.RowFactory
import app.update.DiagnosticsHolder
import app.update.ScheduleUpdate
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.about.AboutActivity
import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity
import io.evlenex.sweep.ui.license.LicenseActivity
import io.evlenex.sweep.ui.main.MainActivity
import io.evlenex.sweep.ui.protection.FilterGroupActivity
import io.evlenex.sweep.vpn.SweepVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import licensing.LicenseApi
import licensing.LicenseManager
import licensing.LicenseState

/**
 * Coroutine bodies used by several screens and services; [kind] selects the one that runs.
 * Kinds 1, 9 and 10 receive the calling scope in [firstArg].
 */
class BackgroundAction(kind: Int, firstArg: Any?, secondArg: Any?) :
    suspend (Any?) -> Any? {
    /**
     * Chooses the branch in both create and invokeSuspend. create maps any value other than 0 to 9
     * to 10, so such kinds end up in invokeSuspend's else branch.
     */
    val kind: Int
    /**
     * Mutable because create assigns it after construction for kind 9 and for the else case.
     */
    var firstArg: Any?
    val secondArg: Any?

    override suspend fun invoke(scope: Any?): Any? {
        // The copy is what runs, so the template's fields are never overwritten. For example,
        // invoke(producer) on a kind-1 template runs BackgroundAction(1, producer, controller).
        val action = create(scope)
        return action.invokeSuspend()
    }


    /**
     * Kinds 0, 2, 3 and 6 keep firstArg. Kinds 4, 5, 7 and 8 pass null, since their bodies read
     * only secondArg. Kinds 1 and 9 and the else case put value into firstArg, and 9 and the else
     * case assign it after the constructor.
     */
    fun create(value: Any?): BackgroundAction {
        when (this.kind) {
            0 -> {
                return BackgroundAction(0, this.firstArg, this.secondArg)
            }

            1 -> {
                val action = BackgroundAction(1, value, this.secondArg)
                return action
            }

            2 -> {
                return BackgroundAction(2, this.firstArg, this.secondArg)
            }

            3 -> {
                return BackgroundAction(3, this.firstArg, this.secondArg)
            }

            4 -> {
                return BackgroundAction(4, null, this.secondArg)
            }

            5 -> {
                return BackgroundAction(5, null, this.secondArg)
            }

            6 -> {
                return BackgroundAction(6, this.firstArg, this.secondArg)
            }

            7 -> {
                return BackgroundAction(7, null, this.secondArg)
            }

            8 -> {
                return BackgroundAction(8, null, this.secondArg)
            }

            9 -> {
                val action = BackgroundAction(9, null, this.secondArg)

                action.firstArg = value
                return action
            }

            else -> {
                // Any kind outside 0 to 9 becomes 10 here, so invokeSuspend will cast firstArg to
                // ProducerScope.
                val action = BackgroundAction(10, null, this.secondArg)

                action.firstArg = value
                return action
            }
        }
    }

    suspend fun invokeSuspend(): Any? {
        when (this.kind) {
            0 -> {
                val holder = this.secondArg as ActivityBindingHolder
                val binding: View = holder.container as LinearLayout
                val activity = this.firstArg as AboutActivity
                val appServices = AppServices
                val applicationContext = activity.getApplicationContext()
                val services = appServices.initManager(applicationContext)
                // Builds the diagnostics text on Default, away from the main thread. The same text
                // is logged, handed to the click listener (mode 0) and appended to the detail
                // string after a blank line.
                val text = withContext(Dispatchers.Default) { services.buildDiagnostics(activity) }
                Log.i("SweepDiag", text)
                binding.setOnClickListener(ClickListenerFactory(activity, 0, text))
                binding.setClickable(true)
                (holder.detailView as TextView).setText(
                    activity.getString(
                        R.string.about_diagnostics_detail
                    ) + "\n\n" + text
                )
                return Unit
            }

            1 -> {
                val producer = this.firstArg as ProducerScope<*>
                val controller = this.secondArg as TrackingController
                // The listener forwards tracker states into the producer that the invocation
                // supplied.
                val listener = TrackingListener(controller, producer)
                val tracker = controller.tracker
                // Registers the listener; the first one reads the initial state and starts tracking
                synchronized(tracker.lock) {
                    if (tracker.listeners.add(listener)) {
                        if (tracker.listeners.size == 1) {
                            tracker.currentState = tracker.readState()
                            WorkLogger.get().debug(
                                TrackerTags.TAG,
                                tracker.javaClass.simpleName + ": initial state = " + tracker.currentState
                            )
                            tracker.startTracking()
                        }
                        // Runs only when add succeeded, so each new listener gets the current
                        // state at once instead of waiting for a change. A duplicate listener gets
                        // nothing.
                        listener.onStateChanged(tracker.currentState)
                    }
                }
                // Suspends until the producer closes or is cancelled, then runs StopTracking with
                // the same controller and listener.
                awaitClose(StopTracking(controller, listener))
                return Unit
            }

            2 -> {
                val activity = this.firstArg as ExternalListsActivity
                val url = this.secondArg as String
                // A false result shows a long toast, but loadLists still runs, so the screen shows
                // whatever lists are stored.
                val loaded = (this.loadSource(activity, url))
                if (!loaded) {
                    Toast.makeText(activity, R.string.external_fetch_failed, Toast.LENGTH_LONG)
                        .show()
                }
                activity.loadLists()
                return Unit
            }

            3 -> {
                val url3 = this.secondArg as String
                val activity3 = this.firstArg as LicenseActivity
                // Runs the license lookup on IO. The result carries ok, seats, error and retryAt.
                val seats = withContext(Dispatchers.IO) { activity3.licenseResult(url3) }

                if (seats.ok) {
                    val ctx = activity3.applicationContext.applicationContext
                    // Mode 0 is MODE_PRIVATE. Only plan is used from the rebuilt state. A stored
                    // expires_at below zero, or the default -1, becomes null through takeIf, and a
                    // missing status becomes "none".
                    val prefs = ctx.getSharedPreferences("license", 0)
                    val plan = LicenseState(
                        prefs.getString("status", "none") ?: "none",
                        prefs.getString("plan", null),
                        prefs.getLong("expires_at", -1L).takeIf { it >= 0 },
                        prefs.getLong("checked_at", 0L),
                        prefs.getString("license_key", null),
                        prefs.getBoolean("released", false)
                    ).plan

                    // The header title changes only when a plan is stored and headerViews exists,
                    // and it combines the plan with the seat count.
                    if (plan != null) {
                        val cap = activity3.headerViews
                        if (cap != null) (cap.titleView as TextView).text = activity3.formatPlan(plan, seats.seats)
                    }

                    // Lists the seats and binds each action to LicenseActionListener mode 1 with
                    // the same url.
                    ViewFactory.showSeats(
                        activity3, activity3.binding.content,
                        seats, url3, LicenseActionListener(activity3, 1, url3)
                    )
                } else {

                    val binding2 = activity3.binding.content

                    // On failure the old content is cleared first, so the error row replaces it
                    // rather than being appended.
                    binding2.removeAllViews()

                    activity3.binding.content.let {

                        val it2 = ViewFactory.errorView(activity3, seats.error, seats.retryAt, null, 8)

                        // Adds the error view with a try-again button whose RetryListener (mode 0)
                        // reuses url3.
                        RowFactory.addMessageRow(
                            it,
                            it2,
                            null, 0, null,
                            activity3.getString(R.string.devices_try_again),
                            RetryListener(
                                activity3,
                                0,
                                url3
                            ), null, 316
                        )
                    }


                    val binding3 = activity3.binding.content

                    // Made visible only on this failure path. The success path leaves visibility
                    // to showSeats.
                    binding3.setVisibility(View.VISIBLE)
                }
                return Unit
            }

            4 -> {
                val activity5 = this.secondArg as MainActivity
                val applicationContext5 = activity5.getApplicationContext()

                val ctx3 = applicationContext5.applicationContext
                val prefs3 = ctx3.getSharedPreferences("license", 0)
                val repository2 = AppStorage(prefs3)
                val manager2 = LicenseManager(repository2, LicenseApi())
                // refresh(false) reports whether the license changed. Only then does
                // LicenseRefresher sync, and the same Boolean is returned for kind 5 to use.
                val lambdaLicenseManager = manager2.refresh(false)
                if (lambdaLicenseManager) {
                    val applicationContext9 = activity5.getApplicationContext()
                    LicenseRefresher(applicationContext9).sync()
                }
                return lambdaLicenseManager
            }

            5 -> {
                val activity17 = this.secondArg as MainActivity
                val fr2 = AppServices

                val applicationContext6 = activity17.getApplicationContext()
                val services = (fr2.initManager(applicationContext6))

                // Services are stored before the first updateStatus, so status can be drawn before
                // the license refresh finishes.
                activity17.services = services
                activity17.updateStatus()
                // Passes a kind-4 action as the withContext block, so it runs on IO through invoke
                // and create with the activity as secondArg. Its Boolean decides whether status is
                // redrawn.
                val refreshed = withContext(Dispatchers.IO, BackgroundAction(4, null, activity17)) as Boolean
                if (refreshed) {
                    activity17.updateStatus()
                }
                // The scheduled update runs on IO, and updateStatus runs once more afterwards
                // whatever the earlier results were.
                withContext(Dispatchers.IO, ScheduleUpdate(2, 0))
                activity17.updateStatus()
                return Unit
            }

            6 -> {
                val activity = ((this.firstArg) as DiagnosticsHolder).activity as MainActivity
                val release = this.secondArg as UpdateInfo
                // Downloads the release on IO. A null file means the download failed.
                val file = withContext(Dispatchers.IO) {
                    ((this@BackgroundAction.firstArg) as DiagnosticsHolder).downloadUpdate(release)
                }

                ((this.firstArg) as DiagnosticsHolder).errorMessage =
                    if (file == null) activity.getString(R.string.app_update_failed) else null
                ((this.firstArg) as DiagnosticsHolder).render()

                if (file != null) {
                    val authority = activity.packageName + ".files"
                    // The content URI comes from FileProvider with authority packageName +
                    // ".files".
                    val uri = FileProvider.getUriForFile(activity, authority, file)

                    // ACTION_VIEW with the APK MIME type asks the system to install the file. Flag
                    // 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                    // URI.
                    val intent = Intent("android.intent.action.VIEW").setDataAndType(
                        uri,
                        "application/vnd.android.package-archive"
                    ).addFlags(1)

                    activity.startActivity(intent)
                }
                return Unit
            }

            7 -> {
                val activity = this.secondArg as FilterGroupActivity
                val appServices = AppServices
                val applicationContext = activity.getApplicationContext()
                val services = (appServices.initManager(applicationContext))


                // Kind 7 fills the screen from services as initialised. Kind 8 below reloads them
                // first.
                FilterGroupActivity.populateFilterGroup(activity, services)
                return Unit
            }

            8 -> {
                val activity = this.secondArg as FilterGroupActivity
                val appServices = AppServices
                val applicationContext = activity.getApplicationContext()
                val services = (appServices.initManager(applicationContext))


                // Reload comes before populate, so the group reflects the reloaded data.
                services.reload()
                FilterGroupActivity.populateFilterGroup(activity, services)

                return Unit
            }

            9 -> {
                val scope = (this.firstArg) as CoroutineScope
                // Runs the service's check every minute while the scope is active
                while (scope.isActive) {
                    // The delay comes first, so the first check happens a minute after start.
                    // Cancelling the scope ends the wait, which also ends the loop.
                    delay(60000L)
                    val svc = this.secondArg as SweepVpnService
                    svc.runPeriodicCheck()
                }
                return Unit
            }

            else -> {
                val producer = (this.firstArg) as ProducerScope<*>
                val runner = (this.secondArg as VpnRunner)

                // The runner writes into the producer supplied through invoke.
                runner.produceInto(producer)

                return Unit
            }
        }
    }


    /**
     * Returns fetchExternalList's Boolean after running it on IO.
     */
    private suspend fun loadSource(activity: ExternalListsActivity, url: String): Boolean {
        val dispatcher = Dispatchers.IO
        val loaded = withContext(dispatcher) { activity.fetchExternalList(url) }
        return loaded
    }

    /**
     * Assigns the constructor arguments to the fields, which create then reads for each copy.
     */
    init {
        this.kind = kind
        this.firstArg = firstArg
        this.secondArg = secondArg
    }
}
