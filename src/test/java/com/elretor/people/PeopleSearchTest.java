package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.organize.SearchOrganizeActivity;
import com.elretor.module.phonebook.SearchContactByPhoneNumberActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Searching colleagues in the org (over the local store), and finding a user by number or account. */
@RunWith(RobolectricTestRunner.class)
public class PeopleSearchTest {
    private static final int SELF = 1000, CID = 7;

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static EditText editIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(Activity screen, int searchBarId, String text) {
        EditText edit = editIn(screen.findViewById(searchBarId));
        assertNotNull("search box", edit);
        edit.setText(text);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** What login (ConnectLogic) and the user-info sync (CTaskBatchGetUserInfo) do to the local store. */
    private static void seedColleagues() {
        NetworkConstants.uid = SELF;
        if (IMOApp.imoStorage == null) IMOApp.getInstance().initDbStorage();
        IMOApp.imoStorage.open(SELF);
        List<UserBaseInfo> users = new ArrayList<>();
        users.add(new UserBaseInfo(CID, 1001, 0, 0, "Bob Stone", "bob", "acme"));
        users.add(new UserBaseInfo(CID, 1002, 0, 0, "Carol King", "carol", "acme"));
        IMOApp.imoStorage.addUserBaseInfo(users);
    }

    @Test
    public void orgSearchFindsStoredColleaguesAndOpensAChat() {
        seedColleagues();
        SearchOrganizeActivity screen = open(SearchOrganizeActivity.class);
        ListView results = screen.findViewById(R.id.searchResultListView);

        type(screen, R.id.searchbar, "carol");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, shown(screen, R.id.ll_nothing));
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent chat = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1002, chat.getIntExtra("uid", 0));
        assertEquals(CID, chat.getIntExtra("cid", 0));

        type(screen, R.id.searchbar, "nobody-by-this-name");
        assertEquals(View.VISIBLE, shown(screen, R.id.ll_nothing));
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(0, results.getAdapter().getCount());

        type(screen, R.id.searchbar, "");
        assertEquals(View.GONE, shown(screen, R.id.ll_nothing));
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void numberSearchTellsNoResultFromInviteAndRefusesAnUnfinishedAccount() {
        ServerConfig.setEnvType(0); // the domestic environment, where a mobile number can be looked up
        SearchContactByPhoneNumberActivity screen = open(SearchContactByPhoneNumberActivity.class);

        // Neither a mobile number nor an account: the "no result" tip, nothing to add.
        type(screen, R.id.searchbar_search_phonenum, "12345");
        assertEquals(View.VISIBLE, shown(screen, R.id.ll_search_phone_num_tip));
        assertEquals(View.GONE, shown(screen, R.id.ll_search_phone_num_add));

        // A mobile number nobody has locally: offered to be added.
        type(screen, R.id.searchbar_search_phonenum, "13800001111");
        assertEquals(View.GONE, shown(screen, R.id.ll_search_phone_num_tip));
        assertEquals(View.VISIBLE, shown(screen, R.id.ll_search_phone_num_add));
        assertEquals("13800001111", ((TextView) screen.findViewById(R.id.tv_search_phonenum_number)).getText().toString());
        assertEquals(View.VISIBLE, shown(screen, R.id.btn_search_phone_send_invite));

        // An account cut off at "@": tapping add only shows the error, no query goes out.
        type(screen, R.id.searchbar_search_phonenum, "bob@");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        screen.findViewById(R.id.btn_search_phone_send_invite).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("error toast", toast);
        TextView message = toast.getView().findViewById(R.id.detail_msg);
        assertEquals(screen.getString(R.string.input_full_imo_account), message.getText().toString());
        assertEquals(View.VISIBLE, shown(screen, R.id.btn_search_phone_send_invite));
        assertEquals(View.GONE, shown(screen, R.id.iv_search_phonenum_loading_img));
    }
}
