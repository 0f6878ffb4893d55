/*
 * ViewPager2 adapter that hands out pre-built BaseFragment instances by position, taken from the
 * list passed to its protected constructor.
 */
package com.pelrara.height.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pelrara.height.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {
    /**
     * Read on every createFragment and getItemCount call, so the size of this list sets the page
     * count.
     */
    private ArrayList<BaseFragment> fragments;
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    protected FragmentAdapter2(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }
}
