/*
 * Checks that the app's hand-written id holder classes agree with the generated R classes, field
 * by field and by name. It also checks that several view bindings inflate or bind their layouts
 * and reach their child views.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import ui.binding.ContentImageBinding;
import ui.binding.LoadingDialogBinding;
import ui.binding.MoreAppBinding;
import ui.binding.TopImageTitleBinding;

@RunWith(RobolectricTestRunner.class)
public class ResourceHoldersTest {

    /** Each holder and the R type whose ids it holds. */
    private static final Object[][] HOLDERS = {
            {StringResources.class, "string"}, {DrawableIds.class, "drawable"}, {LayoutRes.class, "layout"},
            {StyleRes.class, "style"}, {IdRes.class, "menu"}, {RawRes.class, "raw"}, {XmlRes.class, "xml"},
            {ViewIds.class, "id"}, {ColorRes.class, "color"}, {ArrayRes.class, "array"}, {AnimRes.class, "anim"},
            {DimenRes.class, "dimen"}, {StyleableRes.class, "styleable"},
            {app.res2.AdLayoutIds.class, "id"}, {app.res2.AdTemplateIds.class, "layout"},
            {app.resources.LayoutIds.class, "layout"}, {app.resources.ViewIds.class, "id"},
            {app.resource.ids.ViewIds.class, "id"}, {app.resource.ids.DimenIds.class, "dimen"},
            {app.resource.ids.AttributeIds.class, "attr"},
    };

    @Test
    public void everyHolderFieldHoldsTheIdOfItsResource() throws Exception {
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        // Each row pairs a holder class with an R nested class name; several holders share one R
        // type, and IdRes is compared against menu.
        for (Object[] holder : HOLDERS) {
            Class<?> r;
            try {
                // A type the build does not generate is skipped instead of failing the test.
                r = Class.forName("com.solvavan.screenshot.R$" + holder[1]);
            } catch (ClassNotFoundException e) {
                continue; // no resource of this type is built
            }
            for (Field f : ((Class<?>) holder[0]).getDeclaredFields()) {
                // Only static fields are compared; instance fields hold no ids.
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Field rf;
                try {
                    // getField looks up R's public field with the same name as the holder field.
                    rf = r.getField(f.getName());
                } catch (NoSuchFieldException e) {
                    continue; // a name the program declares but no built file shows
                }
                checked++;
                Object want = rf.get(null);
                Object have = f.get(null);
                // Styleable entries are int arrays and compare by content; every other id compares
                // with equals on the boxed value.
                boolean same = want instanceof int[] ? java.util.Arrays.equals((int[]) want, (int[]) have) : want.equals(have);
                if (!same) {
                    wrong.add(((Class<?>) holder[0]).getName() + "." + f.getName());
                }
            }
        }
        // Guards against the skips above hiding everything: fewer than 801 fields matched by name
        // would prove little.
        assertTrue("checked " + checked, checked > 800);
        // Comparing against an empty list makes a failure print every mismatched holder field at
        // once.
        assertEquals("holder ids that differ from R", new ArrayList<String>(), wrong);
    }

    @Test
    public void bindingsFindTheirViews() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        // Non-null views show that each binding's lookups found their views in the real layout.
        assertNotNull(LoadingDialogBinding.inflate(inflater).getRoot());
        MoreAppBinding more = MoreAppBinding.inflate(inflater);
        assertNotNull(more.titleLayout.toolbar);
        assertNotNull(more.appsContent);
        // bind takes an already inflated view; with attachToRoot false the parent only supplies
        // layout parameters.
        assertNotNull(ContentImageBinding.bind(inflater.inflate(LayoutRes.item_bootstrap_sub_banner_layout, parent, false)).content);
        assertNotNull(TopImageTitleBinding.bind(inflater.inflate(LayoutRes.item_guide_banner_layout, parent, false)).topImageView);
    }
}
