/*
 * Holds one card's display data and turns a JSON array of card objects into a list of them.
 * fromJson fills all nine fields. Each key must be present in every element, because getString and
 * getBoolean throw when a key is missing. A parse failure is printed rather than thrown, and the
 * cards already built are returned, so callers may get a shorter list but never null.
 */
package com.dalsario.zorluworld.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardItemModel {


    /**
     * Boxed Booleans and Strings stay null until a setter runs, so unboxing getIsDefault,
     * getShowCard or getShowTitle on a card not filled by fromJson throws.
     */
    private Boolean IsDefault;
    private String CardName;
    private String ImagePath;
    private String FullName;
    private String CardNumber;
    private String CardId;
    private String SegmentName;
    private Boolean IsShowCard;
    private Boolean IsShowTitle;

    public Boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        IsDefault = isDefault;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }

    public void setSegmentName(String p_value)
    {
        this.SegmentName = p_value;
    }

    public void setShowCard(Boolean p_value)
    {
        this.IsShowCard = p_value;
    }

    public void setShowTitle(Boolean p_value)
    {
        this.IsShowTitle = p_value;
    }

    public Boolean getShowCard()
    {
        return this.IsShowCard;
    }

    public Boolean getShowTitle()
    {
        return this.IsShowTitle;
    }

    public String getSegmentName()
    {
        return this.SegmentName;
    }

    /**
     * Builds cards in array order, and adds each card only after all nine keys are read. An
     * element missing, say, SegmentName is therefore dropped along with every element after it.
     * For an array of five where the third fails, the list holds the first two.
     */
    public static ArrayList<CardItemModel> fromJson(String p_json)
    {
        ArrayList<CardItemModel> result = new ArrayList<>();

        try
        {
            JSONArray _json = new JSONArray(p_json);

            for(int _iterator = 0; _iterator < _json.length(); _iterator++)
            {
                JSONObject _obj = _json.getJSONObject(_iterator);

                CardItemModel card = new CardItemModel();

                card.setCardId(_obj.getString("CardId"));
                card.setImagePath(_obj.getString("ImagePath"));
                card.setCardName(_obj.getString("CardName"));
                card.setFullName(_obj.getString("FullName"));
                card.setCardNumber(_obj.getString("CardNumber"));
                card.setIsDefault(_obj.getBoolean("IsDefault"));

                card.setShowCard(_obj.getBoolean("IsShowCard"));
                card.setShowTitle(_obj.getBoolean("IsShowTitle"));
                card.setSegmentName(_obj.getString("SegmentName"));

                result.add(card);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
