/*
 * Wraps any RecyclerView adapter so a pager can scroll endlessly. In ENABLE mode, WrapperAdapter
 * adds a copy of the last item before position 0 and a copy of the first item after the end. When
 * scrolling changes state, the internal scroll listener jumps from either copy to the real item it
 * mirrors. setAdapter, swapAdapter and setEndlessMode keep the wrapper's mode in line with the
 * pager's, and getActualCurrentPosition maps a pager position back to an index of the original
 * adapter. Change callbacks from the original adapter are forwarded with a one-slot shift so the
 * copies stay in sync.
 */
package com.velderex.kola.messenger.lockscreen.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class EndlessRecyclerViewPager extends RecyclerViewPager {

    /**
     * Defaults to ENABLE, so a newly set adapter gets both extra copies unless DISABLE is chosen
     * first.
     */
    private EndlessMode endlessMode = EndlessMode.ENABLE;

    private WrapperAdapter adapter;

    public EndlessRecyclerViewPager(Context context) {
        super(context);

        setOnScrollListener(scrollListener);
    }

    public EndlessRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnScrollListener(scrollListener);
    }

    public EndlessRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnScrollListener(scrollListener);
    }

    /**
     * Keeps the internal jump listener running: any other listener is wrapped so that the internal
     * listener is called first and the caller's listener second.
     */
    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        if (listener == scrollListener) {
            super.setOnScrollListener(listener);
        } else {
            super.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                    listener.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                    listener.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * Turns the pager position into an index of the original adapter. With 3 original items the
     * wrapper has 5 slots: position 0, the copy of the last item, gives 5 - 3 = 2; position 4, the
     * copy of the first item, gives 0; and positions 1 to 3 give 0 to 2. In DISABLE mode the
     * position is returned unchanged.
     */
    public int getActualCurrentPosition() {
        int actuallyPosition = getCurrentPosition();

        if (endlessMode == EndlessMode.ENABLE) {
            if (actuallyPosition == 0) {
                // Display the last item
                actuallyPosition = adapter.getItemCount() - 3;
            } else if (actuallyPosition == adapter.getItemCount() - 1) {
                // Display the first item
                actuallyPosition = 0;
            } else {
                actuallyPosition -= 1;
            }
        }

        return actuallyPosition;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            this.adapter = null;
            super.setAdapter(null);
            return;
        }

        // An adapter that is already a WrapperAdapter is used directly rather than wrapped again,
        // which would add another pair of copy slots.
        if (adapter instanceof WrapperAdapter) {
            this.adapter = (WrapperAdapter) adapter;
        } else {
            this.adapter = new WrapperAdapter(adapter);
        }

        super.setAdapter(this.adapter);

        // A reused wrapper may carry a different mode, so the pager's mode is applied to it here.
        this.adapter.setEndlessMode(endlessMode);

        if (endlessMode == EndlessMode.ENABLE) {
            // Position 0 holds the copy of the last item, so the pager starts on position 1, the
            // real first item.
            super.scrollToPosition(1);
        }
    }

    public void setEndlessMode(EndlessMode endlessMode) {
        if (this.endlessMode == endlessMode) {
            return;
        }

        this.endlessMode = endlessMode;

        // Switching mode changes the item count by two and shifts every position by one. The whole
        // data set is therefore refreshed, and when enabling, the pager moves back to the real
        // first item.
        if (adapter != null) {
            adapter.setEndlessMode(endlessMode);
            adapter.notifyDataSetChanged();

            if (endlessMode == EndlessMode.ENABLE) {
                super.scrollToPosition(1);
            }
        }
    }

    public EndlessMode getEndlessMode() {
        return endlessMode;
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        if (adapter == null || adapter instanceof WrapperAdapter) {
            // A null adapter passes through the cast and reaches the superclass as null.
            this.adapter = (WrapperAdapter) adapter;
        } else {
            this.adapter = new WrapperAdapter(adapter);
        }

        if (this.adapter != null) {
            this.adapter.setEndlessMode(endlessMode);
        }

        super.swapAdapter(this.adapter, removeAndRecycleExistingViews);
    }

    /**
     * Runs on every scroll state change. In ENABLE mode it swaps a copy slot for the real item
     * that the copy shows, so the view looks the same after the jump. With 3 original items (5
     * slots), landing on 0 scrolls to 3 and landing on 4 scrolls to 1.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (endlessMode == EndlessMode.ENABLE && adapter != null) {

                // The first item has currently displayed, so that display the last item.
                if (getCurrentPosition() == 0 && adapter.getItemCount() >= 2) {
                    scrollToPosition(adapter.getItemCount() - 2);
                }

                // The last item has currently displayed, so that display the first item.
                if (getCurrentPosition() == adapter.getItemCount() - 1) {
                    scrollToPosition(1);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Presents the original adapter with an extra copy slot at each end in ENABLE mode. View
     * creation is delegated unchanged, while view types and binding map each position to an
     * original index.
     */
    private static final class WrapperAdapter extends Adapter {

        private Adapter originalAdapter;

        private EndlessMode endlessMode = EndlessMode.ENABLE;

        private AdapterDataObserver observer;

        public WrapperAdapter(Adapter originalAdapter) {
            this.originalAdapter = originalAdapter;

            // Listens to the original adapter and relays each change to this wrapper's own
            // observers, adding one to positions in ENABLE mode to skip the leading copy.
            this.observer = new AdapterDataObserver() {

                @Override
                public void onChanged() {
                    super.onChanged();
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);

                    int offset = endlessMode == EndlessMode.ENABLE ? 1 : 0;
                    notifyItemRangeChanged(offset + positionStart, itemCount);

                    updatePositions(positionStart, itemCount, null);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);

                    int offset = endlessMode == EndlessMode.ENABLE ? 1 : 0;
                    notifyItemRangeChanged(offset + positionStart, itemCount, payload);

                    updatePositions(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);

                    int offset = endlessMode == EndlessMode.ENABLE ? 1 : 0;
                    notifyItemRangeInserted(offset + positionStart, itemCount);

                    updatePositions(positionStart, itemCount, null);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);

                    int offset = endlessMode == EndlessMode.ENABLE ? 1 : 0;
                    notifyItemRangeRemoved(offset + positionStart, itemCount);

                    updatePositions(positionStart, itemCount, null);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);

                    // Moves are relayed as a full refresh rather than a shifted move, which also
                    // refreshes both copy slots.
                    notifyDataSetChanged();
                }

                // Refreshes the copy slots when a change reached the items they mirror. Slot 0 is
                // refreshed when the range covers the original last index, and the final slot when
                // the range starts at original index 0. The last index is read after the change
                // has been applied. Example: with 4 items, a change at 3 of length 1 covers index
                // 3 and refreshes slot 0.
                private void updatePositions(int positionStart, int itemCount, Object payload) {
                    if (endlessMode != EndlessMode.ENABLE) return;

                    int lastItemIndex = originalAdapter.getItemCount() - 1;
                    if (positionStart <= lastItemIndex && lastItemIndex < positionStart + itemCount) {
                        notifyItemRangeChanged(0, 1, payload);
                    }

                    if (positionStart == 0) {
                        notifyItemRangeChanged(getItemCount() - 1, 1, payload);
                    }
                }
            };
            this.originalAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return originalAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 takes the view type of the original last item and the final slot takes
            // that of the original first, matching onBindViewHolder, so recycled holders fit the
            // data bound to them.
            if (endlessMode == EndlessMode.ENABLE) {
                if (position == 0) {
                    return originalAdapter.getItemViewType(originalAdapter.getItemCount() - 1);
                } else if (position == getItemCount() - 1) {
                    return originalAdapter.getItemViewType(0);
                }
                return originalAdapter.getItemViewType(position - 1);
            }
            return originalAdapter.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (endlessMode == EndlessMode.ENABLE) {

                if (position == 0) {

                    originalAdapter.onBindViewHolder(holder, originalAdapter.getItemCount() - 1);

                } else if (position == getItemCount() - 1) {

                    originalAdapter.onBindViewHolder(holder, 0);

                } else {

                    originalAdapter.onBindViewHolder(holder, position - 1);
                }

            } else {

                originalAdapter.onBindViewHolder(holder, position);

            }
        }

        @Override
        public int getItemCount() {
            if (endlessMode == EndlessMode.ENABLE) {
                // Adds two slots, one copy at each end, so an empty original still reports 2.
                return originalAdapter.getItemCount() + 2;
            } else {
                return originalAdapter.getItemCount();
            }
        }

        /**
         * Only stores the mode; callers must notify data changes themselves, as the pager's
         * setEndlessMode does.
         */
        public void setEndlessMode(EndlessMode endlessMode) {
            this.endlessMode = endlessMode;
        }

        public EndlessMode getEndlessMode() {
            return endlessMode;
        }

        public Adapter getOriginalAdapter() {
            return originalAdapter;
        }

    }

    public enum EndlessMode {
        ENABLE, DISABLE;
    }


}
