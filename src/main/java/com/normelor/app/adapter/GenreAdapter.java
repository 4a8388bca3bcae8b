/*
 * Binds a list of Genre groups to an expandable RecyclerView adapter. Each group row gets a
 * GenreViewHolder, and each child row gets an ArtistViewHolder showing one name. The type given to
 * the constructor picks the group layout and is passed on to every GenreViewHolder.
 */
package com.normelor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normelor.app.R;
import com.normelor.app.viewholder.ArtistViewHolder;
import com.normelor.app.viewholder.Genre;
import com.normelor.app.viewholder.GenreViewHolder;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Wish log rows: one group per entry, its lucky numbers as children.
 * type 0 = my entries, type 1 = everyone's (the group row also shows the nickname).
 */
public class GenreAdapter extends ExpandableRecyclerViewAdapter<GenreViewHolder, ArtistViewHolder> {
    /**
     * Fixed for the adapter's life; 1 selects list_item_genre_all, and any other value selects
     * list_item_genre.
     */
    private final int type;

    public GenreAdapter(List<Genre> groups, int type) {
        super(groups);
        this.type = type;
    }

    @Override
    public GenreViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(type == 1 ? R.layout.list_item_genre_all : R.layout.list_item_genre, parent, false);
        return new GenreViewHolder(view, type);
    }

    @Override
    public ArtistViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ArtistViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The cast holds because the adapter is built from a List<Genre>; childIndex picks the
        // item within that group.
        holder.setArtistName(((Genre) group).getItems().get(childIndex).getName());
    }

    @Override
    public void onBindGroupViewHolder(GenreViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setGenreTitle(group);
    }
}
