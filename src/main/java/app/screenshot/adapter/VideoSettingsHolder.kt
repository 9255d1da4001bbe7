/*
 * Drives the video settings card in a list. It mirrors float window, camera preview and graffiti
 * state from the FloatWindowManager instance into the selected flags of the rows, and on click it
 * opens dialogs, screens or permission flows. init registers a center listener once per holder,
 * and the first bind registers a graffiti listener; both are removed when the activity, if it is a
 * LifecycleOwner, is destroyed. bind reloads the resolution, frame rate and bitrate lists, shows
 * each selected label and lets showOptionDialog save a new choice. View updates that may be
 * triggered off the UI thread go through post.
 */
package app.screenshot.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.capture.FloatWindowManager
import app.res.LayoutRes
import app.res.StringResources
import app.res.ViewIds
import app.screenshot.options.VideoOptionsProvider
import app.permission.PermissionChain
import billing.BillingHelper
import checks.ContextChecker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welnedor.utils.permissions.PermissionActivity
import com.solvavan.screenshot.ScreenshotApp
import com.solvavan.screenshot.service.CoreService
import com.solvavan.screenshot.settings.SettingsAudioSourceActivity
import com.solvavan.screenshot.ui.activity.PermissionRequestActivity
import com.solvavan.screenshot.ui.activity.TimeSettingsActivity
import rationale.RationaleDialog
import app.screenshot.model.Option
import app.permission.PermissionUtils
import picker.OptionAdapter
import util.PreferenceUtils

