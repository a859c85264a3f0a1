/*
 * Orders contact items by their sortLetter alone, with "@" first, "#" last and every other letter
 * in String order, for example "@" < "A" < "Z" < "#".
 */
package com.brinevik.mbank.psbc.creditcard.data.contact;

import java.util.Comparator;

public class ContactComparator implements Comparator<ContactItem> {
    @Override
    public int compare(final ContactItem o1, final ContactItem o2) {
        // "@" 排在最前，"#" 排在最后
        if (o1.sortLetter.equals(o2.sortLetter)) {
            return 0;
        }
        // Equal letters have already returned 0, so "@" against "#" gives -1 here and "#" against
        // "@" gives 1 below.
        if (o1.sortLetter.equals("@") || o2.sortLetter.equals("#")) {
            return -1;
        } else if (o1.sortLetter.equals("#") || o2.sortLetter.equals("@")) {
            return 1;
        } else {
            return o1.sortLetter.compareTo(o2.sortLetter);
        }
    }
}
