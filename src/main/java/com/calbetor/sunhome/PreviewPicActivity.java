/*
 * Shows the images whose URLs arrive in the img1 and img2 extras as swipeable pages, starting at
 * the page given by the location extra. initImages must run before the adapter is attached,
 * because the pager adapter sizes itself from imglist. Each page is an EnlargeFragment that loads
 * its URL through the Volley image loader set up in onCreate. Leaving by back press or by the
 * ll_back click returns RESULT_OK with the launching intent.
 */
package com.calbetor.sunhome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.calbetor.sunhome.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片
 * */
public class PreviewPicActivity extends FragmentActivity implements
		View.OnClickListener {
	private List<String> imglist;
	private ViewPager viewPager;
	private Intent intent;
	/**
	 * position is the start page read from the location extra; lastPositon follows the page
	 * currently selected.
	 */
	private int position, lastPositon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_pic);
		intent = getIntent();
		mImageLoader = VolleyHelper.getInstance(this).getImageLoader();
		initImages();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(fragmentPagerAdp);
		viewPager.setCurrentItem(position);
		lastPositon = position;
		Log.i("zzzz", "lastPositon:" + lastPositon);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				if (position != lastPositon) {
					lastPositon = position;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		fragment = new EnlargeFragment();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initImages() {
		String location = intent.getStringExtra("location");
		String img1 = intent.getStringExtra("img1");
		String img2 = intent.getStringExtra("img2");
		if (null == imglist) {
			imglist = new ArrayList<String>();
		}
		// Null or empty URLs are skipped, so indexes shift: with only img2 set, the list is [img2]
		// and that image sits at index 0.
		if (!(img1 == null) && !(img1.equals(""))) {
			imglist.add(img1);
		}
		if (!(img2 == null) && !(img2.equals(""))) {
			imglist.add(img2);
		}
		// location must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// for null or non-numeric text.
		position = Integer.parseInt(location);
	}

	@Override
	protected void onDestroy() {
		destoryImageBackGround();
		super.onDestroy();
	}

	private void destoryImageBackGround() {

	}

	EnlargeFragment fragment;

	// 返回上一页
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private FragmentStatePagerAdapter fragmentPagerAdp = new FragmentStatePagerAdapter(
			getSupportFragmentManager()) {
		@Override
		public int getCount() {
			return imglist.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment whose only argument is its URL under the url key,
			// which onCreateView reads back.
			EnlargeFragment fragment = new EnlargeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", imglist.get(position));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		// 设置刷新数据
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView(viewPager);
		}
	};

	@SuppressLint("ValidFragment")
	public class EnlargeFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ZoomableImageView img = new ZoomableImageView(getActivity());
			String imageUrl = getArguments().getString("url");// 加载网络图片
			if (imageUrl != null) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(img,
						R.drawable.ad_net_default, R.drawable.ad_net_fail);
				// The default drawable shows until loading finishes, and the fail drawable
				// replaces it on error; 90000 is passed as both the maximum width and the maximum
				// height.
				mImageLoader.get(imageUrl, listener, 90000, 90000);
			}
			return img;
		}

		public Bitmap Bytes2Bimap(byte[] b) {
			// An empty array yields null without a decode attempt.
			if (b.length != 0) {
				return BitmapFactory.decodeByteArray(b, 0, b.length);
			} else {
				return null;
			}
		}
	}

	/**
	 * Used by every EnlargeFragment; it is assigned in onCreate before the adapter is attached, so
	 * every page can use it.
	 */
	private ImageLoader mImageLoader;
}
