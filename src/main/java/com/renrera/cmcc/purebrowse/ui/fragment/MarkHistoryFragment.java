/*
 * Lists either browsing history or bookmarks, chosen by the isHistory argument from newInstance
 * and loaded from BrowseDbManager for BrowseActivity.historyType. The fragment and
 * MarkHistoryAdapter share one list: the fragment removes or clears entries in marks, deletes the
 * matching database records, then notifies the adapter. Tapping a row opens its URL through
 * BrowseActivity.startSearch and finishes the activity; a long press asks to delete that row, and
 * the floating button asks to delete all. The button hides while the list scrolls forward or a
 * page swipe is offset, and is removed once the list is empty.
 */
package com.renrera.cmcc.purebrowse.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrera.cmcc.purebrowse.data.db.BrowseDbManager;
import com.renrera.cmcc.purebrowse.data.model.HistoryItem;
import com.renrera.cmcc.purebrowse.ui.activity.BrowseActivity;
import com.renrera.cmcc.purebrowse.ui.adapter.MarkHistoryAdapter;
import com.renrera.dialog.alert.DialogBuilder;
import com.cn.baselib.ui.BaseFragment;
import com.cn.baselib.ui.BaseRecyclerAdapter;
import com.cn.baselib.ui.DebouncedClickListener;

import comas.bright.cmcc.purebrowse.R;

import java.util.List;

public class MarkHistoryFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * newInstance writes this argument and initView reads it back, with true as the default.
     */
    private static final String PARAMS_IS_HISTORY = "isHistory";

    /**
     * updateEmptyState sets this to null after removing the button from its parent, so every use
     * first checks for null.
     */
    private FloatingActionButton clearFab;
    private RecyclerView historyList;
    /**
     * The same list object the adapter holds as records, so removals here change what it shows.
     */
    private List<? extends HistoryItem> marks;
    private boolean showHistory = true;
    private MarkHistoryAdapter historyAdapter;

    public static MarkHistoryFragment newInstance(boolean showHistory) {
        Bundle args = new Bundle();
        args.putBoolean(PARAMS_IS_HISTORY, showHistory);
        MarkHistoryFragment fragment = new MarkHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.browse_fragment_mark_history;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        clearFab = (FloatingActionButton) findView(rootView, R.id.fab_mark_history);
        historyList = (RecyclerView) findView(rootView, R.id.recyclerView_mark_history);
        showHistory = getArguments().getBoolean(PARAMS_IS_HISTORY, true);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must run before the adapter is built, since the adapter keeps this list; on an empty
        // list it already removes clearFab, which is why the code below checks for null.
        loadMarks();
        historyAdapter = new MarkHistoryAdapter(getContext(), marks, showHistory);
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                confirmDelete(position);
            }
        });
        // The empty view becomes the base adapter's header view, which
        // MarkHistoryAdapter.getItemCount shows for an empty list and hides otherwise.
        historyAdapter.setHeaderView(rootView.findViewById(R.id.emptyView_mark_history));
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BrowseActivity.startSearch(getActivity(), marks.get(position).getUrl());
                getActivity().finish();
            }
        });
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (clearFab != null) {
                    if (dy > 0)
                        clearFab.hide();
                    else if (dy < 0)
                        clearFab.show();
                }
            }
        });
        if (clearFab != null) {
            clearFab.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    DialogBuilder.showConfirm(getActivity(), "确认删除所有记录？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            clearAll();
                        }
                    });
                }
            });
        }
    }

    // removes the clear button once there is nothing left to delete
    private void updateEmptyState(List<? extends HistoryItem> items) {
        // With the button already null, nothing happens, so repeated calls have no further effect.
        if (items.size() == 0 && clearFab != null) {
            clearFab.hide();
            ((ViewGroup) clearFab.getParent()).removeView(clearFab);
            clearFab = null;
        }
    }

    private void confirmDelete(final int position) {
        DialogBuilder.showConfirm(getActivity(), "确定删除该条记录？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The id is read before the removal below; showHistory decides whether
                // deleteHistory or deleteBookmark receives it.
                int id = marks.get(position).getId();
                if (showHistory)
                    BrowseDbManager.getInstance().deleteHistory(id);
                else
                    BrowseDbManager.getInstance().deleteBookmark(id);
                marks.remove(position);
                historyAdapter.notifyItemRemoved(position);
                // Rows after the removed one shift up and are rebound with their new positions:
                // with 5 records and position 1 removed, 4 remain and the range starts at 1 with a
                // count of 3.
                historyAdapter.notifyItemRangeChanged(position, marks.size() - position);
                updateEmptyState(marks);
            }
        });
    }

    private void loadMarks() {
        if (showHistory)
            marks = BrowseDbManager.getInstance().getHistory(BrowseActivity.historyType);
        else
            marks = BrowseDbManager.getInstance().getBookmarks(BrowseActivity.historyType);
        updateEmptyState(marks);
    }

    private void clearAll() {
        // The shared list is emptied first, then all records for historyType are deleted, and the
        // full refresh lets getItemCount show the empty view.
        marks.clear();
        if (showHistory)
            BrowseDbManager.getInstance().deleteAllHistory(BrowseActivity.historyType);
        else
            BrowseDbManager.getInstance().deleteAllBookmarks(BrowseActivity.historyType);
        historyAdapter.notifyDataSetChanged();
        updateEmptyState(marks);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (clearFab != null) {
            // Any partial offset of a page hides the button, and an offset of 0 shows it again.
            if (positionOffset > 0)
                clearFab.hide();
            else
                clearFab.show();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
