/*
 * Supplies the two pages of a ViewPager. Page 0 is a passcode layout that is refreshed on creation
 * and reset on destruction. Page 1 is an unlock layout that is attached on creation and detached
 * on destruction.
 */
package com.dev.boltlockscreen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LockPagerAdapter extends PagerAdapter {
	private Context context;

	public LockPagerAdapter(Context context) {
		this.context = context;
	}



	@Override
	public int getCount() {
		return 2;
	}


	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (position == 0) {
			view = PassCodeLayout.create(context, container);
			((PassCodeLayout) view).refresh();
		}
		if (position == 1) {
			view = UnlockLayout.create(context, container);
			((UnlockLayout) view).attach();
		}

		// Each page is tagged with its position.
		if (view != null) {
			view.setTag(position);
		}
		return view;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (position == 0) {
			((PassCodeLayout) object).reset();
		} else if (position == 1) {

			((UnlockLayout) object).detach();

		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key object, so identity is the match.
		return view == object;
	}

}
