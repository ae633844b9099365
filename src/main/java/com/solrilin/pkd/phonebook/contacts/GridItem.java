/*
 * An immutable holder of one tile's label and icon resource id. Both values are set once in the
 * constructor and are only read afterwards.
 */
package com.solrilin.pkd.phonebook.contacts;

/**
 * One tile of the main screen: its title and its icon.
 */
public class GridItem {

    private final String title;
    private final int iconRes;

    public GridItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
