/*
 * Supplies one ArticleFragmentContent page per article type to a pager and uses each type's name
 * as its tab title. Each page is built on demand from its type's id, classic value and source.
 * FragmentStatePagerAdapter may drop these fragments and recreate them as the user pages.
 */
package com.fendezo.axz.core.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fendezo.axz.core.net.response.ArticleTypeResponse;
import com.fendezo.axz.core.ui.content.ArticleFragmentContent;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentPageAdapter extends FragmentStatePagerAdapter {

    public List<ArticleTypeResponse.TypesBean> types;

    public TabFragmentPageAdapter(FragmentManager fragmentManager, List<ArticleTypeResponse.TypesBean> list) {
        super(fragmentManager);
        // A null list becomes an empty one, so getCount returns 0 and the pager requests no pages.
        if (list != null) {
            this.types = list;
        } else {
            this.types = new ArrayList<>();
        }
    }

    public final Fragment createFragment(int position) {
        // position must lie within types; an index outside it makes List.get throw.
        return ArticleFragmentContent.companion.newInstance(types.get(position).getTypeid(), types.get(position).getClassic(), types.get(position).getArtsource());
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return null == types ? 0 : types.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getTypename();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
