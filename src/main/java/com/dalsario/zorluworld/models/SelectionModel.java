package com.dalsario.zorluworld.models;

/**
 * One choice of a selection list: the text shown, the value sent, and whether it is the chosen one.
 */
public class SelectionModel {
    private String m_name;
    private String m_value;
    private boolean m_selected;

    public String getName() { return m_name; }
    public void setName(String p_name) { m_name = p_name; }
    public String getValue() { return m_value; }
    public void setValue(String p_value) { m_value = p_value; }
    public boolean getSelected() { return m_selected; }
    public void setSelected(boolean p_selected) { m_selected = p_selected; }
}
