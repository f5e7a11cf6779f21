/*
 * Holds card data: id, title, texts, card number, display flags and segment name, and for a single
 * card also a point title and value and a list of deals. fromJson builds a list of cards from a
 * JSON array and reads neither points nor deals. getCardFromJson reads one JSON object, including
 * the first entry of "Points" and the "CampaignList" deals through DealItemModel.fromJson. Both
 * turn a card number of "null" into an empty string.
 */
package com.dalsario.zorluworld.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZwCardItemModel {
    private String Id;
    private String Title;
    private String Description;
    private String ImagePath;
    private String CardNumber;
    /**
     * These are boxed Booleans, so they stay null until set, and getShowCard and getShowTitle then
     * return null.
     */
    private Boolean IsShowCard;
    private Boolean IsShowTitle;
    private String SegmentName;

    private String PointTitle;
    private String PointValue;

    /**
     * Null unless getCardFromJson found a "CampaignList" key.
     */
    private ArrayList<DealItemModel> deals;


    public void setId(String p_value) {
        this.Id = p_value;
    }
    public String getId() {
        return this.Id;
    }
    public void setTitle(String p_value) {
        this.Title = p_value;
    }
    public String getTitle() {
        return Title;
    }
    public void setDescription(String p_value) {
        this.Description = p_value;
    }
    public String getDescription() {
        return Description;
    }
    public void setImagePath(String p_value) {
        this.ImagePath = p_value;
    }
    public String getImagePath() { return ImagePath; }
    public void setCardNumber(String p_value) {
        this.CardNumber = p_value;
    }
    public String getCardNumber() { return CardNumber; }
    public void setPointTitle( String p_value ) { this.PointTitle = p_value; }
    public String getPointTitle() { return this.PointTitle; }
    public void setPointValue( String p_value ) { this.PointValue = p_value; }
    public String getPointValue() { return this.PointValue; }

    public ArrayList<DealItemModel> getDeals() { return deals; }
    public void setDeals( ArrayList<DealItemModel> p_value ) { this.deals = p_value; }

    public void setSegmentName(String segmentName) { SegmentName = segmentName; }
    public void setShowCard(Boolean showCard) { IsShowCard = showCard; }
    public void setShowTitle(Boolean showTitle) { IsShowTitle = showTitle; }
    public Boolean getShowCard() { return IsShowCard; }
    public Boolean getShowTitle() { return IsShowTitle; }
    public String getSegmentName() { return SegmentName; }

    /**
     * Cards are added in array order. The first entry missing a key ends parsing, and the cards
     * already built are returned. Points and deals are never read here, so those fields stay null.
     */
    public static ArrayList<ZwCardItemModel> fromJson(String p_json) {
        ArrayList<ZwCardItemModel> result = new ArrayList<>();
        try {
            JSONArray _json = new JSONArray( p_json );
            for ( int _iterator=0; _iterator < _json.length(); _iterator++ ) {
                JSONObject _obj = _json.getJSONObject( _iterator );
                ZwCardItemModel card = new ZwCardItemModel();
                card.setId( _obj.getString("Id") );
                card.setTitle( _obj.getString("Title") );
                card.setImagePath( _obj.getString("ImagePath") );
                card.setDescription( _obj.getString("Description") );
                card.setCardNumber( _obj.getString("CardNumber") );
                // Stores "" instead of the text "null", so getCardNumber returns an empty string
                // for it.
                if( card.getCardNumber().equals("null") )
                    card.setCardNumber("");
                card.setShowCard( _obj.getBoolean("IsShowCard") );
                card.setShowTitle( _obj.getBoolean("IsShowTitle") );
                card.setSegmentName( _obj.getString("SegmentName") );

                result.add( card );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always returns a card; on a missing key, the fields set up to that point are kept. The
     * "null" card-number check runs only after SegmentName parses, so if SegmentName is missing
     * the number can still be the text "null".
     */
    public static ZwCardItemModel getCardFromJson(String p_json) {
        ZwCardItemModel card = new ZwCardItemModel();
        try {
            JSONObject _obj = new JSONObject( p_json );

                card.setId(_obj.getString("Id"));
                card.setTitle(_obj.getString("Title"));
                card.setImagePath(_obj.getString("ImagePath"));
                card.setDescription(_obj.getString("Description"));
                card.setCardNumber(_obj.getString("CardNumber"));
                card.setShowCard(_obj.getBoolean("IsShowCard"));
                card.setShowTitle(_obj.getBoolean("IsShowTitle"));
                card.setSegmentName( _obj.getString("SegmentName") );
                if (card.getCardNumber().equals("null"))
                    card.setCardNumber("");

                // Only the first element of "Points" is used; an empty array leaves the point
                // title and value null.
                if (_obj.has("Points")) {
                    JSONArray _point_json = _obj.getJSONArray("Points");
                    if (_point_json.length() > 0) {
                        JSONObject _point = _point_json.getJSONObject(0);
                        card.setPointTitle(_point.getString("Title"));
                        card.setPointValue(_point.getString("Point"));
                    }
                }

                if (_obj.has("CampaignList")) {
                    JSONArray _camp_json = _obj.getJSONArray("CampaignList");
                    // The array is written back to text because DealItemModel.fromJson takes a
                    // String.
                    card.setDeals(DealItemModel.fromJson(_camp_json.toString()));
                }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return card;
    }
}
