/*
 * Bundles a login flag with a PersonData and a MeetingSettings. Until the setters run, both
 * references are null and isLogin returns false.
 */
package com.pelletix.digitalhub.Data;

public class ProfileData{
    private boolean isLogin;
    private PersonData person;
    private MeetingSettings settings;

    public PersonData getPerson() {
        return person;
    }
    public MeetingSettings getSettings() {
        return settings;
    }
    public boolean isLogin() {
        return isLogin;
    }
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
    public void setPerson(PersonData person) {
        this.person = person;
    }
    public void setSettings(MeetingSettings settings) {
        this.settings = settings;
    }
}
