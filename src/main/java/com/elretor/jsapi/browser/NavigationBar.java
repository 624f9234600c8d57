/*
 * Title bar view for web pages that holds left and right text buttons, two right-side icon-or-text
 * slots and a clickable title area with a badge. Callers drive it through setters; setMenu
 * replaces the right text button with up to two slots and sends any further items to a drop-down
 * built on each tap. Menu icon names are looked up in menuIconMap, and a name that is not found
 * falls back to the item's text. The right text button and the menu slots exclude each other:
 * setRightBtnText hides the slots, and setMenu hides the button.
 */
package com.elretor.jsapi.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.jsapi.biz.navigation.SetMenu;
import com.elretor.view.BadgeView;
import com.elretor.view.ImageTextView;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuCustomItem;
import com.shehabic.droppy.DroppyMenuPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Custom Navigation Bar for JS-APi
 **/
public class NavigationBar extends RelativeLayout {

    private Button btn_left;
    private Button btn_right;

    /**
     * Primary right slot; it shows the last item when there are one or two items, or a "more" icon
     * that opens the drop-down when there are more than two.
     */
    ImageTextView iv_right;
    /**
     * Secondary right slot; it holds the first menu item whenever the menu has two or more items.
     */
    private ImageTextView iv_rightSecondary;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private BadgeView tv_badge;

    /**
     * Held weakly; the drop-down reads it only at tap time to build the popup and inflate its
     * rows.
     */
    WeakReference wContext;

    /**
     * Maps icon names sent by pages to drawable ids; the initial capacity matches the twenty
     * entries added in the constructor.
     */
    HashMap<String, Integer> menuIconMap = new HashMap<>(20);
    /**
     * Keeps the list given to setMenu; the click listeners read that same list object, so they use
     * its contents as they are at tap time.
     */
    private ArrayList menuItems;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        wContext = new WeakReference(context);
        LayoutInflater.from(context).inflate(R.layout.js_navigation_bar, this, true);

        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        iv_rightSecondary = (ImageTextView) findViewById(R.id.it_right_secondary);
        iv_right = (ImageTextView) findViewById(R.id.it_right);
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_badge = (BadgeView) findViewById(R.id.tv_badge);
        // The badge starts hidden and only setIcon with status 2 or 3 shows it.
        tv_badge.setVisibility(View.GONE);
        rl_title = ((RelativeLayout) findViewById(R.id.rl_title));