class VideoSettingsHolder(private val activity: Activity, itemView: View) :
    ItemViewHolder(itemView) {

    /**
     * Row views are looked up once in init. Any of them is null if the layout lacks that id, and
     * every use checks for that.
     */
    private val timeRow: View?
    private val graffitiRow: View?
    private val cameraToggle: View?
    private val floatWindowToggle: ImageView?
    private val resolutionText: TextView?
    private val bpsText: TextView?
    private val fpsText: TextView?
    private val audioSourceRow: ViewGroup?

    @Volatile
    private var resolutionOptions: List<Option> = mutableListOf()
    @Volatile
    private var fpsOptions: List<Option> = mutableListOf()
    @Volatile
    private var bpsOptions: List<Option> = mutableListOf()
    /**
     * Created on the first bind and kept, so later binds add no second listener and the destroy
     * observer can still remove this one.
     */
    private var graffitiListener: FloatWindowManager.GraffitiListener? = null

    init {
        timeRow = itemView.findViewById(ViewIds.function_1)
        graffitiRow = itemView.findViewById(ViewIds.function_2)
        cameraToggle = itemView.findViewById(ViewIds.function_3)
        floatWindowToggle = itemView.findViewById(ViewIds.function_4)
        resolutionText = itemView.findViewById(ViewIds.functionResolution)
        bpsText = itemView.findViewById(ViewIds.functionVideoBps)
        fpsText = itemView.findViewById(ViewIds.functionVideoFps)
        audioSourceRow = itemView.findViewById(ViewIds.functionTimeLayout)
        // Registered once per holder and removed when the activity is destroyed. Selection changes
        // are posted to the view, so they run on that view's UI thread whichever thread calls back.
        val centerListener = object : FloatWindowManager.CenterListener {
            override fun onPreviewShown() {
                cameraToggle?.let { it.post { cameraToggle.setSelected(true) } }
            }

            override fun onDismissed() {
                cameraToggle?.let { it.post { cameraToggle.setSelected(false) } }
            }

            override fun onResume() {
                refreshFloatWindowState()
            }

            override fun onClose() {
                refreshFloatWindowState()
            }
        }
        // Both listeners are removed only by the destroy observer below, which is attached only
        // when the activity is a LifecycleOwner.
        FloatWindowManager.getInstance().addCenterListener(centerListener)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                FloatWindowManager.getInstance().removeCenterListener(centerListener)
                graffitiListener?.let { FloatWindowManager.getInstance().removeGraffitiListener(it) }
            }
        })
    }

    override fun bind(position: Int) {
        // Reads the current state on every bind, because the listeners report only later changes.
        val isPreviewShowing = FloatWindowManager.getInstance().isPreviewShowing()
        cameraToggle?.setSelected(isPreviewShowing)
        refreshFloatWindowState()
        updateGraffitiRow()
        // Only the first bind registers a listener, so repeated binds add no duplicates to the
        // manager.
        if (graffitiListener == null) graffitiListener = object : FloatWindowManager.GraffitiListener {
            override fun onGraffitiOpened() {
                updateGraffitiRow()
            }

            override fun onGraffitiClosed() {
                updateGraffitiRow()
            }
        }.also { FloatWindowManager.getInstance().addGraffitiListener(it) }
        // loadOptionLists runs its callback right after all three lists are assigned, so each
        // label reads the fresh lists.
        loadOptionLists {
            resolutionText?.let { showSelectedOption(it, resolutionOptions) }
            bpsText?.let { showSelectedOption(it, bpsOptions) }
            fpsText?.let { showSelectedOption(it, fpsOptions) }
        }
        // The lists are read when the row is clicked, so each dialog shows the lists from the
        // latest bind. The first text argument becomes part of the purchase source, and the second
        // is the preference key the chosen value is saved under.
        resolutionText?.setOnClickListener {
            showOptionDialog(
                activity,
                "分辨率",
                "video_resolution",
                StringResources.video_resolution,
                resolutionOptions,
                resolutionText
            )
        }
        bpsText?.setOnClickListener {
            showOptionDialog(
                activity,
                "码率",
                "video_bps",
                StringResources.video_quality,
                bpsOptions,
                bpsText
            )
        }
        fpsText?.setOnClickListener {
            showOptionDialog(
                activity,
                "帧率",
                "video_fps",
                StringResources.video_fps,
                fpsOptions,
                fpsText
            )
        }
        timeRow?.setOnClickListener {
            TimeSettingsActivity.start(
                activity,
                CoreService.ACTION_START,
                18
            )
        }
        // When access is already granted the toggle runs at once. Otherwise requestPermission runs
        // the same toggle only after every check passes, and does nothing on denial. The graffiti
        // listener also refreshes the row when the manager reports a change.
        graffitiRow?.setOnClickListener {
            if (ContextChecker.isGranted(activity)) {
                CoreService.toggleGraffiti(activity)
                updateGraffitiRow()
            } else {
                requestPermission(activity) {
                    CoreService.toggleGraffiti(activity)
                    updateGraffitiRow()
                }
            }
        }
        // No preview is toggled here. PermissionRequestActivity gets the camera action, and the
        // row's selected flag follows the center listener callbacks.
        cameraToggle?.setOnClickListener {
            PermissionRequestActivity.start(
                activity,
                CoreService.ACTION_CAMERA,
                false,
                18
            )
        }
        // Hides everything when the center view is attached and shows it otherwise. Before
        // showing, it initialises the manager with the application instance and turns auto show
        // off if the center or menu view is missing.
        floatWindowToggle?.setOnClickListener {
            if (ContextChecker.isGranted(activity)) {
                if (FloatWindowManager.getInstance().isCenterAttached()) {
                    FloatWindowManager.getInstance().dismissAll()
                } else {
                    // Init runs only while either view is null, so repeated shows reuse the
                    // existing views.
                    if (FloatWindowManager.getInstance().centerView == null || FloatWindowManager.getInstance().menuView == null) {
                        FloatWindowManager.getInstance()
                            .init(ScreenshotApp.getInstance())
                        FloatWindowManager.getInstance().setAutoShow(false)
                    }
                    FloatWindowManager.getInstance().show()
                }
                // The refresh is posted, so it reads the attachment state after this click handler
                // has returned.
                refreshFloatWindowState()
            } else {
                // Runs the same toggle once the permission flow succeeds. Only the dismiss branch
                // re-reads the manager state.
                requestPermission(activity) {
                    if (FloatWindowManager.getInstance().isCenterAttached()) {
                        FloatWindowManager.getInstance().dismissAll()
                        refreshFloatWindowState()
                    } else {
                        if (FloatWindowManager.getInstance().centerView == null || FloatWindowManager.getInstance().menuView == null) {
                            FloatWindowManager.getInstance()
                                .init(ScreenshotApp.getInstance())
                            FloatWindowManager.getInstance().setAutoShow(false)
                        }
                        FloatWindowManager.getInstance().show()
                        // Marks the icon right after showing instead of re-reading state through
                        // refreshFloatWindowState.
                        floatWindowToggle.setSelected(true)
                    }
                }
            }
        }
        audioSourceRow?.setOnClickListener {
            requestRecordAudio(activity)
        }
    }

    /**
     * Assigns all three lists before calling the callback, which runs synchronously on the calling
     * thread.
     */
    private fun loadOptionLists(callback: () -> Unit) {
        resolutionOptions = VideoOptionsProvider.getResolutionOptions(activity)
        fpsOptions = VideoOptionsProvider.getFpsOptions(activity)
        bpsOptions = VideoOptionsProvider.getBitrateOptions(activity)
        callback.invoke()
    }

    /**
     * Shows the label of the selected option, replacing the device resolution and auto recommend
     * labels with the auto text. If no option is selected the text is set to null, which clears
     * it.
     */
    private fun showSelectedOption(target: TextView, options: List<Option>) {
        var selected: String? = null
        for (option in options) {
            val title = option.getLabel()
            if (option.isSelected()) {
                selected = if (title == target.context.getString(StringResources.dev_resolution) || title == target.context.getString(
                        StringResources.auto_recommend
                    )
                    || title == target.context.getString(StringResources.auto_recommend)
                ) {
                    target.context.getString(StringResources.auto)
                } else {
                    title
                }
                // Stops at the first match, so if several options are selected the earliest one
                // wins.
                break
            }
        }
        target.setText(selected)
    }

    /**
     * Asks for microphone access. When it is granted, the audio source badge flag is cleared and
     * the audio source settings open.
     */
    private fun requestRecordAudio(activity: Activity) {
        PermissionUtils.of(activity).runtime()
            .permission("android.permission.RECORD_AUDIO")
            .request({ granted ->
                if (!granted) {
                    // On denial, a rationale dialog offers two actions: the first does nothing,
                    // and the second clears the badge flag and opens app details. Audio source
                    // settings open only if that screen reports a grant.
                    RationaleDialog.showWithActions(
                        activity,
                        StringResources.settings_audio_source_microphone,
                        StringResources.denied_audio_rec_permission,
                        {
                        },
                        {
                            PreferenceUtils.putPreference("badge_audio_source_enabled", false)
                            PermissionActivity.requestAppDetails(
                                activity
                            ) { grantedInSettings ->
                                if ((grantedInSettings as? Boolean) == true) {
                                    activity.startActivity(
                                        Intent(
                                            activity,
                                            SettingsAudioSourceActivity::class.java
                                        )
                                    )
                                }
                            }
                        })
                } else {
                    PreferenceUtils.putPreference("badge_audio_source_enabled", false)
                    activity.startActivity(Intent(activity, SettingsAudioSourceActivity::class.java))
                }
            })
    }

    /**
     * Reads the graffiti state now but applies it through post, so callers on any thread reach the
     * view on its UI thread. A missing row ends the method early.
     */
    private fun updateGraffitiRow() {
        val isGraffitiOn = FloatWindowManager.getInstance().isGraffitiAdded()
        val anchor: View = graffitiRow ?: return
        anchor.post { anchor.setSelected(isGraffitiOn) }
    }

    /**
     * Shows a dialog listing the options. A premium option clicked without VIP opens the purchase
     * screen and changes nothing. Any other click selects only that row, shows the auto text or
     * the option's title in target, saves its value under preferenceKey and closes the dialog.
     */
    private fun showOptionDialog(
        activity: Activity,
        tag: String,
        preferenceKey: String,
        titleRes: Int,
        options: List<Option>,
        target: TextView
    ) {
        val dialogView = LayoutInflater.from(activity).inflate(LayoutRes.settings_options, null, false)
        val dialog = MaterialAlertDialogBuilder(activity).setView(dialogView).create()
        (dialogView.findViewById<View?>(ViewIds.title) as TextView).setText(titleRes)
        dialogView.findViewById<View>(ViewIds.close)?.setOnClickListener { dialog.dismiss() }
        val recyclerView = dialogView.findViewById<RecyclerView>(ViewIds.list)
        val adapter = OptionAdapter(false) { position ->
            val option = getItem(position) ?: return@OptionAdapter
            if (option.isPremium() && !BillingHelper.isVip()) {
                BillingHelper.showPurchase(activity, "首页快捷-$tag")
                return@OptionAdapter
            } else {
                val items = getItems()
                // Selection is exclusive: clicking position 2 of 4 sets index 2 to true and
                // indexes 0, 1 and 3 to false.
                for (index in items.indices) {
                    val item = items[index]
                    (item as Option).setSelected(index == position)
                }
                notifyDataSetChanged()
                val title = option.getTitle()
                if (title == activity.getString(StringResources.dev_resolution) || title == activity.getString(
                        StringResources.auto_recommend
                    )
                    || title == activity.getString(StringResources.auto_recommend)
                ) {
                    target?.text = activity.getString(StringResources.auto)
                } else {
                    target?.text = option.getTitle()
                }
                // Saves the option's value, not its title.
                PreferenceUtils.putPreference(preferenceKey, option.getValue())
                dialog.dismiss()
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.setAdapter(adapter)
        adapter.setItems(options)
        dialog.show()
        // The height is set after show and skipped if the dialog has no window. On a screen 2000
        // pixels tall it becomes 1400 pixels.
        val window = dialog.window ?: return
        val attributes = window.attributes
        attributes.height = (activity.getResources().getDisplayMetrics().heightPixels * 0.7f)
            .toInt()
        window.attributes = attributes
    }

    // Asks for the needed permissions first and runs the action only once they are granted.
    private fun requestPermission(activity: Activity, callback: () -> Unit) {
        PermissionChain().start(activity) { granted ->
            if (granted) {
                // After the chain grants, overlay access is requested and the context check
                // repeated. The callback runs only if both pass, and a denial at any step ends
                // silently.
                PermissionUtils.of(activity).overlay().request { overlayGranted ->
                    if (overlayGranted == true && ContextChecker.isGranted(activity)) {
                        callback.invoke()
                    }
                }
            }
        }
    }

    /**
     * Posted so listener callbacks can call it from any thread. Without access, the icon is shown
     * unselected whatever the attachment state.
     */
    private fun refreshFloatWindowState() {
        floatWindowToggle?.post {
            if (ContextChecker.isGranted(activity)) {
                floatWindowToggle.setSelected(FloatWindowManager.getInstance().isCenterAttached())
            } else {
                floatWindowToggle.setSelected(false)
            }
        }
    }
}
