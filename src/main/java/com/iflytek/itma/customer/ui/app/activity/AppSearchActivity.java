/*
 * Runs a search screen whose scope comes from the range flag in the serializable "search" extra.
 * Database queries, auto-complete tips and collected-state checks each run on a new worker thread,
 * which posts a message to mHandler. The handler then updates the backing lists and adapters on
 * the main thread and chooses which of the favorite list, sentence list or no-result layout is
 * visible. The search layout calls back through the SearchLintener methods, and an Otto bus
 * subscription fills its input text. autoCompletePage counts tip pages: a new search or refresh
 * resets it to 1, and each pull-to-load raises it.
 */
package com.iflytek.itma.customer.ui.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.protocol.download.bean.AppResourceBean;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.app.bean.SearchBundleBean;
import com.iflytek.itma.customer.ui.app.bean.TipsHintBean;
import com.iflytek.itma.customer.ui.app.custom.adapter.FavoriteAdapter;
import com.iflytek.itma.customer.ui.app.custom.adapter.SearchTipAdapter;
import com.iflytek.itma.customer.ui.app.custom.adapter.SentenceExpendableListViewAdpter;
import com.iflytek.itma.customer.ui.app.custom.view.MySearchLayout;
import com.iflytek.itma.customer.ui.app.fragment.AppFragment;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.Tools;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AppSearchActivity extends BaseActivity implements MySearchLayout.SearchLintener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener {

	private Context mContext;

	private MySearchLayout searchLayout;
	private ListView lvSearchFavoriteResult;
	private ExpandableListView sentenceListView;
	private LinearLayout noResultLayout;
	private FavoriteAdapter favoriteAdapter;
	private SentenceExpendableListViewAdpter sentenceSearchAdapter;
	private SearchTipAdapter autoCompleteAdapter;
	private List<TipsHintBean> autoCompleteList = new ArrayList<TipsHintBean>();
	private List<ListViewItemBean> searchFavoriteResultList = new ArrayList<ListViewItemBean>();
	private List<AppResourceBean> sentenceGroupList = new ArrayList<AppResourceBean>();
	/**
	 * Holds one inner list of child rows per group, in the same order as sentenceGroupList.
	 * onChildClick and onGroupCollapse index it by group position, so every group needs an entry
	 * here.
	 */
	private List<List<ListViewItemBean>> sentenceChildList = new ArrayList<List<ListViewItemBean>>();
	private SearchBundleBean<AppResourceBean> bundleBean;
	/**
	 * Set once in OnActCreate by wrapping a string resource, chosen by the range flag, in
	 * quotation marks.
	 */
	private String curSearchRangeHint;
	/**
	 * Page number passed to hintSearch, starting at 1. When it is 1, the next tips message
	 * replaces the tip list instead of appending to it.
	 */
	private int autoCompletePage = 1;

	private DBFavorite dbFavorite;

	@Override
	public int getLayout() {
		return R.layout.app_search_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		// Registration lasts until onDestroy, so showToInput receives String events only while
		// this activity exists.
		BusProvider.getInstance().register(this);
		// Requires the launching intent to carry extras with a "search" entry. Without it, reading
		// the range flag throws a NullPointerException.
		bundleBean = (SearchBundleBean<AppResourceBean>) getIntent().getExtras().getSerializable("search");
		switch (bundleBean.getSearchRangeFlag()) {
		case AppFragment.SEARCH_IN_FAVORITE:
			curSearchRangeHint = "“" + getString(R.string.app_favorite) + "”";
			break;
		case AppFragment.SEARCH_IN_UG_SENTENCE:
			curSearchRangeHint = "“" + getString(R.string.app_topic) + "”";
			break;
		default:
			curSearchRangeHint = "”" + getString(R.string.app_search_default_range_hint) + "“";
			break;
		}
		// initView must come first, because initAdapter attaches adapters and listeners to the
		// views it looks up.
		initView();
		initAdapter();
		initDatabase();
	}

	@Override
	public void OnViewClick(View v) {
	}

	public void initView() {
		searchLayout = (MySearchLayout) findViewById(R.id.app_search_layout);
		searchLayout.setSearchHint(getString(R.string.app_search_hint));
		searchLayout.setmLintener(this);

		noResultLayout = (LinearLayout) findViewById(R.id.ll_app_search_no_result);
		// Each result view starts hidden until a handler message decides which one to show.
		noResultLayout.setVisibility(View.GONE);

		lvSearchFavoriteResult = (ListView) findViewById(R.id.lv_app_search_favorite_result);
		lvSearchFavoriteResult.setVisibility(View.GONE);

		sentenceListView = (ExpandableListView) findViewById(R.id.elv_app_search_sentence_result);
		sentenceListView.setGroupIndicator(null);
		sentenceListView.setOnGroupCollapseListener(this);
	}

	public void initAdapter() {
		favoriteAdapter = new FavoriteAdapter(searchFavoriteResultList, this);
		lvSearchFavoriteResult.setAdapter(favoriteAdapter);
		lvSearchFavoriteResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				LogUtils.i("position = " + position);
				// Clearing every other row keeps at most one favorite row expanded. The clicked
				// row then toggles, so clicking an already expanded row 2 leaves no row expanded.
				for (int i = 0; i < searchFavoriteResultList.size(); i++) {
					if (i != position) {
						searchFavoriteResultList.get(i).setExpanded(false);
					}
				}
				searchFavoriteResultList.get(position).setExpanded(!searchFavoriteResultList.get(position).isExpanded());
				// The clicked bean is captured before the thread starts, because the list can be
				// cleared by a later search result.
				final ListViewItemBean clickedItem = searchFavoriteResultList.get(position);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The collected flag is read from the database off the main thread;
						// HANDLER_MSG_REFRESH_DATA then redraws the list.
						boolean rt = dbFavorite.hasBeanCollecting(clickedItem);
						clickedItem.setCollected(rt);
						mHandler.sendEmptyMessage(AppFragment.HANDLER_MSG_REFRESH_DATA);
					}
				}).start();

			}
		});

		sentenceSearchAdapter = new SentenceExpendableListViewAdpter(this, sentenceGroupList, sentenceChildList);
		sentenceListView.setAdapter(sentenceSearchAdapter);
		sentenceListView.setOnChildClickListener(this);
	}

	public void initDatabase() {
		dbFavorite = DBFavorite.getInstanse(this);
	}

	/**
	 * Created on the main thread with the activity, so all list and view updates below run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A search result always hides the sentence list. A null or empty result shows the
			// no-result layout instead of the favorite list.
			if (msg.what == AppFragment.HANDLER_MSG_SEARCH_RESULT) {
				@SuppressWarnings("unchecked")
				List<ListViewItemBean> tempList = (List<ListViewItemBean>) msg.obj;
				searchFavoriteResultList.clear();
				sentenceListView.setVisibility(View.GONE);
				if (tempList != null && !tempList.isEmpty()) {
					noResultLayout.setVisibility(View.GONE);
					lvSearchFavoriteResult.setVisibility(View.VISIBLE);
					searchFavoriteResultList.addAll(tempList);
				} else {
					noResultLayout.setVisibility(View.VISIBLE);
					lvSearchFavoriteResult.setVisibility(View.GONE);
				}
				favoriteAdapter.notifyDataSetChanged();
				// Scrolls back to the top so a new result set does not open at the old position.
				lvSearchFavoriteResult.setSelection(0);
			} else if (msg.what == AppFragment.HANDLER_MSG_REFRESH_DATA) {
				favoriteAdapter.notifyDataSetChanged();
			} else if (msg.what == AppFragment.HANDLER_MSG_REFRESH_SENTENCE_DATA) {
				sentenceSearchAdapter.notifyDataSetChanged();
			} else if (msg.what == AppFragment.HANDLER_MSG_AUTO_COMPLETE) {
				@SuppressWarnings("unchecked")
				List<TipsHintBean> tempList = (List<TipsHintBean>) msg.obj;
				// Page 1 replaces the tip list and later pages append to it; every page, empty or
				// not, stops the load-more footer.
				if (autoCompletePage == 1) {
					autoCompleteList.clear();
				}
				if (tempList != null && !tempList.isEmpty()) {
					autoCompleteList.addAll(tempList);
				}
				searchLayout.stopLoadMore();
				autoCompleteAdapter.notifyDataSetChanged();
			} else if (msg.what == AppFragment.HANDLER_MSG_EXPENDLISTVIEW_CHILD) {
				@SuppressWarnings("unchecked")
				List<List<ListViewItemBean>> tempList = (List<List<ListViewItemBean>>) msg.obj;
				sentenceChildList.clear();
				if (tempList != null && !tempList.isEmpty()) {
					sentenceChildList.addAll(tempList);
					// Expands only group 0 and collapses the rest. The loop runs over
					// sentenceGroupList, so its size must not exceed the number of child groups.
					for (int i = 0; i < sentenceGroupList.size(); i++) {
						if (i == 0) {
							sentenceListView.expandGroup(0);
						} else {
							sentenceListView.collapseGroup(i);
						}
					}
				}
				// The sentence list is shown even when the child data is empty.
				disMissDialog();
				noResultLayout.setVisibility(View.GONE);
				lvSearchFavoriteResult.setVisibility(View.GONE);
				sentenceListView.setVisibility(View.VISIBLE);
				sentenceSearchAdapter.notifyDataSetChanged();
				sentenceListView.setSelection(0);
			}
		};
	};

	@Override
	public void startSearch(final String content) {
		// Resets the tip page so the next tips message starts a fresh list.
		autoCompletePage = 1;
		hideInputMethod();
		showProgressDialog(getString(R.string.app_dialog_search));
		// Only SEARCH_IN_FAVORITE runs a query, and it goes against the favorite database.
		switch (bundleBean.getSearchRangeFlag()) {
		case AppFragment.SEARCH_IN_FAVORITE:
			new Thread(new Runnable() {

				@Override
				public void run() {
					final List<ListViewItemBean> tempList = DBFavorite.getInstanse(mContext).search(content);
					// This path closes the dialog from the worker thread; the sentence path closes
					// it in the handler on HANDLER_MSG_EXPENDLISTVIEW_CHILD.
					disMissDialog();
					Message msg = mHandler.obtainMessage();
					msg.obj = tempList;
					msg.what = AppFragment.HANDLER_MSG_SEARCH_RESULT;
					mHandler.sendMessage(msg);

				}
			}).start();
			break;
		default:
			// Other ranges run no query, so only the dialog opened above is closed and the visible
			// views stay as they were.
			disMissDialog();
			break;
		}

	}

	private void fetchAutoCompleteData(final String content) {

		// The tip adapter is created on the first fetch and attached to the search layout only
		// once, then shared by later pages.
		if (autoCompleteAdapter == null) {
			autoCompleteAdapter = new SearchTipAdapter(autoCompleteList, mContext);
			searchLayout.setAutoCompleteAdapter(autoCompleteAdapter);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<TipsHintBean> tempList = null;
				switch (bundleBean.getSearchRangeFlag()) {
				case AppFragment.SEARCH_IN_FAVORITE:
					// Only SEARCH_IN_FAVORITE has a tip source. For other flags tempList stays null,
					// which the handler treats as the last page.
					tempList = DBFavorite.getInstanse(mContext).hintSearch(content, Tools.getNextString(content), autoCompletePage);
					break;
				default:
					break;
				}
				Message msg = mHandler.obtainMessage();
				msg.obj = tempList;
				msg.what = AppFragment.HANDLER_MSG_AUTO_COMPLETE;
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onBack() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// This result code is set on every back, including the toolbar back in onBack.
		setResult(AppFragment.START_ACTIVITY_FOR_RESULT_REQUEST_CODE);
		super.onBackPressed();
	}

	@Subscribe
	public void showToInput(String content) {
		// Otto delivers any posted String event here and copies it into the search box.
		searchLayout.setText(content);
	}

	@Override
	public void hideView() {
		// Hides all three result views at once, leaving none of them shown.
		lvSearchFavoriteResult.setVisibility(View.GONE);
		sentenceListView.setVisibility(View.GONE);
		noResultLayout.setVisibility(View.GONE);
	}

	@Override
	public void refreshAutoComplete(String content) {
		autoCompletePage = 1;
		fetchAutoCompleteData(content);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
		// Applies the single-expanded rule across every group and child. It stops at the clicked
		// child so that child can toggle below.
		for (int i = 0; i < sentenceGroupList.size(); i++) {
			for (int j = 0; j < sentenceChildList.get(i).size(); j++) {
				if (groupPosition == i && childPosition == j) {
					continue;
				}
				sentenceChildList.get(i).get(j).setExpanded(false);
			}
		}
		sentenceChildList.get(groupPosition).get(childPosition).setExpanded(!sentenceChildList.get(groupPosition).get(childPosition).isExpanded());
		final ListViewItemBean clickedChild = sentenceChildList.get(groupPosition).get(childPosition);
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean rt = dbFavorite.hasBeanCollecting(clickedChild);
				clickedChild.setCollected(rt);
				mHandler.sendEmptyMessage(AppFragment.HANDLER_MSG_REFRESH_SENTENCE_DATA);
			}
		}).start();

		// Returning false reports the click as not consumed by this listener.
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Collapsing a group clears its children's expanded flags, so reopening the group shows
		// them all folded.
		for (int i = 0; i < sentenceChildList.get(groupPosition).size(); i++) {
			sentenceChildList.get(groupPosition).get(i).setExpanded(false);
		}
	}

	@Override
	public void pullLoadAutoCompleteData(String content) {
		// The page is raised before the fetch, so for example page 1 becomes 2 and the handler
		// appends the new tips.
		autoCompletePage++;
		fetchAutoCompleteData(content);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any speech playback from the shared engine whenever the screen leaves the
		// foreground.
		App.getApp().sMscEngine.stopTts();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in OnActCreate so the bus stops delivering to a destroyed
		// activity.
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

}
