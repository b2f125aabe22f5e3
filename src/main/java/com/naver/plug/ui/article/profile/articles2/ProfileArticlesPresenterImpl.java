/*
 * Drives a profile tab's paged post list (written, liked or commented posts) in a swipe-to-refresh
 * ListView. initialize wires the views and requests the profile status, and its success calls
 * adapter.reload to start the first load. loadPosts builds the user/lounge path for the tab and
 * keeps one request in flight. PostsResponseListener and PostsErrorListener write back into the
 * package-private fields postsRequest, paging, firstPage, lastPage and nextPage. Scrolling to the
 * end loads the next page, while refresh and the swipe gesture call reload, which resets paging
 * and cancels any pending request.
 */
package com.naver.plug.ui.article.profile.articles2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.ApiRequest;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.articlelist.PostItemViewHolder;
import com.naver.plug.ui.article.profile.ProfileArticlesFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesPresenter;

import java.util.ArrayList;

public class ProfileArticlesPresenterImpl implements ProfileArticlesPresenter {

    private static final int PAGE_SIZE = 30;
    /**
     * Margin in rows from the end, used by the scroll listener's two load-more checks.
     */
    private static final int LOAD_MORE_THRESHOLD = 15;
    SwipeRefreshLayout swipeRefreshLayout;
    ArticleAdapter adapter;
    ProfileArticlesFragmentView fragmentView;
    Paging paging;
    /**
     * -1 means there are no further pages and blocks the scroll loader; reload resets it to 1.
     */
    int nextPage = 1;
    /**
     * End position already handled, so repeated onScroll calls at the same bottom do not trigger
     * another load.
     */
    private int lastScrollEnd;
    /**
     * firstPage tells the response listener to clear the adapter before adding rows; lastPage
     * stops infinite scroll.
     */
    boolean firstPage = true, lastPage = false;
    /**
     * In-flight request, used as a lock by loadPosts; both callbacks clear it and reload cancels
     * it.
     */
    ApiRequest<MootResponses.MootBoardPostsResponse> postsRequest;
    private String cafeType;
    private ProfileTab.Type tabType;
    private View headerView;
    private int articleCount = 0;

    private ProfileArticlesPresenterImpl(ProfileArticlesFragmentView fragmentView) {
        paging = Paging.FIRST_PAGE;
        this.fragmentView = fragmentView;
    }

    public static ProfileArticlesPresenter create(ProfileArticlesFragmentView fragmentView) {
        return new ProfileArticlesPresenterImpl(fragmentView);
    }

    private void loadPosts() {

        // Only one request at a time, so a scroll event that arrives during a load is dropped
        // rather than queued.
        if (postsRequest != null) return;

        // A paging object without next-page params is first given them with initNext, before they
        // are read for the request below.
        if (paging.getNextPageParams() == null) {
            paging.initNext();
        }

        if (adapter != null && adapter.getCount() > 3) {
            adapter.getItem(adapter.getCount() - 1);
        }
        String path = "";
        // If tabType matches none of the three branches, path stays empty and articleCount keeps
        // its previous value.
        String myUserId = String.valueOf(AppLogger.getInstance().getUserId());

        // Post list 호출
        if (tabType == ProfileTab.Type.WRITE) {
            path = "/users/" + myUserId + "/lounges/" + GlinkSdk.getConfig().getLoungeId() + "/posts";
            // The header count comes from AppLogger's cached per-tab totals, not from the returned
            // page.
            articleCount = AppLogger.getInstance().getWriteCount();
        } else if (tabType == ProfileTab.Type.LIKE) {
            // The LIKE tab also puts emotionType=LIKE into the paging object's custom parameters.
            paging.putCustomParams(true, "emotionType", "LIKE");
            path = "/users/" + myUserId + "/lounges/" + GlinkSdk.getConfig().getLoungeId() + "/emotionPosts";
            articleCount = AppLogger.getInstance().getLikeCount();
        } else if (tabType == ProfileTab.Type.COMMENT) {
            path = "/users/" + myUserId + "/lounges/" + GlinkSdk.getConfig().getLoungeId() + "/commentPosts";
            articleCount = AppLogger.getInstance().getCommentCount();
        }

        // The returned request is stored as the lock; the listeners clear it when the response or
        // the error arrives.
        postsRequest = MootApiRequests.getPosts(path, paging.getNextPageParams(),
                PostsResponseListener.create(this), PostsErrorListener.create(this));
    }

