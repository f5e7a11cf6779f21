/*
 * Holds one menu entry: an integer id, its label text and an integer image value. All three are
 * set by the constructor and can be changed by setters.
 */
package com.dalsario.zorluworld.models;

public class MenuItemModel
{
    private int m_id;
    private String m_text;
    /**
     * Receives the constructor's p_icon argument and is what getItemImage returns.
     */
    private int m_item_image;

    public MenuItemModel(int p_id, String p_text, int p_icon)
    {
        m_id = p_id;
        m_text = p_text;
        m_item_image = p_icon;
    }

    public int getId()
    {
        return m_id;
    }

    public void setId(int p_id)
    {
        m_id = p_id;
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String p_text)
    {
        m_text = p_text;
    }

    public int getItemImage()
    {
        return m_item_image;
    }

    public void setItemImage(int p_item_image)
    {
        m_item_image = p_item_image;
    }
}
