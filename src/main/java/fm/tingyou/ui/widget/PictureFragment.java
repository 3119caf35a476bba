/*
 * Shows one image resource as a page: newInstance stores the resource id in the fragment
 * arguments, onCreate reads it back, and initViews inflates the banner item layout and has Picasso
 * load that resource into it.
 */
package fm.tingyou.ui.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fm.tingyou.R;
import fm.tingyou.ui.BaseFragment;

public class PictureFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the int image resource id and onCreate reads it.
     */
    private static final String URL = "URL";

    private int mImageRes;
    private ImageView view;

    /**
     * Use this factory instead of the constructor so the id travels in the arguments, which the
     * framework keeps when it recreates the fragment.
     */
    public static PictureFragment newInstance(int imageRes) {
        PictureFragment fragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putInt(URL, imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    public PictureFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mImageRes stays 0.
            mImageRes = getArguments().getInt(URL);
        }
    }


    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = (ImageView) inflater.inflate(R.layout.item_banner, container, false);
        // fit() scales the image to the view's measured bounds, so loading waits until the
        // ImageView has been laid out.
        Picasso.with(getContext()).load(mImageRes).fit().into(view);
        return view;
    }
}
