/*
 * Turns a JSON array of store entries into a list of holders with id, title, image path and logo
 * path, upper-casing each title with the current user's language as the locale.
 */
package com.dalsario.zorluworld.models;

import com.dalsario.zorluworld.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemModel {
    private String Id;
    private String Title;
    private String ImagePath;
    private String LogoPath;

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
        return Title;
    }
    public void setImagePath( String p_value ) {
        this.ImagePath = p_value;
    }
    public String getImagePath() {
        return ImagePath;
    }
    public void setLogoPath( String p_value ) {
        this.LogoPath = p_value;
    }
    public String getLogoPath() {
        return LogoPath;
    }

    /**
     * Entries are added in array order. If an entry lacks a key, parsing stops, that entry is left
     * out, and the list built so far is returned. Input that does not parse as an array gives an
     * empty list.
     */
    public static ArrayList<StoreItemModel> fromJson(String p_json) {
        ArrayList<StoreItemModel> result = new ArrayList<>();
        try {
            JSONArray _json = new JSONArray( p_json );
            for ( int _iterator=0; _iterator < _json.length(); _iterator++ ) {
                JSONObject _obj = _json.getJSONObject( _iterator );
                StoreItemModel store = new StoreItemModel();
                store.setId( _obj.getString("Id") );
                // Case mapping follows the user's language, so the same title can upper-case
                // differently per language. Anything other than a JSONException thrown while
                // reading the user from SettingsUtil is not caught here.
                store.setTitle(_obj.getString("Title").toUpperCase( new Locale( SettingsUtil.getInstance().getUser().getLanguage() ) ) );
                store.setImagePath( _obj.getString("ImagePath") );
                store.setLogoPath( _obj.getString("LogoPath") );

                result.add( store );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
