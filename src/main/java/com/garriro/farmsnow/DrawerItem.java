/*
 * Plain data that pairs a drawable resource id with the text of one drawer row.
 */
package com.garriro.farmsnow;

/** One row of the side drawer. */
public class DrawerItem {

    public int iconRes;
    public String title;
}
