package application;

import android.app.Application;

import java.util.Collections;
import java.util.Set;

/**
 * Base application of the mediation layer. getHosts names the hosts the application talks to;
 * none unless a subclass says so.
 */
public class ActivityTracker extends Application {

    public Set getHosts() {
        return Collections.emptySet();
    }
}
