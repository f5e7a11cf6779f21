/*
 * Plain holder for the profile fields, each a string with a setter and, except the id, a getter.
 */
package com.dalsario.zorluworld.models;

/**
 * The editable part of the customer's profile, filled from GetCustomerForm.
 */
public class ProfileModel {
    /**
     * Written by setId; this class has no getter for it.
     */
    private String m_id;
    private String m_first_name;
    private String m_last_name;
    private String m_email;
    private String m_mobile_phone;
    /**
     * Kept as a string; this class neither parses nor checks a date format.
     */
    private String m_birth_of_date;

    public void setId(String p_id) { m_id = p_id; }
    public String getFirstName() { return m_first_name; }
    public void setFirstName(String p_first_name) { m_first_name = p_first_name; }
    public String getLastName() { return m_last_name; }
    public void setLastName(String p_last_name) { m_last_name = p_last_name; }
    public String getEmail() { return m_email; }
    public void setEmail(String p_email) { m_email = p_email; }
    public String getMobilePhone() { return m_mobile_phone; }
    public void setMobilePhone(String p_mobile_phone) { m_mobile_phone = p_mobile_phone; }
    public String getBirthOfDate() { return m_birth_of_date; }
    public void setBirthOfDate(String p_birth_of_date) { m_birth_of_date = p_birth_of_date; }
}
