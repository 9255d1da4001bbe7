package ui.indicator;

import androidx.viewpager.widget.ViewPager;

import option.IndicatorOptions;

/**
 * The base interface for view pager indicator.
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Setup the indicator with the options.
	 *
	 * @param options The instance of the indicator options.
	 */
	void setIndicatorOptions(IndicatorOptions options);

	/**
	 * Refresh the indicator.
	 */
	void refresh();
}
