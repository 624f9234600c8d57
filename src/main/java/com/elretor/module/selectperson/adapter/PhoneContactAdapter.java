/*
 * Lists phone contacts, adding letter headers only when the context is SelectPhoneContactActivity.
 * Elsewhere the list stays flat, no section letters exist and getSectionPosition returns -1. After
 * the base class draws a row, consecutive type 5 entries with the same phone number show one
 * avatar, because the avatar is hidden on all but the first.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elretor.dto.ListItem;
import com.elretor.dto.PhoneContactDto;
import com.elretor.module.selectperson.SelectPhoneContactActivity;
import com.elretor.module.selectperson.renderer.PhoneContactItemRenderer;
import com.elretor.module.selectperson.renderer.RendererFactory;
import com.elretor.module.selectperson.view.SelectPersonItem;

import java.util.List;

public class PhoneContactAdapter extends IndexedListAdapter {

    public PhoneContactAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List items) {
        this.items.clear();
        letterPositions.clear();
        // Header building matches IndexedListAdapter.setItems; the other branch copies the items
        // without headers.
        if (context instanceof SelectPhoneContactActivity) {
            String lastLetter = "";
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
        } else {
            this.items.addAll(items);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ListItem item = getItemAt(position);
        int type = item.getObjBizType();
        boolean isSameUser = false;
        // Only the row directly above is compared, so a repeated number is caught only when the
        // entries are adjacent.
        if (type == 5) {
            if (position > 0) {
                ListItem prevItem = getItemAt(position - 1);
                if (prevItem.getObjBizType() == 5) {
                    PhoneContactDto phoneContactDto1 = (PhoneContactDto) item;
                    PhoneContactDto phoneContactDto2 = (PhoneContactDto) prevItem;
                    if (phoneContactDto1.getPhoneNumber().equals(phoneContactDto2.getPhoneNumber())) {
                        isSameUser = true;
                    } else {
                        isSameUser = false;
                    }
                }
            }
            // INVISIBLE keeps the avatar's space so rows stay aligned. VISIBLE is set explicitly
            // because a recycled view may still carry an earlier row's hidden avatar.
            if (isSameUser) {
                ((PhoneContactItemRenderer) RendererFactory.getInstance().getRenderer(type)).setAvatarVisibility(view, View.INVISIBLE);
            } else {

                ((PhoneContactItemRenderer) RendererFactory.getInstance().getRenderer(type)).setAvatarVisibility(view, View.VISIBLE);
            }

        }
        return view;
    }
}
