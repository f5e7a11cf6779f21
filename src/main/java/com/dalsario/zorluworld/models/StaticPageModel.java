/*
 * Plain holder for one static page's title, texts, image path and terms, filled from a single JSON
 * object by fromJson.
 */
package com.dalsario.zorluworld.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticPageModel {
    private String Description;
    private String ImagePath;
    private String ShortDescription;
    private String Terms;
    private String Title;

    public String getDescription() {
        return Description;
    }
    public String getTitle() {
        return Title;
    }
    public String getImagePath() {
        return ImagePath;
    }
    public String getTerms() {
        return Terms;
    }
    public void setDescription(String description) {
        Description = description;
    }
    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }
    public void setTerms(String terms) {
        Terms = terms;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public String getShortDescription() {
        return ShortDescription;
    }
    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    /**
     * Always returns a model, never null. Keys are read in the order Title, Description,
     * ImagePath, Terms, ShortDescription. The first missing key stops parsing: the error is logged
     * under the tag "StaticPage", and the fields from that key onward stay null.
     */
    public static StaticPageModel fromJson(String jsonData) {
        StaticPageModel model = new StaticPageModel();

        try {
            JSONObject json = new JSONObject(jsonData);
            model.setTitle(json.getString("Title"));
            model.setDescription(json.getString("Description"));
            model.setImagePath(json.getString("ImagePath"));
            model.setTerms(json.getString("Terms"));
            model.setShortDescription(json.getString("ShortDescription"));
        } catch (JSONException e) {
            Log.e("StaticPage", e.toString() );
        }
        return model;
    }
}
