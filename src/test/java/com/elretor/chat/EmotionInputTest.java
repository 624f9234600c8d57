package com.elretor.chat;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.elretor.module.dialogue.DialogueUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Emotions typed into the chat input ("/name") and the big emotions a message carries. */
@RunWith(RobolectricTestRunner.class)
public class EmotionInputTest {

    @Test
    public void deleteKeyRemovesAWholeEmotionElseOneCharacter() {
        new DialogueUtils(RuntimeEnvironment.getApplication());
        String smile = DialogueUtils.emotionNames[0];
        EditText input = new EditText(RuntimeEnvironment.getApplication());

        input.setText("hi/" + smile);
        input.setSelection(input.length());
        DialogueUtils.onDeleteKey(input, null);
        assertEquals("hi", input.getText().toString());

        input.setText("a/b/zz");
        input.setSelection(input.length());
        DialogueUtils.onDeleteKey(input, null);
        assertEquals("a/b/z", input.getText().toString());

        // cursor in the middle: the emotion before it goes, the text after it stays
        input.setText("/" + smile + "ok");
        input.setSelection(1 + smile.length());
        DialogueUtils.onDeleteKey(input, null);
        assertEquals("ok", input.getText().toString());
        assertEquals(0, input.getSelectionStart());
    }

    @Test
    public void bigEmotionIsFoundByNameButNotInsideALongerNumber() {
        String name = DialogueUtils.bigEmotionNames[1];
        assertEquals(1, DialogueUtils.indexOf("{\"path\":\"" + name + "\"}"));
        assertEquals(-1, DialogueUtils.indexOf("{\"path\":\"9" + name + "\"}"));
        assertEquals(-1, DialogueUtils.indexOf("plain text"));
    }
}
