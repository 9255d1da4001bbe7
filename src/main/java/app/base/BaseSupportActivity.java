/*
 * Abstract activity layer that adds nothing to the donate activity base it extends.
 */
package app.base;

public abstract class BaseSupportActivity extends BaseDonateActivity {
}
