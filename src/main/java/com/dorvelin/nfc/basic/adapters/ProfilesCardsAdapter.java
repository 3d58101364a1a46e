package com.dorvelin.nfc.basic.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.model.Profile;
import com.dorvelin.nfc.basic.views.ButtonCard;

import java.util.List;

import org.holoeverywhere.LayoutInflater;

/**
 * Card rows for the saved profiles: icon and title on a card painted in the colour given. It
 * works on the caller's list, so removing from or adding to that list and calling
 * notifyDataSetChanged() updates the rows.
 */
public class ProfilesCardsAdapter extends ArrayAdapter<Profile> {

    private final int colour;
    private final TypedArray icons;
    private AdapterView<ListAdapter> adapterView;

    /**
     * @param savedInstanceState the screen's state Bundle, handed over by the callers; the list
     *                           view keeps its own checked rows, so it is not read.
     */
    public ProfilesCardsAdapter(Bundle savedInstanceState, Context context, List<Profile> profiles, int colour) {
        super(context, 0, profiles);
        this.colour = colour;
        this.icons = context.getResources().obtainTypedArray(R.array.profile_icons);
    }

    /**
     * Shows the cards in the given list or grid.
     */
    public void setAdapterView(AdapterView<ListAdapter> adapterView) {
        this.adapterView = adapterView;
        adapterView.setAdapter(this);
    }

    /**
     * Clicks on the cards of the view given to setAdapterView; while its action mode is on, the
     * list view toggles the checked rows instead.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        adapterView.setOnItemClickListener(listener);
    }

    /**
     * The icon is the stored index into R.array.profile_icons, drawn white over the card (the
     * profile screen tints the shared icons in the app colour, the card's own colour).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ButtonCard card = (ButtonCard) (convertView != null ? convertView
                : LayoutInflater.inflate(getContext(), R.layout.profiles_cards_row, parent, false));
        Profile profile = getItem(position);
        card.setColour(colour);
        ImageView icon = (ImageView) card.findViewById(R.id.iv_profile_icon);
        icon.setImageResource(icons.getResourceId(profile.getImagen(), 0));
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ((TextView) card.findViewById(R.id.tv_profile_title)).setText(profile.getTitulo());
        return card;
    }
}
