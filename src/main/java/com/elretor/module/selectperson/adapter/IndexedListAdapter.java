/*
 * Turns a flat list of ListItems into a sectioned list by inserting a SelectPersonItem header
 * before each run of items with a new initial. It records each header's position so the list can
 * jump to a letter. BaseSelectAdapter.setData creates it as its inner adapter and offsets these
 * positions.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.elretor.dto.ListItem;
import com.elretor.module.selectperson.view.SelectPersonItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IndexedListAdapter extends BaseSelectAdapter {
    /**
     * Maps a letter to the index of its header row in items.
     */
    protected Map letterPositions = new HashMap();

    public IndexedListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Uses the first character of the trimmed getSimplePY value; an empty value, or any character
     * that is not an ASCII letter, falls under '#'.
     */
    protected String sectionLetter(ListItem item) {
        String letter = null;
        String name = item.getSimplePY().trim();
        if (!TextUtils.isEmpty(name)) {
            letter = name.substring(0, 1);
        } else {
            letter = "#";
        }
        if (!letter.matches("[a-zA-Z]"))
            letter = "#";
        return letter.toUpperCase();
    }

    @Override
    public void setItems(List items) {
        this.items.clear();
        letterPositions.clear();
        String lastLetter = "";
        // Amy, Alan, Bob becomes header A, Amy, Alan, header B, Bob, with A at 0 and B at 3. seq
        // keeps the source index of the run's first item. Entries that are already
        // SelectPersonItem are copied with no header. A letter that returns after another run gets
        // a new header, and its map entry moves to the later one.
        for (int i = 0; i < items.size(); ++i) {
            if (!(items.get(i) instanceof SelectPersonItem)) {
                String letter = sectionLetter((ListItem) items.get(i));
                if (lastLetter.compareToIgnoreCase(letter) != 0) {
                    lastLetter = letter;
                    SelectPersonItem spi = new SelectPersonItem();
                    spi.name = letter;
                    spi.seq = i;
                    this.items.add(spi);
                    letterPositions.put(letter, this.items.size() - 1);
                }
            }
            this.items.add(items.get(i));
        }
    }

    @Override
    public Set getSectionKeys() {
        return letterPositions.keySet();
    }

    @Override
    public int getSectionPosition(String letter) {
        int position = -1;
        Integer pos = (Integer) letterPositions.get(letter);
        if (pos != null) {
            position = pos;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).getObjBizType();
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

}
