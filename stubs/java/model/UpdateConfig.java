// Stand-in for UpdateAppUtils (packages update, model; not served by any registry): the update
// dialog's settings.
package model;

public class UpdateConfig {
    private boolean force;
    private boolean checkWifi;

    public boolean isForce() { return force; }

    public void setForce(boolean force) { this.force = force; }

    public boolean isCheckWifi() { return checkWifi; }

    public void setCheckWifi(boolean checkWifi) { this.checkWifi = checkWifi; }
}
