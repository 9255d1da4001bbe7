package info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.welnedor.feedback.activity.FeedbackActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Configuration of the feedback screens and requests, set once by the application at start:
 * the server's base URL and the application id that ends every API path, the user id, the
 * language and the channel and version sent with each feedback.
 */
public class AppInfo {
    private static volatile AppInfo instance;

    private Context context;
    private String baseUrl;
    private String apiSuffix;
    private String userId;
    private Locale locale = Locale.getDefault();
    private String channel;
    private int versionCode;
    private String versionName;

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    /**
     * A device id that stays across installs of the application (Settings.Secure.ANDROID_ID).
     */
    public static String getIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void init(Context context, String baseUrl, String apiSuffix, String userId, Locale locale,
                     String channel, int versionCode, String versionName) {
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
        this.apiSuffix = apiSuffix;
        this.userId = userId;
        if (locale != null) {
            this.locale = locale;
        }
        this.channel = channel;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /**
     * Opens the feedback form.
     */
    public void sendFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        if (locale != null) {
            this.locale = locale;
        }
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiSuffix() {
        return apiSuffix;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Folder of the feedback files (the read times of the conversations), created on demand.
     */
    public File getStorageDir() {
        File dir = new File(context.getFilesDir(), "feedback");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The log attached when the user ticks "attach log"; it may not exist, and is then not sent.
     */
    public File getLogFile() {
        return new File(getStorageDir(), "feedback.log");
    }

    /**
     * Appends one line of the app's own log to getLogFile(), so that "attach log" has something to
     * send. Nothing is written before init; a file past 1 MiB starts over.
     */
    public static synchronized void appendLog(String tag, String msg) {
        AppInfo info = getInstance();
        if (info.context == null) {
            return;
        }
        File file = info.getLogFile();
        try (FileWriter writer = new FileWriter(file, file.length() < (1 << 20))) {
            writer.write(tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    /** Fewest characters a feedback text must have. */
    public int getMinContentLength() {
        return 10;
    }

    /** Most pictures one feedback may carry. */
    public int getMaxPictureCount() {
        return 3;
    }

    /**
     * Called after a feedback was accepted by the server. The conversation itself is then shown by
     * MessageActivity; nothing else in this program waits for it.
     */
    public void notifyFeedbackSent() {
    }

    /**
     * Called when the feedback form closes. The configuration stays: the conversation screens it
     * opens keep polling the server with it.
     */
    public void release() {
    }
}
