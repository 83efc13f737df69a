/*
 * Shows a tab bar above a pager of article lists, with the tabs loaded by a menu task when the
 * type argument is CATE_TYPE or by a footer corp task for any other type. onActivityCreated binds
 * the views first, then either restores the saved tab list or starts the matching load. Each
 * progress callback appends one entry to menuInfos and tells the pager adapter, and the finishing
 * callback builds the tab views and hides the wait panel. The pager and the tab bar keep each
 * other on the same index through page-change and tab-click callbacks, because page i and tab i
 * both come from menuInfos.get(i). Pull-to-refresh reruns the same load, and refreshByDate passes
 * new dates to the article lists already created.
 */
package com.gartetor.henanwenhuatong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.DefaultFragment;
import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.widget.ArticleListFragment;
import com.gartetor.henanwenhuatong.widget.ForbidenScrollViewPager;
import com.gartetor.henanwenhuatong.widget.PullToRefreshScrollView;
import com.gartetor.henanwenhuatong.widget.SelectBar4Menu;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.util.ToastManager;
import com.gartetor.wenhuatong.document.FooterCorpInfo;
import com.gartetor.wenhuatong.document.MenuInfo;
import com.gartetor.wenhuatong.document.SaveCultureInfo;
import com.gartetor.wenhuatong.logic.FooterInfoLoadTask;
import com.gartetor.wenhuatong.logic.MenuInfoLoadTask;

import java.util.ArrayList;
import java.util.List;

public class DayCultureFragment extends DefaultFragment implements ViewPager.OnPageChangeListener ,SelectBar4Menu.SelectedViewOnClickCallBack,AsyncTaskListener, PullToRefreshScrollView.OnRefreshListener {
	
	/**
	 * These keys are used both for arguments and for saved state; TYPE is written to both so a
	 * restore can check that the saved tabs belong to the same type.
	 */
	private static final String STARTDATE = "startdate";
	private static final String ENDDATE = "enddate";
	private static final String TYPE = "type";
	/**
	 * CATE_TYPE selects the menu load and one ArticleListFragment.newInstance overload; any other
	 * value, such as CORPTYPE, selects the footer corp load and the other overload.
	 */
	public static final int CATE_TYPE = 0;
	public static final int CORPTYPE = 1;
	private String endDate;
	private String startDate;
	
	private SelectBar4Menu topMenu;
	private ForbidenScrollViewPager vpContent;
	private MyViewPagerFragmentAdapter myAdapter;
	private View rootView;
	
	private View rlPbWait;
	private ImageView ivLoad;
	private TextView tvLoad;

	/**
	 * The list is filled by the load callbacks or by restored state, and it is read by the adapter
	 * and by the tab builders.
	 */
	private ArrayList<MenuInfo> menuInfos = new ArrayList<MenuInfo>();
	private MenuInfoLoadTask menuInfoLoadTask;
	private FooterInfoLoadTask footerInfoLoadTask;
	/**
	 * Both load methods check this flag, so only one task of either kind runs at a time and a
	 * refresh during a load is ignored; each onPostExecute clears it.
	 */
	private boolean isLoadingMenuInfo = false;
	private PullToRefreshScrollView scrollView;
	
	/**
	 * The dates and type are stored as arguments so they survive recreation; initListener, getItem
	 * and onRefresh read them back.
	 */
	public static DayCultureFragment newInstance(String startDate,
			String endDate, int type){
		DayCultureFragment calendarFragment = new DayCultureFragment();
		Bundle bundle = new Bundle();
		bundle.putString(STARTDATE,startDate);
		bundle.putString(ENDDATE, endDate);
		bundle.putInt(TYPE, type);
		calendarFragment.setArguments(bundle);
		
		return calendarFragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// injectView has to run before initListener, because initListener uses the tab bar, pager
		// and wait views that it finds.
		injectView();
		initListener(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_culture_calader, null);

		return rootView;
	}

	
	/**
	 * 初始化控件
	 */
	private void injectView() {
		topMenu = (SelectBar4Menu) rootView.findViewById(R.id.topMenu);
		vpContent = (ForbidenScrollViewPager) rootView.findViewById(R.id.myContentContainer);
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullToRefreshScrollView);
		// The refresh listener is this fragment, and its onRefresh reloads the tabs for the
		// current type.
		scrollView.addRefreshHeaderView();
		scrollView.setOnRefreshListener(this);
		
