/*
 * Gives every fragment one fixed view-building order and passes dialog requests on to the host
 * activity. onCreateView caches the host activity, builds the view, lets the subclass find its
 * views and then load data, and returns the view. The dialog methods only act when the host is a
 * BaseActivity.
 */
package an.melvirio.appoaframework.fragment;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page: onCreateView runs onCreateThisFragment, initViews and initData in that order.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before the hooks run so initViews and initData can already use it.
		context = getActivity();
		View view = onCreateThisFragment(inflater, container);
		initViews(view);
		initData();
		return view;
	}

	public abstract View onCreateThisFragment(LayoutInflater inflater, ViewGroup container);

	public abstract void initViews(View view);

	public abstract void initData();

	public void ShowDialog(String msg) {
		// When the host is not a BaseActivity, or the fragment is detached and getActivity is
		// null, the call does nothing.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).ShowDialog(msg);
		}
	}

	public void dismissDialog() {
		// Same host check as ShowDialog, so with any other host nothing is dismissed.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).dismissDialog();
		}
	}
}
