/*
 * Pager adapter that shows one conversation page per ConversationTag value, in enum order. It
 * titles each tab from its tag and remembers the fragment it last created for each position.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velderex.kola.messenger.messenger.model.ConversationTag;

public class ConversationsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Indexed by tag ordinal. Entries stay null until getItem has run for that position.
     */
    private ConversationsFragmentPagerItem[] fragments = new ConversationsFragmentPagerItem[ConversationTag.values().length];

    public ConversationsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new page is built on every call and replaces any earlier entry at this index.
        fragments[position] = ConversationsFragmentPagerItem.newInstance(ConversationTag.values()[position]);
        return fragments[position];
    }

    @Override
    public int getCount() {
        return ConversationTag.values().length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return ConversationTag.values()[position].getTitle();
    }

    /**
     * Returns the live array rather than a copy, so callers see later replacements and may see
     * null entries.
     */
    public ConversationsFragmentPagerItem[] getFragments() {
        return fragments;
    }
}
