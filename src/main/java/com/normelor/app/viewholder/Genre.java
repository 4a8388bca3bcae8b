/*
 * A titled group of Artist children, carrying an icon URL that GenreViewHolder loads as the group
 * image.
 */
package com.normelor.app.viewholder;

import android.text.TextUtils;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Genre extends ExpandableGroup<Artist> {
    private String iconUrl;
    public Genre(String title, List<Artist> items,String iconUrl) {
        super(title, items);
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the icon URL, with two nulls counting as equal; titles and
        // children are not compared.
        return this == obj || (obj instanceof Genre && TextUtils.equals(getIconUrl(), ((Genre) obj).getIconUrl()));

    }
}
