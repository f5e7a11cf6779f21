/*
 * A mutable bean for the customer's id, email, password, names, language and PIN, a camera setting
 * and an optional block-until date, read and written through plain getters and setters with no
 * checks.
 */
package com.dalsario.zorluworld.utils;

import java.util.Date;

/**
 * The signed-in customer and the local choices kept with it; SettingsUtil.Save() stores it.
 */
public class User {
    /**
     * Every String field starts as an empty string rather than null, so its getter returns ""
     * until a setter runs.
     */
    private String id = "";
    private String email = "";
    private String password = "";
    private String name = "";
    private String lastName = "";
    private String language = "";
    private String pin = "";
    /**
     * Defaults to 0 until setCamera is called.
     */
    private int camera = 0;
    /**
     * Unlike the strings, this starts null, so getBlockedUntil returns null until a date is set.
     */
    private Date blockedUntil;

    public String getId() { return id; }
    public void setId(String p_id) { id = p_id; }
    public String getEmail() { return email; }
    public void setEmail(String p_email) { email = p_email; }
    public String getPassword() { return password; }
    public void setPassword(String p_password) { password = p_password; }
    public String getName() { return name; }
    public void setName(String p_name) { name = p_name; }
    public String getLastName() { return lastName; }
    public void setLastName(String p_last_name) { lastName = p_last_name; }
    public String getLanguage() { return language; }
    public void setLanguage(String p_language) { language = p_language; }
    public String getPin() { return pin; }
    public void setPin(String p_pin) { pin = p_pin; }
    public int getCamera() { return camera; }
    public void setCamera(int p_camera) { camera = p_camera; }
    public Date getBlockedUntil() { return blockedUntil; }
    public void setBlockedUntil(Date p_blocked_until) { blockedUntil = p_blocked_until; }
}
