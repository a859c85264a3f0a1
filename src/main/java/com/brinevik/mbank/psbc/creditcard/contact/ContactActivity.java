/*
 * Shows the device address book as a sorted, searchable list and reports a tapped contact through
 * EventBus. onCreate asks for the contacts read permission when needed. loadContacts then binds
 * the views, wires up search, the letter side bar and item taps, and starts an asynchronous load
 * whose sorted result fills both the contacts field and the adapter. The contacts field keeps the
 * full list, which every search filters, while the adapter shows either that list or the latest
 * search result.
 */
package com.brinevik.mbank.psbc.creditcard.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.contact.ContactClickEvent;
import com.brinevik.mbank.psbc.creditcard.data.contact.ContactComparator;
import com.brinevik.mbank.psbc.creditcard.data.contact.ContactItem;
import com.brinevik.mbank.psbc.creditcard.data.contact.ContactLoader;
import com.brinevik.mbank.psbc.view.adapter.ContactAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.widget.SideBar;

import app.util.AppUtils;
import app.util.LogUtil;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactActivity extends PSBCActivity {

    /**
     * Read from the intent extra "hashcode" and echoed in each ContactClickEvent; stays 0 when the
     * extras bundle is absent.
     */
    private int callerHashCode;
    private String callback = "";
    private ListView contactListView;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Full, sorted contact list; search results are derived from it and never stored back into it.
     */
    private List<ContactItem> contacts;
    private ContactAdapter adapter;
    private ContactComparator contactComparator;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_contact);
        // On API 23 and later without the permission, loading waits for the request callback; on
        // older versions, or when the permission is already granted, loading starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_CONTACTS);
            requestPermissions(permissionList, 0x25, (requestCode, resultCode, permissions, grantResults) -> {
                // Only a result code of 16 leads to loadContacts; any other result leaves the
                // views unbound and the list empty.
                if (16 == resultCode) {
                    loadContacts();
                }
            });
        } else {
            loadContacts();
        }
    }

    private void loadContacts() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null when the "callback" key is missing, replacing the
            // empty default.
            callerHashCode = bundle.getInt("hashcode", 0);
            callback = bundle.getString("callback");
        }

        TextView title = findViewById(R.id.tv_title);
        title.setText("通讯录");

        View leftButton = findViewById(R.id.iv_left);
        leftButton.setOnClickListener(v -> {
            onBackPressed();
        });
        AppUtils.setRippleBackground(leftButton);

        TextView dialog = findViewById(R.id.tv_dialog);
        SideBar sideBar = findViewById(R.id.side_bar);
        sideBar.setTextView(dialog);

        clearButton = findViewById(R.id.iv_clear);
        searchEdit = findViewById(R.id.et_search);
        contactListView = findViewById(R.id.lv_contact);

        contacts = new ArrayList<>();
        contactComparator = new ContactComparator();
        Collections.sort(contacts, contactComparator); // 排序

        adapter = new ContactAdapter(contacts);
        contactListView.setAdapter(adapter);

        clearButton.setOnClickListener(v -> {
            searchEdit.setText("");
        });

        searchEdit.addTextChangedListener(searchWatcher);

        sideBar.setOnTouchingLetterChangedListener(s -> {
            // Jumps to the first row of the touched letter's section; -1 means no row has that
            // letter, so the list stays where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                contactListView.setSelection(position);
            }
        });

        contactListView.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides the soft keyboard opened by the search box before handling the tap.
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            ContactAdapter.ContactViewHolder viewHolder = (ContactAdapter.ContactViewHolder) view.getTag();
            viewHolder.checkBox.performClick();
            adapter.toggleSelected(position);
            // Sends the tapped item from the adapter, which may be a filtered list, together with
            // the caller hash code and callback taken from the extras.
            EventBus.getDefault().post(new ContactClickEvent(callerHashCode, ContactActivity.this,
                    (ContactItem) adapter.getItem(position), callback));
        });
        // The sort in doOnNext comes before observeOn, so it runs on the io thread; only the final
        // list update runs on the main thread, and the subscription is handed to the inherited
        // compositeDisposable.
        Disposable disposable = ContactLoader.loadContacts()
                .doOnNext(contactItems -> Collections.sort(contactItems, contactComparator))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactItems -> {
                    // Refills the shared list in place so the adapter and later searches see the
                    // loaded contacts; a load error is only logged, leaving the list empty.
                    contacts.clear();
                    contacts.addAll(contactItems);
                    adapter.setContacts(contactItems);
                }, throwable -> {
                    LogUtil.logDebug("loadContacts", throwable.getMessage());
                });
        compositeDisposable.add(disposable);
    }

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = searchEdit.getText().toString();
            // INVISIBLE hides the clear button but keeps its layout space, so the search box does
            // not shift as text appears.
            if ("".equals(content)) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

            // Non-empty text filters the full list through ContactLoader.search; cleared text
            // restores the full list, and either way the view scrolls back to the first row.
            if (content.length() > 0) {
                List<ContactItem> result = ContactLoader.search(content, contacts);
                adapter.setContacts(result);
            } else {
                adapter.setContacts(contacts);
            }
            contactListView.setSelection(0);
        }
    };

    @Override
    protected void initGui() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }
}
