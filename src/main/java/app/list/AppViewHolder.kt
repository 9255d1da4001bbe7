/*
 * Binds one AppInfo to a row with an icon, a name, a description and one button. Installed apps
 * get an Open action that launches the package. Other apps get an Install action that logs the
 * item's event, asks RomBase to open the store, and falls back to a web intent.
 */
package app.list

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.StringResources
import app.res.ViewIds
import app.rom.RomBase
import com.solvavan.screenshot.ScreenshotApp

class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each view is looked up on first use; the !! makes a missing id in the layout fail with a
     * NullPointerException at that point.
     */
    private val iconView: ImageView by lazy { findIconView(view) }
    private val nameView: TextView by lazy { findNameView(view) }
    private val descView: TextView by lazy { findDescView(view) }
    private val installButton: Button by lazy { findInstallButton(view) }

    fun bind(item: AppInfo) = with(item) {
        iconView.setImageResource(iconResource)
        nameView.setText(nameResource)
        descView.setText(descriptionResource)

        val ctx = itemView.context

        // Both branches set the button text and the listener, so a recycled holder never keeps the
        // previous row's action.
        if (installed) {
            installButton.setText(StringResources.open)
            installButton.setOnClickListener { v -> onOpenClick(ctx, this, v) }
        } else {
            installButton.setText(StringResources.install)
            installButton.setOnClickListener { v -> onInstallClick(this, ctx, v) }
        }
    }

    companion object {
        @JvmStatic
        private fun findIconView(view: View) = view.findViewById<ImageView>(ViewIds.app_icon)!!

        @JvmStatic
        private fun findNameView(view: View) = view.findViewById<TextView>(ViewIds.app_name)!!

        @JvmStatic
        private fun findDescView(view: View) = view.findViewById<TextView>(ViewIds.app_desc)!!

        @JvmStatic
        private fun findInstallButton(view: View) = view.findViewById<Button>(ViewIds.app_install)!!

        @JvmStatic
        private fun onOpenClick(ctx: Context, item: AppInfo, v: View) {
            val pm = ctx.packageManager
            if (pm != null) {
                val intent: Intent? = pm.getLaunchIntentForPackage(item.packageName)
                if (intent != null) {
                    ctx.startActivity(intent)
                }
            }
        }

        @JvmStatic
        private fun onInstallClick(item: AppInfo, context: Context, view: View) {
            val packageName = item.packageName
            ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(item.event)

            val rom = RomBase.getInstance()
            // The web fallback runs only when openMarket returns false; its URL carries the
            // package name and the same source tag passed to openMarket.
            if (!rom.openMarket(context, packageName, "com.android.vending", "srl_more_app")) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                        val url = "http://play.google.com/store/apps/details?id=" +
                                packageName + "&utm_source=srl_more_app"
                    setData(Uri.parse(url))
                }

                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    if (intent.resolveActivity(context.packageManager) != null) {
                        val choose = Intent.createChooser(
                            intent,
                            context.getString(StringResources.choose_browser)
                        )
                        context.startActivity(choose)
                    }
                }
            }
        }
    }
}
