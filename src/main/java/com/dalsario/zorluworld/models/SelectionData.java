/*
 * Holds a list of SelectionModel items and the index of the selected one, with -1 meaning none.
 * The static factories parse a JSON array into items and record which one is selected. getName and
 * getValue then read that item, returning "" when nothing is selected. setItem moves the selection
 * by matching values and updates the selected flags of the old and new items, while
 * setSelectedIndex changes only the index and leaves the flags alone.
 */
package com.dalsario.zorluworld.models;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see SelectionModel
 */

public class SelectionData {
    private ArrayList<SelectionModel> m_data;
    /**
     * Position in m_data of the selected item, or -1. Every factory below sets it explicitly.
     * getName, getValue and setItem read m_data at this position whenever it is not -1, so it must
     * stay inside the list.
     */
    private int m_selected_index;

    public String getName() {
        String _result;
        if (m_selected_index == -1) {
            _result = "";
        } else {
            SelectionModel item = this.m_data.get(this.m_selected_index);
            _result = item.getName();
            // The literal text "null" is reported as empty, so callers get "" both when nothing is
            // selected and when the item's name is that text.
            if( _result.equals("null") )
                _result = "";
        }
        return _result;
    }

    public String getValue() {
        String _result;
        if (this.m_selected_index == -1) {
            _result = "";
        } else {
            SelectionModel item = this.m_data.get(this.m_selected_index);
            _result = item.getValue();
            if( _result.equals("null") )
                _result = "";
        }
        return _result;
    }

    public int getSize() {
        // Returns 0 instead of failing when no list has been set.
        int result = 0;
        if( m_data != null )
            result = this.m_data.size();
        return result;
    }

    /**
     * A null item changes nothing. The old item is cleared before the search, and matching is by
     * value only, so the first item with an equal value wins; with no match nothing is selected.
     * m_data must already be set.
     */
    public void setItem( SelectionModel p_item ) {
        if (p_item != null) {
            if (this.m_selected_index != -1) {
                SelectionModel _old_item = this.m_data.get(this.m_selected_index);
                _old_item.setSelected(false);
                this.m_selected_index = -1;
            }

            for (int iterator = 0; iterator < this.m_data.size(); iterator++) {
                SelectionModel item = this.m_data.get(iterator);
                // Objects.equals also lets two null values match.
                if (Objects.equals(item.getValue(), p_item.getValue())) {
                    item.setSelected(true);
                    this.m_selected_index = iterator;
                    break;
                }
            }
        }
    }

    public ArrayList<SelectionModel> getData() {
        return m_data;
    }

    public void setData(ArrayList<SelectionModel> p_data) {
        this.m_data = p_data;
    }

    public void setSelectedIndex(int p_selected_index) {
        this.m_selected_index = p_selected_index;
    }

    /**
     * isVale is unboxed, so it must not be null. When it is true, each item takes its name from
     * "AD" and its value from "ID", none is selected, and the index stays -1. Otherwise the value
     * comes from "Id" or else "Value", and the name from "Name" or else "Title". The last item
     * whose "Selected" is true sets the index, so flags false, true, true give index 2.
     */
    public static SelectionData fromJson(String p_json, Boolean isVale) {
        int _selected_index = -1;
        ArrayList<SelectionModel> result = new ArrayList<>();
        try {
            JSONArray _json = new JSONArray(p_json);
            for (int _iterator = 0; _iterator < _json.length(); _iterator++) {
                JSONObject _obj = _json.getJSONObject(_iterator);
                SelectionModel item = new SelectionModel();

                if( isVale ) {
                    item.setName(_obj.getString("AD"));
                    item.setValue(_obj.getString("ID"));
                    item.setSelected(false);
                }
                else {
                    if (_obj.has("Id"))
                        item.setValue(_obj.getString("Id"));
                    else
                        item.setValue(_obj.getString("Value"));

                    if (_obj.has("Name"))
                        item.setName(_obj.getString("Name"));
                    else
                        item.setName(_obj.getString("Title"));

                    item.setSelected(_obj.getBoolean("Selected"));
                    if( item.getSelected() )
                        _selected_index = _iterator;
                }

                result.add(item);
            }

        } catch (JSONException e) {
            // On a parse error, the items built so far are still returned, together with any
            // selected index found among them.
            e.printStackTrace();
        }

        SelectionData data = new SelectionData();
        data.setData(result);
        data.setSelectedIndex(_selected_index);

        return data;
    }

    /**
     * Reads the keys crosswise: "Name" becomes the item's value and "Value" becomes its name. The
     * last item with "Selected" true gives the index, or -1 if there is none.
     */
    public static SelectionData fromReverseJson(String p_json) {
        int _selected_index = -1;
        ArrayList<SelectionModel> result = new ArrayList<>();
        try {
            JSONArray _json = new JSONArray(p_json);
            for (int _iterator = 0; _iterator < _json.length(); _iterator++) {
                JSONObject _obj = _json.getJSONObject(_iterator);
                SelectionModel item = new SelectionModel();

                item.setValue(_obj.getString("Name"));
                item.setName(_obj.getString("Value"));
                item.setSelected(_obj.getBoolean("Selected"));

                if( item.getSelected() )
                    _selected_index = _iterator;

                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SelectionData data = new SelectionData();
        data.setData(result);
        data.setSelectedIndex(_selected_index);

        return data;
    }

    /**
     * The value comes from "Id" and the name from "Value". Every item starts unselected and the
     * index stays -1, so a selection has to come later through setItem.
     */
    public static SelectionData fromDestinationJson(String p_json) {
        int _selected_index = -1;
        ArrayList<SelectionModel> result = new ArrayList<>();
        try {
            JSONArray _json = new JSONArray(p_json);
            for (int _iterator = 0; _iterator < _json.length(); _iterator++) {
                JSONObject _obj = _json.getJSONObject(_iterator);
                SelectionModel item = new SelectionModel();

                item.setValue(_obj.getString("Id"));
                item.setName(_obj.getString("Value"));
                item.setSelected(false);

                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SelectionData data = new SelectionData();
        data.setData(result);
        data.setSelectedIndex(_selected_index);

        return data;
    }
}
