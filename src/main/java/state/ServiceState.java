package state;

/**
 * Whether the core service is running; CoreService clears it when it exits.
 */
public class ServiceState {
    public static boolean running;
}
