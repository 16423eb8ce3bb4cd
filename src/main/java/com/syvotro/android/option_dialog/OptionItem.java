/*
 * Immutable row of the option dialog: a display name and whether the row is marked as chosen.
 */
package com.syvotro.android.option_dialog;

/**
 * One row of the option dialog.
 */
public class OptionItem {

    private final String name;
    private final boolean selected;

    public OptionItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
