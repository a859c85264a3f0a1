/*
 * Shows one note title as a single line of text and routes a tap by the note's NEWS_TYPE. "1"
 * opens its ACTIVITY_URL, "0" opens the note screen with the whole note attached, and any other
 * value does nothing, as does a tap before any note is set.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.NotesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.util.AppUtils;

/**
 * 单行文案，只有文字，点击跳转url
 */
public class InnerView0b000000 extends AppCompatTextView implements DataView<NotesBean.Note> {

    /**
     * Extra key under which the note object is handed to the note screen.
     */
    public static final String NOTE_DATA = "notedata";

    private NotesBean.Note note;

    public InnerView0b000000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView0b000000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView0b000000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_13sp));
        setTextColor(Color.parseColor("#222222"));
        setLayoutParams(layoutParams);
        setOnClickListener(v -> {
            if (note == null) {
                return;
            }

            Intent intent = null;
            // Calling equals on the literal means a null NEWS_TYPE simply matches neither branch
            // instead of throwing.
            if ("1".equals(note.getNEWS_TYPE())) {
                intent = RedirectIntents.buildUrlIntent(context, note.getACTIVITY_URL(), false);


            } else if ("0".equals(note.getNEWS_TYPE())) {
                intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.other.NoteActivity");
                intent.putExtra(NOTE_DATA, note);
            }
            // Covers a NEWS_TYPE other than "1" and "0", where no intent was built.
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        });
    }

    @Override
    public void setData(NotesBean.Note data) {
        // The note is stored before the text is set, so the click listener routes the note whose
        // title is currently shown.
        this.note = data;
        setText(data.getTITLE());
    }
}
