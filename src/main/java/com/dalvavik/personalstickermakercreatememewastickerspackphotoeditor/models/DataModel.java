/*
 * Public-field holder for a drawer row, passed in an array to DrawerItemCustomAdapter.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

/**
 * One drawer row: an icon resource and a name.
 */
public class DataModel {

    public int icon;
    public String name;

    public DataModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
