/*
 * Splits onCreateView into two abstract steps called in a fixed order, views first and then data.
 * setDefaultFragmentTitle is left to subclasses and is not called here.
 */
package fm.tingyou.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's support fragments: subclasses build their views in initViews and start loading
 * in initData.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void setDefaultFragmentTitle(String title);

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views first, so initData may use them.
        View view = initViews(inflater, container, savedInstanceState);
        // Runs on every view creation, including when a destroyed view is rebuilt, so loading
        // starts again at that point.
        initData();
        return view;
    }
}
