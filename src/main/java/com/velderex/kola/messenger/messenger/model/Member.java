/*
 * Conversation participant mapped to Firebase, with equality and hashing by id alone, so sets and
 * lists treat two objects with the same id as one member. Static helpers look members up by id in
 * a list or set with a linear scan.
 */
package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class Member implements Serializable {

    @PropertyName("id")
    public long id;

    @PropertyName("name")
    public String name;

    @PropertyName("screenshot_blocked")
    public boolean screenshotBlocked;

    @Exclude
    @Ignore
    public TimeSetting timeSetting;

    public boolean isSelected;

    public int position;

    @Exclude
    @Ignore
    public boolean isFollower;

    /**
     * -1 matches no ConversationTag ordinal, which run from 0 to 5.
     */
    @Exclude
    @Ignore
    public int tag = -1;

    @Exclude
    @Ignore
    public boolean notification = true;

    public Member(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Member(long id, String name, boolean screenshotBlocked) {
        this.id = id;
        this.name = name;
        this.screenshotBlocked = screenshotBlocked;
    }

    public Member() {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Member)) {
            return false;
        }
        Member other = (Member) o;
        return this.id == other.id;
    }

    /**
     * Removes at most one member, the first found with that id; the break ends iteration right
     * after remove, which a fail-fast iterator such as HashSet's would otherwise reject with
     * ConcurrentModificationException.
     */
    public static void removeFromList(Set<Member> list, long id) {
        for (Member m : list) {
            if (m.id == id) {
                list.remove(m);
                break;
            }
        }
    }

    /**
     * Returns null when no member has that id.
     */
    public static Member getFromList(List<Member> list, long id) {
        for (Member m : list) {
            if (m.id == id) return m;
        }
        return null;
    }

    public static Member getFromSet(Set<Member> set, long id) {
        for (Member m : set) {
            if (m.id == id) return m;
        }
        return null;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    @Override
    public String toString() {
        return "Member{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", screenshotBlocked=" + screenshotBlocked +
                ", isSelected=" + isSelected +
                ", position=" + position +
                '}';
    }
}
