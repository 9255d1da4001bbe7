/*
 * Base for fragments whose root view comes from a layout id that a subclass supplies. onCreateView
 * inflates that layout and keeps it in rootView. onViewCreated then calls initViews, so subclasses
 * can look up their children through findViewByIdSafe there.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import util.AppUtils;

public abstract class BaseFragment extends Fragment {

    public View rootView;

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Returns null while no root view is held, for example before onCreateView has run.
     */
    public View findViewByIdSafe(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflateRoot(container);
        AppUtils.removeFromParent(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void onScrollToTop() {

    }

    public View inflateRoot(ViewGroup container) {
        int layoutId = getLayoutId();
        // A layout id of zero or below skips inflation and yields a null root.
        return layoutId > 0 ? AppUtils.inflateLayout(layoutId, container) : null;
    }
}
