/*
 * Describes an available language and parses a JSON array of languages into a list in array order.
 * Only the keys Id, CultureName and LanguageChar are read. Each must be present in every element,
 * or parsing stops and the languages read so far are returned.
 */
package com.dalsario.zorluworld.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguagesModel
{
    private String  Id;
    private String  CultureName;
    /**
     * fromJson does not read this value, so it is null for languages built there until
     * setIsDefault is called.
     */
    private Boolean IsDefault;
    private String  LanguageChar;

    public LanguagesModel()
    {

    }

    public String getId() {
        return Id;
    }

    public void setId(String p_value) {
        this.Id = p_value;
    }

    public String getCultureName() {
        return CultureName;
    }

    public void setCultureName(String p_value) {
        this.CultureName = p_value;
    }

    public Boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(Boolean p_value) {
        this.IsDefault = p_value;
    }

    public String getLanguageChar() {
        return LanguageChar;
    }

    public void setLanguageChar(String p_value) {
        this.LanguageChar = p_value;
    }

    /**
     * Input that is not a JSON array throws before the loop, giving an empty list.
     */
    public static ArrayList<LanguagesModel> fromJson(String p_json)
    {
        ArrayList<LanguagesModel> result = new ArrayList<>();

        try
        {
            JSONArray _json = new JSONArray(p_json);

            for(int _iterator = 0; _iterator < _json.length(); _iterator++)
            {
                JSONObject _obj = _json.getJSONObject(_iterator);

                LanguagesModel language = new LanguagesModel();

                language.setId(_obj.getString("Id"));
                language.setCultureName(_obj.getString("CultureName"));
                language.setLanguageChar(_obj.getString("LanguageChar"));

                result.add(language);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
