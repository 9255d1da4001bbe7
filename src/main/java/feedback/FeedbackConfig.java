package feedback;

import android.content.Context;

import java.util.ArrayList;

import app.res.ArrayRes;
import app.signature.ResourceUtils;
import app.model.Record;

/**
 * Provide feedback category and app name information.
 */
public class FeedbackConfig {
    public ArrayList categories;
    public String appName;

    public FeedbackConfig(Context context) {
        String[] categoryNames = context.getResources().getStringArray(ArrayRes.feedback_category);
        categories = new ArrayList(categoryNames.length);
        for (int i = 0; i < categoryNames.length; i++) {
            Record category = new Record();
            // Ids start at 1, in the order of the string array, so an id of 0 never matches a
            // category.
            category.id = i + 1;
            category.label = categoryNames[i];
            categories.add(category);
        }

        int appNameId = ResourceUtils.getResourceId(context, "string", "app_name");
        // A resource id of 0 means the name was not found, so the app name falls back to the empty
        // string.
        if (appNameId == 0) {
            appName = "";
        } else {
            appName =  context.getString(appNameId);
        }
    }

    /**
     * Return feedback category list.
     *
     * @return the category list; each item of the list is a Record.
     */
    public ArrayList getCategories() {
        return categories;
    }

    /**
     * Return category name for the given category id, or the app name if no category matches.
     */
    public String getCategoryName(int category) {
        // An id that matches no category returns the app name instead.
        for (Object object : categories) {
            Record c = (Record) object;
            if (category == c.id) {
                return c.label;
            }
        }

        return appName;
    }
}
