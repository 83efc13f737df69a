/*
 * Lists libraries grouped by footer corp entries. A FooterInfoLoadTask started in
 * onActivityCreated fills menuInfos one entry at a time, and when it finishes the tab bar is
 * rebuilt and the pager shows one SelectLibraryFragment per entry. Tab clicks and page swipes keep
 * the tab bar and the pager on the same index. Choosing a library in a child page opens
 * LibraryActivity for a result, and a returned isFinish flag of true closes the host activity. The
 * load callbacks do nothing once the activity is finishing, and onDestroy cancels an unfinished
 * task.
 */
package com.gartetor.henanwenhuatong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.chaoxing.core.util.StrictModeUtil;
import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.widget.ForbidenScrollViewPager;
import com.gartetor.henanwenhuatong.widget.SelectBar4Menu;
import com.gartetor.henanwenhuatong.widget.SelectLibraryFragment;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.wenhuatong.document.CorpInfo;
import com.gartetor.wenhuatong.document.FooterCorpInfo;
import com.gartetor.wenhuatong.document.MenuInfo;
import com.gartetor.wenhuatong.logic.FooterInfoLoadTask;

import java.util.ArrayList;

public class HNSelectLibraryFragment extends Fragment implements
		AsyncTaskListener, ViewPager.OnPageChangeListener ,SelectBar4Menu.SelectedViewOnClickCallBack,SelectLibraryFragment.SelectLibraryHelper{

	private FooterInfoLoadTask footerInfoLoadTask;

	private SelectBar4Menu topMenu;
	private ForbidenScrollViewPager vpContent;
	private MySelectPagerFragmentAdapter myAdapter;
	/**
	 * The activity is stored in onAttach and used for the isFinishing checks, for starting
	 * LibraryActivity and for finish.
	 */
	private Activity mactivity;
	private View pbWait;
	private View rootView;
	private TextView tvTitle;

	private ArrayList<MenuInfo> menuInfos = new ArrayList<MenuInfo>();
	private boolean isLoadingFooterInfo = false;
	/**
	 * This is the request code used to start LibraryActivity; onActivityResult acts only on this
	 * code.
	 */
	private final int mRequestCode = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mactivity = activity;
	}

	public static HNSelectLibraryFragment newInstance() {
		return new HNSelectLibraryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_library, null);
		// The views are found here, before onActivityCreated, so that initView and loadFooterInfos
		// can use them.
		injectView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// initView must set the adapter before the load starts, because onPreExecute calls
		// myAdapter.notifyDataSetChanged.
		loadFooterInfos();
	}

	@SuppressLint("NewApi")
	private void injectView(View view) {

		topMenu = (SelectBar4Menu) rootView.findViewById(R.id.topMenu);
		topMenu.setItemStyle2();
		vpContent = (ForbidenScrollViewPager) rootView
				.findViewById(R.id.myContentContainer);
		
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.find_dept);
		
		
		pbWait = rootView.findViewById(R.id.pbWait);
		ImageView ivRight = (ImageView) rootView.findViewById(R.id.btnDone);
		// setBackground needs API 16, so older versions use setBackgroundDrawable; both clear the
		// background of the done button.
		if(StrictModeUtil.hasJellyBean()){
			ivRight.setBackground(null);
		}else{
			ivRight.setBackgroundDrawable(null);
		}
		
	}

	private void initView() {
		myAdapter = new MySelectPagerFragmentAdapter(getChildFragmentManager());
		vpContent.setAdapter(myAdapter);
		
		vpContent.setOnPageChangeListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data intent can be null when LibraryActivity returns without a result, so it is
		// checked before the flag is read.
		if (requestCode == mRequestCode && data != null) {
			boolean isFinish = data.getBooleanExtra("isFinish", false);
			if (isFinish) {
				mactivity.finish();
			}
		}
	}

	private void loadFooterInfos() {
		if (!isLoadingFooterInfo) {
			isLoadingFooterInfo = true;
			footerInfoLoadTask = new FooterInfoLoadTask();
			footerInfoLoadTask.setAsyncTaskListener(this);
			footerInfoLoadTask.execute();
		}
	}

	@Override
	public void onPreExecute() {
		// Old entries, tab views and pages are cleared before the new entries arrive.
		menuInfos.clear();
		topMenu.getContainer().removeAllViews();
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPostExecute(Object obj) {

		// No UI work is done once the host activity is finishing.
		if (!mactivity.isFinishing()) {
			pbWait.setVisibility(View.GONE);
			topMenu.setVisibility(View.VISIBLE);
			boolean result = (Boolean) obj;
			// The tabs are rebuilt only on success with at least one entry; otherwise the tab bar
			// is shown with no tabs.
			if (result && menuInfos.size() > 0) {
				topMenu.getContainer().removeAllViews();
				for (MenuInfo menuInfo : menuInfos) {
					int size = topMenu.getContainer().getChildCount();
					topMenu.addChild(size, menuInfo.getName(), this);
				}
				topMenu.changeSelectedView(topMenu.getContainer().getChildAt(0));
				topMenu.resetImage();

			}
			myAdapter.notifyDataSetChanged();
			isLoadingFooterInfo = false;
		}
	}

	@Override
	public void onUpdateProgress(Object obj) {
		if (!mactivity.isFinishing()) {
			// Each FooterCorpInfo becomes a MenuInfo with the same name and id, so the tabs and
			// pages read from one list.
			FooterCorpInfo footerCorpInfo = (FooterCorpInfo) obj;
			MenuInfo menuInfo = new MenuInfo();
			menuInfo.setName(footerCorpInfo.getName());
			menuInfo.setId(footerCorpInfo.getId());
			menuInfos.add(menuInfo);
			myAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onPageScrollStateChanged(int i) {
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
		// The index of the clicked tab is used as the page index, because tabs and pages share the
		// order of menuInfos.
		for(int i=0;i<topMenu.getContainer().getChildCount();i++){
			if(topMenu.getContainer().getChildAt(i).equals(view)){
				vpContent.setCurrentItem(i);
			}
		}
	}
	
	@Override
	public void onItemClick(CorpInfo corpInfo) {
		// The chosen corp and a fromLibraryList flag are passed on, and the result returns to
		// onActivityResult under mRequestCode.
		Intent intent = new Intent(mactivity, LibraryActivity.class);
		intent.putExtra("corpInfo", corpInfo);
		intent.putExtra("fromLibraryList", true);
		startActivityForResult(intent, mRequestCode);
		mactivity.overridePendingTransition(
				R.anim.slide_in_right, R.anim.hold);
	}
	@Override
	public void onDestroy() {
		// An unfinished task is cancelled and the loading flag is reset before the fragment is
		// destroyed.
		if (footerInfoLoadTask != null && !footerInfoLoadTask.isFinished()) {
			footerInfoLoadTask.cancel(true);
			isLoadingFooterInfo = false;
		}
		super.onDestroy();
	}

	class MySelectPagerFragmentAdapter extends
			FragmentStatePagerAdapter {

		public MySelectPagerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			// Page position maps directly to menuInfos, and each page gets that entry's id and
			// name.
			MenuInfo menuInfo = menuInfos.get(position);
			return SelectLibraryFragment.newInstance(menuInfo.getId(),menuInfo.getName());
		}

		@Override
		public int getCount() {
			return menuInfos.size();
		}
	}

}