    /**
     * Writes articleCount into the header's count text; headerView is created in initialize, so
     * this must not run before it.
     */
    final void updateArticleCount() {
        TextView count = (TextView) headerView.findViewById(R.id.profile_articles_count);
        count.setText(String.format(fragmentView.getString(R.string.article_count_message), articleCount));
        count.setVisibility(View.VISIBLE);
    }

    @Override
    public void initialize() {
        // Without arguments tabType stays null: the adapter then falls back to WRITE, but
        // loadPosts builds no path.
        if (fragmentView.getArguments() != null) {
            tabType = (ProfileTab.Type) fragmentView.getArguments().getSerializable("com.naver.glink.TYPE");
        }
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        // A swipe goes through RefreshListener to refresh, which reloads page one and clears the
        // current posts at once.
        swipeRefreshLayout.setOnRefreshListener(RefreshListener.create(this));
        swipeRefreshLayout.setProgressViewOffset(false, DimensionUtil.dpToPx(48.0F), DimensionUtil.dpToPx(112.0F));

        // 최상단 아티클 수 메세지를 담기 위한 헤더
        headerView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_profile_articles_header, fragmentView.getListView(), false);
        // The header is added before setListAdapter, which older Android versions require for
        // header views.
        fragmentView.getListView().addHeaderView(headerView);
        // The adapter copies tabType when it is constructed, so tabType has to be read from the
        // arguments above first.
        adapter = new ArticleAdapter(fragmentView.getContext());
        fragmentView.setListAdapter(adapter);
        fragmentView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // 하단 단말에 닿았는지 여부 확인
                if (view.getId() == android.R.id.list) {
                    // Example: first visible 20 and 12 visible give 32, so with 32 total items the
                    // list is at its end.
                    final int currentScrollEnd = firstVisibleItem + visibleItemCount;
                    // 마지막 스크롤의 변동이 있는지 여부도 확인
                    if (currentScrollEnd == totalItemCount && lastScrollEnd != currentScrollEnd) {

                        // Recorded before the remaining checks, so this end position is not
                        // handled again even when no load follows.
                        lastScrollEnd = currentScrollEnd;

                        // 한 페이지를 초과한 경우만 무한 스크롤 동작
                        if (totalItemCount >= PAGE_SIZE) {
                            // 마지막 페이지 인 경우 무한 스크롤의 동작을 제한
                            if (lastPage) return;

                            // Example: total 31 and last visible 30 give 30+15 > 31 and 31 < 46,
                            // so loadPosts runs; at the end both checks hold, so in practice
                            // PAGE_SIZE, lastPage and nextPage decide.
                            if (view.getLastVisiblePosition() + LOAD_MORE_THRESHOLD > totalItemCount && nextPage != -1) {
                                if (totalItemCount < (currentScrollEnd + LOAD_MORE_THRESHOLD)) {
                                    loadPosts();
                                }
                            }
                        }
                    }
                }
            }
        });
        fragmentView.findViewById(R.id.back).setOnClickListener(BackClickListener.getInstance());
        // The list is first loaded only after the profile status succeeds; reload(false, true)
        // refreshes the tabs and requests page one.
        ArticleRequests.requestProfileStatus(fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (response instanceof Responses.ProfileStatus) {
                    cafeType = ((Responses.ProfileStatus) response).cafeType;
                }
                // Cafe type "R" hides the count header but keeps 48dp of its height as spacing;
                // every other type shows it.
                if ("R".equals(cafeType)) {
                    headerView.setVisibility(View.INVISIBLE);
                    headerView.getLayoutParams().height = DimensionUtil.dpToPx(48.0F);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                }
                adapter.reload(false, true);
            }
        });
    }

    @Override
    public void onItemClick(ListView listView, View view, int position, long id) {
        // Header and placeholder rows are not Post instances, so only post rows open an article,
        // with the post number narrowed to int.
        if (listView.getItemAtPosition(position) instanceof Post) {
            Post post = (Post) listView.getItemAtPosition(position);
            TabNavigator.openArticle((int) post.getPostNo());
        }
    }

    @Override
    public void refresh() {
        // Before initialize there is no adapter, so refresh does nothing.
        if (adapter != null)
            adapter.reload(true, false);
    }

    /**
     * Holds a mix of Post items and an Integer marker: posts render as article rows and any other
     * item renders as the empty-state row.
     */
    class ArticleAdapter extends ArrayAdapter<Object> {
        private static final int TYPE_ARTICLE = 0;
        private static final int TYPE_EMPTY = 1;
        private static final int TYPE_PENDING = 2;
        private static final int TYPE_DELETED = 3;
        private ProfileTab.Type tabType;

        ArticleAdapter(Context context) {
            super(context, 0, new ArrayList<>());
            tabType = ProfileArticlesPresenterImpl.this.tabType;
            // A missing or unknown tab type falls back to WRITE, so getEmptyView always has a
            // message to show.
            if (!ProfileTab.Type.WRITE.equals(tabType) && !ProfileTab.Type.COMMENT.equals(tabType) && !ProfileTab.Type.LIKE.equals(tabType)) {
                tabType = ProfileTab.Type.WRITE;
            }
        }

        private View getArticleView(int position, View convertView, ViewGroup parent) {
            Post post = (Post) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_article_moot, parent, false);
            }
            // Recycled rows keep their PostItemViewHolder in the tag, so a holder is created once
            // per inflated row.
            PostItemViewHolder holder = (PostItemViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new PostItemViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder.bind(getContext(), post, null);
            return convertView;
        }

        private View getEmptyView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_articles_empty, parent, false);
                // Top padding is set only on inflation: a quarter of the list height on phones and
                // an eighth on tablets, so a 1200px list gives 300px or 150px.
                convertView.setPadding(0, GlinkSdk.isTablet() ? parent.getHeight() / 8 : parent.getHeight() / 4, 0, 0);
                convertView.invalidate();
            }
            TextView emptyMessage = (TextView) convertView.findViewById(R.id.tv_no_article_error);
            switch (getTabType()) {
                case WRITE:
                    emptyMessage.setText(ProfileArticlesPresenterImpl.this.fragmentView.getString(R.string.error_no_article_wirte));
                    break;
                case COMMENT:
                    emptyMessage.setText(ProfileArticlesPresenterImpl.this.fragmentView.getString(R.string.error_no_article_comment));
                    break;
                case LIKE:
                    emptyMessage.setText(ProfileArticlesPresenterImpl.this.fragmentView.getString(R.string.error_no_article_like));
                    break;
                default:
                    break;
            }
            return convertView;
        }

        private View getDeletedView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_deleted_article, parent, false);
            }
            return convertView;
        }

        ProfileTab.Type getTabType() {
            return tabType;
        }

        /**
         * Resets all paging state and cancels the in-flight request so the lock cannot block the
         * new load. It optionally clears posts now (clearPost) and refreshes the tabs (reloadTab),
         * then loads page one.
         */
        void reload(boolean clearPost, boolean reloadTab) {
            if (clearPost) clearPosts();
            nextPage = 1;
            firstPage = true;
            lastPage = false;
            paging = Paging.FIRST_PAGE;
            if (postsRequest != null) {
                postsRequest.cancel();
                postsRequest = null;
            }
            if (reloadTab) {
                TabNavigator.refreshTabs();
            }
            loadPosts();
        }

        void addLoadingIndicator() {
            // The Integer marker is not a Post, so getItemViewType maps it to the empty-state row.
            add(TYPE_EMPTY);
        }

        void clearPosts() {
            // Iterates from the end so removals do not shift indices still to be visited; Integer
            // markers are kept.
            for (int i = getCount() - 1; i >= 0; i--) {
                if (getItem(i) instanceof Post) {
                    remove(getItem(i));
                }
            }
        }

        void removeLoadingIndicator() {
            for (int i = getCount() - 1; i >= 0; i--) {
                // Autoboxing TYPE_EMPTY in add and here both go through Integer.valueOf's
                // small-value cache, so the identity comparison matches the stored marker.
                if (getItem(i) instanceof Integer
                        && getItem(i) == Integer.valueOf(TYPE_EMPTY)) {
                    remove(TYPE_EMPTY);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any item that is not a Post, including the Integer marker, maps to TYPE_EMPTY.
            if (getItem(position) instanceof Post) {
                return TYPE_ARTICLE;
            } else {
                return TYPE_EMPTY;
            }
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            switch (getItemViewType(position)) {
                case TYPE_ARTICLE:
                    convertView = getArticleView(position, convertView, parent);
                    break;
                case TYPE_EMPTY:
                    convertView = getEmptyView(convertView, parent);
                    break;
                case TYPE_PENDING:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_pending_message, parent, false);
                    }
                    break;
                case TYPE_DELETED:
                    convertView = getDeletedView(convertView, parent);
                    break;
                default:
                    throw new IllegalStateException("지원하지 않는 view type 입니다.");
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every getItemViewType result to be below this count, so it must
            // exceed the largest constant (3).
            return 4;
        }
    }
}
