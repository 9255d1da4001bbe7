/*
 * A singleton around FirebaseRemoteConfig. applyDefaults installs default fetch settings and the
 * XML defaults, fetchConfig fetches and activates values asynchronously, and the getters read
 * whatever values are active at the time. Reads made before an activation completes return the
 * defaults.
 */
package app.ads;

import app.res.XmlRes;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {
    
    public final FirebaseRemoteConfig config;
    public static final RemoteConfig instance = new RemoteConfig();
    
    public static RemoteConfig getInstance(){
        return instance;
    }
    
    public RemoteConfig(){
        config = FirebaseRemoteConfig.getInstance();
    }
    
    public void fetchConfig(){
        try {
            // fetchAndActivate returns a Task, so this only catches exceptions thrown while
            // starting the request; a failure of the task itself is not seen here.
            config.fetchAndActivate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getInt(String key){
        // Narrows the long value, so remote values outside the int range wrap around.
        return (int) getLong(key);
    }

    public long getLong(String key){
        return config.getLong(key);
    }
    
    public String getString(String key){
        return config.getString(key);
    }
    
    public void applyDefaults(){
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        config.setConfigSettingsAsync(remoteConfigSettings);
        config.setDefaultsAsync(XmlRes.remote_config_defaults);
    }
}
