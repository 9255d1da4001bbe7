/*
 * Base Activity that runs a fixed chain of overridable hooks to build the screen, gated on runtime
 * permissions. onCreate fetches the ActivityTracker, sets tag for the lifecycle logs, and either
 * calls init or requests the denied permissions under one request code, whose result may run init
 * later. Lifecycle callbacks log through Logger, forward onStop and onPause to a single
 * LifecycleListener, and register and unregister the activity with the tracker. Back presses can
 * be routed to onExit, optionally behind a two-press confirmation.
 */
package app.ui2;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import common.ActivityTracker;
import common.Logger;
import util.AppInfoUtils;
import util.AppUtils;
import util.PermissionUtils;

/**
 * init runs from onCreate only when getPermissions are all granted. Otherwise only the request is
 * made, and init runs from the result once every permission is granted (onPermissionsGranted).
 * The hooks run in this order: onBeforeCreate, getThemeRes, setWindowSize, initContent (layout,
 * initViews), bindViews, the listener hooks, onContentReady, onAfterCreate (setupTabs, loadData,
 * handleIntent, startCountdown, initObservers, onInitFinished, onReady).
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Only results carrying this code reach onPermissionsResult; others go to the superclass.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 10001;  // 权限请求码
    public String tag;
    public boolean started;
    /**
     * Set in onCreate before init, which adds the activity to it when shouldUseHelper is true.
     */
    public ActivityTracker helper;
    
    // 双击返回时最近两次按键的时间
    public long[] backPressTimes = new long[2];
    
    /**
     * One slot: setListener replaces any earlier listener, and BaseDialog's constructor registers
     * itself here.
     */
    public LifecycleListener listener;
    
    /**
     * On UPSIDE_DOWN_CAKE and later the send carries options allowing a background activity start;
     * any exception, such as a cancelled PendingIntent, is printed and not rethrown.
     */
    public static void sendIntentSafely(PendingIntent pendingIntent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // 显式允许从后台启动 Activity
                ActivityOptions options = ActivityOptions.makeBasic();
                options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                pendingIntent.send(options.toBundle());
            } else {
                pendingIntent.send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void init() {
        onBeforeCreate();
        int themeRes = getThemeRes();
        if (themeRes > 0) {
            // Set before initContent so setContentView inflates with this theme; 0 or less keeps
            // the theme from the manifest.
            setTheme(themeRes);
        }
        setWindowSize();
        
        if (shouldUseHelper()) {
            helper.add(this);
        }
        
        initContent();
        bindViews();
        initListener();
        initListeners();
        onSetListeners();
        onContentReady();
        onAfterCreate();
    }
    
    /**
     * Sets the layout and runs initViews, both only when getLayoutId is above 0.
     */
    protected void initContent() {
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
            initViews();
        }
    }
    
    public boolean shouldUseHelper() {
        return true;
    }
    
    /**
     * Defaults to getLayoutResId, so a subclass may override either; both default to 0, meaning no
     * content view.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }
    
    protected int getLayoutResId() {
        return 0;
    }
    
    protected int getThemeRes() {
        return 0;
    }
    
    protected void setWindowSize() {
    }
    
    protected void initViews() {
        initView();
    }
    
    protected void initView() {
    }
    
    protected void bindViews() {
    }
    
    protected void initListener() {
    }
    
    protected void initListeners() {
    }
    
    protected void onSetListeners() {
    }
    
    protected void onContentReady() {
    }
    
    protected void initData() {
    }
    
    protected void onAfterCreate() {
        setupTabs();
        loadData();
        handleIntent();
        startCountdown();
        initObservers();
        onInitFinished();
        onReady();
    }
    
    protected void setupTabs() {
    }
    
    protected void loadData() {
    }
    
    protected void handleIntent() {
    }
    
    protected void startCountdown() {
    }
    
    protected void initObservers() {
    }
    
    protected void onInitFinished() {
    }
    
    protected void onReady() {
    }
    
    protected void onLeave() {
    }
    
    protected void onBeforeCreate() {
    }
    
    /**
     * 需要申请的权限，未授权的部分在 onCreate 中申请，结果通过
     * {@link #onPermissionsResult(String[], int[])} 回调
     */
    public String[] getPermissions() {
        // A null array gives an empty denied list, since findDeniedPermissions either returns
        // early or skips its loop, so init runs at once.
        return null;
    }
    
    /**
     * Adds the two-press confirmation; it matters only when shouldDoubleBack is true.
     */
    public boolean enableDoubleBack() {
        return false;
    }
    
    /**
     * When true, onBackPressed calls onExit before the normal back handling.
     */
    public boolean shouldDoubleBack() {
        return false;
    }
    
    public void onExit() {
        helper.exitApp();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // helper must be set before init, which calls helper.add.
        helper = ActivityTracker.INSTANCE;
        tag = getClass().getSimpleName();
        Logger.logInfo("%s => onCreate: ", tag);
        List<String> deniedPermissions = findDeniedPermissions(getPermissions());
        if (deniedPermissions.isEmpty()) {
            init();
        } else {
            // init is deferred until onRequestPermissionsResult sees every permission granted.
            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]));
        }
    }
    
    /**
     * True between onStart and onStop.
     */
    public boolean isStarted() {
        return started;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // initData runs on every start, not once, so it must tolerate repeated calls. started
        // tracks onStart..onStop.
        initData();
        started = true;
        Logger.logInfo("%s => onStart: ", tag);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop();
        }
        started = false;
        Logger.logInfo("%s => onStop: ", tag);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        onLeave();
        if (listener != null) {
            listener.onPause();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Also runs when init never ran because permissions were refused, so remove may get an
        // activity the tracker never added.
        if (shouldUseHelper()) {
            helper.remove(this);
        }
        Logger.logInfo("%s => onDestroy: ", tag);
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new one; handleIntent is not called
        // again here.
        setIntent(intent);
        Logger.logInfo("%s => onNewIntent: ", tag);
    }
    
    /**
     * Presses at 1000 ms and 1500 ms give backPressTimes [1000, 1500]. Since 1000 is not below 700,
     * onExit runs. With no earlier press, slot 0 holds 0, so the first press only shows the toast.
     * After onExit, super.onBackPressed still runs.
     */
    @Override
    public void onBackPressed() {
        if (shouldDoubleBack()) {
            if (enableDoubleBack()) {
                // Shifts the previous press into slot 0 and stores the current one in slot 1.
                System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
                backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
                // The exit goes ahead only when the earlier press lies within 800 ms of now:
                // presses at 1000 and 1900 give 1000 < 1100, so the toast shows again and 1900
                // becomes the earlier press.
                if (backPressTimes[0] < SystemClock.uptimeMillis() - 800) {
                    AppUtils.showShortToast("再按一次退出" +
                            AppInfoUtils.getAppName());
                    return;
                }
            }
            // Reached directly when enableDoubleBack is false, so a single press exits.
            onExit();
        }
        super.onBackPressed();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.logInfo("%s => onRestoreInstanceState: ", tag);
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.logInfo("%s => onSaveInstanceState: ", tag);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * 返回未授权的权限列表
     */
    public List<String> findDeniedPermissions(String[] permissions) {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            return new ArrayList<>();
        }
        // If PermissionUtils finds nothing to request, the result is empty without checking each
        // permission.
        List<String> request = PermissionUtils.getPermissionsToRequest(this, permissions);
        if (request.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> deniedPermissions = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // Keeps every permission not granted, in input order, duplicates included.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions;
    }
    
    public void requestPermissionsAgain(String[] permissions) {
        // Uses the same request code, so the result again goes through onPermissionsResult.
        requestPermissions(permissions);
    }
    
    public void requestPermissions(String[] denied) {
        ActivityCompat.requestPermissions(this, denied, REQUEST_CODE_PERMISSIONS);
    }
    
    /**
     * By default init runs once every permission is granted; a denial leaves the screen empty.
     */
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        // An empty result, as when the request is interrupted, runs nothing and asks again for
        // nothing.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // Any single denial returns here, so a partial grant never reaches
            // onPermissionsGranted.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionsGranted();
    }
    
    public void onPermissionsGranted() {
        init();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            onPermissionsResult(permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Same as findViewById, returning a plain View.
     */
    public View R(@IdRes int id) {
        return findViewById(id);
    }
    
    /**
     * The cast is unchecked: a view of another type fails with ClassCastException where the result
     * is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }
    
    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }
    
    public interface LifecycleListener {
        void onStop();
        
        void onPause();
    }
}
