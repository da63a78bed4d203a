// Stand-in for Google+ (not served here), part of the Plus stand-in: the people loaded; always
// empty, as no circles exist. See README, "Stand-ins".
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public final class PersonBuffer {
    private final List<Person> people = new ArrayList<>();

    public int getCount() {
        return people.size();
    }

    public Person get(int position) {
        return people.get(position);
    }

    public void close() {
    }
}
