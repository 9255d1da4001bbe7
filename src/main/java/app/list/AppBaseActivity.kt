/*
 * Activity base that inflates a subclass-supplied view binding and sets it as the content view
 * inside initContent. After super.onCreate returns, it calls initViews followed by initData.
 */
package app.list

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.ui2.BaseActivity

abstract class AppBaseActivity<VB : ViewBinding> : BaseActivity() {

    private var viewBinding: VB? = null

    /**
     * Throws IllegalStateException if read before initContent has stored the binding.
     */
    protected val binding: VB
        get() = checkNotNull(viewBinding)

    override fun initContent() {
        viewBinding = createBinding()

        setContentView(binding.root)

        super.initContent()
    }

    override fun getThemeRes(): Int { return -1; }

    protected abstract fun createBinding(): VB

    override fun onReady() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews(savedInstanceState)
        initData(savedInstanceState)
    }

    protected abstract fun initViews(savedInstanceState: Bundle?)

    protected abstract fun initData(savedInstanceState: Bundle?)
}
