/*
 * Lists phone contacts with a letter header and a checkbox on each row, keeping the selection in a
 * separate list. A contact's section is the char code of its upper-cased sortLetter, and getView
 * shows the header only on the first row with that code, found by scanning the list.
 * toggleSelected flips a contact in or out of the selection, and each bind reads the selection to
 * set the checkbox.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.contact.ContactItem;
import com.brinevik.mbank.psbc.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 手机通讯录列表的适配器
 */

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The selection holds contact objects matched by equals, and setContacts does not clear it.
     */
    private final List<ContactItem> selected = new ArrayList<>();
    private List<ContactItem> contacts;

    public ContactAdapter(List<ContactItem> list) {
        // A null list becomes an empty one, so getCount and the lookups below work on an empty
        // list instead of null.
        this.contacts = list == null ? new ArrayList<>() : list;
    }

    private boolean isSelected(ContactItem item) {
        return selected.contains(item);
    }

    private void deselect(int position) {
        selected.remove(contacts.get(position));
    }

    private void select(int position) {
        // The check keeps duplicates out, since remove in deselect drops only one occurrence.
        if (!selected.contains(contacts.get(position)))
            selected.add(contacts.get(position));
    }

    public void toggleSelected(int position) {
        // There is no notifyDataSetChanged here, so a row's checkbox changes only when it is next
        // bound.
        if (isSelected(contacts.get(position))) deselect(position);
        else select(position);
    }

    public void setContacts(List<ContactItem> list) {
        this.contacts = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    // REGION Adapter

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // REGION SectionIndexer

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first contact whose section code matches: with sortLetters B, B, C,
        // section 67 gives 2; no match gives -1.
        for (int i = 0; i < getCount(); i++) {
            if (contacts.get(i).sortLetter.toUpperCase(Locale.CHINESE).charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the upper-cased first character, so "A" gives 65.
        // sortLetter must be non-empty or charAt(0) throws.
        return contacts.get(position).sortLetter.toUpperCase(Locale.CHINESE).charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        View view;
        ContactViewHolder holder;
        ContactItem contact = contacts.get(position);
        if (null == contentView) {
            holder = new ContactViewHolder();
            view = LayoutInflater.from(arg2.getContext()).inflate(R.layout.psbc_view_item_contact, null);
            holder.name = view.findViewById(R.id.title);
            holder.number = view.findViewById(R.id.number);
            holder.catalog = view.findViewById(R.id.catalog);
            holder.checkBox = view.findViewById(R.id.cbChecked);
            view.setTag(holder);
        } else {
            view = contentView;
            holder = (ContactViewHolder) contentView.getTag();
        }

        final int section = getSectionForPosition(position);

        // Only the first row of each section shows its header, so rows with sortLetters A, A, B
        // show headers at 0 and 2; this costs a scan of the list for every row bound.
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            // The header shows the whole sortLetter, not the upper-cased character used for
            // grouping.
            holder.catalog.setText(contact.sortLetter);
        } else {
            holder.catalog.setVisibility(View.GONE);
        }

        holder.name.setText(contacts.get(position).name);
        holder.number.setText(contacts.get(position).phone);
        // Set on every bind because views are reused and would otherwise keep another row's check
        // state.
        holder.checkBox.setChecked(isSelected(contact));
        return view;
    }

    public static class ContactViewHolder {
        public TextView name, number, catalog;
        public CheckBox checkBox;
    }
}