        menuIconMap.put("trash", R.drawable.jsapi_icon_trash);
        menuIconMap.put("time", R.drawable.jsapi_icon_time);
        menuIconMap.put("setting", R.drawable.jsapi_icon_setting);
        menuIconMap.put("send", R.drawable.jsapi_icon_send);
        menuIconMap.put("scan", R.drawable.jsapi_icon_scan);
        menuIconMap.put("reply", R.drawable.jsapi_icon_reply);
        menuIconMap.put("photo", R.drawable.jsapi_icon_photo);
        menuIconMap.put("personal", R.drawable.jsapi_icon_person);
        menuIconMap.put("org", R.drawable.jsapi_icon_org);
        menuIconMap.put("ok", R.drawable.jsapi_icon_ok);
        menuIconMap.put("more", R.drawable.jsapi_icon_more);
        menuIconMap.put("group", R.drawable.jsapi_icon_group);
        menuIconMap.put("forward", R.drawable.jsapi_icon_forward);
        menuIconMap.put("folder", R.drawable.jsapi_icon_folder);
        menuIconMap.put("file", R.drawable.jsapi_icon_file);
        menuIconMap.put("edit", R.drawable.jsapi_icon_edit);
        menuIconMap.put("create", R.drawable.jsapi_icon_create);
        menuIconMap.put("calendar", R.drawable.jsapi_icon_calendar);
        menuIconMap.put("addfriend", R.drawable.jsapi_icon_addfriend);
        menuIconMap.put("add", R.drawable.jsapi_icon_add);
    }

    public void setTitle(String text) {
        tv_title.setText(text);
    }

    /**
     * Hides both menu slots before showing the text button, so a text button replaces any menu set
     * earlier.
     */
    public void setRightBtnText(String text) {
        if (iv_right.getVisibility() == View.VISIBLE) {
            iv_right.setVisibility(View.GONE);
        }
        if (iv_rightSecondary.getVisibility() == View.VISIBLE) {
            iv_rightSecondary.setVisibility(View.GONE);
        }
        btn_right.setText(text);
        if (btn_right.getVisibility() != View.VISIBLE) {
            btn_right.setVisibility(View.VISIBLE);
        }
    }

    public void setRightBtnOnClickListener(OnClickListener lis) {

        btn_right.setOnClickListener(lis);
    }

    public void setLeftBtnText(String text) {
        btn_left.setText(text);
    }

    public void setLeftBtnOnClickListener(OnClickListener lis) {
        btn_left.setOnClickListener(lis);
    }

    /**
     * Runs the left button's click listener as if the user had tapped it.
     */
    public void callLeftClick() {
        btn_left.performClick();
    }

    /**
     * Status 1 hides the badge, 2 shows "NEW", 3 shows "HOT", and any other value leaves the badge
     * as it was.
     */
    public void setIcon(boolean visible, int status) {
        if (rl_title.getVisibility() != View.VISIBLE) {
            rl_title.setVisibility(View.VISIBLE);
        }

        if (1 == status && tv_badge.getVisibility() == View.VISIBLE) {
            tv_badge.setVisibility(View.GONE);
        }

        if (2 == status) {
            if (View.GONE == tv_badge.getVisibility()) {
                tv_badge.setVisibility(View.VISIBLE);
            }
            tv_badge.setText("NEW");
        } else if (3 == status) {
            if (View.GONE == tv_badge.getVisibility()) {
                tv_badge.setVisibility(View.VISIBLE);
            }
            tv_badge.setText("HOT");
        }

        // The title area is made visible at the start, but this flag decides its final state, so
        // setIcon(false, 2) sets the badge to "NEW" yet leaves the whole title area gone.
        if (true == visible && rl_title.getVisibility() != View.VISIBLE) {
            rl_title.setVisibility(View.VISIBLE);
        } else if (false == visible && rl_title.getVisibility() == View.VISIBLE) {
            rl_title.setVisibility(View.GONE);
        }
    }

    public void setIconOnClickListener(OnClickListener lis) {
        rl_title.setOnClickListener(lis);
    }

    /**
     * Lists with more than two, two or one item are laid out differently; an empty list only hides
     * the right text button and leaves the slots as they were.
     */
    public void setMenu(ArrayList menuItems, SetMenu.NaviMenuItemClick click) {
        NavigationBar.this.menuItems = menuItems;
        if (btn_right.getVisibility() == View.VISIBLE) {
            btn_right.setVisibility(View.GONE);
        }

        int menuSize = menuItems.size();
        if (menuSize > 2) {
            // first item goes to the secondary button, the rest into a drop-down menu
            iv_right.setImage(R.drawable.jsapi_icon_more);
            iv_right.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context is resolved per tap, and a new builder is made each time, so the
                    // popup always lists the current items.
                    Context context = (Context) wContext.get();
                    DroppyMenuPopup.Builder builder = new DroppyMenuPopup.Builder(context, iv_right);

                    // Starts at 1 because item 0 is in the secondary slot; with four items the
                    // drop-down shows items 1 to 3 as rows 0 to 2.
                    for (int i = 1; i < menuItems.size(); ++i) {
                        // An icon name that is not in the map keeps iconId at 0, so that row gets
                        // no image resource.
                        int iconId = 0;
                        if (menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(i)).iconId) != null) {
                            iconId = menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(i)).iconId);
                        }

                        View view = LayoutInflater.from(context).inflate(R.layout.js_navigation_dropmeu_item, null);
                        final ImageView img_icon = (ImageView) view.findViewById(R.id.iv_image);
                        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);

                        img_icon.setImageResource(iconId);
                        tv_text.setText(((SetMenu.NaviMenuItem) menuItems.get(i)).text);

                        DroppyMenuCustomItem item = new DroppyMenuCustomItem(view);
                        item.setClickable(true);

                        builder.addMenuItem(item);
                    }

                    // With four items, tapping row 1 reports the id of item 2.
                    builder.setOnClick(new DroppyClickCallbackInterface() {
                        @Override
                        public void call(View view, int id) {
                            // drop-down positions start at the second menu item
                            click.onClick(((SetMenu.NaviMenuItem) menuItems.get(id + 1)).id);
                        }
                    });

                    builder.build().show();
                }

            });

            if (iv_right.getVisibility() != View.VISIBLE) {
                iv_right.setVisibility(View.VISIBLE);
            }

            // An unknown icon name shows the item's text in the slot instead of an image.
            if (menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(0)).iconId) != null) {
                iv_rightSecondary.setImage(menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(0)).iconId));
            } else {
                iv_rightSecondary.setText(((SetMenu.NaviMenuItem) menuItems.get(0)).text);
            }

            // The listener always reports item 0, whatever the slot displays.
            iv_rightSecondary.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    click.onClick(((SetMenu.NaviMenuItem) menuItems.get(0)).id);
                }
            });

            if (iv_rightSecondary.getVisibility() != View.VISIBLE) {
                iv_rightSecondary.setVisibility(View.VISIBLE);
            }
        } else if (2 == menuSize) {
            // With exactly two items neither goes to a drop-down: item 1 goes in the primary slot
            // and item 0 in the secondary slot.
            if (menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(1)).iconId) != null) {
                iv_right.setImage(menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(1)).iconId));
            } else {
                iv_right.setText(((SetMenu.NaviMenuItem) menuItems.get(1)).text);
            }

            iv_right.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    click.onClick(((SetMenu.NaviMenuItem) menuItems.get(1)).id);
                }
            });

            if (iv_right.getVisibility() != View.VISIBLE) {
                iv_right.setVisibility(View.VISIBLE);
            }

            if (menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(0)).iconId) != null) {
                iv_rightSecondary.setImage(menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(0)).iconId));
            } else {
                iv_rightSecondary.setText(((SetMenu.NaviMenuItem) menuItems.get(0)).text);
            }

            iv_rightSecondary.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    click.onClick(((SetMenu.NaviMenuItem) menuItems.get(0)).id);
                }
            });

            if (iv_rightSecondary.getVisibility() != View.VISIBLE) {
                iv_rightSecondary.setVisibility(View.VISIBLE);
            }
        } else if (1 == menuSize) {
            // With one item the secondary slot is hidden and the item goes in the primary slot.
            if (iv_rightSecondary.getVisibility() == View.VISIBLE) {
                iv_rightSecondary.setVisibility(View.GONE);
            }
            if (menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(0)).iconId) != null) {
                iv_right.setImage(menuIconMap.get(((SetMenu.NaviMenuItem) menuItems.get(0)).iconId));
            } else {
                iv_right.setText(((SetMenu.NaviMenuItem) menuItems.get(0)).text);
            }

            iv_right.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    click.onClick(((SetMenu.NaviMenuItem) menuItems.get(0)).id);
                }
            });

            if (iv_right.getVisibility() != View.VISIBLE) {
                iv_right.setVisibility(View.VISIBLE);
            }
        }
    }
}
