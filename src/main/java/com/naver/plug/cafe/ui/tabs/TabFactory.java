/*
 * Builds the list of navigation tabs. A subclass decides which tab types appear and creates one
 * Tab per type, and createTabs maps the types to tabs in order and returns an unmodifiable list.
 * DefaultTabFactory gives each type an icon and a content view, using the Samsung home view for
 * BANNERS on Samsung devices. Outside compact mode in landscape, it inserts a NONE placeholder
 * between SEARCH and PROFILE.
 */
package com.naver.plug.cafe.ui.tabs;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.tabs.Tab.Type;
import com.naver.plug.ui.article.main.ArticlesMainFragmentView;
import com.naver.plug.ui.banner.BannersFragmentView;
import com.naver.plug.ui.media.tabs.MediaTab;
import com.naver.plug.ui.media.tabs.MediaTabFragmentView;
import com.naver.plug.ui.profile.ProfileMainFragmentView;
import com.naver.plug.ui.samsung.SamsungHomeFragmentView;
import com.naver.plug.ui.search.SearchArticlesFragmentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class TabFactory {

    /**
     * Always uses non-compact mode, so the landscape NONE slot can appear here.
     */
    List<Tab> getTabs() {
        return createTabs(getTabTypes(false));
    }

    public abstract List<Type> getTabTypes(boolean isCompactMode);

    List<Tab> createTabs(List<Type> types) {
        final List<Tab> tabs = new ArrayList<>();
        for (Type type : types) {
            tabs.add(createTab(type));
        }
        // Callers cannot add to or remove from the result; attempts throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(tabs);
    }

    public abstract Tab createTab(Type type);


    public static class DefaultTabFactory extends TabFactory {

        @Override
        public Tab createTab(Type type) {
            // Each call builds a new content view, so calling createTab twice for the same type
            // gives two separate views. NONE has icon 0 and no view. A null type throws
            // NullPointerException at the switch.
            switch (type) {
                case BANNERS:
                    if (GlinkSdk.isSamsung()) {
                        return new Tab(type, R.drawable.cf_btn_navi1, SamsungHomeFragmentView.newInstance(GlinkSdk.getContext()));
                    } else {
                        return new Tab(type, R.drawable.cf_btn_navi1, BannersFragmentView.newInstance(GlinkSdk.getContext()));
                    }
                case NOTICE:
                    return new Tab(type, R.drawable.cf_btn_navi2, ArticlesMainFragmentView.newInstance(GlinkSdk.getContext(), 0));
                case ALL_MEDIA:
                    return new Tab(type, R.drawable.cf_btn_navi3, MediaTabFragmentView.newInstance(GlinkSdk.getContext(), MediaTab.Type.PHOTOS));
                case SEARCH:
                    return new Tab(type, R.drawable.cf_btn_navi4, SearchArticlesFragmentView.newInstance(GlinkSdk.getContext()));
                case NONE:
                    return new Tab(type, 0, null);
                case PROFILE:
                    return new Tab(type, R.drawable.cf_btn_navi5, ProfileMainFragmentView.newInstance(GlinkSdk.getContext(), false, "-1", true));
            }
            // Reached only for an enum constant without a case above.
            throw new IllegalArgumentException("지원하지 않는 type 입니다.");
        }

        @Override
        public List<Type> getTabTypes(boolean isCompactMode) {
            Type[] types;
            // Compact mode ignores orientation and never includes the NONE slot.
            if (isCompactMode) {
                types = new Type[]{
                        Type.BANNERS,
                        Type.NOTICE,
                        Type.ALL_MEDIA,
                        Type.SEARCH,
                        Type.PROFILE
                };
            } else if (GlinkSdk.isLandscape()) {
                types = new Type[]{
                        Type.BANNERS,
                        Type.NOTICE,
                        Type.ALL_MEDIA,
                        Type.SEARCH,
                        Type.NONE,
                        Type.PROFILE
                };
            } else {
                types = new Type[]{
                        Type.BANNERS,
                        Type.NOTICE,
                        Type.ALL_MEDIA,
                        Type.SEARCH,
                        Type.PROFILE
                };
            }
            // The list is fixed-size and backed by the array, so add and remove throw.
            return Arrays.asList(types);
        }
    }
}
