package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.MsgListFragment;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 31: the voice switch shows the hold-to-talk button in place of the text input, and back. Recording itself needs
 * the native denoiser (AudioUtil's VoiceUtil library) and an AMR encoder, which this host lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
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
    public void voiceSwitchShowsTheHoldToTalkButton() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        View holder = chat.findViewById(R.id.btn_audio_holder);
        assertEquals("the hold-to-talk button shows before the switch", View.GONE, holder.getVisibility());

        chat.findViewById(R.id.iv_speak).performClick();
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.et_msg_input).getVisibility());

        // holding the button scrolls the message list (looked up by its tag) before recording
        assertTrue(chat.getFragmentManager().findFragmentByTag("msgs") instanceof MsgListFragment);

        chat.findViewById(R.id.iv_speak).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.et_msg_input).getVisibility());
        assertEquals(View.GONE, holder.getVisibility());
    }
}
