/*
 * Holds the full details of a single deal, filled from one JSON object by fromJson. Some JSON keys
 * are renamed on the way in: CoverImagePath becomes ImagePath and CampaignEndDate becomes EndDate.
 * CouponCode passes through its setter, which turns an absent-looking code into an empty string.
 */
package com.dalsario.zorluworld.models;

import org.json.JSONException;
import org.json.JSONObject;

public class DealModel
{
    private String Id;
    private String Title;
    private String Description;
    private String EndDate;
    private String ImagePath;
    /**
     * The spelling RewordType matches the JSON key read in fromJson, so a value is only found
     * under that exact key.
     */
    private String RewordType;
    private String Stock;
    private String CouponCode;

    public DealModel() {}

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

    public void setDescription(String p_value)
    {
        Description = p_value;
    }

    public String getDescription()
    {
        return Description;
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

    public void setRewordType(String p_value)
    {
        this.RewordType = p_value;
    }

    public String getRewordType()
    {
        return this.RewordType;
    }

    public void setStock(String p_value)
    {
        this.Stock = p_value;
    }

    public String getStock()
    {
        return this.Stock;
    }

    /**
     * Treats null, "" and the literal text "null" alike, storing "" for each. The text case covers
     * a JSON null, which getString hands back as "null". Example: "ABC12" is kept and "null"
     * becomes "", so callers can test isEmpty instead of null.
     */
    public void setCouponCode(String p_value)
    {
        if(p_value != null && !p_value.isEmpty() && !p_value.equals("null"))
            this.CouponCode = p_value;
        else
            this.CouponCode = "";
    }

    public String getCouponCode()
    {
        return this.CouponCode;
    }

    /**
     * Returns a non-null model. A missing key prints the exception and leaves that field and every
     * later one unset, so CouponCode stays null, not "", when an earlier key fails.
     */
    public static DealModel fromJson(String p_json)
    {
        DealModel result = new DealModel();

        try
        {
            JSONObject _json = new JSONObject(p_json);

            result.setId(_json.getString("Id"));
            result.setTitle(_json.getString("Title"));
            result.setImagePath(_json.getString("CoverImagePath"));
            result.setDescription(_json.getString("Description"));
            result.setEndDate(_json.getString("CampaignEndDate"));
            result.setEndDate(_json.getString("CampaignEndDate"));
            result.setRewordType(_json.getString("RewordType"));
            result.setStock(_json.getString("Stock"));
            result.setCouponCode(_json.getString("CouponCode"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
