/*
 * Holds an id, name and error text read from one JSON object whose keys are ID, AD and HATA. Parse
 * errors are logged under the tag ExitSelectionModel, and the partly filled object is still
 * returned.
 */
package com.dalsario.zorluworld.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetExitSelectionModel {

    private String Id;
    private String Name;
    private String Error;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        this.Name = name;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        this.Error = error;
    }


    public static GetExitSelectionModel fromJson(String p_json) {

        GetExitSelectionModel result = new GetExitSelectionModel();

        try {
            JSONObject json = new JSONObject(p_json);

            // The keys are upper-case and differ from the field names, so renaming a field does
            // not change which key is read.
            result.setId(json.getString("ID"));
            result.setName(json.getString("AD"));
            result.setError(json.getString("HATA"));

        } catch (JSONException e) {
            Log.e("ExitSelectionModel", e.toString());
        }

        return result;
    }

}
