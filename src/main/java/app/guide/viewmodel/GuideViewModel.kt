/*
 * Builds the onboarding guide as a fixed list of three GuideData pages, each with an image and a
 * title and description resolved from the given Context.
 */
package app.guide.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import app.res.DrawableIds
import app.res.StringResources
import com.solvavan.screenshot.data.GuideData

class GuideViewModel : ViewModel() {

    /**
     * A new list is built on every call, so the strings follow the Context's current locale and
     * nothing is cached.
     */
    fun loadGuides(context: Context): List<GuideData> {
        return ArrayList<GuideData>().apply {
            // The leading numbers run 0, 1, 2 and match each entry's position in the list, so keep
            // them in step when adding or reordering pages.
            add(
                GuideData(
                    0,
                    DrawableIds.ic_guide_img_1,
                    context.getString(StringResources.real_time_change_voice),
                    context.getString(StringResources.welcome_voice_change_description)
                )
            )

            add(
                GuideData(
                    1,
                    DrawableIds.ic_guide_img_2,
                    context.getString(StringResources.guide_float_ball_record),
                    context.getString(StringResources.guide_float_ball_record_desc)
                )
            )

            add(
                GuideData(
                    2,
                    DrawableIds.ic_guide_img_3,
                    context.getString(StringResources.guide_notify_record),
                    context.getString(StringResources.guide_notify_record_desc)
                )
            )

        }
    }
}
