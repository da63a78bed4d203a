// Stand-in for Google+ (not served here), part of the Plus stand-in: a person in the player's
// circles. See README, "Stand-ins".
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();
}
