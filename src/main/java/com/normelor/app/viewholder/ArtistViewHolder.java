/*
 * Binds one child row of an expandable list by splitting a comma-separated artist string across
 * seven fixed text views. The constructor looks up the seven views once, and setArtistName fills
 * them in order on every bind. Child holders get reused for other items, so each bind writes all
 * seven views: a row showing fewer names clears the slots an earlier item filled.
 */
package com.normelor.app.viewholder;

import android.view.View;
import android.widget.TextView;

import com.normelor.app.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class ArtistViewHolder extends ChildViewHolder{

    /**
     * Slots one to seven, filled left to right; slot N shows the Nth comma-separated name.
     */
    private TextView childTextView1;
    private TextView childTextView2;
    private TextView childTextView3;
    private TextView childTextView4;
    private TextView childTextView5;
    private TextView childTextView6;
    private TextView childTextView7;

    /**
     * Each id is resolved once here, not on every bind; if the layout lacks one of the ids, that
     * field stays null and setting its text later fails.
     */
    public ArtistViewHolder(View itemView) {
        super(itemView);
        childTextView1 = (TextView) itemView.findViewById(R.id.list_item_artist_name_1);
        childTextView2 = (TextView) itemView.findViewById(R.id.list_item_artist_name_2);
        childTextView3 = (TextView) itemView.findViewById(R.id.list_item_artist_name_3);
        childTextView4 = (TextView) itemView.findViewById(R.id.list_item_artist_name_4);
        childTextView5 = (TextView) itemView.findViewById(R.id.list_item_artist_name_5);
        childTextView6 = (TextView) itemView.findViewById(R.id.list_item_artist_name_6);
        childTextView7 = (TextView) itemView.findViewById(R.id.list_item_artist_name_7);
    }

    /**
     * A null name throws at the contains call. Names are used as written, so spaces after commas
     * stay: "A, B" shows "A" and " B".
     */
    public void setArtistName(String name) {
        if (name.contains(",")) {
            // String.split drops trailing empty parts, so "A,B," gives two names, while a leading
            // comma keeps an empty first slot: ",A" gives "" and "A".
            String[] names = name.split(",");
            // Only lengths one to seven have a case. With eight or more parts, or only commas such
            // as ",," (which splits to nothing), no slot is written and every view keeps its
            // earlier text.
            switch (names.length) {
                case 1:
                    childTextView1.setText(names[0]);
                    childTextView2.setText("");
                    childTextView3.setText("");
                    childTextView4.setText("");
                    childTextView5.setText("");
                    childTextView6.setText("");
                    childTextView7.setText("");
                    break;
                case 2:
                    childTextView1.setText(names[0]);
                    childTextView2.setText(names[1]);
                    childTextView3.setText("");
                    childTextView4.setText("");
                    childTextView5.setText("");
                    childTextView6.setText("");
                    childTextView7.setText("");
                    break;
                case 3:
                    childTextView1.setText(names[0]);
                    childTextView2.setText(names[1]);
                    childTextView3.setText(names[2]);
                    childTextView4.setText("");
                    childTextView5.setText("");
                    childTextView6.setText("");
                    childTextView7.setText("");
                    break;
                case 4:
                    childTextView1.setText(names[0]);
                    childTextView2.setText(names[1]);
                    childTextView3.setText(names[2]);
                    childTextView4.setText(names[3]);
                    childTextView5.setText("");
                    childTextView6.setText("");
                    childTextView7.setText("");
                    break;
                case 5:
                    childTextView1.setText(names[0]);
                    childTextView2.setText(names[1]);
                    childTextView3.setText(names[2]);
                    childTextView4.setText(names[3]);
                    childTextView5.setText(names[4]);
                    childTextView6.setText("");
                    childTextView7.setText("");
                    break;
                case 6:
                    childTextView1.setText(names[0]);
                    childTextView2.setText(names[1]);
                    childTextView3.setText(names[2]);
                    childTextView4.setText(names[3]);
                    childTextView5.setText(names[4]);
                    childTextView6.setText(names[5]);
                    childTextView7.setText("");
                    break;
                case 7:
                    childTextView1.setText(names[0]);
                    childTextView2.setText(names[1]);
                    childTextView3.setText(names[2]);
                    childTextView4.setText(names[3]);
                    childTextView5.setText(names[4]);
                    childTextView6.setText(names[5]);
                    childTextView7.setText(names[6]);
                    break;
            }
        } else {
            // Without a comma the whole string fills the first slot and the other six are blanked,
            // the same result as the one-name case.
            childTextView1.setText(name);
            childTextView2.setText("");
            childTextView3.setText("");
            childTextView4.setText("");
            childTextView5.setText("");
            childTextView6.setText("");
            childTextView7.setText("");
        }
    }
}
