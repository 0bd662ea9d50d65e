/*
 * Holds three user settings as strings: whether notifications are on, whether they play a sound,
 * and an alert timer value; each field is null until its setter is called.
 */
package objects;

public class SettingsObject {
    private String notifyMeStatus;
    private String notificationSoundStatus;
    private String alertTimerValue;

    public String getNotifyMeStatus() {
        return notifyMeStatus;
    }

    public void setNotifyMeStatus(String notifyMeStatus) {
       this.notifyMeStatus = notifyMeStatus;
    }

    public String getNotificationSoundStatus()
    {
        return notificationSoundStatus;
    }

    public void setNotificationSoundStatus(String notificationSoundStatus)
    {
        this.notificationSoundStatus = notificationSoundStatus;
    }

    public String getAlertTimerValue() {
        return alertTimerValue;
    }

    public void setAlertTimerValue(String alertTimerValue) {
        this.alertTimerValue = alertTimerValue;
    }

}
