/*
 * Represents one transaction history entry with eight string fields. It offers two parsers over
 * the same key set: fromJson for a JSON array of entries and getFromJson for a single entry
 * object. Both read every key with getString, so any missing key is a parse failure, and failures
 * are printed rather than thrown. The key-to-setter mapping is written out twice, so a key added
 * or renamed in one parser must also change in the other to keep lists and single entries
 * consistent.
 */
package com.dalsario.zorluworld.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryItemModel {

    public HistoryItemModel() {

    }

    private String Id;
    private String PromotionTitle;
    private String Status;
    private String Description;
    /**
     * TranDate and Amount stay as the server's strings; no date or number parsing happens in this
     * class.
     */
    private String TranDate;
    private String Amount;
    private String CustomerFullName;
    private String CardName;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getPromotionTitle() {
        return PromotionTitle;
    }

    public void setPromotionTitle(String PromotionTitle) {
        this.PromotionTitle = PromotionTitle;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getTranDate() {
        return TranDate;
    }

    public void setTranDate(String TranDate) {
        this.TranDate = TranDate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getCustomerFullName() {
        return CustomerFullName;
    }

    public void setCustomerFullName(String CustomerFullName) {
        this.CustomerFullName = CustomerFullName;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String CardName) {
        this.CardName = CardName;
    }

    /**
     * Builds entries in array order and adds each only after all eight keys are read. The first
     * failing element and everything after it are skipped, while entries before it are returned.
     */
    public static ArrayList<HistoryItemModel> fromJson(String p_json)
    {
        ArrayList<HistoryItemModel> result = new ArrayList<>();

        try
        {
            JSONArray _json = new JSONArray(p_json);

            for(int _iterator = 0; _iterator < _json.length(); _iterator++)
            {
                JSONObject _obj = _json.getJSONObject(_iterator);

                HistoryItemModel item = new HistoryItemModel();
                item.setId(_obj.getString("Id"));
                item.setPromotionTitle(_obj.getString("PromotionTitle"));
                item.setStatus(_obj.getString("Status"));
                item.setDescription(_obj.getString("Description"));
                item.setTranDate(_obj.getString("TranDate"));
                item.setAmount(_obj.getString("Amount"));
                item.setCustomerFullName(_obj.getString("CustomerFullName"));
                item.setCardName(_obj.getString("CardName"));

                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike fromJson, this returns a partly filled entry on failure instead of dropping it. With
     * CardName missing, the first seven fields are set and CardName stays null.
     */
    public static HistoryItemModel getFromJson(String p_json) {

        HistoryItemModel item = new HistoryItemModel();

        try {

            JSONObject _obj = new JSONObject(p_json);

            item.setId(_obj.getString("Id"));
            item.setPromotionTitle(_obj.getString("PromotionTitle"));
            item.setStatus(_obj.getString("Status"));
            item.setDescription(_obj.getString("Description"));
            item.setTranDate(_obj.getString("TranDate"));
            item.setAmount(_obj.getString("Amount"));
            item.setCustomerFullName(_obj.getString("CustomerFullName"));
            item.setCardName(_obj.getString("CardName"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }
}
