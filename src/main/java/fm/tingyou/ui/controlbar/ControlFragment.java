/*
 * Shows the playback control bar: title, cover, play or pause icon, and buttons for directions and
 * details. The presenter is created in onCreateView and refreshes state on every onResume, and its
 * bus subscription ends in onDestroyView. Clicks are only forwarded to the presenter, which writes
 * back through setPlaying and showInfo.
 */
package fm.tingyou.ui.controlbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import fm.tingyou.R;
import fm.tingyou.utils.TYUtil;

public class ControlFragment extends Fragment implements IControlBarView {
    public static final String COVER = "COVER";
    public static final String TITLE = "title";
    @Bind(R.id.tv_control_subtitle)
    TextView tvControlSubtitle;
    private String mTitle;
    private String mCover;
    private IControlBarPresenter presenter;
    @Bind(R.id.iv_control_avatar)
    ImageView ivControlAvatar;
    @Bind(R.id.tv_control_title)
    TextView tvControlTitle;
    @Bind(R.id.iv_control_play)
    ImageView ivControlPlay;

    public ControlFragment() {
    }

    public static ControlFragment newInstance() {
        ControlFragment fragment = new ControlFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control, container, false);
        ButterKnife.bind(this, view);
        // A new presenter, and so a new bus subscription, is made for each view. The Activity is
        // passed as the context because showDetail casts it.
        presenter = new ControlBarPresenterImp(getActivity(), this);
        return view;
    }

    @Override
    public void onResume() {
        // Pulls state straight from the service, so the bar is correct on first display and after
        // returning from the background, without waiting for a bus event.
        super.onResume();
        //监听播放信息
        presenter.getPlayInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both calls run on the main thread, where bus events are also delivered, so no event can
        // reach the nulled views between the unbind and the unsubscribe.
        ButterKnife.unbind(this);

        presenter.unSubscribe();
    }

    @Override
    public void showInfo(String title, String cover) {
        // A null or empty title leaves the whole bar unchanged, cover included. The cover and
        // subtitle change only when the cover is also non-null.
        if (!TextUtils.isEmpty(title)) {
            tvControlTitle.setText(title);
            // 设置跑马灯效果
            tvControlTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // 设置单行显示
            tvControlTitle.setSingleLine(true);
            // 设置跑马灯循环设置为5次
            tvControlTitle.setMarqueeRepeatLimit(5);
            // 设为选中以启动跑马灯
            tvControlTitle.setSelected(true);

            if (cover != null) {
                //封面图
                String coverUrl = TYUtil.convertCoverUrl(cover, 40, 40, getActivity());
                // fit waits until the avatar has been measured, then scales the image to its
                // bounds; centerCrop trims any overflow.
                Picasso.with(getActivity()).load(coverUrl)
                        .fit()
                        .centerCrop()
                        .into(ivControlAvatar);

                tvControlSubtitle.setText(R.string.app_name);
            }
        }
    }

    @OnClick(R.id.iv_control_play)
    void OnClickPlay() {
        presenter.playOrPause();
    }

    @Override
    public void setPlaying(boolean bePlaying) {
        // True shows the pause icon, the action a tap will take next.
        if (bePlaying) {
            ivControlPlay.setImageResource(R.drawable.ic_pause_circle_outline_blue_24dp);
        } else {
            ivControlPlay.setImageResource(R.drawable.ic_play_circle_outline_blue_24dp);
        }
    }

    @OnClick(R.id.iv_control_directions)
    void OnClickIvDirections() {
        presenter.guide();
    }

    @OnClick(R.id.ll_control)
    void OnClickLl() {
        presenter.showDetail();
    }
}
