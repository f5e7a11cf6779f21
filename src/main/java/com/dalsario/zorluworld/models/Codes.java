/*
 * Holds a prefix and country name pair, and parses a JSON array of such pairs into a list in array
 * order. Both keys are required in each element. On the first failure the exception is printed and
 * the pairs parsed so far are returned.
 */
package com.dalsario.zorluworld.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Codes {
    private String Prefix;
    private String CountryName;

    public String getPrefix() {
        return Prefix;
    }

    public void setPrefix(String value) {
        this.Prefix = value;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String value) {
        this.CountryName = value;
    }

    public static ArrayList<Codes> fromJson(String p_json)
    {
        ArrayList<Codes> result = new ArrayList<>();

        try
        {
            // Input that is not a JSON array throws here, before any element is read, so the
            // returned list is empty.
            JSONArray _json = new JSONArray(p_json);

            for(int _iterator = 0; _iterator < _json.length(); _iterator++)
            {
                JSONObject _obj = _json.getJSONObject(_iterator);

                Codes item = new Codes();

                item.setPrefix(_obj.getString("Prefix"));
                item.setCountryName(_obj.getString("CountryName"));

                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
