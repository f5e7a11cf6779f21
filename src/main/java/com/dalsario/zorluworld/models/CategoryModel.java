/*
 * Parses a category tree from JSON into one flat list. Every entry that has a SubCategoryList is
 * marked as a header, and its sub-categories follow it directly. fromJson recurses for nested
 * lists, so deeper levels are flattened in the same depth-first order. Titles are upper-cased for
 * the current user's language.
 */
package com.dalsario.zorluworld.models;

import com.dalsario.zorluworld.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel
{
    private String  Id;
    private String  Title;
    /**
     * True exactly when the source object had a SubCategoryList key, even if that list was empty.
     */
    private Boolean IsHeader;

    public CategoryModel()
    {

    }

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

    public void setIsHeader(Boolean p_value)
    {
        IsHeader = p_value;
    }

    public Boolean getIsHeader()
    {
        return IsHeader;
    }

    public static ArrayList<CategoryModel> fromJson(String p_json)
    {
        ArrayList<CategoryModel> result = new ArrayList<>();

        try
        {
            JSONArray _json = new JSONArray(p_json);

            for(int _iterator = 0; _iterator < _json.length(); _iterator++)
            {
                JSONObject _obj = _json.getJSONObject(_iterator);

                CategoryModel category = new CategoryModel();
                category.setId(_obj.getString("Id"));
                // Upper-casing uses the user's language rather than the default locale. This
                // matters for letters such as i, which becomes İ under a tr locale.
                category.setTitle(_obj.getString("Title").toUpperCase(new Locale(SettingsUtil.getInstance().getUser().getLanguage())));

                ArrayList<CategoryModel> subs = null;

                // The sub-list is read as text and handed to a recursive call with its own
                // try/catch. A bad sub-category therefore cuts that sub-list short without
                // stopping the parent loop. Example: A{A1,A2} followed by B gives A(header), A1,
                // A2, B.
                if(_obj.has("SubCategoryList"))
                {
                    String subcategories = _obj.getString("SubCategoryList");
                    category.setIsHeader(true);

                    subs = CategoryModel.fromJson(subcategories);
                }
                else
                {
                    category.setIsHeader(false);
                }

                result.add(category);

                // Sub-categories follow their header in the flat list
                if(subs != null)
                {
                    for(CategoryModel subcategory : subs)
                    {
                        result.add(subcategory);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
