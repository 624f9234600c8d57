package com.elretor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The letter index at the side of a contact list. Touching or sliding over a letter tells the
 * listener that letter and shows it in the given text view; lifting the finger hides it.
 */
public class SideBar extends View {

    /** The mark of the collected (starred) entries, drawn first. */
    public static final String STAR = "\u2606";

    private List<String> letters = new ArrayList<String>();
    private OnTouchingLetterChangedListener listener;
    private TextView letterView;
    private int choose = -1;
    private boolean loading = false;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The letters, sorted, with "#" last. */
    public void setAlphabet(Collection<String> alphabet) {
        setAlphabet(alphabet, false);
    }

    /** As setAlphabet, with the star first when hasStar. */
    public void setAlphabet(Collection<String> alphabet, boolean hasStar) {
        List<String> list = new ArrayList<String>();
        boolean hasHash = false;
        if (alphabet != null) {
            for (String s : alphabet) {
                if (s == null || s.length() == 0 || STAR.equals(s)) {
                    continue;
                }
                if ("#".equals(s)) {
                    hasHash = true;
                } else if (!list.contains(s)) {
                    list.add(s);
                }
            }
        }
        Collections.sort(list);
        if (hasHash) {
            list.add("#");
        }
        if (hasStar) {
            list.add(0, STAR);
        }
        this.letters = list;
        requestLayout();
        invalidate();
    }

    /**
     * The letters in the given order; while loading they are drawn grey and touches are ignored.
     */
    public void setLetters(List letters, boolean loading) {
        List<String> list = new ArrayList<String>();
        if (letters != null) {
            for (Object o : letters) {
                if (o != null) {
                    list.add(o.toString());
                }
            }
        }
        this.letters = list;
        this.loading = loading;
        invalidate();
    }

    /** Puts one more letter at the index (clamped to the list). */
    public void insertLetter(String letter, int index) {
        if (letter == null || letters.contains(letter)) {
            return;
        }
        index = Math.max(0, Math.min(index, letters.size()));
        letters.add(index, letter);
        invalidate();
    }

    /** Drops the listener and the letter view. */
    public void release() {
        listener = null;
        letterView = null;
    }

    public void setTextView(TextView textView) {
        this.letterView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / letters.size();
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(loading ? Color.LTGRAY : (i == choose ? Color.BLUE : Color.GRAY));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            String s = letters.get(i);
            float x = width / 2f - paint.measureText(s) / 2f;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(s, x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (loading || letters.isEmpty()) {
            return true;
        }
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            choose = -1;
            if (letterView != null) {
                letterView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            break;
        default:
            if (index != choose && index >= 0 && index < letters.size()) {
                String letter = letters.get(index);
                if (listener != null) {
                    listener.onTouchingLetterChanged(letter);
                }
                if (letterView != null) {
                    letterView.setText(letter);
                    letterView.setVisibility(View.VISIBLE);
                }
                choose = index;
                invalidate();
            }
            break;
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public interface LetterChangedListener extends OnTouchingLetterChangedListener {
    }

    public interface OnLetterChangeListener extends OnTouchingLetterChangedListener {
    }

    public interface OnTouchingLetterListener extends OnTouchingLetterChangedListener {
    }
}
