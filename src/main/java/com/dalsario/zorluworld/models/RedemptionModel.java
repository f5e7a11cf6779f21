/*
 * Describes a redeemable offer with twelve string fields and parses a JSON array of them into a
 * list in array order. It implements Serializable so instances can go wherever Java serialization
 * is used, and every field is a String, which serializes directly. Eleven keys are required in
 * every element, while AvailableCode is optional and only read when present.
 */
package com.dalsario.zorluworld.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedemptionModel implements Serializable
{
    private String Id;
    private String Title;
    private String ShortDescription;
    private String EndDate;
    private String RewordType;
    private String Description;
    /**
     * Amount, Discount and TotalAmount are kept as the server's text. Nothing in this class
     * computes TotalAmount from the other two, so all three are shown as given.
     */
    private String Amount;
    private String Discount;
    private String TotalAmount;
    private String StoreId;
    private String ImagePath;
    /**
     * Null whenever the JSON element had no AvailableCode key, so callers must allow for null.
     */
    private String AvailableCode;

    public RedemptionModel()
    {

    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.ShortDescription = shortDescription;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public String getRewordType() {
        return RewordType;
    }

    public void setRewordType(String rewordType) {
        this.RewordType = rewordType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        this.Discount = discount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        this.StoreId = storeId;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        this.ImagePath = imagePath;
    }

    public void setAvailableCode(String p_value)
    {
        AvailableCode = p_value;
    }

    public String getAvailableCode()
    {
        return AvailableCode;
    }

    /**
     * Each item is added only after its required keys are read. The first element missing one of
     * them, and every element after it, are left out; the ones before are returned.
     */
    public static ArrayList<RedemptionModel> fromJson(String p_json)
    {
        ArrayList<RedemptionModel> result = new ArrayList<>();

        try
        {
            JSONArray _json = new JSONArray(p_json);

            for(int _iterator = 0; _iterator < _json.length(); _iterator++)
            {
                JSONObject _obj = _json.getJSONObject(_iterator);

                RedemptionModel item = new RedemptionModel();

                item.setId(_obj.getString("Id"));
                item.setTitle(_obj.getString("Title"));
                item.setShortDescription(_obj.getString("ShortDescription"));
                item.setEndDate(_obj.getString("EndDate"));
                item.setRewordType(_obj.getString("RewordType"));
                item.setDescription(_obj.getString("Description"));
                item.setAmount(_obj.getString("Amount"));
                item.setDiscount(_obj.getString("Discount"));
                item.setTotalAmount(_obj.getString("TotalAmount"));
                item.setStoreId(_obj.getString("StoreId"));
                item.setImagePath(_obj.getString("ImagePath"));

                // Checked with has() so an element without AvailableCode still parses; otherwise
                // getString would throw and end the whole loop. Example: a first element with
                // AvailableCode "X1" and a second without the key yields two items, the second
                // with a null code.
                if(_obj.has("AvailableCode")) {
                    item.setAvailableCode(_obj.getString("AvailableCode"));
                }

                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
