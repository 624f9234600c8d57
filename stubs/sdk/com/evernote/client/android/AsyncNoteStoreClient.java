// Stand-in for the Evernote SDK's AsyncNoteStoreClient (com.evernote.client.android). Saving a note needs
// Evernote's servers, which are not available here: createNote ends with onException on the main thread.
package com.evernote.client.android;

import android.os.Handler;
import android.os.Looper;

import com.evernote.edam.type.Note;

public class AsyncNoteStoreClient {

    private final Handler main = new Handler(Looper.getMainLooper());

    AsyncNoteStoreClient() {
    }

    public void createNote(Note note, final OnClientCallback<Note> callback) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onException(new Exception("Evernote is not available here: the note was not saved"));
            }
        });
    }
}
