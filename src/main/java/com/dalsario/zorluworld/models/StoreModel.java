/*
 * Serializable holder for one store's details, such as website, contact fields and two address
 * lines, built from a single JSON object by fromJSON.
 */
package com.dalsario.zorluworld.models;

import com.dalsario.zorluworld.utils.SettingsUtil;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreModel implements Serializable {
    private String Id;
    private String Title;
    private String ImagePath;
    private String WebSite; // MerchantWebSiteUrl
    private String Email;
    private String Phone;
    private String Address1;
    private String Address2;

    public void setId( String p_value ) {
        this.Id = p_value;
    }
    public String getId() {
        return this.Id;
    }
    public void setTitle( String p_value ) {
        this.Title = p_value;
    }
    public String getTitle() {
        return this.Title;
    }
    public void setImagePath( String p_value ) {
        this.ImagePath = p_value;
    }
    public String getImagePath() {
        return this.ImagePath;
    }
    public void setWebSite( String p_value ) {
        this.WebSite = p_value;
    }
    public String getWebSite() {
        return this.WebSite;
    }
    public void setEmail( String p_value ) {
        this.Email = p_value;
    }
    public String getEmail() {
        return Email;
    }
    public void setPhone( String p_value ) {
        this.Phone = p_value;
    }
    public String getPhone() {
        return Phone;
    }
    public void setAddress1( String p_value ) {
        this.Address1 = p_value;
    }
    public String getAddress1() {
        return Address1;
    }
    public void setAddress2( String p_value ) {
        this.Address2 = p_value;
    }
    public String getAddress2() {
        return Address2;
    }

    /**
     * Always returns a model. Keys are read in the order written, and the first missing key ends
     * parsing, keeping the fields already set and leaving the rest null. For example, a missing
     * "Address2" leaves Address2, Email and Phone null, while Id through Address1 are filled.
     */
    public static StoreModel fromJSON( String p_json ) {
        StoreModel result = new StoreModel();
        try {
            JSONObject _json = new JSONObject( p_json );
            result.setId(_json.getString("Id"));
            // The title is upper-cased with the user's language as the locale, so case rules
            // differ by language. An exception from the SettingsUtil user lookup that is not a
            // JSONException passes out of fromJSON.
            result.setTitle( _json.getString("Title").toUpperCase(new Locale( SettingsUtil.getInstance().getUser().getLanguage() ) ) );
            result.setImagePath( _json.getString("ImagePath") );
            result.setWebSite( _json.getString("MerchantWebSiteUrl") );
            result.setAddress1( _json.getString("Address1" ) );
            result.setAddress2( _json.getString("Address2") );
            result.setEmail( _json.getString( "Email" ) );
            result.setPhone( _json.getString( "Phone" ) );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
