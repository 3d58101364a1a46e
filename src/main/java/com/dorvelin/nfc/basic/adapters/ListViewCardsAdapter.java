package com.dorvelin.nfc.basic.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.model.DefaultTask;
import com.dorvelin.nfc.basic.views.ButtonCard;

import java.util.List;

import org.holoeverywhere.LayoutInflater;

/**
 * Card rows for a list of DefaultTask: icon, title and description on a card painted in the
 * colour given.
 */
public class ListViewCardsAdapter extends ArrayAdapter<DefaultTask> {

    private final int colour;

    /**
     * @param savedInstanceState the screen's state Bundle, handed over by the callers; the cards
     *                           keep no state of their own, so it is not read.
     */
    public ListViewCardsAdapter(Bundle savedInstanceState, Context context, List<DefaultTask> tasks, int colour) {
        super(context, 0, tasks);
        this.colour = colour;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ButtonCard card = (ButtonCard) (convertView != null ? convertView
                : LayoutInflater.inflate(getContext(), R.layout.list_cards_row, parent, false));
        DefaultTask task = getItem(position);
        card.setColour(colour);
        ((ImageView) card.findViewById(R.id.iv_card_image)).setImageResource(task.getImage());
        ((TextView) card.findViewById(R.id.tv_card_title)).setText(task.getTitle());
        ((TextView) card.findViewById(R.id.tv_card_description)).setText(task.getDescription());
        return card;
    }
}
