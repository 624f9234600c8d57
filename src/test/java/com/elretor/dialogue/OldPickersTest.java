package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.e2e.E2E;
import com.elretor.module.selectperson.SelectLvLvActivity;
import com.elretor.module.selectperson.SelectNativePhoneBookActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older pickers still in the build (nothing starts them) open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class OldPickersTest {

    @Test
    public void oldPickersOpen() {
        Intent i = new Intent(E2E.app(), SelectLvLvActivity.class).putExtra("title", "Pick")
                .putExtra("cmd", ObjectStore.getInstance().store(new ChatGroupRequest()));
        SelectLvLvActivity lvlv = Robolectric.buildActivity(SelectLvLvActivity.class, i).setup().get();
        assertTrue(E2E.showsText(lvlv.getWindow().getDecorView(), "Pick"));
        assertNotNull(lvlv.findViewById(R.id.lv_nonCat));
        assertEquals("nothing to pick shows the empty hint", View.VISIBLE, lvlv.findViewById(R.id.tv_nothing).getVisibility());

        SelectNativePhoneBookActivity phone = Robolectric.buildActivity(SelectNativePhoneBookActivity.class,
                new Intent(E2E.app(), SelectNativePhoneBookActivity.class)).setup().get();
        assertTrue(E2E.showsText(phone.getWindow().getDecorView(), phone.getString(R.string.voice_meeting_select_head)));
    }
}
