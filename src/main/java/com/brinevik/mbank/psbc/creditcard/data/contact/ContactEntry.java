/*
 * Holds one phone contact: a name, the phone number as given, a digits-only copy of that number,
 * and a remark. Equality and hashing use only name, phone and remark, so two entries that match on
 * those three count as the same contact when lists are de-duplicated.
 */
package com.brinevik.mbank.psbc.creditcard.data.contact;

public class ContactEntry {

    public String name;

    public String phone;
    /**
     * The number with hyphens and whitespace removed, for digit searches; it stays null when the
     * number is null.
     */
    public String phoneDigits;

    public String remark;

    public ContactEntry() {
    }

    public ContactEntry(String name, String number, String remark) {
        super();
        this.name = name;
        this.phone = number;
        this.remark = remark;
        if (number != null) {
            // Strips every hyphen and whitespace character, so "138-0013 8000" becomes
            // "13800138000".
            this.phoneDigits = number.replaceAll("\\-|\\s", "");
        }
    }

    /**
     * Compares name, phone and remark with null-safe equality; phoneDigits is left out because it
     * is derived from phone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        ContactEntry other = (ContactEntry) o;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }

        if (phone == null) {
            if (other.phone != null) {
                return false;
            }
        } else if (!phone.equals(other.phone)) {
            return false;
        }

        if (remark == null) {
            if (other.remark != null) {
                return false;
            }
        } else if (!remark.equals(other.remark)) {
            return false;
        }

        return true;
    }

    /**
     * Combines the same three fields that equals compares, with null counted as 0, so equal
     * entries hash equally.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        result = prime * result + ((remark == null) ? 0 : remark.hashCode());
        return result;
    }
}
