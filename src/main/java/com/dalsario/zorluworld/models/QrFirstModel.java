/*
 * Holds the three values read from one JSON object for a QR read: a description, an extra
 * parameter and a read type, all kept as strings.
 */
package com.dalsario.zorluworld.models;

import org.json.JSONException;
import org.json.JSONObject;

public class QrFirstModel {

    private String Description;
    private String ExtraParameter;
    private String QrReadType;

    public void setDescription(String p_value)
    {
        Description = p_value;
    }

    public String getDescription()
    {
        return Description;
    }

    public void setExtraParameter(String p_value)
    {
        ExtraParameter = p_value;
    }

    public String getExtraParameter()
    {
        return ExtraParameter;
    }

    public void setQrReadType(String p_value)
    {
        QrReadType = p_value;
    }

    public String getQrReadType()
    {
        return QrReadType;
    }

    /**
     * Always returns a model. If a key is missing, the exception is printed and that field and the
     * ones after it stay null, so a caller checking QrReadType should handle null.
     */
    public static QrFirstModel fromJson(String p_json)
    {
        QrFirstModel result = new QrFirstModel();

        try
        {
            JSONObject _json = new JSONObject(p_json);

            result.setDescription(_json.getString("Description"));
            result.setExtraParameter(_json.getString("ExtraParameter"));
            result.setQrReadType(_json.getString("QrReadType"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
