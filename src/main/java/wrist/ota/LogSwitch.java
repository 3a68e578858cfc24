/*
 * Holds two logging flags in one eagerly created instance. Both flags are true at construction;
 * enabled can be switched through setEnabled, while verbose is only read.
 */
package wrist.ota;

public class LogSwitch {
    private static final LogSwitch INSTANCE = new LogSwitch();

    private boolean enabled;
    private boolean verbose;

    private LogSwitch() {
        enabled = true;
        verbose = true;
    }

    public static LogSwitch getInstance(){
        return INSTANCE;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVerbose() {
        return verbose;
    }
}
