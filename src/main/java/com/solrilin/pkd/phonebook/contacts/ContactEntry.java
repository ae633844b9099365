/*
 * Holds a contact's name and value as public fields with getters; the constructor's id argument is
 * not kept.
 */
package com.solrilin.pkd.phonebook.contacts;

public class ContactEntry {

    public String name;
    public String value;

    public ContactEntry(final String name, final String value , final int id) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
