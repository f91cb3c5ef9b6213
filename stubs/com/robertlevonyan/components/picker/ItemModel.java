/*
 * Stand-in for the picker library's ItemModel, which no registry here serves: the constructor the
 * cut editor calls, keeping its values.
 */
package com.robertlevonyan.components.picker;

public class ItemModel {

    public final int type;
    public final String itemLabel;
    public final int itemIcon;
    public final boolean hasBackground;
    public final int backgroundType;
    public final int itemBackgroundColor;

    public ItemModel(int type, String itemLabel, int itemIcon, boolean hasBackground, int backgroundType, int itemBackgroundColor) {
        this.type = type;
        this.itemLabel = itemLabel;
        this.itemIcon = itemIcon;
        this.hasBackground = hasBackground;
        this.backgroundType = backgroundType;
        this.itemBackgroundColor = itemBackgroundColor;
    }
}
