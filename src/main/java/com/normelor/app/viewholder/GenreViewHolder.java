/*
 * Binds the header row of an expandable group. It parses the group title into a heading, a name
 * and a blessing label, loads the group icon, and turns an arrow when the group opens or closes.
 * The type given at construction picks the title format, and only type 1 uses the heading view and
 * splits on "@@@". Each expand or collapse starts a half-turn of the arrow.
 */
package com.normelor.app.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.app.R;
import com.bumptech.glide.Glide;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class GenreViewHolder extends GroupViewHolder {
    private TextView genreName;
    private TextView desc;
    private TextView genreTitle;
    private ImageView arrow;
    private ImageView icon;
    private int type;

    public GenreViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
        genreName = (TextView) itemView.findViewById(R.id.list_item_genre_name);
        arrow = (ImageView) itemView.findViewById(R.id.list_item_genre_arrow);
        icon = (ImageView) itemView.findViewById(R.id.list_item_genre_icon);
        desc = (TextView) itemView.findViewById(R.id.list_item_genre_desc);
        // For other types genreTitle stays null; setGenreTitle reads it only under the same type
        // check.
        if (type == 1) {
            genreTitle = (TextView) itemView.findViewById(R.id.list_item_genre_title);
        }
    }

    public void setGenreTitle(ExpandableGroup genre) {
        // Groups of any other class are skipped, so the row keeps its earlier text and icon.
        if (genre instanceof Genre) {
            if (type == 1) {
                // 标题格式：标题@@@名称，结尾 &&1 / &&0 标记是否获得祝福
                String all = genre.getTitle();
                // A type-1 title without "@@@" sets nothing, and the row keeps the text from its
                // previous bind.
                if(all.contains("@@@")){
                    String[] parts = all.split("@@@");
                    if(parts.length>1) {
                        genreTitle.setText(parts[0]);
                        // Example: "Team@@@Ann Lee&&1" sets the heading "Team", the name
                        // "Ann\nLee" (each space becomes a line break) and the blessing label.
                        // replaceAll removes every "&&1", not only a trailing one.
                        if (parts[1].endsWith("&&1")) {
                            genreName.setText(parts[1].replaceAll("&&1", "").replaceAll(" ", "\n"));
                            desc.setText("获得祝福");
                        } else {
                            genreName.setText(parts[1].replaceAll("&&0", "").replaceAll(" ", "\n"));
                            desc.setText("          ");
                        }
                    }else {
                        // Reached when split yields at most one part. For example, "Team@@@"
                        // splits to just "Team" because trailing empties are dropped. The heading
                        // then becomes the anonymous label, and the name is the whole raw title,
                        // "@@@" included.
                        genreTitle.setText("匿名");
                        if (genre.getTitle().endsWith("&&1")) {
                            genreName.setText(genre.getTitle().replaceAll("&&1", "").replaceAll(" ", "\n"));
                            desc.setText("获得祝福");
                        } else {
                            genreName.setText(genre.getTitle().replaceAll("&&0", "").replaceAll(" ", "\n"));
                            desc.setText("          ");
                        }
                    }
                }

            } else {
                // Other types keep spaces as they are and set desc to empty instead of padding it
                // with spaces.
                if (genre.getTitle().endsWith("&&1")) {
                    genreName.setText(genre.getTitle().replaceAll("&&1", ""));
                    desc.setText("获得祝福");
                } else {
                    genreName.setText(genre.getTitle().replaceAll("&&0", ""));
                    desc.setText("");
                }
            }
            // The cast assumes the row's context is an Activity; any other context throws
            // ClassCastException here.
            if (!((Activity) itemView.getContext()).isFinishing()) {
//需要判断Activity是否已结束
                Glide.with(itemView.getContext()).load(((Genre) genre).getIconUrl()).into(icon);
            }
        }
    }

    @Override
    public void expand() {
        animateExpand();
    }

    @Override
    public void collapse() {
        animateCollapse();
    }

    /**
     * Turns the arrow from 360 to 180 degrees about its centre over 300 ms; setFillAfter holds the
     * final angle, so the arrow stays flipped afterwards.
     */
    private void animateExpand() {
        RotateAnimation rotate =
                new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    /**
     * The reverse half-turn, from 180 back to 360, undoes the pose left by an expand.
     */
    private void animateCollapse() {
        RotateAnimation rotate =
                new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }
}