		rlPbWait = rootView.findViewById(R.id.rlPbWait);
		ivLoad = (ImageView) rlPbWait.findViewById(R.id.ivLoad);
		tvLoad = (TextView) rlPbWait.findViewById(R.id.tvLoad);
	}

	/**
	 * 设置监听 1.page滑动 初始化自己的adapter 2.恢复保存的状态或加载子栏目的menuInfos信息。
	 * 
	 * @param savedInstanceState
	 */
	private void initListener(Bundle savedInstanceState) {
		topMenu.setItemStyle2();
		vpContent.setOnPageChangeListener(this);
		
		myAdapter = new MyViewPagerFragmentAdapter(getChildFragmentManager());
		vpContent.setAdapter(myAdapter);
		startDate = getArguments().getString(STARTDATE);
		endDate = getArguments().getString(ENDDATE);
		int type =  getArguments().getInt(TYPE,CATE_TYPE);
		// The saved list is used only when it exists and its saved type equals the current
		// argument type; otherwise the tabs are loaded fresh. An empty list is never saved, so an
		// empty list always leads to a new load.
		if(savedInstanceState != null && savedInstanceState.getParcelableArrayList("menu") != null
				&& savedInstanceState.getInt(TYPE) == type){//保存状态
			menuInfos.clear();
			// Old tab views are removed here so that initSelectBar builds the tabs from the
			// restored list only.
			topMenu.getContainer().removeAllViews();
			ArrayList<MenuInfo>  data = savedInstanceState.getParcelableArrayList("menu");
			menuInfos.addAll(data);
			initSelectBar(false);
			myAdapter.notifyDataSetChanged();
			vpContent.setCurrentItem(1);
			hideWait();
		}else{
			
			if(type == CATE_TYPE){
				loadMenuInfos();
			}else{
				loadFooterInfos();
			}
			
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(menuInfos != null && menuInfos.size() > 0){
			outState.putParcelableArrayList("menu", menuInfos);
		}
		outState.putInt(TYPE, getArguments().getInt(TYPE));
	}

	/**
	 * This fragment is the listener, so the task reports each MenuInfo through onUpdateProgress
	 * and its Boolean result through onPostExecute below.
	 */
	private void loadMenuInfos() {
		if (!isLoadingMenuInfo) {
			isLoadingMenuInfo = true;
			menuInfoLoadTask = new MenuInfoLoadTask();
			menuInfoLoadTask.setAsyncTaskListener(this);
			menuInfoLoadTask.execute();
		}
	}
	
	private void loadFooterInfos() {
		if (!isLoadingMenuInfo) {
			isLoadingMenuInfo = true;
			footerInfoLoadTask = new FooterInfoLoadTask();
			// A separate listener is used here because each footer entry arrives as a
			// FooterCorpInfo and is converted into a MenuInfo with the same name and id.
			footerInfoLoadTask.setAsyncTaskListener(new AsyncTaskListener() {
				
				@Override
				public void onUpdateProgress(Object obj) {
					FooterCorpInfo footerCorpInfo = (FooterCorpInfo) obj;
					MenuInfo menuInfo = new MenuInfo();
					menuInfo.setName(footerCorpInfo.getName());
					menuInfo.setId(footerCorpInfo.getId());
					menuInfos.add(menuInfo);
					myAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onPreExecute() {
					// The list, the tab views and the pages are emptied before the footer entries
					// arrive, so a refresh does not append to the old tabs.
					menuInfos.clear();
					topMenu.getContainer().removeAllViews();
					myAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onPostExecute(Object obj) {
					topMenu.setVisibility(View.VISIBLE);
					boolean result = (Boolean) obj;
					if(result){
						initSelectBar(true);
					}else{
						// On failure the wait panel switches to the no-information image and text;
						// hideWait leaves the panel visible only while menuInfos is empty.
						ivLoad.setImageResource(R.drawable.no_information);
						tvLoad.setText(R.string.no_infomation);
					}
					
					hideWait();
					myAdapter.notifyDataSetChanged();
					isLoadingMenuInfo = false;
					// The refresh animation is ended only when this load was started by a
					// pull-to-refresh.
					if(scrollView.isRefreshing()){
						scrollView.onRefreshComplete();
					}
				}
			});
			footerInfoLoadTask.execute();
		}
	}

	/**
	 * Once any tab exists, both the wait panel and the pull-to-refresh view are hidden; with an
	 * empty list both stay visible, so the user can pull to retry.
	 */
	private void hideWait() {
		if (menuInfos.size() > 0) {
			rlPbWait.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
		}

	}

	/**
	 * The tab views are rebuilt from menuInfos in list order, each appended at the current child
	 * count, and then the first tab is selected; nothing happens when the list is empty.
	 */
	private void initSelectBar(boolean reset) {
		if (menuInfos.size() > 0) {
				topMenu.getContainer().removeAllViews();
				for (MenuInfo menuInfo : menuInfos) {
					int size = topMenu.getContainer().getChildCount();
					topMenu.addChild(size, menuInfo.getName(), this);
				}
			topMenu.changeSelectedView(topMenu.getContainer().getChildAt(0));
			topMenu.resetImage();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		topMenu.onScrollTo(position, positionOffset);
	}
	
	
	@Override
	public void onPageSelected(int position) {
		topMenu.changeSelectedView(topMenu.getContainer().getChildAt(position));
	}

	@Override
	public void onClickCallBack(View view) {
		// The index of the clicked tab view is used as the page index, which holds because tabs
		// and pages are both built from menuInfos in the same order.
		for(int i=0;i<topMenu.getContainer().getChildCount();i++){
			if(topMenu.getContainer().getChildAt(i).equals(view)){
				vpContent.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPreExecute() {
		// Only the list is cleared here; the tab views are appended in onPostExecute.
		menuInfos.clear();
	}

	@Override
	public void onPostExecute(Object obj) {
		boolean result = (Boolean) obj;
		if (result) {
			topMenu.setVisibility(View.VISIBLE);
			for (MenuInfo menuInfo : menuInfos) {
				int size = topMenu.getContainer().getChildCount();
				// Tabs are appended in list order, as in initSelectBar, because page i shows
				// menuInfos.get(i).
				topMenu.addChild(size, menuInfo.getName(), this);
				topMenu.changeSelectedView(topMenu.getContainer().getChildAt(0));
				topMenu.resetImage();
			}
		} else {
			// On failure the tabs are removed and the wait panel shows the no-information state.
			ToastManager.showTextToast(getActivity(), "数据加载失败");
			topMenu.getContainer().removeAllViews();
			ivLoad.setImageResource(R.drawable.no_information);
			tvLoad.setText(R.string.no_infomation);
		}
		// The page count is refreshed after the list is final.
		vpContent.getAdapter().notifyDataSetChanged();
		hideWait();
		if(scrollView.isRefreshing()){
			scrollView.onRefreshComplete();
		}
		isLoadingMenuInfo = false;
	}

	@Override
	public void onUpdateProgress(Object obj) {
		// Each progress value is one MenuInfo, and the adapter is notified at once so the page
		// count follows the list.
		MenuInfo menuInfo = (MenuInfo) obj;
		menuInfos.add(menuInfo);
		myAdapter.notifyDataSetChanged();
	}
	
	 @Override
	public void onDestroy() {
		 // Any unfinished load is cancelled so that its callbacks do not reach views after the
		 // fragment is gone.
		 if (menuInfoLoadTask != null && !menuInfoLoadTask.isFinished()) {
				menuInfoLoadTask.cancel(true);
			}
		 if(footerInfoLoadTask != null&&!footerInfoLoadTask.isFinished()){
				footerInfoLoadTask.cancel(true);
			}
		super.onDestroy();
	}
	
	 @Override
	public void onResume() {
		
		super.onResume();
	}


	class MyViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

		public MyViewPagerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * This override does not call super, so the base adapter does not remove the fragment of a
		 * page that leaves the window.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			 // The type argument picks which ArticleListFragment overload is used; both receive
			 // the entry's id, the current dates and the area id.
			 int type =  getArguments().getInt(TYPE,CATE_TYPE);
			 
			return type == CATE_TYPE?
					ArticleListFragment.newInstance(
							0, 10, 3, menuInfos.get(position).getId(),startDate,endDate,SaveCultureInfo.getAreaId(getActivity()))
					:ArticleListFragment.newInstance(startDate,endDate, 0, 10, 4, menuInfos.get(position).getId(),SaveCultureInfo.getAreaId(getActivity()));
		}

		@Override
		public int getCount() {
			return menuInfos == null ? 0 : menuInfos.size();
		}
	}

	/**
	 * The new dates are stored so that pages created later use them, and they are forwarded to
	 * each ArticleListFragment already held by the child manager; the list of fragments may be
	 * null.
	 */
	public void refreshByDate(String startDate,String endDate)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if(fragments != null&&fragments.size() > 0){
			for(Fragment f:fragments){
				if(f instanceof ArticleListFragment){
					((ArticleListFragment) f).refreshByDate(startDate, endDate);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// The wait panel is reset to the loading image and text before the load reruns.
		ivLoad.setImageResource(R.drawable.loading);
		tvLoad.setText(R.string.isloading);
		int type = getArguments().getInt(TYPE, CATE_TYPE);
		if (type == CATE_TYPE) {
			loadMenuInfos();
		} else {
			loadFooterInfos();
		}
	}
}
