/*
 * Token input field that draws each picked organisation item as a chip. The token library calls
 * `getViewForObject` for each token object, and this class casts it to an organisation item. It
 * inflates the token layout and shows the item's name. Typed text that is not completed becomes a
 * blank item with both ids 0.
 */
package com.elretor.jsapi.orgselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.tokenautocomplete.TokenCompleteTextView;

public class RecipientCompletionView extends TokenCompleteTextView{
    public RecipientCompletionView(Context context) {
        super(context);
    }

    public RecipientCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipientCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected View getViewForObject(Object object) {
        return getViewForObject((OrgSelectData.OrgSelectItem) object);
    }

    protected View getViewForObject(OrgSelectData.OrgSelectItem Item) {
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only for layout parameters. Attaching is left to the library.
        LinearLayout view = (LinearLayout)l.inflate(R.layout.js_org_select_complete_token, (ViewGroup)getParent(), false);
        ((TextView)view.findViewById(R.id.name)).setText(Item.getName());
        return view;
    }

    @Override
    protected OrgSelectData.OrgSelectItem defaultObject(String completionText) {
        return new OrgSelectData.OrgSelectItem(0, 0, "", 0, 0, 0);
    }
}
