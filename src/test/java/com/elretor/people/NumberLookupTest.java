package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.phonebook.SearchContactByPhoneNumberActivity;
import com.elretor.view.SearchBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An account typed into "find by number or account" is looked up on the server and offered for a chat. */
@RunWith(RobolectricTestRunner.class)
public class NumberLookupTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    @Test
    public void anAccountIsFoundOnTheServer() {
        MainActivityGroup.setCurrentTab(0);
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(1000);
        SearchContactByPhoneNumberActivity screen = E2E.open(SearchContactByPhoneNumberActivity.class,
                new Intent(E2E.app(), SearchContactByPhoneNumberActivity.class));
        E2E.idle(300);
        SearchBarView bar = screen.findViewById(R.id.searchbar_search_phonenum);
        EditText field = null;
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof EditText) field = (EditText) bar.getChildAt(i);
        assertNotNull(field);
        field.setText("carol@acme");
        E2E.idle(300);
        screen.findViewById(R.id.btn_search_phone_send_invite).performClick();
        View found = screen.findViewById(R.id.rl_added_contact);
        assertTrue("not found on the server", E2E.waitFor(5000, () -> found.getVisibility() == View.VISIBLE));
        assertEquals("carol@acme", ((TextView) screen.findViewById(R.id.tv_added_number)).getText().toString());
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(screen.findViewById(R.id.tv_added_name), "Carol Zhang")));
        screen.findViewById(R.id.btn_added_chat).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 2000);
        assertNotNull("no chat", chat);
        assertEquals(3, chat.getIntExtra("uid", 0));
    }
}
