/*
 * Shows the title and content of a NotesBean.Note passed in the "notedata" extra, with scrolling
 * content and a back icon. The layout is set in onCreate, and the other hooks do nothing.
 */
package com.brinevik.mbank.psbc.creditcard.other;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.NotesBean;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;

import app.util.LogUtil;
import app.util.AppUtils;

/**
 * 显示说明的标题和内容
 */
public class NoteActivity extends PSBCActivity {
    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_note);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        View backImage = findViewById(R.id.iv_left);
        backImage.setOnClickListener(v -> NoteActivity.this.onBackPressed());
        AppUtils.setRippleBackground(backImage);
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        try {
            // A missing extra, a value of another type or failing getters throw. The catch logs
            // the message, and any views not yet set keep their layout text.
            NotesBean.Note noteData = (NotesBean.Note) getIntent().getSerializableExtra("notedata");
            contentView.setText(noteData.getCONTENT());
            // Scrolls inside the TextView when the content is longer than its height.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            titleView.setText(noteData.getTITLE());
        } catch (Exception e) {
            LogUtil.log("NoteActivity", e.getMessage());
        }
    }
}
