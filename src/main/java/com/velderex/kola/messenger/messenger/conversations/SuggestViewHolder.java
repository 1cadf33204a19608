/*
 * Shows a horizontal row of suggested search results inside the recent list, with a "more" control
 * beside it. ButterKnife fills the holder's views in the constructor. bindData then attaches a
 * fresh SuggestAdapter and routes both kinds of click to the RecentAdapter.Listener passed in.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public class SuggestViewHolder extends RecentAdapter.RecentViewHolder {

    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.rv_suggest)
    RecyclerView rvSuggest;

    public SuggestViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Rebuilds the adapter and layout manager on every bind, so a recycled holder never keeps an
     * earlier list. The listener is called without a null check when a click arrives, so it must
     * be non-null.
     */
    public void bindData(List<SearchRes.SocialSearchModel> data, final RecentAdapter.Listener listener) {
        SuggestAdapter adapter = new SuggestAdapter(data, new SuggestAdapter.Listener() {
            @Override
            public void onItemClick(SearchRes.SocialSearchModel model, int position) {
                listener.onSuggestItemClick(model, position);
            }
        }, rvSuggest.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSuggest.setLayoutManager(layoutManager);
        rvSuggest.setAdapter(adapter);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnMoreClick();
            }
        });
    }
}
