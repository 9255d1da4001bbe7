package app.guide.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the home screen and its records tab: once the start-up permission prompts are over,
 * the home screen calls dismissTip and the records tab, observing getPermissionState, updates its
 * permission tip.
 */
public class RecordsViewModel extends ViewModel {
    private final MutableLiveData<Boolean> permissionState = new MutableLiveData<>();

    public MutableLiveData<Boolean> getPermissionState() {
        return permissionState;
    }

    public void dismissTip() {
        permissionState.postValue(true);
    }
}
