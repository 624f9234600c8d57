/*
 * Shows phone search results as rows with a name, a number and one action. The activity sets the
 * PhoneItem list through setItems. getView picks each row's state from the contact manager: 2
 * means a known contact with a chat button, 4 means an invite in progress with status text, and 3
 * means anything else with an invite button. That state and the row's data go to a
 * SearchResultInviteClickListener, which acts on the state when the button is pressed.
 * addContactByNumber and isInviteAllowed are used by that listener.
 */
package com.elretor.module.phonebook;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.contact2.ContactPhoneItem;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.module.contact.ContactInviteStatus;
import com.elretor.orgtree.PhoneItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    Context context;

    /**
     * Holds PhoneItem objects; getView and findContactByNumber cast each item to that type.
     */
    private List items = new ArrayList();
    private final String tag = "SearchResultAdapter";

    public SearchResultAdapter(Context cxt) {
        this.context = cxt;
    }

    /**
     * Copies the given list, so clearing the caller's list afterwards leaves the rows intact. It
     * does not notify; a null list throws.
     */
    public void setItems(List result) {
        this.items.clear();
        this.items.addAll(result);
    }

    /**
     * Unlike setItems, this method notifies the list itself.
     */
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View v, ViewGroup vg) {
        SearchResultAdapter.SearchResultViewHolder holder;
        if (v == null) {
            holder = new SearchResultAdapter.SearchResultViewHolder();
            v = LayoutInflater.from(this.context).inflate(R.layout
                    .searched_contact_item_layout, (ViewGroup) null);
            holder.catalogView = (TextView) v.findViewById(R.id.contactitem_catalog);
            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.numberView = (TextView) v.findViewById(R.id.number);
            holder.stateView = (TextView) v.findViewById(R.id.txt_state);
            holder.inviteButton = (Button) v.findViewById(R.id.btn_invite);
            holder.loadingView = (ImageView) v.findViewById(R.id.loading_img);
            holder.state = 0;
            v.setTag(holder);
        } else {
            holder = (SearchResultAdapter.SearchResultViewHolder) v.getTag();
        }

        // The old listener is dropped and the state reset first, so a recycled row keeps nothing
        // from its last item.
        holder.inviteButton.setOnClickListener((View.OnClickListener) null);
        holder.catalogView.setVisibility(View.GONE);
        holder.state = 0;
        PhoneItem pItem = (PhoneItem) this.items.get(position);
        ContactPhoneItem item = pItem.getPhoneEntry();
        holder.nameView.setText(item.getName());
        String number = item.getNumber();
        holder.numberView.setText(number);
        // A known contact takes priority: a number that is both a contact and being invited shows
        // the chat button.
        ContactInviteStatus status = IMOApp.getInstance().getContactManager().getInviteStatus(number);
        Contact contact = IMOApp.getInstance().getContactManager().getContactByNumber(number);
        Resources resources = this.context.getResources();
        if (contact != null) {
            holder.state = 2;
            holder.loadingView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.inviteButton.setText(resources.getString(R.string.be_chat));
            holder.inviteButton.setBackgroundResource(R.drawable.btn_orange_selector_bg);
            holder.inviteButton.setTextColor(resources.getColor(R.color.white));
        } else if (status != null && status.getStatus() == 1) {
            holder.state = 4;
            holder.inviteButton.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText(resources.getString(R.string.inviting));
            holder.stateView.setTextColor(resources.getColor(R.color.default_text_color_gray));
            holder.loadingView.setVisibility(View.GONE);
        } else {
            // Any other case, including no invite status at all, shows the green invite button.
            holder.state = 3;
            holder.stateView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.inviteButton.setText(resources.getString(R.string.invite));
            holder.inviteButton.setBackgroundResource(R.drawable.bg_green_bt_selector);
        }

        // The listener reads holder.state when clicked, so a click follows whatever state the row
        // was last bound with.
        holder.inviteButton.setOnClickListener(new SearchResultInviteClickListener(this, holder, contact, pItem, resources, number));
        return v;
    }

    /**
     * Wraps the single number in a list, because the contact manager adds numbers in batches.
     */
    final void addContactByNumber(String number) {
        List numbers = new ArrayList();
        numbers.add(number);
        IMOApp.getInstance().getContactManager().addContactsByNumbers(numbers);
    }

    /**
     * Linear search that returns the first item whose phone entry number equals the argument, or
     * null when none match; for example, with items "111" and "222", a search for "222" returns
     * the second item.
     */
    public PhoneItem findContactByNumber(String number) {
        Iterator iterator = this.items.iterator();

        PhoneItem searchResult;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            searchResult = (PhoneItem) iterator.next();
        } while (!searchResult.getPhoneEntry().getNumber().equals(number));

        return searchResult;
    }

    /**
     * Reports whether the current user is a corp user; the invite listener uses it only to choose
     * which tracking event to send.
     */
    final boolean isInviteAllowed() {
        return IMOApp.getInstance().getCorpManager().isCorpUser();
    }

    class SearchResultViewHolder {
        TextView catalogView;
        TextView nameView;
        TextView numberView;
        TextView stateView;
        Button inviteButton;
        ImageView loadingView;
        /**
         * 0 on creation; getView then sets 2, 3 or 4.
         */
        int state = 0;
    }
}
