/*
 * Describes a deal summary (id, title, short text, end date and image path) and parses a JSON
 * array of them into a list in array order. It reads the keys EndDate and ImagePath directly,
 * where DealModel reads CoverImagePath and CampaignEndDate.
 */
package com.dalsario.zorluworld.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealItemModel
{
    private String Id;
    private String Title;
    private String ShortDescription;
    /**
     * Kept as the raw string from the JSON; no date parsing happens in this class.
     */
    private String EndDate;
    private String ImagePath;

    public void setId(String p_value)
    {
        Id = p_value;
    }

    public String getId()
    {
        return Id;
    }

    public void setTitle(String p_value)
    {
        Title = p_value;
    }

    public String getTitle()
    {
        return Title;
    }

    public void setShortDescription(String p_value)
    {
        ShortDescription = p_value;
    }

    public String getShortDescription()
    {
        return ShortDescription;
    }

    public void setEndDate(String p_value)
    {
        EndDate = p_value;
    }

    public String getEndDate()
    {
        return EndDate;
    }

    public void setImagePath(String p_value)
    {
        ImagePath = p_value;
    }

    public String getImagePath()
    {
        return ImagePath;
    }

    /**
     * Each element needs all five keys. A deal joins the list only after all five are read, so the
     * first bad element and every later one are left out while earlier ones are returned. Input
     * that is not an array yields an empty list.
     */
    public static ArrayList<DealItemModel> fromJson(String p_json)
    {
        ArrayList<DealItemModel> result = new ArrayList<>();

        try
        {
            JSONArray _json = new JSONArray(p_json);

            for(int _iterator = 0; _iterator < _json.length(); _iterator++)
            {
                JSONObject _obj = _json.getJSONObject(_iterator);

                DealItemModel deal = new DealItemModel();
                deal.setId(_obj.getString("Id"));
                deal.setTitle(_obj.getString("Title"));
                deal.setImagePath(_obj.getString("ImagePath"));
                deal.setEndDate(_obj.getString("EndDate"));
                deal.setShortDescription(_obj.getString("ShortDescription"));

                result.add(deal);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
