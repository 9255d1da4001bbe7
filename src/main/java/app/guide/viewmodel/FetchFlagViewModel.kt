/*
 * Runs a flag check from BillingHelper on the IO dispatcher and publishes the Boolean to the
 * LiveData returned by getResult.
 */
package app.guide.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import billing.BillingHelper

class FetchFlagViewModel : ViewModel() {
    private val result = MutableLiveData<Boolean>()
    fun getResult() = result

    fun fetchFlag() {
        viewModelScope
            .launch {
                // The flag is read off the main thread, then published.
                val res = withContext(Dispatchers.IO) {
                    BillingHelper.checkFlag()
                }
                // Assigning value directly works because the code after withContext resumes on
                // viewModelScope's main dispatcher.
                getResult().value = res
            }
    }
}
